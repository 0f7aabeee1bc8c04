/*
 * Stand-in for the Bukkit API: the mark of an event handler.
 */
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of a {@link Listener} that receives the events of its one
 * parameter's type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {
    /**
     * @return When the handler runs among the others.
     */
    EventPriority priority() default EventPriority.NORMAL;
}

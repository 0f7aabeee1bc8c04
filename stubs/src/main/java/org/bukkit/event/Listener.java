/*
 * Stand-in for the Bukkit API: a holder of event handlers.
 */
package org.bukkit.event;

/**
 * An object whose {@link EventHandler} methods receive events.
 */
public interface Listener {
}

/*
 * Stand-in for the Bukkit API: the order in which event handlers run.
 */
package org.bukkit.event;

/**
 * Priorities, in the order in which their handlers run.
 */
public enum EventPriority {
    NORMAL,
    HIGHEST,
    MONITOR
}

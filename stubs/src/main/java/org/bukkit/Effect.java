/*
 * Stand-in for the Bukkit API: the visual effects that Arable plays. Nothing
 * renders them here.
 */
package org.bukkit;

/**
 * A visual effect.
 */
public enum Effect {
    ENDER_SIGNAL,
    EXTINGUISH,
    SMOKE
}

/*
 * Stand-in for the Bukkit API: the sounds that Arable plays. Nothing plays
 * them here.
 */
package org.bukkit;

/**
 * A sound.
 */
public enum Sound {
    CHICKEN_EGG_POP,
    DIG_SNOW,
    ENDERMAN_IDLE,
    FIRE,
    STEP_GRAVEL
}

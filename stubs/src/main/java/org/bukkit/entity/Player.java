/*
 * Stand-in for the Bukkit API: a player, who may grow a tree.
 */
package org.bukkit.entity;

/**
 * A player.
 */
public interface Player {
}

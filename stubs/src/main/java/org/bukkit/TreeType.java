/*
 * Stand-in for the Bukkit API: the kinds of tree that a sapling grows.
 */
package org.bukkit;

/**
 * A kind of tree.
 */
public enum TreeType {
    TREE,
    BIG_TREE,
    REDWOOD,
    TALL_REDWOOD,
    BIRCH,
    JUNGLE,
    SMALL_JUNGLE,
    SWAMP
}

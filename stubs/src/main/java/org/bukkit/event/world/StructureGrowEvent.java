/*
 * Stand-in for the Bukkit API: a tree or huge mushroom about to grow.
 */
package org.bukkit.event.world;

import org.bukkit.Location;
import org.bukkit.TreeType;
import org.bukkit.entity.Player;

/**
 * A structure about to grow, by the server's own growth, by bonemeal or by a
 * player.
 */
public class StructureGrowEvent extends WorldEvent {
    private final TreeType species;
    private final boolean bonemeal;
    private final Player player;

    /**
     * @param location Where the structure grows.
     * @param species Kind of structure.
     * @param bonemeal True if bonemeal made it grow.
     * @param player Player who made it grow, or null.
     */
    public StructureGrowEvent(Location location, TreeType species, boolean bonemeal, Player player) {
        super(location.getBlock().getWorld());
        this.species = species;
        this.bonemeal = bonemeal;
        this.player = player;
    }

    /**
     * @return Kind of structure.
     */
    public TreeType getSpecies() {
        return species;
    }

    /**
     * @return True if bonemeal made it grow.
     */
    public boolean isFromBonemeal() {
        return bonemeal;
    }

    /**
     * @return Player who made it grow, or null.
     */
    public Player getPlayer() {
        return player;
    }
}

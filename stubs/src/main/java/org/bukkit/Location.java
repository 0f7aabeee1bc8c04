/*
 * Stand-in for the Bukkit API: a position in a world.
 */
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/**
 * A position in a world.
 */
public class Location {
    private final World world;
    private final Vector position;

    /**
     * Create a location.
     * 
     * @param world World.
     * @param x X coordinate.
     * @param y Y coordinate.
     * @param z Z coordinate.
     */
    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.position = new Vector(x, y, z);
    }

    /**
     * @return Block at this location.
     */
    public Block getBlock() {
        return world.getBlockAt(position.getBlockX(), position.getBlockY(), position.getBlockZ());
    }

    /**
     * @return Chunk that holds this location.
     */
    public Chunk getChunk() {
        return new Chunk(world, position.getBlockX() >> 4, position.getBlockZ() >> 4);
    }

    /**
     * @return Coordinates of this location.
     */
    public Vector toVector() {
        return position;
    }
}

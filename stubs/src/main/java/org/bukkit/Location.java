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
    private final double x;
    private final double y;
    private final double z;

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
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * @return X coordinate of the block at this location.
     */
    public int getBlockX() {
        return (int) Math.floor(x);
    }

    /**
     * @return Y coordinate of the block at this location.
     */
    public int getBlockY() {
        return (int) Math.floor(y);
    }

    /**
     * @return Z coordinate of the block at this location.
     */
    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    /**
     * @return Block at this location.
     */
    public Block getBlock() {
        return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
    }

    /**
     * @return Chunk that holds this location.
     */
    public Chunk getChunk() {
        return new Chunk(world, getBlockX() >> 4, getBlockZ() >> 4);
    }

    /**
     * @return Coordinates of this location.
     */
    public Vector toVector() {
        return new Vector(x, y, z);
    }
}

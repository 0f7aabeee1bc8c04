/*
 * Stand-in for the Bukkit API: a 16x256x16 column of a world.
 */
package org.bukkit;

import org.bukkit.block.Block;

/**
 * A 16x256x16 column of blocks.
 */
public class Chunk {
    private final World world;
    private final int x;
    private final int z;

    /**
     * Create a chunk.
     * 
     * @param world World.
     * @param x Chunk x coordinate.
     * @param z Chunk z coordinate.
     */
    public Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    /**
     * @return World of the chunk.
     */
    public World getWorld() {
        return world;
    }

    /**
     * @return Chunk x coordinate.
     */
    public int getX() {
        return x;
    }

    /**
     * @return Chunk z coordinate.
     */
    public int getZ() {
        return z;
    }

    /**
     * Get a block of the chunk.
     * 
     * @param x X coordinate within the chunk, 0 to 15.
     * @param y Y coordinate.
     * @param z Z coordinate within the chunk, 0 to 15.
     * 
     * @return Block.
     */
    public Block getBlock(int x, int y, int z) {
        return world.getBlockAt(this.x * 16 + x, y, this.z * 16 + z);
    }
}

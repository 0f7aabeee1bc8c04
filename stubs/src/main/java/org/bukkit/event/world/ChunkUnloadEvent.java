/*
 * Stand-in for the Bukkit API: a chunk about to be unloaded.
 */
package org.bukkit.event.world;

import org.bukkit.Chunk;

/**
 * A chunk about to be unloaded.
 */
public class ChunkUnloadEvent extends WorldEvent {
    private final Chunk chunk;

    /**
     * @param chunk Chunk.
     */
    public ChunkUnloadEvent(Chunk chunk) {
        super(chunk.getWorld());
        this.chunk = chunk;
    }

    /**
     * @return Chunk.
     */
    public Chunk getChunk() {
        return chunk;
    }
}

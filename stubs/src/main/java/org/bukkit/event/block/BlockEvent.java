/*
 * Stand-in for the Bukkit API: an event about a block.
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Event;

/**
 * An event about a block.
 */
public abstract class BlockEvent extends Event {
    private final Block block;

    /**
     * @param block Block.
     */
    protected BlockEvent(Block block) {
        this.block = block;
    }

    /**
     * @return Block.
     */
    public Block getBlock() {
        return block;
    }
}

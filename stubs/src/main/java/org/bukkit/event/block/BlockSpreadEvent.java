/*
 * Stand-in for the Bukkit API: a block spreading into another, as a mushroom
 * or vine does by the server's own growth.
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;

/**
 * A block spreading into another.
 */
public class BlockSpreadEvent extends BlockEvent {
    private final BlockState newState;

    /**
     * @param block Block spread into.
     * @param newState State that the block would take.
     */
    public BlockSpreadEvent(Block block, BlockState newState) {
        super(block);
        this.newState = newState;
    }

    /**
     * @return State that the block would take.
     */
    public BlockState getNewState() {
        return newState;
    }
}

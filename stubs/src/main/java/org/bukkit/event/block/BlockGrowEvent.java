/*
 * Stand-in for the Bukkit API: a block growing by the server's own growth.
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;

/**
 * A block growing by the server's own growth.
 */
public class BlockGrowEvent extends BlockEvent {
    /**
     * @param block Block.
     */
    public BlockGrowEvent(Block block) {
        super(block);
    }
}

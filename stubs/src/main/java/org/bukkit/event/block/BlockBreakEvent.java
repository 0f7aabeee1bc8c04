/*
 * Stand-in for the Bukkit API: a block broken by a player.
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;

/**
 * A block broken by a player.
 */
public class BlockBreakEvent extends BlockEvent {
    /**
     * @param block Block.
     */
    public BlockBreakEvent(Block block) {
        super(block);
    }
}

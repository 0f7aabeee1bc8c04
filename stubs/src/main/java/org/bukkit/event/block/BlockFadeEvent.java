/*
 * Stand-in for the Bukkit API: a block fading away, as snow or ice melts.
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;

/**
 * A block fading away, as snow or ice melts.
 */
public class BlockFadeEvent extends BlockEvent {
    /**
     * @param block Block.
     */
    public BlockFadeEvent(Block block) {
        super(block);
    }
}

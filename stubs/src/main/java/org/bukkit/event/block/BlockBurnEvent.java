/*
 * Stand-in for the Bukkit API: a block burned away by fire.
 */
package org.bukkit.event.block;

import org.bukkit.block.Block;

/**
 * A block burned away by fire.
 */
public class BlockBurnEvent extends BlockEvent {
    /**
     * @param block Block.
     */
    public BlockBurnEvent(Block block) {
        // Not cancellable here, unlike Bukkit's BlockBurnEvent.
        super(block);
    }
}

/*
 * Stand-in for the Bukkit API: a saved copy of a block.
 */
package org.bukkit.block;

import org.bukkit.Material;

/**
 * The type and data of a block, saved at one moment.
 */
public class BlockState {
    private final Block block;
    private final Material type;
    private final byte data;

    /**
     * Save the state of a block.
     * 
     * @param block Block.
     */
    public BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
        this.data = block.getData();
    }

    /**
     * @return Saved type.
     */
    public Material getType() {
        return type;
    }

    /**
     * Put the saved type and data back into the block.
     * 
     * @param force Whether to put them back when the block's type has changed.
     * 
     * @return True if the block was updated.
     */
    public boolean update(boolean force) {
        if (!force && block.getType() != type) {
            return false;
        }
        block.setType(type);
        block.setData(data);
        return true;
    }
}

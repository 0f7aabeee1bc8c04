package com.renneria.bukkit;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/**
 * Support for sugarcane, cacti, and other crops that grow long in a direction.
 * <p>
 * Behaves like a regular crop, except that a plant that reaches its maximum
 * stage extends itself by a block in its direction of growth, up to a
 * configured length.
 */
public class ArableCropLong extends ArableCrop {

    /**
     * Length.
     */
    private int len;

    /**
     * Face.
     */
    private BlockFace dir;

    /**
     * Create a long crop.
     * 
     * @param max Maximum growth stage.
     * @param len Length.
     * @param dir Direction.
     */
    public ArableCropLong(byte max, int len, BlockFace dir) {
        super(max);

        this.len = len;
        this.dir = dir;
    }

    /**
     * Kill the plant. Killed plants are removed from the block.
     * <p>
     * Only acts on the tip of the plant; the whole plant is then removed
     * down to its base.
     * 
     * @param block Block.
     */
    @Override
    public void die(Block block) {
        // The tip is the block with no same-type block in the growth direction. Calls on any other
        // block do nothing.
        int id = block.getTypeId();

        // if not called on the tip of the plant, ignore the call
        if (block.getRelative(this.dir).getTypeId() == id) {
            return;
        }

        // remove every block of the plant
        while (block.getTypeId() == id) {
            // Removes blocks against the growth direction until the type changes, so the whole
            // plant from tip to base goes.
            super.die(block);

            // move a block in the opposite direction
            block = block.getRelative(this.dir.getOppositeFace());
        }
    }

    /**
     * Burn the crop. Only the tip of the plant is burnt.
     * 
     * @param block Block.
     */
    @Override
    public void burn(Block block) {
        Block next = block.getRelative(this.dir);

        // Only the tip burns; lower blocks keep standing.
        if (next.getTypeId() != block.getTypeId()) {
            super.burn(block);
        }
    }

    /**
     * Grow a plant. Moves the plant along its growth stage. Plants that have
     * reached their growth stages will attempt to expand in their direction of
     * growth.
     * 
     * When the plant is already at its full length, nothing happens.
     * 
     * @param block Block.
     */
    @Override
    public void grow(Block block, int stages) {
        // Continues only while the next block is empty and the plant is shorter than len.
        // Otherwise the remaining stages are dropped.
        while (stages > 0) {
            Block next = block.getRelative(this.dir);

            // if block up is empty, plant a new plant and reset us
            if (next.isEmpty() && !isLong(block)) {
                byte stage = (byte) (getStage(block) + stages);
                // setStage clamps to maxStage, but the unclamped sum is kept in stage for the
                // carry below.
                setStage(block, stage);

                // if the growth stage exceeds the maximum, plant a new block
                // in the growth path and carry the remaining stages over
                if (stage > this.maxStage) {
                    setStage(block, (byte) 0);
                    next.setTypeId(block.getTypeId());
                    setStage(next, (byte) 0);

                    // carry the stages beyond the maximum over and move on
                    stages = stage - this.maxStage - 1;
                    block = next;
                } else {
                    break;
                }
            } else {
                // block already occupied, stop trying
                break;
            }
        }
    }

    /**
     * Ripen a plant. Plants in this simulation continue to grow in their
     * direction of growth until they reach their natural length.
     * 
     * @param block Block.
     */
    @Override
    public void ripen(Block block) {
        // Stage data is not touched. The plant extends until it hits a non-empty block or reaches
        // len.
        while (true) {
            Block next = block.getRelative(this.dir);

            // extend while the next block is empty and the plant is below its
            // length limit
            if (next.isEmpty() && !isLong(block)) {
                next.setTypeId(block.getTypeId());
                block = next;
            } else {
                break;
            }
        }
    }

    /**
     * Wilt a plant. Moves plants down in growth stage. Plants that have reached
     * stage -1 are removed from the block.
     * <p>
     * Only the tip of the plant wilts; calls on other blocks are ignored.
     * 
     * @param block Block.
     * 
     * @see ArableCrop#die
     */
    @Override
    public void wilt(Block block) {
        int id = block.getTypeId();

        // only wilt the tip of the plant
        if (block.getRelative(this.dir).getTypeId() != id) {
            super.wilt(block);
        }
    }

    /**
     * Uproot a crop. Uprooting causes the plant to be broken naturally from its
     * base. Only acts when called on the tip of the plant.
     * 
     * @param block Block.
     */
    @Override
    public void uproot(Block block) {
        // Acts only on the tip. It then walks against the growth direction to the base and breaks
        // the plant there.
        int id = block.getTypeId();

        // relative to plant's direction of growth, up block
        if (block.getRelative(this.dir).getTypeId() != id) {
            // look for base of plant. if inputted block, then that's the base.
            Block down = block.getRelative(this.dir.getOppositeFace());

            while (down.getTypeId() == id) {
                block = down;
                down = block.getRelative(this.dir.getOppositeFace());
            }

            // uproot from the base
            super.uproot(block);
        }
    }

    /**
     * Determine if a crop has reached its natural length, counting blocks of
     * the same type opposite to the direction of growth.
     * 
     * @param block Block.
     * 
     * @return True if no farther growth is possible, false otherwise.
     */
    public boolean isLong(Block block) {
        // Counts the block and every same-type block behind it. On the tip this is the full
        // length: with len 3, a three-block column returns true.
        int id = block.getTypeId();
        int len = 0;

        while (block.getTypeId() == id) {
            block = block.getRelative(this.dir.getOppositeFace());
            len += 1;
        }

        if (len >= this.len) {
            return true;
        }

        return false;
    }

}

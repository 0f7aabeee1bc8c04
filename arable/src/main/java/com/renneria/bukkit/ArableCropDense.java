package com.renneria.bukkit;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/**
 * Support for crops that spread into the blocks around them, such as
 * mushrooms and vines.
 * <p>
 * A dense crop spreads at a fixed rate until too many blocks of its own type
 * stand around it.
 */
public class ArableCropDense extends ArableCrop {

    /**
     * Number of blocks of the same type around the crop that stop it from
     * spreading.
     */
    private int limit;

    /**
     * Rate of spread.
     */
    private double rate;

    /**
     * Create a dense crop.
     * 
     * @param maxStage Maximum growth stage.
     * @param limit Number of blocks of the same type in the surrounding 9x3x9
     *            area that stops the spread.
     * @param rate Rate of spread.
     */
    public ArableCropDense(byte maxStage, int limit, double rate) {
        super(maxStage);

        this.limit = limit;
        this.rate = rate;
    }

    /**
     * Grow a plant. Each stage copies the plant into a random empty block next
     * to it that stands on another block, while the area is not crowded.
     * 
     * @param block Block.
     * @param stages Stages.
     */
    @Override
    public void grow(Block block, int stages) {
        // The rate is checked again before each stage, so spreading stops once the area fills.
        // Each check scans 9 × 3 × 9 = 243 blocks.
        while (stages-- > 0 && getRate(block) > 0) {
            // Each offset is -1, 0 or 1. An offset of (0,0,0) picks the block itself, which is not
            // empty, so that stage is used up with no effect.
            Block target = block.getRelative((int) (Math.random() * 3) - 1,
                    (int) (Math.random() * 3) - 1,
                    (int) (Math.random() * 3) - 1);

            // The target must be empty and must have a non-empty block under it.
            if (target.isEmpty() && !target.getRelative(BlockFace.DOWN).isEmpty()) {
                // The copy takes both the type and the data, so it starts at the parent's stage.
                target.setType(block.getType());
                target.setData(block.getData());
            }
        }
    }

    /**
     * Compute the rate of growth on the block. The rate is 0 once the limit of
     * blocks of the same type stand in the 9x3x9 area centred on the block,
     * and the rate of spread otherwise.
     * 
     * @param block Block.
     * 
     * @return Rate.
     */
    @Override
    public double getRate(Block block) {
        int count = 0;

        for (int x = -4; x <= 4; x++) {
            for (int y = -1; y <= 1; y++) {
                for (int z = -4; z <= 4; z++) {
                    // The scan includes the block itself, so it counts toward the limit.
                    if (block.getRelative(x, y, z).getType() == block.getType()) {
                        count++;
                    }
                }
            }
        }

        if (count >= this.limit) {
            return 0;
        }

        return this.rate;
    }

}

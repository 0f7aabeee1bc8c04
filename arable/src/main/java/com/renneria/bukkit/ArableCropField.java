package com.renneria.bukkit;

import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * Field simulation support.
 * <p>
 * Extends ArableCrop class with logic that makes hydrated crops grow faster,
 * and crops in crowded rows grow slower.
 */
public class ArableCropField extends ArableCrop {

    /**
     * Create an arable crop.
     * 
     * @param max Maximum growth stage.
     */
    public ArableCropField(byte max) {
        super(max);
    }

    /**
     * Compute the rate of growth on the block. Rate is a fraction between 0
     * (meaning the plant grows at no rate) and 1 (the plant grows at full
     * rate).
     * <p>
     * The rate comes from the farmland under and around the crop and is halved
     * when the crop is impeded by its neighbours.
     * 
     * @param block Block.
     * 
     * @return Rate.
     */
    @Override
    public double getRate(Block block) {
        // plant is in a dark spot, no growth
        if (block.getRelative(0, 1, 0).getLightLevel() < 9) {
            // Light is measured at the block above the crop. Below level 9 the rate is 0, whatever
            // the soil.
            return 0;
        }

        // start with zero growth rate, derive it from the block being planted
        // on
        double rate = 0;
        Block under = block.getRelative(0, -1, 0);

        if (isFarmland(under)) {
            if (isHydrated(under)) {
                // Largest rate: 0.12 + 8 × 0.0225 = 0.30, or 0.15 if impeded. All dry: 0.06 + 8 ×
                // 0.0075 = 0.12. With no farmland the rate is 0.
                rate += 0.12;
            } else {
                rate += 0.06;
            }
        }

        // Checks the eight blocks around the block under the crop, one layer below the crop.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // skip the block itself
                if (x == 0 && z == 0) {
                    continue;
                }

                // bonus from adjacent farmland
                under = block.getRelative(x, -1, z);

                if (isFarmland(under)) {
                    if (isHydrated(under)) {
                        rate += 0.0225;
                    } else {
                        rate += 0.0075;
                    }
                }
            }
        }

        // diminish rate if impeded
        if (isImpeded(block)) {
            rate *= .5;
        }

        return rate;
    }

    /**
     * Determine if a block is farmland.
     * 
     * @param block Block.
     * 
     * @return True if tilled, false otherwise.
     */
    private boolean isFarmland(Block block) {
        if (block.getType() == Material.SOIL) {
            return true;
        }

        return false;
    }

    /**
     * Determine if a farmland block is hydrated.
     * 
     * @param block Block.
     * 
     * @return True if hydrated, false otherwise.
     */
    private boolean isHydrated(Block block) {
        // Any nonzero data counts as hydrated; the exact value does not change the bonus.
        if (block.getData() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Determine if a block is impeded by surrounding blocks.
     * <p>
     * A crop is impeded if any diagonal neighbour is the same crop, or if it
     * has a same-crop neighbour along both the x and the z axis.
     * 
     * @param block Block.
     * 
     * @return True or false.
     */
    private boolean isImpeded(Block block) {
        int type = block.getTypeId();

        // Only type ids are compared, so any block with the crop's id counts as a neighbour. A
        // straight row along one axis is not impeded.
        if (block.getRelative(-1, 0, -1).getTypeId() == type
                || block.getRelative(-1, 0, 1).getTypeId() == type
                || block.getRelative(1, 0, -1).getTypeId() == type
                || block.getRelative(1, 0, 1).getTypeId() == type) {
            // diagonal neighbour
            return true;
        } else if ((block.getRelative(-1, 0, 0).getTypeId() == type || block
                .getRelative(1, 0, 0).getTypeId() == type)
                && (block.getRelative(0, 0, -1).getTypeId() == type || block
                        .getRelative(0, 0, 1).getTypeId() == type)) {
            // neighbours along both axes
            return true;
        }

        return false;
    }

}

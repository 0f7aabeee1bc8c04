package com.renneria.bukkit;

import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;

/**
 * Sapling support.
 * <p>
 * The low two bits of the sapling data describe the type of tree. Growing a
 * sapling tries to generate a tree of that type in its place.
 */
public class ArableCropSapling extends ArableCrop {

    /**
     * Create a sapling.
     */
    public ArableCropSapling() {
        // each growth stage is one attempt at growing a tree
        super((byte) 0);
    }

    /**
     * Ripen a plant. Makes a single attempt at growing a tree.
     * 
     * @param block Block.
     * 
     * @see ArableCrop#ripen
     */
    @Override
    public void ripen(Block block) {
        // With the stage limit of 0 passed to the constructor, this is one attempt, as the doc
        // comment says.
        this.grow(block, this.maxStage + 1);
    }

    /**
     * Grow a plant. Tries up to the given number of times to generate a tree
     * in place of the sapling; the sapling is restored if none grows.
     */
    @Override
    public void grow(Block block, int stages) {
        TreeType treeType = null;
        // Only the low two bits pick the tree kind, so type is always 0 to 3 and treeType is never
        // left null.
        int type = block.getData() & 0x3;

        if (type == 0) {
            if (block.getBiome() == Biome.SWAMPLAND) {
                treeType = TreeType.SWAMP;
            }
            // 10% chance of a big tree
            else if (Math.random() < 0.10) {
                treeType = TreeType.BIG_TREE;
            } else {
                treeType = TreeType.TREE;
            }
        } else if (type == 1) {
            // 10% chance of a tall redwood
            if (Math.random() < 0.10) {
                treeType = TreeType.TALL_REDWOOD;
            } else {
                treeType = TreeType.REDWOOD;
            }
        } else if (type == 2) {
            treeType = TreeType.BIRCH;
        } else if (type == 3) {
            // a big jungle tree grows when the sapling is part of any 2x2
            // square of jungle saplings
            boolean rectangle = false;

            // Checks the four 2x2 squares that contain this block: each square's corner is at
            // offset (x, z) with x and z in {0, -1}. The loops stop at the first full square.
            for (int x = 0; x >= -1 && !rectangle; x--) {
                for (int z = 0; z >= -1 && !rectangle; z--) {
                    rectangle = jungle(block.getRelative(x, 0, z)) &&
                            jungle(block.getRelative(x + 1, 0, z)) &&
                            jungle(block.getRelative(x, 0, z + 1)) &&
                            jungle(block.getRelative(x + 1, 0, z + 1));
                }
            }

            if (rectangle) {
                treeType = TreeType.JUNGLE;
            } else {
                treeType = TreeType.SMALL_JUNGLE;
            }
        }

        // save the state of the plant and delete it from the world so the
        // tree can be generated in its place
        BlockState state = block.getState();
        // The sapling is removed before generating because the tree is placed at its location. The
        // saved state is what puts it back if every attempt fails.
        block.setType(Material.AIR);

        // If stages is zero or less, no attempt is made and the sapling is restored at once. A
        // successful attempt returns early and skips the restore below, leaving the tree.
        while (stages-- > 0) {
            if (block.getWorld().generateTree(block.getLocation(), treeType)) {
                return;
            }
        }

        // no tree grew, restore the sapling
        state.update(true);
    }

    /**
     * Wilt a plant. Saplings do not wilt, they always die (they get removed from
     * the world).
     * 
     * @param block Block.
     * 
     * @see ArableCrop#die
     */
    @Override
    public void wilt(Block block) {
        // A wilted sapling is removed outright rather than stepping back a stage.
        this.die(block);
    }

    /**
     * Compute the rate of growth on the block. Rate is a fraction between 0
     * (meaning the plant grows at no rate) and 1 (the plant grows at full
     * rate).
     * <p>
     * The rate is 0.0714 when the block above has a light level of at least 9,
     * and 0 otherwise.
     * 
     * @param block Block.
     * 
     * @return Rate.
     */
    @Override
    public double getRate(Block block) {
        Block above = block.getRelative(BlockFace.UP);

        // Light is read from the block above, not from the sapling itself. 0.0714 is about 1/14.
        if (above.getLightLevel() >= 9) {
            return 0.0714;
        }

        return 0;
    }

    /**
     * Check if a block is a jungle sapling.
     * 
     * @param block Block.
     * 
     * @return True if jungle sapling, false otherwise.
     */
    private boolean jungle(Block block) {
        // A jungle sapling is a SAPLING whose low two data bits are 3; higher bits are ignored.
        if (block.getType() == Material.SAPLING &&
                (block.getData() & 0x3) == 0x3) {
            return true;
        }

        return false;
    }

}

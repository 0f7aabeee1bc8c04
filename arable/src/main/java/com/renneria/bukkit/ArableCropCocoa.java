package com.renneria.bukkit;

import org.bukkit.block.Block;

/**
 * Simulation support for cocoa beans.
 * <p>
 * Behaves like a regular crop but keeps its stage in bits 2 and 3 of the block
 * data, leaving the low two bits untouched.
 */
public class ArableCropCocoa extends ArableCrop {

    /**
     * Create a crop.
     */
    public ArableCropCocoa() {
        super((byte) 2);
    }

    /**
     * Set the growth stage of the crop.
     * 
     * @param block Block.
     * @param stage Stage.
     */
    @Override
    public void setStage(Block block, byte stage) {
        if (stage > maxStage) {
            stage = maxStage;
        }

        // keep the low two bits, store the stage above them
        stage = (byte) ((block.getData() & 0x3) | (stage << 2));
        block.setData(stage);
    }

    /**
     * Get the growth stage of the crop.
     * 
     * @param block Block.
     * 
     * @return Stage.
     */
    @Override
    public byte getStage(Block block) {
        // Reverses setStage: data 9 gives (9 & 12) >> 2 = 2.
        return (byte) ((block.getData() & 0xC) >> 2);
    }

    /**
     * Compute the rate of growth on the block. Cocoa grows at a fixed rate.
     * 
     * @param block Cocoa block.
     * 
     * @return Growth rate.
     */
    @Override
    public double getRate(Block block) {
        // Fixed rate, whatever the surroundings.
        return 0.20;
    }
}

package com.renneria.bukkit;

import org.bukkit.block.Block;

/**
 * Simulation support for nether crops.
 * <p>
 * Nether crops grow at a fixed rate.
 */
public class ArableCropNether extends ArableCrop {

    /**
     * Create a crop.
     * 
     * @param max Maximum growth stage.
     */
    public ArableCropNether(byte max) {
        super(max);
    }

    /**
     * Compute the rate of growth. Nether crops grow at a fixed, slow rate.
     * 
     * @return Growth rate.
     */
    @Override
    public double getRate(Block block) {
        // The block argument is ignored, so every nether crop gets this same rate wherever it
        // grows.
        return 0.10;
    }

}

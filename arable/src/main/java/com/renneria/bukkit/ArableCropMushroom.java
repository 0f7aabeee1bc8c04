package com.renneria.bukkit;

/**
 * Simulation support for mushrooms.
 * <p>
 * Mushrooms spread slowly until five of them stand close together.
 */
public class ArableCropMushroom extends ArableCropDense {

    /**
     * Create a mushroom.
     */
    public ArableCropMushroom() {
        // Stage limit 0 gives mushrooms a single stage; the 5 matches the five-mushroom limit in
        // the class comment.
        super((byte) 0, 5, 0.04);
    }

}

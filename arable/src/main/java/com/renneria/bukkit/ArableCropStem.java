/*
 * A stem crop that, once at its maximum stage, tries to place a fruit block, of the type id given
 * to the constructor, on a random side instead of growing further. Both ripen and grow send any
 * overflow past maxStage to spawn. Spawn does nothing if any of the four sides already holds that
 * fruit, or if the chosen side is not air over dirt, grass or farmland.
 */
package com.renneria.bukkit;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class ArableCropStem extends ArableCropField {
    private static final BlockFace[] faces = new BlockFace[] {BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST};
    
    private int id;
    
    public ArableCropStem(byte max, int id) {
        super(max);
        this.id = id;
    }

    @Override
    public void ripen(Block block) {
        if (getStage(block) < maxStage)
            super.ripen(block);
        else
            spawn(block);
    }

    @Override
    public void grow(Block block, int stages) {
        int stage = getStage(block) + stages;
        
        // Each stage past maxStage costs one spawn attempt; e.g. stage 6, maxStage 7 and stages 3
        // give 9, so two attempts, and the stage is stored as 7.
        while (stage > maxStage) {
            spawn(block);
            stage--;
        }
        
        setStage(block, (byte) stage);
    }
    
    private void spawn(Block block) {
        // No new fruit is placed while any side already holds one.
        for (BlockFace face: faces)
            if (block.getRelative(face).getTypeId() == this.id)
                return;
        
        // One of the four sides is picked uniformly, and a blocked side loses the attempt rather
        // than trying another.
        BlockFace face = faces[(int) (Math.random() * faces.length)];
        block = block.getRelative(face);
        Block under = block.getRelative(0, -1, 0);
        if (block.getType() == Material.AIR && isSoil(under.getType()))
            block.setTypeId(this.id);
    }
    
    private boolean isSoil(Material material) {
        if (material != Material.DIRT && material != Material.GRASS && material != Material.SOIL)
            return false;
        return true;
    }
}

package com.renneria.bukkit;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/** Handles stems. */
public class ArableCropStem extends ArableCropField {
  private static final BlockFace[] faces = new BlockFace[] { BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST };
  private int id;
  
  /** Creates an ArableCropStem. */
  public ArableCropStem(int max, int id) {
    super(max);
    this.id = id;
  }
  
  /** Override: ripening spawns fruit. */
  @Override
  public void ripen(Block block) { 
    // At full stage the stem does not advance; it only tries to spawn fruit.
    if (block.getData() >= max) spawn(block);
    else super.ripen(block);
  }
  
  /** Override: grow spawns fruit on overflow. */
  @Override
  public void grow(Block block, int stages) {
    // Spawn content of overflow
    byte data = (byte) (block.getData() + stages);
    // Each stage past max is one spawn attempt, and data ends at max. E.g. max 7, data 6, stages
    // 3: data 9, two attempts, stored 7.
    while (data > max) {
      spawn(block);
      data -= 1;
    }
    
    // Set block to remaining value
    block.setData(data);
  }
  
  private void spawn(Block block) {
    // Don't spawn if a neighbouring block already is fruit
    for (BlockFace face : faces) {
      // Any fruit already beside the stem cancels the spawn.
      if (block.getRelative(face).getTypeId() == id) return;
    }

    // Pick a random side and check it is a valid spot for fruit
    BlockFace face = faces[(int) (Math.random() * faces.length)];
    block = block.getRelative(face);
    Block under = block.getRelative(0, -1, 0);
    // If the chosen side is occupied or has no soil below, the attempt is spent and no other side
    // is tried.
    if (block.getType() != Material.AIR || !isSoil(under.getType())) return;
    
    // Grow fruit
    block.setTypeId(id);
  }
  
  private boolean isSoil(Material material) {
    if (material == Material.DIRT || material == Material.GRASS || material == Material.SOIL) return true;
    return false;
  }
}

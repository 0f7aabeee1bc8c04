package com.renneria.bukkit;

import org.bukkit.block.Block;

/** Handles nether crops. */
public class ArableCropNether extends ArableCropGround {

  /** Creates an ArableCropNether. */
  public ArableCropNether(int max) { super(max); }
  
  /** Slow growth rate. */
  @Override
  public double getRate(Block block) {
    // A fixed rate for every block, which ArableEffect.apply multiplies into the stage gain.
    return 0.1;
  }
  
}

package com.renneria.bukkit;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class ArableCropField extends ArableCropGround {

  public ArableCropField(int max) {
    super(max);
  }

  /**
   * Returns 0 with too little light. With light, the maximum is 0.12 + 8 * 0.0225 = 0.30, or 0.15
   * when impeded. On all-dry farmland it is 0.06 + 8 * 0.0075 = 0.12.
   */
  @Override
  public double getRate(Block block) {

    // crops cannot grow with limited light
    if (block.getRelative(0, 1, 0).getLightLevel() < 9) {
      // Light is measured at the block above the crop, and this check runs before any farmland is
      // counted.
      return 0;
    }

    // start at zero
    double rate = 0;

    // +12% directly above hydrated farmland
    // + 6% directly above dry farmland
    Block under = block.getRelative(0, -1, 0);
    if (isFarmland(under)) {
      if (isHydrated(under)) {
        rate += 0.12;
      } else {
        rate += 0.06;
      }
    }

    // +2.25% per hydrated farmland block in the surrounding 3x3 area
    // +0.75% per dry farmland block in the surrounding 3x3 area
    for (int x = -1; x <= 1; ++x) {
      for (int z = -1; z <= 1; ++z) {
        // Skips the centre, which was already counted as the block directly below.
        if (x != 0 || z != 0) {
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
    }

    // -50% if impeded by neighbouring crops of the same type
    if (isImpeded(block)) {
      rate *= 0.50;
    }

    return rate;

  }

  private boolean isFarmland(Block block) {
    if (block.getType() == Material.SOIL) {
      return true;
    } else {
      return false;
    }
  }

  private boolean isHydrated(Block block) {
    // Farmland with any data value above 0 counts as hydrated.
    if (block.getData() > 0) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * A straight row is not impeded. A diagonal neighbour of the same type, or same-type neighbours
   * on both the x and z axes, is impeded.
   */
  private boolean isImpeded(Block block) {

    // get the block type
    int id = block.getTypeId();

    // impeded if any diagonal neighbour is the same type
    if (block.getRelative(-1, 0, -1).getTypeId() == id
        || block.getRelative(-1, 0, 1).getTypeId() == id
        || block.getRelative(1, 0, -1).getTypeId() == id
        || block.getRelative(1, 0, 1).getTypeId() == id) {
      return true;
    }

    // impeded if the same type is beside it along both the x and z axes
    if ((block.getRelative(-1, 0, 0).getTypeId() == id || block.getRelative(1,
        0, 0).getTypeId() == id)
        && (block.getRelative(0, 0, -1).getTypeId() == id || block.getRelative(
            0, 0, 1).getTypeId() == id)) {
      return true;
    }

    return false;

  }

}

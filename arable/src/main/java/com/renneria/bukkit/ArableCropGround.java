/*
 * Caps a crop block's data at max: growth defers to the parent and then clamps, and ripening jumps
 * straight to max.
 */
package com.renneria.bukkit;

import org.bukkit.block.Block;

public abstract class ArableCropGround extends ArableCrop {

	protected byte max;

	public ArableCropGround(int max) {
		super((byte) max);
		this.max = (byte)max;
	}

	public void grow(Block block, int stages) {
		super.grow(block, stages);
		if (block.getData() > max)
			block.setData(max);
	}

	public void ripen(Block block) {
		block.setData(max);
	}
}

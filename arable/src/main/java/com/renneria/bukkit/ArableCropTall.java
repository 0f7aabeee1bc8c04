/*
 * Handles crops that stack same-type blocks upward to a height limit. Growth advances the top
 * block and, once its data passes max, resets it and starts a new block above. Die, burn, wilt and
 * uproot act only when called on the top block.
 */
package com.renneria.bukkit;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class ArableCropTall extends ArableCrop {

	private byte max;
	private int height;

	public ArableCropTall(int max, int height) {
		super((byte) max);
		this.max = (byte)max;
		this.height = height;
	}

	@Override
	public void die(Block block) {
		int id = block.getTypeId();
		if (block.getRelative(0, 1, 0).getTypeId() == id)
			return;
		// Walks down from the top, handing each same-type block to the parent's die.
		while (block.getTypeId() == id) {
			super.die(block);
			block = block.getRelative(0, -1, 0);
		}
	}

	@Override
	public void burn(Block block) {
		if (block.getRelative(0, 1, 0).getTypeId() != block.getTypeId())
			super.burn(block);
	}

	public void grow(Block block, int stages) {
		while (stages > 0) {
			/* find the block above */
			Block next = block.getRelative(0, 1, 0);
			// Stops when the space above is occupied or the stack already reaches height.
			if (next.getType() != Material.AIR
					|| isTall(block))
				break;
			/* grow bottom block */
			super.grow(block, stages);
			// Passing max means a segment finished: with max 7 and 10 stages, 3 stages carry over
			// to the new block.
			if (block.getData() > max) {
				/* change bottom block to first stage of growth */
				block.setData((byte)0);
				/* add new block */
				next.setTypeId(block.getTypeId());
				next.setData((byte)0);
				/* keep growing... */
				stages -= max;
				block = next;
			} else
				break;
		}
	}

	@Override
	public void ripen(Block block) {
		Block next = block.getRelative(0, 1, 0);
		// Fills air upward with the same type until isTall holds.
		while (next.getType() == Material.AIR
				&& !isTall(block)) {
			next.setTypeId(block.getTypeId());
			block = next;
			next = block.getRelative(0, 1, 0);
		}
	}

	@Override
	public void wilt(Block block) {
		int id = block.getTypeId();
		if (block.getRelative(0, 1, 0).getTypeId() != id)
			super.wilt(block);
	}

	@Override
	public void uproot(Block block) {
		/* find the bottom block */
		int id = block.getTypeId();
		if (block.getRelative(0, 1, 0).getTypeId() == id)
			return;
		Block next = block.getRelative(0, -1, 0);
		while (next.getTypeId() == id) {
			block = next;
			next = block.getRelative(0, -1, 0);
		}
		// Only the bottom block reaches the parent's uproot.
		super.uproot(block);
	}

	public boolean isTall(Block block) {
		int id = block.getTypeId();
		int i = 0;
		// Counts the same-type run from this block downward, itself included.
		while (block.getTypeId() == id) {
			block = block.getRelative(0, -1, 0);
			i++;
		}
		return i >= height;
	}

}

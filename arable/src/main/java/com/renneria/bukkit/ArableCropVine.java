package com.renneria.bukkit;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/**
 * An arable crop simulating vines.
 */
public class ArableCropVine extends ArableCropDense {
	/**
	 * The possible growth directions.
	 */
	private static final BlockFace[] FACES = {
		BlockFace.SOUTH,
		BlockFace.WEST,
		BlockFace.NORTH,
		BlockFace.EAST,
		BlockFace.UP,
		BlockFace.DOWN
	};
	
	/**
	 * Constructs an ArableCropVine class instance.
	 */
	public ArableCropVine() {
		super((byte) 0, 5, 0.25);
	}
	
	/*
	 * @see com.renneria.bukkit.ArableCropDense#ripen(org.bukkit.block.Block)
	 */
	@Override
	public void ripen(Block block) {
		grow(block, 1);
	}
	
	/*
	 * @see com.renneria.bukkit.ArableCropDense#grow(org.bukkit.block.Block, int)
	 */
	@Override
	public void grow(Block block, int stages) {
		// Each pass spends one stage, even when no block changes, and the loop stops early once
		// the rate is zero.
		while ((stages-- > 0) && (getRate(block) > 0.0)) {
			byte data = block.getData();
			int cardinal = (int) (Math.random() * FACES.length);
			BlockFace face = FACES[cardinal];
			Block target = block.getRelative(face);
			
			// 1. If growing up into an empty block, copy a random subset of
			//    the attached faces that still have support there.
			// 2. If growing down, extend into an empty block or merge random
			//    faces into a vine already below.
			// 3. If growing horizontally towards an unattached face, attach to
			//    a solid target, otherwise spread sideways, around a corner
			//    or hang from the block above the target.
			// Half of the remaining stages are passed on to each new vine.
			if ((face == BlockFace.UP) && (block.getY() < 255) && target.isEmpty()) {
				// Masking with a random 0 to 15 keeps a random subset of the attached faces. Bit n
				// marks attachment toward FACES[n], so SOUTH is 1 and EAST is 8. A zero result
				// places nothing.
				data = (byte) (data & ((int) (Math.random() * 16)));
				if (data > 0) {
					// Allow growth only along valid horizontals for the block
					// above.
					for (int dir = 0; dir <= 3; dir++) {
						Block diagonal = target.getRelative(FACES[dir]);
						if (!canGrow(diagonal)) {
							data = (byte) (data & ~(1 << dir));
						}
					}
					if (data > 0) {
						target.setType(block.getType());
						target.setData(data);
						// The new vine takes half of the remaining stages and this one keeps the
						// rest. For example, with 5 left the child gets 2 and this loop keeps 3,
						// so recursion depth stays logarithmic.
						grow(target, stages / 2);
						stages -= stages / 2;
					}
				}
			} else if ((face == BlockFace.DOWN) && (block.getY() > 1)) {
				if (target.isEmpty()) {
					data = (byte) (data & ((int) (Math.random() * 16)));
					if (data > 0) {
						target.setType(block.getType());
						target.setData(data);
						grow(target, stages / 2);
						stages -= stages / 2;
					}
				} else if (target.getType() == block.getType()) {
					data = (byte) (data & ((int) (Math.random() * 16)));
					// OR only adds faces, so an existing vine below never loses an attachment.
					target.setData((byte) (target.getData() | data));
					grow(target, stages / 2);
					stages -= stages / 2;
				}
			} else if ((face != BlockFace.UP) && (face != BlockFace.DOWN)
					&& ((data & (1 << cardinal)) == 0)) {
				// Apply a new vine segment.
				if (!target.isEmpty() && canGrow(target)) {
					// A supporting target only adds an attachment bit to this block; no new block
					// is placed.
					block.setData((byte) (data | (1 << cardinal)));
				} else {
					// These are the neighbouring faces in FACES order, wrapping with & 3. For EAST
					// (3), right is SOUTH (0) and left is NORTH (2).
					int right = (cardinal + 1) & 3;
					int left = (cardinal + 3) & 3;
					Block targetRight = target.getRelative(FACES[right]);
					Block targetLeft = target.getRelative(FACES[left]);
					
					if (((data & (1 << right)) != 0) && canGrow(targetRight)) {
						// Place a small continuation vine.
						target.setType(block.getType());
						target.setData((byte) (1 << right));
						grow(target, stages / 2);
						stages -= stages / 2;
					} else if (((data & (1 << left)) != 0) && canGrow(targetLeft)) {
						// Place a small continuation vine.
						target.setType(block.getType());
						target.setData((byte) (1 << left));
						grow(target, stages / 2);
						stages -= stages / 2;				
					} else if (((data & (1 << right)) != 0)
							&& targetRight.isEmpty()
							&& canGrow(block.getRelative(FACES[right]))) {
						targetRight.setType(block.getType());
						// The opposite of cardinal points from the corner block back at
						// block.getRelative(FACES[right]), which was just checked for support.
						targetRight.setData((byte) (1 << ((cardinal + 2) & 3)));
						grow(targetRight, stages / 2);
						stages -= stages / 2;
					} else if (((data & (1 << left)) != 0)
							&& targetLeft.isEmpty()
							&& canGrow(block.getRelative(FACES[left]))) {
						targetLeft.setType(block.getType());
						targetLeft.setData((byte) (1 << ((cardinal + 2) & 3)));
						grow(targetLeft, stages / 2);
						stages -= stages / 2;
					} else if (canGrow(target.getRelative(BlockFace.UP))) {
						// Hang a new vine from the block above the target.
						target.setType(block.getType());
						// Data 0 is a vine attached only to the block above.
						target.setData((byte) 0);
						grow(target, stages / 2);
						stages -= stages / 2;
					}
				}
			}
		}
	}
	
	/*
	 * @see com.renneria.bukkit.ArableCropDense#wilt(org.bukkit.block.Block)
	 */
	@Override
	public void wilt(Block block) {
		// Wilting removes the vine outright.
		die(block);
	}
	
	/**
	 * Gets whether or not a particular block position can support another vine
	 * block.
	 * 
	 * @param block the block.
	 * 
	 * @return true if the block can support another vine block.
	 */
	private boolean canGrow(Block block) {
		switch (block.getType()) {
			case STONE:
			case GRASS:
			case DIRT:
			case COBBLESTONE:
			case WOOD:
			case BEDROCK:
			case SAND:
			case GRAVEL:
			case GOLD_ORE:
			case IRON_ORE:
			case COAL_ORE:
			case LOG:
			case LEAVES:
			case SPONGE:
			case LAPIS_ORE:
			case LAPIS_BLOCK:
			case DISPENSER:
			case SANDSTONE:
			case NOTE_BLOCK:
			case WOOL:
			case GOLD_BLOCK:
			case IRON_BLOCK:
			case DOUBLE_STEP:
			case BRICK:
			case TNT:
			case BOOKSHELF:
			case MOSSY_COBBLESTONE:
			case OBSIDIAN:
			case MOB_SPAWNER:
			case DIAMOND_ORE:
			case DIAMOND_BLOCK:
			case WORKBENCH:
			case FURNACE:
			case BURNING_FURNACE:
			case REDSTONE_ORE:
			case GLOWING_REDSTONE_ORE:
			case ICE:
			case SNOW_BLOCK:
			case CLAY:
			case JUKEBOX:
			case PUMPKIN:
			case NETHERRACK:
			case SOUL_SAND:
			case GLOWSTONE:
			case JACK_O_LANTERN:
			case LOCKED_CHEST:
			case MONSTER_EGGS:
			case SMOOTH_BRICK:
			case HUGE_MUSHROOM_1:
			case HUGE_MUSHROOM_2:
			case MELON_BLOCK:
			case MYCEL:
			case NETHER_BRICK:
			case ENDER_PORTAL_FRAME:
			case ENDER_STONE:
			case REDSTONE_LAMP_OFF:
			case REDSTONE_LAMP_ON:
			case WOOD_DOUBLE_STEP:
			case EMERALD_ORE:
			case EMERALD_BLOCK:
			case COMMAND:
				return true;
		}
		return false;
	}
}

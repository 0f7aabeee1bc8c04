package com.renneria.bukkit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/** Holds map and rules for a world. */
public class ArableWorld implements Runnable {
  /** World that this atlas applies to. */
  public final World world;
  /** Map of block data and state values. */
  public final ArableAtlas atlas;
  /** Collection of effect rules for this world. */
  public final Collection<ArableRule> rules;
  /** Task ID for plugin scheduler. */
  public int task;
  
  private Random random;
  
  /** Creates an ArableWorld. */
  public ArableWorld(World world, Collection<ArableRule> rules) {
    this.world = world;
    this.atlas = new ArableAtlas();
    this.rules = rules;
    this.random = new Random();
  }
  
  /** @return effect rules for this world */
  public Collection<ArableRule> getRules() {
    return rules;
  }
  
  /** Saves the atlas to disk.
   * @param folder  target folder */
  public void save(File folder) {
    // The atlas file is named by the world UID, and load reads the same name.
    File file = new File(folder, world.getUID().toString());
    
    // Clean up crops that have been removed
    Iterator<Map.Entry<Vector, Double>> entries = atlas.entries();
    // Drop entries whose block is no longer a crop, so stale positions are not saved.
    while (entries.hasNext()) {
      Map.Entry<Vector, Double> entry = entries.next();
      Vector vector = entry.getKey();
      Block block = vector.toLocation(world).getBlock();
      if (ArableCrop.crop(block.getType()) == null) entries.remove();
    }
    
    // Save worldstate
    try {
      file.createNewFile();
      atlas.save(file);
    }
    catch (IOException exception) { exception.printStackTrace(); }
  }
  
  /** Loads the atlas from disk
   * @param folder  target folder */
  public void load(File folder) {
    // A missing file leaves the atlas as it is, as on a first run.
    try { atlas.load(new File(folder, world.getUID().toString())); }
    catch (FileNotFoundException exception) { }
    catch (IOException exception) { exception.printStackTrace(); }
  }
  
  /** Updates a single block
   * @param block  block to update
   * @param crop  fast crop lookup */
  public void tick(Block block, ArableCrop crop) {
    // Rules are recombined on every tick, so changes to the shared rule collection apply at once.
    ArableEffect effect = match(block);
    double state = atlas.get(block);
    // The atlas keeps the fractional progress between ticks.
    state = effect.apply(block, state);
    atlas.put(block, state);
  }
  
  /** Ticks a random subset of eligible blocks. For internal use. */
  @Override
  public void run() {
    // Only loaded chunks are visited; crops in unloaded chunks make no progress.
    for (Chunk chunk : world.getLoadedChunks()) {
      // Select three random blocks in each section of 16 vertical blocks
      for (int base = 0; base < 256; base += 16) {
        // Calculate and look up the crop at this coordinate
        for (int j = 0; j < 3; j++) {
          // One index in 0..4095 covers a 16x16x16 section. E.g. i = 1000 gives x 8, y 14, z 3.
          int i = random.nextInt(4096);
          int x = i % 16;
          int y = (i / 16) % 16;
          int z = i / 256;
          Block block = chunk.getBlock(x, base + y, z);
          ArableCrop crop = ArableCrop.crop(block.getType());
          if (crop != null) tick(block, crop);
        }
      }
    }
  }
  
  private ArableEffect match(Block block) {
    // Starts neutral: rate 1, spread 0, no chances. Each matching rule compounds into it.
    ArableEffect effect = new ArableEffect();
    for (ArableRule rule : rules) {
      if (rule.match(block)) effect.add(rule.effect);
    }
    return effect;
  }
}

package com.renneria.bukkit;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/**
 * Sparse per-world map from block position to deviation. A missing position reads as 0.
 */
public class ArableAtlas {

  /**
   * Keys hold only coordinates, with no world, so each world needs its own atlas.
   */
  private Map<Vector, Double> atlas = new HashMap<Vector, Double>();

  /**
   * Returns the normalized deviation assigned to the given block. If the given
   * block has not been assigned a deviation this method returns {@code 0}.
   * 
   * @param block
   *          the {@link Block} for which to get the deviation
   * @return the deviation associated with the block
   */
  public double get(Block block) {
    Double state = atlas.get(block.getLocation().toVector());
    return (state == null) ? 0 : state;
  }

  /**
   * Assigns a normalized deviation to the given block. If the given block is
   * already part of the atlas then any previously assigned deviation is
   * replaced.
   * 
   * @param block
   *          the {@link Block} for which to assign deviation
   * @param state
   *          the normalized state
   */
  public void put(Block block, double state) {
    Vector vector = block.getLocation().toVector();
    // Storing 0 removes the entry, unlike add, which keeps an explicit 0.0. put(block, 0)
    // therefore stops tracking the block.
    if (state == 0) {
      atlas.remove(vector);
    } else {
      atlas.put(vector, state);
    }
  }

  /**
   * Adds the given block to the atlas if it is not already in the atlas. If the
   * block is added its deviation is initialized to {@code 0}.
   * 
   * @param block
   *          the {@link Block} to be added to the atlas
   */
  public void add(Block block) {
    Vector vector = block.getLocation().toVector();
    // A block that is already present keeps its current deviation.
    if (!atlas.containsKey(vector)) {
      atlas.put(block.getLocation().toVector(), 0.0);
    }
  }

  /**
   * Removes the given block from the atlas if it is in the atlas. After calling
   * this method the block will no longer be associated with any deviation
   * stored in the atlas.
   * 
   * @param block
   *          the {@link Block} to be removed from the atlas
   */
  public void remove(Block block) {
    atlas.remove(block.getLocation().toVector());
  }

  /**
   * Returns an {@link Iterator} that iterates over every (block, state) pair in
   * the atlas.
   * 
   * @return an {@link Iterator} for all pairs in the atlas
   */
  public Iterator<Entry<Vector, Double>> entries() {
    return atlas.entrySet().iterator();
  }

  /**
   * Saves the contents of the atlas to the given file. Any existing data in the
   * file is overwritten.
   * 
   * @param file
   *          the {@link File} to save this atlas to
   * @throws IOException
   */
  public void save(File file) throws IOException {
    DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
    try {
      // File layout is an int count, then three ints and one double per entry, 20 bytes each. For
      // example, three entries take 4 + 60 = 64 bytes.
      out.writeInt(atlas.size());
      Vector b;
      for (Entry<Vector, Double> e : atlas.entrySet()) {
        b = e.getKey();
        out.writeInt(b.getBlockX());
        out.writeInt(b.getBlockY());
        out.writeInt(b.getBlockZ());
        out.writeDouble(e.getValue());
      }
    } finally {
      out.close();
    }
  }

  /**
   * Reads the contents of the given file into the atlas. Any existing data in
   * the atlas is overwritten.
   * 
   * @param file
   *          the binary file that contains atlas data
   * @throws IOException
   */
  public void load(File file) throws IOException {
    DataInputStream in = new DataInputStream(new FileInputStream(file));
    try {
      // The atlas is cleared before reading, so a truncated file throws EOFException and leaves
      // only the entries read so far.
      atlas.clear();
      // Entries are read in the order save wrote them: x, y, z, then the deviation.
      for (int count = in.readInt(); count > 0; count--) {
        atlas.put(
            new Vector(in.readInt(), in.readInt(), in.readInt()),
            in.readDouble());
      }
    } finally {
      in.close();
    }
  }

}

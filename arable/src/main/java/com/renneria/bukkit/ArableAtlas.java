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

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/**
 * Stores state data per block, grouped by chunks.
 */
public class ArableAtlas {

    /**
     * Outer key is the chunk position as (chunkX, 0, chunkZ). Inner key is the block position.
     * Both are Vectors, so equal coordinates find the same entry.
     */
    private Map<Vector,Map<Vector,Double>> atlas;
    
    /**
     * Initializes the atlas.
     */
    public ArableAtlas() {
        atlas = new HashMap<>();
    }
    
    /**
     * Returns the state data for a given block.
     * @param block Block for which to get data
     * @return State data
     */
    public double get(Block block) {
        Location location = block.getLocation();
        // Looking up a chunk creates and stores an empty map for it, so even a read leaves an
        // entry in the outer map.
        Map<Vector,Double> chunkAtlas = get(location.getChunk());
        Double state = chunkAtlas.get(location.toVector());
        // A block with no entry reads as 0. Because put never stores 0, an absent entry and zero
        // mean the same thing.
        return state == null ? 0 : state;
    }
    
    /**
     * Returns a view of the atlas for a single chunk. Changes made to the view
     * will be reflected in the atlas.
     * @param chunk Chunk for which to get data
     * @return Map of block locations to state data
     */
    public Map<Vector,Double> get(Chunk chunk) { return get(chunk.getX(),chunk.getZ()); }
    
    /**
     * Sums up the number of blocks in the atlas by iterating over every chunk.
     * @return Number of blocks in the atlas
     */
    public int size() {
        int size = 0;
        // Walks every chunk map, including empty ones left behind by reads; those add nothing to
        // the total.
        for (Map<Vector,Double> chunkAtlas : atlas.values()) size += chunkAtlas.size();
        return size;
    }
    
    /**
     * Adjusts the data stored for a block in the atlas. If the state of the
     * block is zero, the block will be removed from the atlas.
     * @param block Block in the atlas
     * @param state State for the block
     */
    public void put(Block block, double state) {
        // Zero is never stored, so size() and the saved file only count nonzero states.
        if (state == 0) remove(block);
        else {
            Location location = block.getLocation();
            Map<Vector,Double> chunkAtlas = get(location.getChunk());
            chunkAtlas.put(location.toVector(),state);
        }
    }
    
    /**
     * Wipes out the state data for a block in the atlas.
     * @param block Block to remove
     */
    public void remove(Block block) {
        Location location = block.getLocation();
        Map<Vector,Double> chunkAtlas = get(location.getChunk());
        chunkAtlas.remove(location.toVector());
    }
    
    /**
     * Provides an iterator over the blocks in the atlas belonging to a chunk.
     * @param chunk Chunk for blocks to iterate over
     * @return Iterator over blocks of a chunk
     */
    public Iterator<Map.Entry<Vector,Double>> entries(Chunk chunk) { return get(chunk).entrySet().iterator(); }
    
    /**
     * Saves all data in the atlas to a file.
     * @param file
     * @throws IOException 
     */
    public void save(File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // The count goes first so load knows how many records follow. Each record is three
            // ints and a double, 20 bytes: two entries make 4 + 40 = 44 bytes.
            out.writeInt(size());
            for (Map.Entry<Vector,Map<Vector,Double>> chunkAtlas : atlas.entrySet()) {
                for (Map.Entry<Vector,Double> entry : chunkAtlas.getValue().entrySet()) {
                    Vector vector = entry.getKey();
                    out.writeInt(vector.getBlockX());
                    out.writeInt(vector.getBlockY());
                    out.writeInt(vector.getBlockZ());
                    out.writeDouble(entry.getValue());
                }
            }
        }
    }
    
    /**
     * Clears the atlas and adds all data stored in a file.
     * @param file
     * @throws IOException 
     */
    public void load(File file) throws IOException {
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // Clearing happens only after the file has opened, so a missing file throws before
            // existing data is lost. A file that ends early throws EOFException and keeps only the
            // records read so far.
            atlas.clear();
            // A count of zero or less reads no records.
            for (int count = in.readInt(); count > 0; count--) {
                int x = in.readInt();
                int y = in.readInt();
                int z = in.readInt();
                // An arithmetic shift by 4 floors block coordinates to 16-block chunks: x = 17
                // gives 1, x = -1 gives -1.
                Map<Vector,Double> chunkAtlas = get(x >> 4,z >> 4);
                chunkAtlas.put(new Vector(x,y,z),in.readDouble());
            }
        }
    }
    
    /**
     * Returns a view of the atlas for a single chunk. Changes made to the view
     * will be reflected in the atlas.
     * @param x Chunk x-coordinate
     * @param z Chunk z-coordinate
     * @return Map of block locations to state data
     */
    private Map<Vector,Double> get(int x, int z) {
        // y is always 0, so the key depends only on the chunk's x and z.
        Vector vector = new Vector(x,0,z);
        Map<Vector,Double> chunkAtlas = atlas.get(vector);
        // The empty map is stored before it is returned, so writes through the returned view reach
        // the atlas.
        if (chunkAtlas == null) {
            chunkAtlas = new HashMap<>();
            atlas.put(vector,chunkAtlas);
        }
        return chunkAtlas;
    }
    
}

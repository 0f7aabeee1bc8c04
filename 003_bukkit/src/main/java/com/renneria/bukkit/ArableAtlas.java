/*
 * Stores one double state per block position for a single world, with 0.0 standing for any
 * position that is not stored, and writes or reads that map as a flat binary file. Positions are
 * kept as Vectors with no world, so the caller ties each file to its world.
 */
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

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class ArableAtlas {

    private Map<Vector, Double> atlas;

    public ArableAtlas() {
        atlas = new HashMap<Vector, Double>();
    }

    public double get(Block block) {
        Double state = atlas.get(block.getLocation().toVector());
        // Absent positions read as 0.0, which is also the value that put treats as a delete.
        return (state == null) ? 0.0 : state;
    }

    public void put(Block block, double state) {
        Vector vector = block.getLocation().toVector();
        if (state == 0.0)
            atlas.remove(vector);
        else
            atlas.put(vector, state);
    }

    public void add(Block block) {
        Vector vector = block.getLocation().toVector();
        // Stores an explicit 0.0 only where nothing is stored yet, so an existing state is never
        // overwritten.
        if (!atlas.containsKey(vector))
            atlas.put(vector, 0.0);
    }

    public void remove(Block block) {
        atlas.remove(block.getLocation().toVector());
    }

    public Iterator<Map.Entry<Vector, Double>> entries() {
        return atlas.entrySet().iterator();
    }

    public void save(File file) throws IOException {
        DataOutputStream out = new DataOutputStream(
                new FileOutputStream(file));
        try {
            // Layout is an int count, then for each entry the x, y and z ints and the double
            // state, 20 bytes each; two entries make 4 + 40 = 44 bytes.
            out.writeInt(atlas.size());
            for (Map.Entry<Vector, Double> entry: atlas.entrySet()) {
                Vector vector = entry.getKey();
                out.writeInt(vector.getBlockX());
                out.writeInt(vector.getBlockY());
                out.writeInt(vector.getBlockZ());
                out.writeDouble(entry.getValue());
            }
        } finally {
            out.close();
        }
    }

    public void load(File file) throws IOException {
        DataInputStream in = new DataInputStream(
                new FileInputStream(file));
        try {
            // The atlas is cleared before reading, so a read that fails partway leaves only the
            // entries read so far.
            atlas.clear();
            for (int count = in.readInt(); count > 0; count--) {
                double x = in.readInt();
                double y = in.readInt();
                double z = in.readInt();
                atlas.put(new Vector(x, y, z), in.readDouble());
            }
        } finally {
            in.close();
        }
    }

}

/*
 * Stand-in for a Minecraft server's world: its blocks are held in memory and
 * read from and written to a text file, a line a block or setting.
 */
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/**
 * A world of one biome. Every block that is not air is kept, by position, as
 * its type id and data, in the order in which it was placed.
 */
public class World {
    private final String name;
    private final UUID uid;
    private final Map<Vector, Integer> blocks = new LinkedHashMap<>();
    private Biome biome = Biome.PLAINS;
    private long time;
    private boolean storm;
    private boolean thundering;

    /**
     * Create an empty world. Its unique id is derived from its name.
     * 
     * @param name Name.
     */
    public World(String name) {
        this.name = name;
        this.uid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @return Name.
     */
    public String getName() {
        return name;
    }

    /**
     * @return Unique id.
     */
    public UUID getUID() {
        return uid;
    }

    /**
     * @return Time of day in ticks, from 0 to 23999.
     */
    public long getTime() {
        return time;
    }

    /**
     * Set the time of day.
     * 
     * @param time Ticks; taken modulo a day of 24000 ticks.
     */
    public void setTime(long time) {
        // A negative time stays negative here (-1 gives -1). Bukkit instead moves forward to that
        // time of day, so its getTime stays within 0 to 23999.
        this.time = time % 24000;
    }

    /**
     * @return True while it rains or snows.
     */
    public boolean hasStorm() {
        return storm;
    }

    /**
     * @return True while it thunders.
     */
    public boolean isThundering() {
        return thundering;
    }

    /**
     * Get the biome at a column.
     * 
     * @param x X coordinate.
     * @param z Z coordinate.
     * 
     * @return The biome of the world.
     */
    public Biome getBiome(int x, int z) {
        // One biome for every column, unlike Bukkit, where it varies by column.
        return biome;
    }

    /**
     * Get the block at a position.
     * 
     * @param x X coordinate.
     * @param y Y coordinate.
     * @param z Z coordinate.
     * 
     * @return Block.
     */
    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /**
     * Get the type id of the block at a position.
     * 
     * @param x X coordinate.
     * @param y Y coordinate.
     * @param z Z coordinate.
     * 
     * @return Type id; 0 for air.
     */
    public int getBlockTypeIdAt(int x, int y, int z) {
        return blocks.getOrDefault(new Vector(x, y, z), 0) >> 8;
    }

    /**
     * Get the data of the block at a position.
     * 
     * @param x X coordinate.
     * @param y Y coordinate.
     * @param z Z coordinate.
     * 
     * @return Data.
     */
    public byte getBlockDataAt(int x, int y, int z) {
        return (byte) (int) blocks.getOrDefault(new Vector(x, y, z), 0);
    }

    /**
     * Set the block at a position.
     * 
     * @param x X coordinate.
     * @param y Y coordinate.
     * @param z Z coordinate.
     * @param type Type.
     * @param data Data; a block keeps only its low four bits.
     */
    public void setBlockAt(int x, int y, int z, Material type, byte data) {
        if (type == Material.AIR) {
            blocks.remove(new Vector(x, y, z));
        } else {
            blocks.put(new Vector(x, y, z), type.getId() << 8 | data & 0xF);
        }
    }

    /**
     * Get the light from the sky at a position: 15 where only air stands
     * above it, else 0.
     * 
     * @param x X coordinate.
     * @param y Y coordinate.
     * @param z Z coordinate.
     * 
     * @return Light level.
     */
    public byte getSkyLightAt(int x, int y, int z) {
        for (Vector position : blocks.keySet()) {
            // Any block above cuts the light to 0 here, glass too, unlike Minecraft, where glass
            // lets sky light through.
            if (position.getBlockX() == x && position.getBlockZ() == z && position.getBlockY() > y) {
                return 0;
            }
        }
        return 15;
    }

    /**
     * Get the light from blocks at a position: the light of each block that
     * gives light, less one a block of distance, the brightest of them.
     * 
     * @param x X coordinate.
     * @param y Y coordinate.
     * @param z Z coordinate.
     * 
     * @return Light level.
     */
    public byte getBlockLightAt(int x, int y, int z) {
        int light = 0;
        for (Map.Entry<Vector, Integer> entry : blocks.entrySet()) {
            Vector position = entry.getKey();
            // Light passes through solid blocks here, unlike Minecraft, where opaque blocks stop
            // it.
            int distance = Math.abs(position.getBlockX() - x) + Math.abs(position.getBlockY() - y)
                    + Math.abs(position.getBlockZ() - z);
            light = Math.max(light, Material.getMaterial(entry.getValue() >> 8).getLight() - distance);
        }
        return (byte) light;
    }

    /**
     * @return The chunks that hold a block.
     */
    public Chunk[] getLoadedChunks() {
        Map<Vector, Chunk> chunks = new LinkedHashMap<>();
        for (Vector position : blocks.keySet()) {
            int x = position.getBlockX() >> 4;
            int z = position.getBlockZ() >> 4;
            chunks.computeIfAbsent(new Vector(x, 0, z), key -> new Chunk(this, x, z));
        }
        return chunks.values().toArray(new Chunk[0]);
    }

    /**
     * Grow a tree: a trunk of logs with leaves around its top, where all of
     * that space is air.
     * 
     * @param location Foot of the trunk.
     * @param type Kind of tree.
     * 
     * @return True if the tree grew, false if the space was not clear.
     */
    public boolean generateTree(Location location, TreeType type) {
        Vector foot = location.toVector();
        Map<Vector, Material> tree = new HashMap<>();
        // The type is ignored, so every tree has this one shape, unlike Bukkit, where it picks the
        // shape.
        for (int dy = 0; dy <= 4; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    Vector position = new Vector(foot.getBlockX() + dx, foot.getBlockY() + dy,
                            foot.getBlockZ() + dz);
                    if (dx == 0 && dz == 0 && dy < 4) {
                        tree.put(position, Material.LOG);
                    } else if (dy >= 2) {
                        tree.put(position, Material.LEAVES);
                    }
                }
            }
        }
        for (Vector position : tree.keySet()) {
            if (blocks.containsKey(position)) {
                return false;
            }
        }
        tree.forEach((position, material) -> setBlockAt(position.getBlockX(), position.getBlockY(),
                position.getBlockZ(), material, (byte) 0));
        return true;
    }

    /**
     * Play a visual effect. Nothing renders it here.
     * 
     * @param location Location.
     * @param effect Effect.
     * @param data Data of the effect.
     */
    public void playEffect(Location location, Effect effect, int data) {
    }

    /**
     * Play a sound. Nothing plays it here.
     * 
     * @param location Location.
     * @param sound Sound.
     * @param volume Volume.
     * @param pitch Pitch.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    /**
     * Read the world from a file. A line is a block, {@code X Y Z MATERIAL
     * [DATA]}, or a setting: {@code biome NAME}, {@code time N},
     * {@code storm true|false} or {@code thundering true|false}.
     * 
     * @param file File.
     * 
     * @throws IOException If the file cannot be read.
     */
    public void load(File file) throws IOException {
        for (String line : Files.readAllLines(file.toPath())) {
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "":
                    break;
                case "biome":
                    biome = Biome.valueOf(words[1]);
                    break;
                case "time":
                    setTime(Long.parseLong(words[1]));
                    break;
                case "storm":
                    storm = Boolean.parseBoolean(words[1]);
                    break;
                case "thundering":
                    thundering = Boolean.parseBoolean(words[1]);
                    break;
                default:
                    setBlockAt(Integer.parseInt(words[0]), Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                            Material.valueOf(words[3]), words.length > 4 ? Byte.parseByte(words[4]) : 0);
            }
        }
    }

    /**
     * Write the world to a file in the format that {@link #load} reads.
     * 
     * @param file File.
     * 
     * @throws IOException If the file cannot be written.
     */
    public void save(File file) throws IOException {
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file.toPath()))) {
            out.println("biome " + biome);
            out.println("time " + time);
            out.println("storm " + storm);
            out.println("thundering " + thundering);
            blocks.forEach((position, block) -> out.println(position.getBlockX() + " " + position.getBlockY() + " "
                    + position.getBlockZ() + " " + Material.getMaterial(block >> 8) + " " + (byte) (int) block));
        }
    }
}

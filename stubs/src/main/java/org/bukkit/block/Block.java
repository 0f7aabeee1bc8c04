/*
 * Stand-in for the Bukkit API: a view of one position of a world.
 */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * A block: a position of a world, whose type and data the world holds.
 */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    /**
     * Create a view of a position.
     * 
     * @param world World.
     * @param x X coordinate.
     * @param y Y coordinate.
     * @param z Z coordinate.
     */
    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * @return World.
     */
    public World getWorld() {
        return world;
    }

    /**
     * @return Y coordinate.
     */
    public int getY() {
        return y;
    }

    /**
     * @return Location.
     */
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /**
     * Get the block at an offset from this one.
     * 
     * @param modX X offset.
     * @param modY Y offset.
     * @param modZ Z offset.
     * 
     * @return Block.
     */
    public Block getRelative(int modX, int modY, int modZ) {
        return world.getBlockAt(x + modX, y + modY, z + modZ);
    }

    /**
     * Get the block beside a face of this one.
     * 
     * @param face Face.
     * 
     * @return Block.
     */
    public Block getRelative(BlockFace face) {
        return getRelative(face.modX, face.modY, face.modZ);
    }

    /**
     * @return Type.
     */
    public Material getType() {
        return Material.getMaterial(getTypeId());
    }

    /**
     * @return Type id.
     */
    public int getTypeId() {
        return world.getBlockTypeIdAt(x, y, z);
    }

    /**
     * @return Data.
     */
    public byte getData() {
        return world.getBlockDataAt(x, y, z);
    }

    /**
     * Set the type; the data becomes 0.
     * 
     * @param type Type.
     */
    public void setType(Material type) {
        world.setBlockAt(x, y, z, type, (byte) 0);
    }

    /**
     * Set the type by id; the data becomes 0.
     * 
     * @param id Type id.
     */
    public void setTypeId(int id) {
        setType(Material.getMaterial(id));
    }

    /**
     * Set the data, keeping the type.
     * 
     * @param data Data.
     */
    public void setData(byte data) {
        world.setBlockAt(x, y, z, getType(), data);
    }

    /**
     * @return True if the block is air.
     */
    public boolean isEmpty() {
        return getTypeId() == 0;
    }

    /**
     * Break the block. Nothing drops here.
     * 
     * @return True.
     */
    public boolean breakNaturally() {
        setType(Material.AIR);
        return true;
    }

    /**
     * @return A saved copy of the type and data.
     */
    public BlockState getState() {
        return new BlockState(this);
    }

    /**
     * @return Biome.
     */
    public Biome getBiome() {
        return world.getBiome(x, z);
    }

    /**
     * @return Humidity of the biome.
     */
    public double getHumidity() {
        return getBiome().getHumidity();
    }

    /**
     * @return Temperature of the biome.
     */
    public double getTemperature() {
        return getBiome().getTemperature();
    }

    /**
     * @return Light from the sky.
     */
    public byte getLightFromSky() {
        return world.getSkyLightAt(x, y, z);
    }

    /**
     * @return Light from blocks.
     */
    public byte getLightFromBlocks() {
        return world.getBlockLightAt(x, y, z);
    }

    /**
     * @return The larger of the light from the sky and from blocks.
     */
    public byte getLightLevel() {
        return (byte) Math.max(getLightFromSky(), getLightFromBlocks());
    }
}

/*
 * Stand-in for the Bukkit API: a triple of coordinates.
 */
package org.bukkit.util;

import java.util.Objects;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Coordinates, equal to others with the same coordinates.
 */
public class Vector {
    private final double x;
    private final double y;
    private final double z;

    /**
     * Create a vector.
     * 
     * @param x X coordinate.
     * @param y Y coordinate.
     * @param z Z coordinate.
     */
    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * @return X coordinate of the block at these coordinates.
     */
    public int getBlockX() {
        return (int) Math.floor(x);
    }

    /**
     * @return Y coordinate of the block at these coordinates.
     */
    public int getBlockY() {
        return (int) Math.floor(y);
    }

    /**
     * @return Z coordinate of the block at these coordinates.
     */
    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    /**
     * Get the location at these coordinates in a world.
     * 
     * @param world World.
     * 
     * @return Location.
     */
    public Location toLocation(World world) {
        return new Location(world, x, y, z);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Vector && ((Vector) other).x == x && ((Vector) other).y == y
                && ((Vector) other).z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y, z);
    }
}

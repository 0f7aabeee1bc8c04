/*
 * Stand-in for the Bukkit API: an event about a world.
 */
package org.bukkit.event.world;

import org.bukkit.World;
import org.bukkit.event.Event;

/**
 * An event about a world.
 */
public abstract class WorldEvent extends Event {
    private final World world;

    /**
     * @param world World.
     */
    protected WorldEvent(World world) {
        this.world = world;
    }

    /**
     * @return World.
     */
    public World getWorld() {
        return world;
    }
}

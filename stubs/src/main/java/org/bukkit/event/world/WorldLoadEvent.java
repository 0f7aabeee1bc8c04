/*
 * Stand-in for the Bukkit API: a world loaded.
 */
package org.bukkit.event.world;

import org.bukkit.World;

/**
 * A world loaded.
 */
public class WorldLoadEvent extends WorldEvent {
    /**
     * @param world World.
     */
    public WorldLoadEvent(World world) {
        super(world);
    }
}

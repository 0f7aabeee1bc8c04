/*
 * Stand-in for the Bukkit API: a world about to be unloaded.
 */
package org.bukkit.event.world;

import org.bukkit.World;

/**
 * A world about to be unloaded.
 */
public class WorldUnloadEvent extends WorldEvent {
    /**
     * @param world World.
     */
    public WorldUnloadEvent(World world) {
        // Not cancellable here, unlike Bukkit's WorldUnloadEvent.
        super(world);
    }
}

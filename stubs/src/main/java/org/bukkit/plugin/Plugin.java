/*
 * Stand-in for the Bukkit API: a plugin.
 */
package org.bukkit.plugin;

/**
 * A plugin, which owns listeners and tasks.
 */
public interface Plugin {
}

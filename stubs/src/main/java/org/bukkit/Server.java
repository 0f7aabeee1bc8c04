/*
 * Stand-in for a Minecraft server running Bukkit: it loads the plugins of
 * ./plugins and a world from a file, runs ticks and writes the world back.
 */
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * A server: its worlds, plugins, listeners and scheduled tasks.
 */
public class Server {
    private final File folder;
    private final List<World> worlds = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    /**
     * Start a server in the current folder: {@code WORLD_FILE TICKS}. Loads
     * the plugins of ./plugins and the world {@code world} from the file,
     * enables the plugins, runs the ticks, disables the plugins and writes the
     * world back into the file.
     * 
     * @param args World file and number of ticks.
     * 
     * @throws Exception If a plugin or the world cannot be loaded.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %4$s: %5$s%n");
        File file = new File(args[0]);
        Server server = new Server(new File("."));
        server.loadPlugins();
        World world = server.loadWorld("world", file);
        server.enablePlugins();
        server.tick(Long.parseLong(args[1]));
        server.disablePlugins();
        world.save(file);
        System.out.println("ran " + args[1] + " ticks; world written to " + file);
    }

    /**
     * Create a server.
     * 
     * @param folder Server folder, which holds the plugins folder.
     */
    public Server(File folder) {
        this.folder = folder;
    }

    /**
     * @return Loaded worlds.
     */
    public List<World> getWorlds() {
        return worlds;
    }

    /**
     * @return Plugin manager.
     */
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * @return Scheduler.
     */
    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /**
     * Load every jar of the plugins folder as the plugin that its
     * {@code plugin.yml} names.
     * 
     * @throws IOException If a jar cannot be read.
     * @throws ReflectiveOperationException If a main class cannot be created.
     */
    public void loadPlugins() throws IOException, ReflectiveOperationException {
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) {
            return;
        }
        for (File jar : jars) {
            URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
            Map<String, Object> description;
            try (InputStream in = loader.findResource("plugin.yml").openStream()) {
                description = new Yaml().load(in);
            }
            Class<?> main = loader.loadClass(String.valueOf(description.get("main")));
            addPlugin((JavaPlugin) main.getDeclaredConstructor().newInstance(), String.valueOf(description.get("name")));
        }
    }

    /**
     * Add a plugin, with its data folder in the plugins folder.
     * 
     * @param plugin Plugin.
     * @param name Name of the plugin.
     */
    public void addPlugin(JavaPlugin plugin, String name) {
        plugin.init(this, new File(new File(folder, "plugins"), name));
        plugins.add(plugin);
    }

    /**
     * Load a world from a file and tell the listeners.
     * 
     * @param name Name of the world.
     * @param file World file.
     * 
     * @return World.
     * 
     * @throws IOException If the file cannot be read.
     */
    public World loadWorld(String name, File file) throws IOException {
        World world = new World(name);
        world.load(file);
        worlds.add(world);
        pluginManager.callEvent(new WorldLoadEvent(world));
        return world;
    }

    /**
     * Enable the plugins.
     */
    public void enablePlugins() {
        plugins.forEach(JavaPlugin::onEnable);
    }

    /**
     * Disable the plugins.
     */
    public void disablePlugins() {
        plugins.forEach(JavaPlugin::onDisable);
    }

    /**
     * Run ticks: each moves the time of each world on by one and runs the
     * tasks that are due.
     * 
     * @param ticks Number of ticks.
     */
    public void tick(long ticks) {
        for (long tick = 0; tick < ticks; tick++) {
            worlds.forEach(world -> world.setTime(world.getTime() + 1));
            scheduler.tick();
        }
    }
}

/*
 * Stand-in for the Bukkit API: the base of a plugin's main class.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

/**
 * A plugin with a data folder and a {@code config.yml} in it.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private File dataFolder;
    private Logger logger;
    private ConfigurationSection config;

    /**
     * Give the plugin its server and data folder; the server calls this
     * before enabling it.
     * 
     * @param server Server.
     * @param dataFolder Data folder, whose name is the plugin's.
     */
    public final void init(Server server, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(dataFolder.getName());
    }

    /**
     * Called when the plugin is enabled.
     */
    public void onEnable() {
    }

    /**
     * Called when the plugin is disabled.
     */
    public void onDisable() {
    }

    /**
     * @return Server.
     */
    public Server getServer() {
        return server;
    }

    /**
     * @return Data folder.
     */
    public File getDataFolder() {
        return dataFolder;
    }

    /**
     * @return Logger named after the plugin.
     */
    public Logger getLogger() {
        return logger;
    }

    /**
     * @return The configuration, read from {@code config.yml} the first time.
     */
    public ConfigurationSection getConfig() {
        if (config == null) {
            loadConfig();
        }
        return config;
    }

    /**
     * Read the configuration again from {@code config.yml}.
     */
    public void reloadConfig() {
        loadConfig();
    }

    /**
     * Copy the {@code config.yml} of the plugin's jar into the data folder,
     * unless one is there.
     */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void loadConfig() {
        File file = new File(dataFolder, "config.yml");
        Map<?, ?> values = null;
        if (file.exists()) {
            try (Reader reader = Files.newBufferedReader(file.toPath())) {
                values = new Yaml().load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        config = new ConfigurationSection(values == null ? Map.of() : values);
    }
}

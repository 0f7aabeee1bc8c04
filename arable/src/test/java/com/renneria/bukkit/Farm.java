package com.renneria.bukkit;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;

/**
 * A stand-in server in a folder, with Arable on it and worlds written as text,
 * as the tests drive it.
 */
class Farm {

    final File folder;
    final Server server;
    final Arable arable = new Arable();

    /**
     * Create a server whose Arable reads the given configuration.
     * 
     * @param folder Server folder.
     * @param config Text of config.yml, or null to leave it to Arable.
     */
    Farm(File folder, String config) throws IOException {
        this.folder = folder;
        // Arable reads config.yml from plugins/Arable under this folder, so a config given here is
        // written before enable() runs.
        this.server = new Server(folder);
        if (config != null) {
            writeConfig(config);
        }
    }

    /**
     * Replace the configuration file of Arable.
     * 
     * @param config Text of config.yml.
     */
    void writeConfig(String config) throws IOException {
        File file = new File(folder, "plugins/Arable/config.yml");
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), config);
    }

    /**
     * Load a world from its text.
     * 
     * @param name Name.
     * @param text Lines of the world file.
     * 
     * @return World.
     */
    World world(String name, String text) throws IOException {
        // The file is named after the world alone, so a second world of the same name in this
        // folder overwrites the first one's file.
        File file = new File(folder, name + ".txt");
        Files.writeString(file.toPath(), text);
        return server.loadWorld(name, file);
    }

    /**
     * Add Arable to the server and enable it.
     */
    void enable() {
        server.addPlugin(arable, "Arable");
        server.enablePlugins();
    }

    /**
     * @param world World.
     * 
     * @return The file that Arable saves the world's progress in.
     */
    File data(World world) {
        // The file is named by the world's UID alone, with no extension. With the stub World the
        // UID comes from the name, so a world of the same name maps to the same file.
        return new File(folder, "plugins/Arable/data/" + world.getUID());
    }

    /**
     * @param world World.
     * 
     * @return Number of blocks whose progress is saved for the world.
     */
    int saved(World world) throws IOException {
        // Only the leading int is read. It throws if the file is missing or holds fewer than four
        // bytes.
        try (DataInputStream in = new DataInputStream(new FileInputStream(data(world)))) {
            return in.readInt();
        }
    }

    /**
     * @param world World.
     * @param type Type.
     * 
     * @return Number of blocks of the type around the tests' crops.
     */
    static int count(World world, Material type) {
        int count = 0;
        // A box from -8 to 23 in x and z and 56 to 71 in y, 32*16*32 = 16384 blocks. Blocks
        // outside it are not counted.
        for (int x = -8; x < 24; x++) {
            for (int y = 56; y < 72; y++) {
                for (int z = -8; z < 24; z++) {
                    if (world.getBlockAt(x, y, z).getType() == type) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

}

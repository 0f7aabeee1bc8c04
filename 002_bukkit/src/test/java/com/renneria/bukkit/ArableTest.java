package com.renneria.bukkit;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.World;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of Arable, run by the stand-in server.
 */
class ArableTest {

    @TempDir
    File folder;

    @Test
    void enableWritesConfigAndGrowsWheat() throws Exception {
        Farm farm = new Farm(folder, null);
        World world = farm.world("world", "0 63 0 SOIL 7\n0 64 0 CROPS 0\n");
        farm.enable();

        assertTrue(new File(folder, "plugins/Arable/config.yml").isFile());
        farm.server.tick(60000);
        assertTrue(world.getBlockAt(0, 64, 0).getData() > 0);
    }

}

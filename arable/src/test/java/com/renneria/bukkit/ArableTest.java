/*
 * Runs Arable on a Server built by Farm and checks its lifecycle. It covers the config written on
 * enable, warnings for bad names, which vanilla growth events are cancelled, and which events drop
 * tracked blocks. It also covers when progress is written to or read from the per-world data file,
 * per-world rule lists, reload and the static event helper. Saved progress is read through
 * Farm.saved, which returns the int at the start of plugins/Arable/data/ followed by the world's
 * UID.
 */
package com.renneria.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.event.world.StructureGrowEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.plugin.PluginManager;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The plugin as a server runs it: enable, events, saving, world rules and
 * reload, on the stand-in server.
 */
class ArableTest {

    /**
     * One wheat plant at stage 0 on SOIL with data 7 at the origin.
     */
    private static final String WHEAT = "0 63 0 SOIL 7\n0 64 0 CROPS 0\n";

    /**
     * A single rule, slow, with rate 0.1 and no blocks list. Tests that use it expect exactly one
     * block's progress on file after 30000 ticks.
     */
    private static final String SLOW = "rules:\n  slow:\n    rate: 0.1\n";

    @TempDir
    File folder;

    @Test
    void enableWritesConfigAndGrowsWheat() throws Exception {
        // A null config leaves config.yml unwritten, so the file found after enable must come from
        // Arable itself.
        Farm farm = new Farm(folder, null);
        World world = farm.world("world", WHEAT);
        farm.enable();

        assertTrue(new File(folder, "plugins/Arable/config.yml").isFile());
        farm.server.tick(60000);
        assertTrue(world.getBlockAt(0, 64, 0).getData() > 0);
    }

    @Test
    void enableWarnsOfUnknownNamesAndRulesWithoutEffect() throws Exception {
        // typo holds one unknown name in each of blocks, biomes, weather and times; idle has no
        // effect; and defaults names a rule that does not exist.
        Farm farm = new Farm(folder, """
                rules:
                  typo:
                    blocks: [wheet]
                    biomes: [mars]
                    weather: [hail]
                    times: [noon]
                    die: 1
                  idle:
                    blocks: [wheat]
                defaults: [typo, idle, missing]
                """);
        List<String> log = new ArrayList<>();
        // Keeps only the message text of each record, so the comparison below ignores level and
        // source.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                log.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        Logger.getLogger("Arable").addHandler(handler);
        try {
            farm.enable();
        } finally {
            // Removed in a finally block because named loggers are shared across the JVM;
            // otherwise a failing enable would leave the handler collecting messages from later
            // tests.
            Logger.getLogger("Arable").removeHandler(handler);
        }

        // The order matters. For each list, the unknown name comes before the rule's no-match
        // warning. Lists run blocks, biomes, weather, times, then idle, then defaults.
        assertEquals(List.of("ignoring unrecognized block type `wheet` in rule `typo`",
                "rule `typo` does not apply to any blocks",
                "ignoring unrecognized biome type `mars` in rule `typo`",
                "rule `typo` does not apply to any biomes",
                "ignoring unrecognized weather type `hail` in rule `typo`",
                "rule `typo` does not apply to any weather types",
                "ignoring unrecognized time of day `noon` in rule `typo`",
                "rule `typo` does not apply to any times of day",
                "rule `idle` has no effects",
                "ignoring unrecognized rule `missing` in defaults"), log);
    }

    @Test
    void vanillaGrowthOfCropsAndNaturalTreesIsCancelled() throws Exception {
        Farm farm = new Farm(folder, null);
        World world = farm.world("world", WHEAT + "2 63 0 STONE\n2 64 0 RED_MUSHROOM\n");
        farm.enable();
        Location sapling = new Location(world, 5, 64, 0);
        BlockGrowEvent crop = new BlockGrowEvent(world.getBlockAt(0, 64, 0));
        // Stone is no crop, so its grow event must pass.
        BlockGrowEvent stone = new BlockGrowEvent(world.getBlockAt(2, 63, 0));
        // A spread from the red mushroom's state into (3, 64, 0) must be cancelled.
        BlockSpreadEvent spread = new BlockSpreadEvent(world.getBlockAt(3, 64, 0),
                world.getBlockAt(2, 64, 0).getState());
        // Only the tree with TreeType.TREE, no bonemeal and no player must be cancelled; jungle,
        // bonemeal and a planting player each leave it alone.
        StructureGrowEvent tree = new StructureGrowEvent(sapling, TreeType.TREE, false, null);
        StructureGrowEvent jungle = new StructureGrowEvent(sapling, TreeType.JUNGLE, false, null);
        StructureGrowEvent bonemeal = new StructureGrowEvent(sapling, TreeType.TREE, true, null);
        StructureGrowEvent planted = new StructureGrowEvent(sapling, TreeType.TREE, false, new Player() {
        });
        for (Event event : List.of(crop, stone, spread, tree, jungle, bonemeal, planted)) {
            farm.server.getPluginManager().callEvent(event);
        }

        assertTrue(crop.isCancelled());
        assertFalse(stone.isCancelled());
        assertTrue(spread.isCancelled());
        assertTrue(tree.isCancelled());
        assertFalse(jungle.isCancelled());
        assertFalse(bonemeal.isCancelled());
        assertFalse(planted.isCancelled());
    }

    @Test
    void breakBurnFadeAndChunkUnloadForgetProgress() throws Exception {
        Farm farm = new Farm(folder, SLOW);
        // Five wheat plants. The ones at x 0 to 6 share chunk 0, while x 20 lies in chunk 1
        // because 20 >> 4 is 1, so the chunk unload below reaches only that plant.
        World world = farm.world("world", """
                0 63 0 SOIL 7
                0 64 0 CROPS 0
                2 63 0 SOIL 7
                2 64 0 CROPS 0
                4 63 0 SOIL 7
                4 64 0 CROPS 0
                6 63 0 SOIL 7
                6 64 0 CROPS 0
                20 63 0 SOIL 7
                20 64 0 CROPS 0
                """);
        farm.enable();
        farm.server.tick(30000);
        PluginManager events = farm.server.getPluginManager();
        events.callEvent(new BlockBreakEvent(world.getBlockAt(0, 64, 0)));
        events.callEvent(new BlockBurnEvent(world.getBlockAt(2, 64, 0)));
        events.callEvent(new BlockFadeEvent(world.getBlockAt(4, 64, 0)));
        // A cancelled break must not drop the crop at x 6.
        BlockBreakEvent cancelled = new BlockBreakEvent(world.getBlockAt(6, 64, 0));
        cancelled.setCancelled(true);
        events.callEvent(cancelled);
        world.getBlockAt(20, 64, 0).setType(Material.AIR);
        world.getBlockAt(20, 63, 0).setType(Material.AIR);
        events.callEvent(new ChunkUnloadEvent(new Location(world, 20, 64, 0).getChunk()));
        farm.server.disablePlugins();

        // Only the plant at x 6 is left of the five, so disable writes exactly one block's
        // progress.
        assertEquals(1, farm.saved(world));
    }

    @Test
    void progressIsSavedOnUnloadAndDisableAndReadOnEnableAndLoad() throws Exception {
        Farm first = new Farm(folder, SLOW);
        World world = first.world("world", WHEAT);
        first.enable();
        first.server.tick(30000);
        first.server.disablePlugins();
        assertEquals(1, first.saved(world));

        // This Farm uses the same folder, so it finds the first one's config.yml and data file;
        // the null config keeps that config.
        Farm second = new Farm(folder, null);
        world = second.world("world", WHEAT);
        second.enable();
        // Deleting the file after enable means the unload below can only write progress that
        // enable read.
        second.data(world).delete();
        second.server.getPluginManager().callEvent(new WorldUnloadEvent(world));
        assertEquals(1, second.saved(world));
        // The load reads the file that the unload wrote; deleting it again means the count after
        // disable comes from what this load read.
        second.server.getPluginManager().callEvent(new WorldLoadEvent(world));
        second.data(world).delete();
        second.server.disablePlugins();
        assertEquals(1, second.saved(world));
    }

    @Test
    void progressIsNotSavedWhenSaveIsOff() throws Exception {
        // With save off, no data file may exist even after ticks and disable.
        Farm farm = new Farm(folder, "advanced:\n  save: false\n");
        World world = farm.world("world", WHEAT);
        farm.enable();
        farm.server.tick(30000);
        farm.server.disablePlugins();

        assertFalse(farm.data(world).exists());
    }

    @Test
    void worldsListTheirOwnRulesAndDefaultsServeTheOthers() throws Exception {
        // The world named other gets its own list; world is not listed, so the defaults serve it.
        Farm farm = new Farm(folder, """
                rules:
                  ripening:
                    ripen: 1
                  dying:
                    die: 1
                defaults: [ripening]
                worlds:
                  other: [dying]
                """);
        World world = farm.world("world", WHEAT);
        World other = farm.world("other", WHEAT);
        farm.enable();
        farm.server.tick(30000);

        assertEquals(7, world.getBlockAt(0, 64, 0).getData());
        assertEquals(Material.AIR, other.getBlockAt(0, 64, 0).getType());
    }

    @Test
    void reloadSavesAndRestartsWithTheNewRules() throws Exception {
        Farm farm = new Farm(folder, SLOW);
        World world = farm.world("world", WHEAT);
        farm.enable();
        farm.server.tick(30000);
        // The new config has only ripening. reloadConfig must write the progress gathered under
        // SLOW, then the next 30000 ticks must ripen the wheat to 7.
        farm.writeConfig("rules:\n  ripening:\n    ripen: 1\n");
        farm.arable.reloadConfig();
        assertEquals(1, farm.saved(world));
        farm.server.tick(30000);

        assertEquals(7, world.getBlockAt(0, 64, 0).getData());
    }

    @Test
    void callEventHandsEventsToTheServersListeners() throws Exception {
        Farm farm = new Farm(folder, null);
        World world = farm.world("world", WHEAT);
        farm.enable();
        BlockGrowEvent event = new BlockGrowEvent(world.getBlockAt(0, 64, 0));
        // The wheat's BlockGrowEvent comes back cancelled, so the static call reached the
        // listeners that Arable set up on enable.
        Arable.callEvent(event);

        assertTrue(event.isCancelled());
    }

}

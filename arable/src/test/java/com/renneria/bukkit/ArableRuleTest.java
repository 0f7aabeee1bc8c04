/*
 * Checks what rule effects do and when rules match, through whole runs of a Farm. One test gives
 * each effect its own crop type. Another puts a block under two rules to see which one acts. The
 * last leaves some crops inside every condition of a dying rule and puts the others each just
 * outside one condition.
 */
package com.renneria.bukkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules that drive the simulation: their effects, how they combine and
 * what they match.
 */
class ArableRuleTest {

    @TempDir
    File folder;

    @Test
    void rulesApplyTheirEffectsToSampledCrops() throws Exception {
        // Each rule names a different crop, so each block below falls under one rule.
        Farm farm = new Farm(folder, """
                rules:
                  growing: {blocks: [wheat], rate: 100}
                  wilting: {blocks: [carrot], stages: [4], wilt: 1}
                  uprooting: {blocks: [potato], uproot: 1}
                  ripening: {blocks: [nether wart], ripen: 1}
                  burning: {blocks: [melon stem], burn: 1}
                  freezing: {blocks: [pumpkin stem], frost: 1}
                  dying: {blocks: [cocoa], die: 1}
                """);
        World world = farm.world("world", """
                0 63 0 SOIL 7
                0 64 0 CROPS 0
                3 63 0 DIRT
                3 64 0 CARROT 4
                6 63 0 DIRT
                6 64 0 POTATO 0
                9 63 0 SOUL_SAND
                9 64 0 NETHER_WARTS 0
                12 63 0 SOIL 0
                12 64 0 MELON_STEM 0
                15 63 0 SOIL 0
                15 64 0 PUMPKIN_STEM 0
                0 64 4 COCOA 0
                """);
        farm.enable();
        farm.server.tick(30000);

        assertEquals(7, world.getBlockAt(0, 64, 0).getData());
        // The carrot starts at 4 and the rule only matches stage 4, so after one wilt it must stay
        // at 3.
        assertEquals(3, world.getBlockAt(3, 64, 0).getData());
        assertEquals(Material.AIR, world.getBlockAt(6, 64, 0).getType());
        assertEquals(3, world.getBlockAt(9, 64, 0).getData());
        // Burning leaves fire in place of the stem and turns the soil under it into dirt; freezing
        // does the same with snow.
        assertEquals(Material.FIRE, world.getBlockAt(12, 64, 0).getType());
        assertEquals(Material.DIRT, world.getBlockAt(12, 63, 0).getType());
        assertEquals(Material.SNOW, world.getBlockAt(15, 64, 0).getType());
        assertEquals(Material.DIRT, world.getBlockAt(15, 63, 0).getType());
        assertEquals(Material.AIR, world.getBlockAt(0, 64, 4).getType());
    }

    @Test
    void combinedEffectsRollEarlierRulesAndEarlierEffectsFirst() throws Exception {
        // ripening has no blocks list, and the assertions expect it to reach the potato, which
        // mixed also names.
        Farm farm = new Farm(folder, """
                rules:
                  burning: {blocks: [wheat], burn: 1}
                  ripening: {ripen: 1}
                  mixed: {blocks: [potato], die: 1, ripen: 1}
                defaults: [burning, ripening, mixed]
                """);
        World world = farm.world("world", """
                0 63 0 DIRT
                0 64 0 CROPS 0
                3 63 0 DIRT
                3 64 0 POTATO 0
                """);
        farm.enable();
        farm.server.tick(30000);

        // Wheat falls under burning and ripening; burning comes first in defaults, and the wheat
        // ends as fire.
        assertEquals(Material.FIRE, world.getBlockAt(0, 64, 0).getType());
        // Mixed lists die before ripen, yet the potato must end alive at data 7. The earlier
        // ripening rule's effect is expected to win over mixed's dying.
        assertEquals(Material.POTATO, world.getBlockAt(3, 64, 0).getType());
        assertEquals(7, world.getBlockAt(3, 64, 0).getData());
    }

    @Test
    void conditionsExcludeCropsOutsideThem() throws Exception {
        Farm farm = new Farm(folder, """
                rules:
                  still: {rate: 0}
                  dying:
                    die: 1
                    biomes: [plains]
                    weather: [rain]
                    times: [day]
                    stages: [3]
                    minWetness: 1
                    minSunlight: 15
                """);
        String crop = "0 63 0 SOIL 7\n0 64 0 CROPS 3\n";
        // The crops at x 0, 2 and 4 meet every condition. The one at x 6 is at stage 2, not 3. The
        // one at x 8 stands on soil with data 0, below minWetness 1. The one at x 10 has stone at
        // y 66 above it, below minSunlight 15.
        World world = farm.world("world", """
                storm true
                0 63 0 SOIL 7
                0 64 0 CROPS 3
                2 63 0 SOIL 7
                2 64 0 CROPS 3
                4 63 0 SOIL 7
                4 64 0 CROPS 3
                6 63 0 SOIL 7
                6 64 0 CROPS 2
                8 63 0 SOIL 0
                8 64 0 CROPS 3
                10 63 0 SOIL 7
                10 64 0 CROPS 3
                10 66 0 STONE
                """);
        // Forest misses plains and clear has no storm. Dusk starts at time 12500, and each tick
        // adds 1, so over 11000 ticks its time runs to 23500; none of that may count as day.
        World forest = farm.world("forest", "biome FOREST\nstorm true\n" + crop);
        World clear = farm.world("clear", crop);
        World dusk = farm.world("dusk", "time 12500\nstorm true\n" + crop);
        farm.enable();
        farm.server.tick(11000);

        // Six wheat plants start, so fewer than six means at least one of the three that meet
        // every condition died, without requiring all three.
        assertTrue(Farm.count(world, Material.CROPS) < 6);
        assertEquals(Material.CROPS, world.getBlockAt(6, 64, 0).getType());
        assertEquals(Material.CROPS, world.getBlockAt(8, 64, 0).getType());
        assertEquals(Material.CROPS, world.getBlockAt(10, 64, 0).getType());
        for (World outside : new World[] {forest, clear, dusk}) {
            assertEquals(Material.CROPS, outside.getBlockAt(0, 64, 0).getType());
        }
    }

}

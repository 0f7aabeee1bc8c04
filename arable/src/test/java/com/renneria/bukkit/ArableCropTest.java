/*
 * Runs Arable on a Farm for long stretches of ticks and checks the blocks that each kind of crop
 * leaves behind. Each test writes config.yml and a world as text lines of x, y and z, a material
 * name and sometimes a data value. It then enables the plugin, runs the ticks and asserts the type
 * and data of chosen blocks. It also checks counts from Farm.count, which scans x and z from -8 to
 * 23 and y from 56 to 71.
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
 * How each kind of crop grows, where it stops, and blight.
 */
class ArableCropTest {

    /**
     * JUnit gives each test a new empty folder, so config.yml, world files and saved progress from
     * one test never reach another.
     */
    @TempDir
    File folder;

    @Test
    void eachKindOfCropGrowsItsOwnWay() throws Exception {
        // No defaults key is written, yet the assertions need both the ripening rule and the
        // spreading rule to act on this world.
        Farm farm = new Farm(folder, """
                rules:
                  ripening:
                    blocks: [wheat, melon stem, cactus, nether wart, cocoa, sapling]
                    ripen: 1
                  spreading:
                    blocks: [red mushroom, vine]
                    rate: 100
                """);
        // Each crop stands on the block it grows from. The melon stem has dirt on all four sides,
        // the mushroom sits on stone ringed by stone, and the vine has stone at y 64 and 65 on
        // both z sides.
        World world = farm.world("world", """
                1 63 1 DIRT
                1 64 1 CROPS 0
                5 63 1 SOIL 7
                5 64 1 MELON_STEM 0
                4 63 1 DIRT
                6 63 1 DIRT
                5 63 0 DIRT
                5 63 2 DIRT
                9 63 1 SAND
                9 64 1 CACTUS
                13 63 1 SOUL_SAND
                13 64 1 NETHER_WARTS 0
                1 64 5 COCOA 1
                5 63 6 DIRT
                5 64 6 SAPLING 0
                9 63 6 STONE
                9 63 5 STONE
                9 63 7 STONE
                8 63 6 STONE
                10 63 6 STONE
                9 64 6 RED_MUSHROOM
                13 64 5 STONE
                13 65 5 STONE
                13 64 7 STONE
                13 65 7 STONE
                13 64 6 VINE 5
                """);
        farm.enable();
        farm.server.tick(30000);

        assertEquals(7, world.getBlockAt(1, 64, 1).getData());
        // Four dirt neighbours could each take a melon, but exactly one melon block is expected.
        assertEquals(1, Farm.count(world, Material.MELON_BLOCK));
        // Counting its own block at y 64, the cactus must reach three blocks tall and stop there.
        assertEquals(Material.CACTUS, world.getBlockAt(9, 66, 1).getType());
        assertEquals(Material.AIR, world.getBlockAt(9, 67, 1).getType());
        assertEquals(3, world.getBlockAt(13, 64, 1).getData());
        assertEquals(9, world.getBlockAt(1, 64, 5).getData());
        // The sapling's own block is expected to turn into LOG.
        assertEquals(Material.LOG, world.getBlockAt(5, 64, 6).getType());
        assertTrue(Farm.count(world, Material.RED_MUSHROOM) > 1);
        assertTrue(Farm.count(world, Material.VINE) > 1);
        // Nine stones were placed: five under and around the mushroom and four beside the vine.
        // The count must still be nine, so nothing that grew or spread may replace a stone.
        assertEquals(9, Farm.count(world, Material.STONE));
    }

    @Test
    void cropsStopInTheDarkAtTheirLimitsAndWithoutRoom() throws Exception {
        // Here wheat and red mushroom fall under a growing rule with rate 100, while melon stem,
        // cactus and sapling only ripen.
        Farm farm = new Farm(folder, """
                rules:
                  ripening:
                    blocks: [melon stem, cactus, sapling]
                    ripen: 1
                  growing:
                    blocks: [wheat, red mushroom]
                    rate: 100
                """);
        // Each crop gets one obstacle that the assertions expect to hold it: stone at y 66 over
        // the wheat and the sapling, a cactus already three tall, a melon stem at data 7 walled by
        // stone, and five mushrooms packed together.
        World world = farm.world("world", """
                1 63 1 SOIL 7
                1 64 1 CROPS 0
                1 66 1 STONE
                5 63 1 SAND
                5 64 1 CACTUS
                5 65 1 CACTUS
                5 66 1 CACTUS
                9 63 1 SOIL 7
                9 64 1 MELON_STEM 7
                8 63 1 STONE
                10 63 1 STONE
                9 63 0 STONE
                9 63 2 STONE
                13 63 1 DIRT
                13 64 1 SAPLING 2
                13 66 1 STONE
                1 63 6 STONE
                2 63 6 STONE
                3 63 6 STONE
                1 63 7 STONE
                2 63 7 STONE
                1 64 6 RED_MUSHROOM
                2 64 6 RED_MUSHROOM
                3 64 6 RED_MUSHROOM
                1 64 7 RED_MUSHROOM
                2 64 7 RED_MUSHROOM
                """);
        farm.enable();
        farm.server.tick(30000);

        assertEquals(0, world.getBlockAt(1, 64, 1).getData());
        assertEquals(Material.AIR, world.getBlockAt(5, 67, 1).getType());
        assertEquals(0, Farm.count(world, Material.MELON_BLOCK));
        assertEquals(Material.SAPLING, world.getBlockAt(13, 64, 1).getType());
        assertEquals(2, world.getBlockAt(13, 64, 1).getData());
        // All five mushrooms lie inside one 9x3x9 area. ArableCropMushroom passes a limit of 5 to
        // ArableCropDense, whose getRate counts the crop itself and returns 0 once the count
        // reaches 5, so the grow loop never runs.
        assertEquals(5, Farm.count(world, Material.RED_MUSHROOM));
    }

    @Test
    void blightPassesToCropsOfItsTypeAndWiltsTheBlightedAway() throws Exception {
        // The centre wheat is the only block at stage 7, the one stage the rule matches.
        Farm farm = new Farm(folder, """
                rules:
                  blight: {blocks: [wheat], stages: [7], blight: 1}
                """);
        // Builds a diamond of 13 plots within Manhattan distance 2 of (4, 4). The centre is wheat
        // at 7. The four plots next to it and the four diagonal ones, where the larger of the x
        // and z offsets is 1, are wheat at 3. The four plots two straight steps out, such as (2,
        // 4), are carrots at 3.
        StringBuilder text = new StringBuilder();
        for (int x = 2; x <= 6; x++) {
            for (int z = 2; z <= 6; z++) {
                int distance = Math.abs(x - 4) + Math.abs(z - 4);
                if (distance <= 2) {
                    String crop = distance == 0 ? "CROPS 7" : Math.max(Math.abs(x - 4), Math.abs(z - 4)) == 1
                            ? "CROPS 3" : "CARROT 3";
                    text.append(x + " 63 " + z + " DIRT\n" + x + " 64 " + z + " " + crop + "\n");
                }
            }
        }
        World world = farm.world("world", text.toString());
        farm.enable();
        farm.server.tick(60000);

        // Nine wheat plants start. With the centre gone, fewer than 8 left means blight also took
        // at least one of the eight stage-3 plants.
        assertEquals(Material.AIR, world.getBlockAt(4, 64, 4).getType());
        assertTrue(Farm.count(world, Material.CROPS) < 8);
        // Each carrot touches wheat, yet it must keep its type and data because the rule names
        // only wheat.
        for (int[] carrot : new int[][] {{2, 4}, {6, 4}, {4, 2}, {4, 6}}) {
            assertEquals(Material.CARROT, world.getBlockAt(carrot[0], 64, carrot[1]).getType());
            assertEquals(3, world.getBlockAt(carrot[0], 64, carrot[1]).getData());
        }
    }

}

/*
 * Stand-in for the Bukkit API: the block types that Arable names, with their
 * Minecraft ids and the light that they give.
 */
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/**
 * A type of block.
 */
public enum Material {
    AIR(0),
    STONE(1),
    GRASS(2),
    DIRT(3),
    COBBLESTONE(4),
    WOOD(5),
    SAPLING(6),
    BEDROCK(7),
    SAND(12),
    GRAVEL(13),
    GOLD_ORE(14),
    IRON_ORE(15),
    COAL_ORE(16),
    LOG(17),
    LEAVES(18),
    SPONGE(19),
    LAPIS_ORE(21),
    LAPIS_BLOCK(22),
    DISPENSER(23),
    SANDSTONE(24),
    NOTE_BLOCK(25),
    WOOL(35),
    BROWN_MUSHROOM(39),
    RED_MUSHROOM(40),
    GOLD_BLOCK(41),
    IRON_BLOCK(42),
    DOUBLE_STEP(43),
    BRICK(45),
    TNT(46),
    BOOKSHELF(47),
    MOSSY_COBBLESTONE(48),
    OBSIDIAN(49),
    FIRE(51, 15),
    MOB_SPAWNER(52),
    DIAMOND_ORE(56),
    DIAMOND_BLOCK(57),
    WORKBENCH(58),
    CROPS(59),
    SOIL(60),
    FURNACE(61),
    BURNING_FURNACE(62, 13),
    REDSTONE_ORE(73),
    GLOWING_REDSTONE_ORE(74, 9),
    SNOW(78),
    ICE(79),
    SNOW_BLOCK(80),
    CACTUS(81),
    CLAY(82),
    SUGAR_CANE_BLOCK(83),
    JUKEBOX(84),
    PUMPKIN(86),
    NETHERRACK(87),
    SOUL_SAND(88),
    GLOWSTONE(89, 15),
    JACK_O_LANTERN(91, 15),
    LOCKED_CHEST(95),
    MONSTER_EGGS(97),
    SMOOTH_BRICK(98),
    HUGE_MUSHROOM_1(99),
    HUGE_MUSHROOM_2(100),
    MELON_BLOCK(103),
    PUMPKIN_STEM(104),
    MELON_STEM(105),
    VINE(106),
    MYCEL(110),
    NETHER_BRICK(112),
    NETHER_WARTS(115),
    ENDER_PORTAL_FRAME(120),
    ENDER_STONE(121),
    REDSTONE_LAMP_OFF(123),
    REDSTONE_LAMP_ON(124, 15),
    WOOD_DOUBLE_STEP(125),
    COCOA(127),
    EMERALD_ORE(129),
    EMERALD_BLOCK(133),
    COMMAND(137),
    CARROT(141),
    POTATO(142);

    private static final Map<Integer, Material> byId = new HashMap<>();

    static {
        for (Material material : values()) {
            byId.put(material.id, material);
        }
    }

    private final int id;
    private final int light;

    Material(int id) {
        this(id, 0);
    }

    Material(int id, int light) {
        this.id = id;
        this.light = light;
    }

    /**
     * Get the material with a Minecraft block id.
     * 
     * @param id Block id.
     * 
     * @return Material, or null if no material has the id.
     */
    public static Material getMaterial(int id) {
        return byId.get(id);
    }

    /**
     * Get the Minecraft block id.
     * 
     * @return Block id.
     */
    public int getId() {
        return id;
    }

    /**
     * Get the light that a block of this type gives off.
     * 
     * @return Light level from 0 to 15.
     */
    public int getLight() {
        return light;
    }
}

/*
 * Stand-in for the Bukkit API: the biomes that Arable names, with Minecraft's
 * temperature and rainfall for each.
 */
package org.bukkit.block;

/**
 * A biome.
 */
public enum Biome {
    BEACH(0.8, 0.4),
    DESERT(2.0, 0.0),
    DESERT_HILLS(2.0, 0.0),
    EXTREME_HILLS(0.2, 0.3),
    FOREST(0.7, 0.8),
    FOREST_HILLS(0.7, 0.8),
    FROZEN_OCEAN(0.0, 0.5),
    FROZEN_RIVER(0.0, 0.5),
    HELL(2.0, 0.0),
    ICE_MOUNTAINS(0.0, 0.5),
    ICE_PLAINS(0.0, 0.5),
    JUNGLE(1.2, 0.9),
    JUNGLE_HILLS(1.2, 0.9),
    MUSHROOM_ISLAND(0.9, 1.0),
    MUSHROOM_SHORE(0.9, 1.0),
    OCEAN(0.5, 0.5),
    PLAINS(0.8, 0.4),
    RIVER(0.5, 0.5),
    SKY(0.5, 0.5),
    SMALL_MOUNTAINS(0.2, 0.3),
    SWAMPLAND(0.8, 0.9),
    TAIGA(0.05, 0.8),
    TAIGA_HILLS(0.05, 0.8);

    private final double temperature;
    private final double humidity;

    Biome(double temperature, double humidity) {
        this.temperature = temperature;
        this.humidity = humidity;
    }

    /**
     * @return Temperature.
     */
    public double getTemperature() {
        return temperature;
    }

    /**
     * @return Humidity (rainfall), from 0 to 1.
     */
    public double getHumidity() {
        return humidity;
    }
}

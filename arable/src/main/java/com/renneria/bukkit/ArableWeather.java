/*
 * Sorts the weather at a block into one of four kinds that rules match against, and parses those
 * kinds from configuration names. With no storm every block counts as CLEAR. During a storm the
 * biome decides.
 */
package com.renneria.bukkit;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.World;
import org.bukkit.block.Block;

/**
 * Define types of weather and implement methods 
 * for matching rules to the correct weather.
 * 
 */
public enum ArableWeather {
    CLEAR, RAIN, THUNDER, SNOW;
    
    public static ArableWeather weather(Block block) {
        World world = block.getWorld();
        boolean storm = world.hasStorm();
        boolean thunder = world.isThundering();
        
        if (!storm)
            return CLEAR;
        
        // Only these wet biomes can report THUNDER; the cold biomes below report SNOW even while
        // the world is thundering.
        switch (block.getBiome()) {
            case SWAMPLAND:
            case FOREST:
            case PLAINS:
            case RIVER:
            case EXTREME_HILLS:
            case MUSHROOM_ISLAND:
            case MUSHROOM_SHORE:
            case BEACH:
            case FOREST_HILLS:
            case SMALL_MOUNTAINS:
            case JUNGLE:
            case JUNGLE_HILLS:
            case OCEAN:
                return thunder? THUNDER: RAIN;
            
            case TAIGA:
            case FROZEN_RIVER:
            case ICE_PLAINS:
            case ICE_MOUNTAINS:
            case TAIGA_HILLS:
            case FROZEN_OCEAN:
                return SNOW;
            
            // Biomes in neither list get no rain or snow here, so they count as CLEAR even during
            // a storm.
            default:
                return CLEAR;
        }
    }
    
    /**
     * Get a weather type from a string.
     * 
     * @param name
     * @return
     */
    public static ArableWeather weather (String name) {
        try {
            // Matching ignores case, and an unknown name gives null instead of throwing, so
            // callers must check for null.
            return ArableWeather.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
    
    public static Set<ArableWeather> valueSet() {
        return values;
    }
    
    /**
     * Built once when the enum is loaded, and valueSet returns this same instance on every call.
     */
    private static final Set<ArableWeather> values = loadValues();

    private static Set<ArableWeather> loadValues() {
        return new HashSet<ArableWeather>(Arrays.asList(ArableWeather.values()));
    }
}

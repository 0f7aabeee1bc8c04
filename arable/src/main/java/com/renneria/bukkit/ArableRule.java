package com.renneria.bukkit;

import java.util.Collection;

import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;

/**
 * A {@link ArableRule} represents the conditions under which an effect
 * will be applied to a block.
 * 
 * <p>Each condition is specified as a range of accepted values: crop stages, 
 * humidity, temperature, elevation, light, etc...  All conditions must pass
 * in order for an effect to be applied.
 *
 */
public class ArableRule {
    /** Crop types */
    public Collection<Material> blocks;
    
    /** Crop stage */
    public Collection<Byte> stages;
    
    /** Biomes */
    public Collection<Biome> biomes;

    /** Weather types */
    public Collection<ArableWeather> weather;
    
    /** Day/night types */
    public Collection<ArableTime> times;
    
    /** Wetness of the farmland under the block */
    public byte minWetness;
    public byte maxWetness;
    
    /** Humidity of the block */
    public double minHumidity;
    public double maxHumidity;
    
    /** Temperature of the block */
    public double minTemperature;
    public double maxTemperature;
    
    /** Y value of the block */
    public int minElevation;
    public int maxElevation;
    
    /** Light value of the block */
    public byte minLight;
    public byte maxLight;
    
    /** Daylight value of the block */
    public byte minSunlight;
    public byte maxSunlight;
    
    /** Block light value of the block */
    public byte minBlocklight;
    public byte maxBlocklight;
    
    /** Effect */
    public ArableEffect effect;
    
    /**
     * Every condition must hold. An empty collection matches no block, and a null collection
     * throws NullPointerException here.
     */
    public boolean match(Block block) {
        Block under = block.getRelative(0, -1, 0);
        // Wetness is the farmland data. Any other block underneath counts as 0, so a minWetness of
        // 1 excludes crops not on farmland.
        byte wetness = under.getType() == Material.SOIL ? under.getData() : 0;
        double humidity = block.getHumidity();
        double temperature = block.getTemperature();
        int elevation = block.getY();
        Material material = block.getType();
        // The stage is the raw block data, including any bits that hold other information.
        byte stage = block.getData();
        byte light = block.getLightLevel();
        byte sunlight = block.getLightFromSky();
        byte blocklight = block.getLightFromBlocks();
        Biome biome = block.getBiome();
        
        // All ranges include both ends. The time of day comes from the world clock, not from the
        // block.
        if (blocks.contains(material)
                && stages.contains(stage)
                && biomes.contains(biome)
                && weather.contains(ArableWeather.weather(block))
                && times.contains(ArableTime.time(block.getWorld().getTime()))
                && minWetness <= wetness && maxWetness >= wetness
                && minHumidity <= humidity && maxHumidity >= humidity
                && minTemperature <= temperature && maxTemperature >= temperature
                && minElevation <= elevation && maxElevation >= elevation
                && minLight <= light && maxLight >= light 
                && minSunlight <= sunlight && maxSunlight >= sunlight
                && minBlocklight <= blocklight && maxBlocklight >= blocklight)
            return true;
        return false;
    }
}

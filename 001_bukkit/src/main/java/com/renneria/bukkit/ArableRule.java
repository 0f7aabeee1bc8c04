package com.renneria.bukkit;

import java.util.Collection;

import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;

/** Represents a rule that modifies crop growth. */
public class ArableRule {
  /** {@link Material}s that qualify for effect. */
  public Collection<Material> blocks;
  /** Block stages that qualify for effect. */
  public Collection<Byte> stages;
  /** {@link Biome}s that qualify for effect. */
  public Collection<Biome> biomes;
  /** Minimum wetness value (soil status). */
  public byte minWetness;
  /** Maximum wetness value (soil status). */
  public byte maxWetness;
  /** Minimum humidity value (rainfall). */
  public double minHumidity;
  /** Maximum humidity value (rainfall). */
  public double maxHumidity;
  /** Minimum temperature value. */
  public double minTemperature;
  /** Maximum temperature value. */
  public double maxTemperature;
  /** Minimum elevation value. */
  public int minElevation;
  /** Maximum elevation value. */
  public int maxElevation;
  /** Minimum total light level value. */
  public byte minLight;
  /** Maximum total light level value. */
  public byte maxLight;
  /** Minimum sunlight level value. */
  public byte minSunlight;
  /** Maximum sunlight level value. */
  public byte maxSunlight;
  /** Minimum block light level value. */
  public byte minBlocklight;
  /** Maximum block light level value. */
  public byte maxBlocklight;
  /** Effect associated with this rule. */
  public ArableEffect effect;
  
  /** Tests block state against this rule.
   * @param block  block to test
   * @return true if the block falls within the rule */
  public boolean match(Block block) {
    // Wetness is read from the block below only when it is Material.SOIL; any other ground counts
    // as 0.
    Block soil = block.getRelative(0, -1, 0);
    byte wetness = (soil.getType() == Material.SOIL ? soil.getData() : 0);
    double humidity = block.getHumidity();
    double temperature = block.getTemperature();
    int elevation = block.getY();
    Material material = block.getType();
    byte stage = block.getData();
    byte light = block.getLightLevel();
    byte sunlight = block.getLightFromSky();
    byte blocklight = block.getLightFromBlocks();
    Biome biome = block.getBiome();
    // blocks, stages and biomes must all be set; an empty collection matches no block.
    if (!blocks.contains(material)) return false;
    if (!stages.contains(stage)) return false;
    if (!biomes.contains(biome)) return false;
    // Bounds are inclusive at both ends. Unset byte and int fields are 0, so a max left unset
    // rejects anything above 0, and a min above its max matches nothing.
    if (minWetness > wetness || maxWetness < wetness) return false;
    if (minHumidity > humidity || maxHumidity < humidity) return false;
    if (minTemperature > temperature || maxTemperature < temperature) return false;
    if (minElevation > elevation || maxElevation < elevation) return false;
    if (minLight > light || maxLight < light) return false;
    if (minSunlight > sunlight || maxSunlight < sunlight) return false;
    if (minBlocklight > blocklight || maxBlocklight < blocklight) return false;
    return true;
  }
}

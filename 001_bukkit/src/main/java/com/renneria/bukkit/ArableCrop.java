package com.renneria.bukkit;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;

/**
 * Represents a type of crop that Arable can manage.
 */
public class ArableCrop {

  // a map from block names to the block types supported by arable
  private static final Map<String, Material> materials = loadMaterials();

  // a map from biome names to the biome types supported by arable
  private static final Map<String, Biome> biomes = loadBiomes();

  // a map from block materials to their crop representations
  private static final Map<Material, ArableCrop> crops = loadCrops();

  // a list of all growth stages supported by arable
  private static final Collection<Byte> stages = loadStages();

  /**
   * Returns the {@link Material} associated with the given block name.
   * 
   * @param name
   *          a string representing a block type.
   * @return the block type associated with the given string, or {@code null} if
   *         no such block type exists
   */
  public static Material material(String name) {
    // Lookup is exact and case-sensitive: "Wheat" and "wheat " do not match.
    return materials.get(name);
  }

  /**
   * Returns the {@link Biome} associated with the given biome name.
   * 
   * @param name
   *          a string representing a biome type.
   * @return the biome type associated with the given string, or {@code null} if
   *         no such biome type exists
   */
  public static Biome biome(String name) {
    return biomes.get(name);
  }

  /**
   * Returns the {@link ArableCrop} associated with the given block type.
   * 
   * @param type
   *          a {@link Material} representing a type of crop
   * @return the {@link ArableCrop} associated with the given type, or
   *         {@code null} if the given type has not been registered
   */
  public static ArableCrop crop(Material type) {
    return crops.get(type);
  }

  /**
   * Returns a collection of all {@link Material}s supported by arable.
   * 
   * @return a {@link Collection} containing all supported block types
   */
  public static Collection<Material> materials() {
    // Contains repeated materials, one per alias name, so callers should test membership rather
    // than count entries.
    return materials.values();
  }

  /**
   * Returns a collection of all {@link Biome}s supported by arable.
   * 
   * @return a {@link Collection} containing all supported biome types
   */
  public static Collection<Biome> biomes() {
    // Also contains repeats, for example HELL appears five times.
    return biomes.values();
  }

  /**
   * Returns a collection of all growth stages supported by arable.
   * 
   * @return a {@link Collection} containing all supported growth stages
   */
  public static Collection<Byte> stages() {
    return stages;
  }

  /**
   * Returns a pre-configured map from block names to {@link Material}s.
   * 
   * @return a map from block names to block materials.
   */
  private static Map<String, Material> loadMaterials() {
    Map<String, Material> materials = new HashMap<String, Material>();
    // Several spellings map to one material so config files can use any of them. Any new alias
    // must be added as its exact lowercase string.
    materials.put("wheat", Material.CROPS);
    materials.put("seed", Material.CROPS);
    materials.put("seeds", Material.CROPS);
    materials.put("crop", Material.CROPS);
    materials.put("crops", Material.CROPS);
    materials.put("cactus", Material.CACTUS);
    materials.put("cacti", Material.CACTUS);
    materials.put("sugar", Material.SUGAR_CANE_BLOCK);
    materials.put("cane", Material.SUGAR_CANE_BLOCK);
    materials.put("sugarcane", Material.SUGAR_CANE_BLOCK);
    materials.put("sugar_cane", Material.SUGAR_CANE_BLOCK);
    materials.put("sugar cane", Material.SUGAR_CANE_BLOCK);
    materials.put("bamboo", Material.SUGAR_CANE_BLOCK);
    materials.put("reed", Material.SUGAR_CANE_BLOCK);
    materials.put("reeds", Material.SUGAR_CANE_BLOCK);
    materials.put("pumpkin", Material.PUMPKIN_STEM);
    materials.put("pumpkins", Material.PUMPKIN_STEM);
    materials.put("pumpkinstem", Material.PUMPKIN_STEM);
    materials.put("pumpkin_stem", Material.PUMPKIN_STEM);
    materials.put("pumpkin stem", Material.PUMPKIN_STEM);
    materials.put("melon", Material.MELON_STEM);
    materials.put("melons", Material.MELON_STEM);
    materials.put("melonstem", Material.MELON_STEM);
    materials.put("melon_stem", Material.MELON_STEM);
    materials.put("melon stem", Material.MELON_STEM);
    materials.put("watermelon", Material.MELON_STEM);
    materials.put("watermelons", Material.MELON_STEM);
    materials.put("watermelonstem", Material.MELON_STEM);
    materials.put("watermelon_stem", Material.MELON_STEM);
    materials.put("watermelon stem", Material.MELON_STEM);
    materials.put("netherwart", Material.NETHER_WARTS);
    materials.put("netherwarts", Material.NETHER_WARTS);
    materials.put("nether_wart", Material.NETHER_WARTS);
    materials.put("nether_warts", Material.NETHER_WARTS);
    materials.put("nether wart", Material.NETHER_WARTS);
    materials.put("nether warts", Material.NETHER_WARTS);
    materials.put("netherstalk", Material.NETHER_WARTS);
    materials.put("netherstalks", Material.NETHER_WARTS);
    materials.put("nether_stalk", Material.NETHER_WARTS);
    materials.put("nether_stalks", Material.NETHER_WARTS);
    materials.put("nether stalk", Material.NETHER_WARTS);
    materials.put("nether stalks", Material.NETHER_WARTS);
    materials.put("carrot", Material.CARROT);
    materials.put("carrots", Material.CARROT);
    materials.put("potato", Material.POTATO);
    materials.put("potatoes", Material.POTATO);
    return materials;
  }

  /**
   * Returns a pre-configured map from biome names to {@link Biome}s.
   * 
   * @return a map from biome names to biome types
   */
  private static Map<String, Biome> loadBiomes() {
    Map<String, Biome> biomes = new HashMap<String, Biome>();
    biomes.put("beach", Biome.BEACH);
    biomes.put("desert", Biome.DESERT);
    biomes.put("deserthills", Biome.DESERT_HILLS);
    biomes.put("desert_hills", Biome.DESERT_HILLS);
    biomes.put("desert hills", Biome.DESERT_HILLS);
    biomes.put("extremehills", Biome.EXTREME_HILLS);
    biomes.put("extreme_hills", Biome.EXTREME_HILLS);
    biomes.put("extreme hills", Biome.EXTREME_HILLS);
    biomes.put("forest", Biome.FOREST);
    biomes.put("foresthills", Biome.FOREST_HILLS);
    biomes.put("forest_hills", Biome.FOREST_HILLS);
    biomes.put("forest hills", Biome.FOREST_HILLS);
    biomes.put("frozenocean", Biome.FROZEN_OCEAN);
    biomes.put("frozen_ocean", Biome.FROZEN_OCEAN);
    biomes.put("frozen ocean", Biome.FROZEN_OCEAN);
    biomes.put("frozenriver", Biome.FROZEN_RIVER);
    biomes.put("frozen_river", Biome.FROZEN_RIVER);
    biomes.put("frozen river", Biome.FROZEN_RIVER);
    biomes.put("hell", Biome.HELL);
    biomes.put("nether", Biome.HELL);
    biomes.put("thenether", Biome.HELL);
    biomes.put("the_nether", Biome.HELL);
    biomes.put("the nether", Biome.HELL);
    biomes.put("icemountains", Biome.ICE_MOUNTAINS);
    biomes.put("ice_mountains", Biome.ICE_MOUNTAINS);
    biomes.put("ice mountains", Biome.ICE_MOUNTAINS);
    biomes.put("iceplains", Biome.ICE_PLAINS);
    biomes.put("ice_plains", Biome.ICE_PLAINS);
    biomes.put("ice plains", Biome.ICE_PLAINS);
    biomes.put("tundra", Biome.ICE_PLAINS);
    biomes.put("jungle", Biome.JUNGLE);
    biomes.put("junglehills", Biome.JUNGLE_HILLS);
    biomes.put("jungle_hills", Biome.JUNGLE_HILLS);
    biomes.put("jungle hills", Biome.JUNGLE_HILLS);
    biomes.put("mushroomisland", Biome.MUSHROOM_ISLAND);
    biomes.put("mushroom_island", Biome.MUSHROOM_ISLAND);
    biomes.put("mushroom island", Biome.MUSHROOM_ISLAND);
    biomes.put("mushroomshore", Biome.MUSHROOM_SHORE);
    biomes.put("mushroom_shore", Biome.MUSHROOM_SHORE);
    biomes.put("mushroom shore", Biome.MUSHROOM_SHORE);
    biomes.put("ocean", Biome.OCEAN);
    biomes.put("plains", Biome.PLAINS);
    biomes.put("river", Biome.RIVER);
    biomes.put("sky", Biome.SKY);
    biomes.put("end", Biome.SKY);
    biomes.put("theend", Biome.SKY);
    biomes.put("the_end", Biome.SKY);
    biomes.put("the end", Biome.SKY);
    biomes.put("smallmountains", Biome.SMALL_MOUNTAINS);
    biomes.put("small_mountains", Biome.SMALL_MOUNTAINS);
    biomes.put("small mountains", Biome.SMALL_MOUNTAINS);
    biomes.put("swampland", Biome.SWAMPLAND);
    biomes.put("swamp_land", Biome.SWAMPLAND);
    biomes.put("swamp land", Biome.SWAMPLAND);
    biomes.put("swamp", Biome.SWAMPLAND);
    biomes.put("taiga", Biome.TAIGA);
    biomes.put("taigahills", Biome.TAIGA_HILLS);
    biomes.put("taiga_hills", Biome.TAIGA_HILLS);
    biomes.put("taiga hills", Biome.TAIGA_HILLS);
    return biomes;
  }

  /**
   * Returns a pre-configured map from {@link Material}s to {@link ArableCrop}s.
   * 
   * @return a map from a block's material to its crop representation
   */
  private static Map<Material, ArableCrop> loadCrops() {
    Map<Material, ArableCrop> crops = new HashMap<Material, ArableCrop>();
    // Wheat, carrot and potato share a single field instance, and cactus and sugar cane share a
    // single tall instance. These objects must not hold per-block state.
    ArableCropGround nether = new ArableCropNether(3);
    ArableCropGround field = new ArableCropField(7);
    ArableCropTall tall = new ArableCropTall(15, 3);
    // Each stem is given the block id of the fruit it belongs to.
    ArableCropStem melonStem = new ArableCropStem(7, Material.MELON_BLOCK.getId());
    ArableCropStem pumpkinStem = new ArableCropStem(7, Material.PUMPKIN.getId());
    crops.put(Material.CROPS, field); // wheat
    crops.put(Material.CACTUS, tall);
    crops.put(Material.SUGAR_CANE_BLOCK, tall);
    crops.put(Material.PUMPKIN_STEM, pumpkinStem);
    crops.put(Material.MELON_STEM, melonStem);
    crops.put(Material.NETHER_WARTS, nether);
    crops.put(Material.CARROT, field);
    crops.put(Material.POTATO, field);
    return crops;
  }

  /**
   * Returns a collection of all growth stages supported by arable.
   * 
   * @return a {@link Collection} containing all supported growth stages
   */
  private static Collection<Byte> loadStages() {
    // Covers block data values 0 through 15. It is used as the default stage set when a rule lists
    // none.
    return new HashSet<Byte>(Arrays.asList((byte) 0, (byte) 1, (byte) 2,
        (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 8, (byte) 9,
        (byte) 10, (byte) 11, (byte) 12, (byte) 13, (byte) 14, (byte) 15));
  }

  /**
   * Kills the given block. By default this method merely removes the given
   * block.
   * 
   * @param block
   *          the {@link Block} to kill
   */
  public void die(Block block) {
    // Removes the block without dropping any items.
    block.setType(Material.AIR);
  }

  /**
   * Ripens the given block. By default this method does nothing.
   * 
   * @param block
   *          the {@link Block} to ripen
   */
  public void ripen(Block block) {
    // by default nothing happens
  }

  /**
   * Sets the given block on fire. By default this method sets the given block's
   * type to fire, replacing any farmland below with dirt.
   * 
   * @param block
   *          a {@link Block} to set on fire
   */
  public void burn(Block block) {
    // set the block below to dirt if it's farmland
    Block below = block.getRelative(0, -1, 0);
    // Farmland under the crop is turned to dirt before the fire is placed.
    if (below.getType() == Material.SOIL) {
      below.setType(Material.DIRT);
    }
    // set the top block on fire
    block.setType(Material.FIRE);
  }

  /**
   * Wilts the given block. By default this method decrements the block data
   * value by one and kills the block if the data value is zero.
   * 
   * @param block
   *          a {@link Block} to wilt
   */
  public void wilt(Block block) {
    // Each wilt drops one stage, for example data 3 becomes 2. At stage 0 the block is removed
    // instead.
    byte data = block.getData();
    if (data > 0) {
      // reduce the block's stage
      block.setData((byte) (data - 1));
    } else {
      // kill the block
      block.setType(Material.AIR);
    }
  }

  /**
   * Grows the given block to an intermediate stage of growth. By default this
   * method merely increases this block's data value by the given amount.
   * 
   * @param block
   *          the {@link Block} to grow
   * @param stages
   *          the number of stages to grow by
   */
  public void grow(Block block, int stages) {
    // Nothing here caps the result. For example, data 5 grown by 3 is set to 8 whatever the crop's
    // maximum is.
    block.setData((byte) (block.getData() + stages));
  }

  /**
   * Uproots the given block. By default this method causes the block to be
   * dropped as an item, and removes it.
   * 
   * @param block
   *          a {@link Block} to be uprooted
   */
  public void uproot(Block block) {
    // Unlike die, this drops the block's items.
    block.breakNaturally();
  }

  /**
   * Base rate for crops whose subclass does not override it.
   */
  public double getRate(Block block) {
    return 1;
  }

}

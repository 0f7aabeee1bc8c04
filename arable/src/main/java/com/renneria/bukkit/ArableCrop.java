package com.renneria.bukkit;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.TreeType;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/**
 * Represents arable farm crops.
 * <p>
 * Used to run field simulations on. As the class name suggests, all crops
 * named herein are considered arable.
 */
public class ArableCrop {

    /**
     * All known material aliases.
     */
    private static final Map<String, Material> materials = loadMaterials();

    /**
     * All known biome aliases.
     */
    private static final Map<String, Biome> biomes = loadBiomes();

    /**
     * Crop simulations by material.
     */
    private static final Map<Material, ArableCrop> crops = loadCrops();

    /**
     * All valid stages.
     */
    private static final Collection<Byte> stages = loadStages();

    /**
     * Maximum stage for the crop.
     */
    protected byte maxStage;

    /**
     * Get the material by alias. If a material is not known by the given alias
     * then null is returned.
     * 
     * @param alias Alias.
     * 
     * @return Material.
     */
    public static Material material(String alias) {
        // Every key is lowercase, so lookups ignore the case of the alias. A null alias throws
        // NullPointerException.
        return materials.get(alias.toLowerCase());
    }

    /**
     * Get the biome by alias. If a biome is not known by the given alias then
     * null is returned.
     * 
     * @param alias Alias.
     * 
     * @return Biome.
     */
    public static Biome biome(String alias) {
        return biomes.get(alias.toLowerCase());
    }

    /**
     * Get the crop simulation for a material. If no crop is known for the
     * given material then null is returned.
     * 
     * @param type Material.
     * 
     * @return Crop.
     */
    public static ArableCrop crop(Material type) {
        // Some materials share one instance: CROPS, CARROT and POTATO share one field crop, and
        // CACTUS and SUGAR_CANE_BLOCK share one long crop. Per-block state therefore cannot live
        // on the crop object.
        return crops.get(type);
    }

    /**
     * Get a list of all known materials.
     * 
     * @return Materials.
     */
    public static Collection<Material> materials() {
        // This is a view of the alias map, so a material appears once per alias. CROPS appears
        // five times, for example.
        return materials.values();
    }

    /**
     * Get a list of all known biomes.
     * 
     * @return Biomes.
     */
    public static Collection<Biome> biomes() {
        // Biomes repeat once per alias here, for the same reason as materials().
        return biomes.values();
    }

    /**
     * Determine if a tree type is capable of growing structures.
     * 
     * @param species Tree Type.
     * 
     * @return True if structures are supported, false otherwise.
     */
    public static boolean structure(TreeType species) {
        // A switch on a null enum throws NullPointerException, so null is handled first.
        if (species == null) {
            return false;
        }

        switch (species) {
            case TREE:
            case BIG_TREE:
            case REDWOOD:
            case TALL_REDWOOD:
            case BIRCH:
            case SMALL_JUNGLE:
            case SWAMP:
                return true;
            default:
                return false;
        }
    }

    /**
     * Get all valid crop stages.
     * 
     * @return Stages.
     */
    public static Collection<Byte> stages() {
        // Every call returns the same mutable HashSet, so a change made by one caller is seen by
        // all callers.
        return stages;
    }

    /**
     * Load material aliases.
     * 
     * @return Map.
     */
    private static Map<String, Material> loadMaterials() {
        // Keys must stay lowercase because material() lowercases its input. A key with capitals
        // could never be matched.
        Map<String, Material> materials = new HashMap<String, Material>();
        materials.put("wheat", Material.CROPS);
        materials.put("seed", Material.CROPS);
        materials.put("seeds", Material.CROPS);
        materials.put("cocoa", Material.COCOA);
        materials.put("cocoabean", Material.COCOA);
        materials.put("cocoa bean", Material.COCOA);
        materials.put("cocoa_bean", Material.COCOA);
        materials.put("cocoabeans", Material.COCOA);
        materials.put("cocoa beans", Material.COCOA);
        materials.put("cocoa_beans", Material.COCOA);
        materials.put("cocoapod", Material.COCOA);
        materials.put("cocoa pod", Material.COCOA);
        materials.put("cocoa_pod", Material.COCOA);
        materials.put("cocoapods", Material.COCOA);
        materials.put("cocoa pods", Material.COCOA);
        materials.put("cocoa_pods", Material.COCOA);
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
        materials.put("redmushroom", Material.RED_MUSHROOM);
        materials.put("red_mushroom", Material.RED_MUSHROOM);
        materials.put("red mushroom", Material.RED_MUSHROOM);
        materials.put("redmushrooms", Material.RED_MUSHROOM);
        materials.put("red_mushrooms", Material.RED_MUSHROOM);
        materials.put("red mushrooms", Material.RED_MUSHROOM);
        materials.put("brownmushroom", Material.BROWN_MUSHROOM);
        materials.put("brown_mushroom", Material.BROWN_MUSHROOM);
        materials.put("brown mushroom", Material.BROWN_MUSHROOM);
        materials.put("brownmushrooms", Material.BROWN_MUSHROOM);
        materials.put("brown_mushrooms", Material.BROWN_MUSHROOM);
        materials.put("brown mushrooms", Material.BROWN_MUSHROOM);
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
        materials.put("vine", Material.VINE);
        materials.put("vines", Material.VINE);
        materials.put("sapling", Material.SAPLING);
        materials.put("saplings", Material.SAPLING);
        materials.put("tree", Material.SAPLING);
        materials.put("trees", Material.SAPLING);
        return materials;
    }

    /**
     * Load biome aliases.
     * 
     * @return Map.
     */
    private static Map<String, Biome> loadBiomes() {
        // Keys must stay lowercase because biome() lowercases its input.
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
     * Load crop simulations by material.
     * 
     * @return Map.
     */
    private static Map<Material, ArableCrop> loadCrops() {
        // One instance per behaviour, shared by every material mapped to it below.
        ArableCrop nether = new ArableCropNether((byte) 3);
        ArableCrop field = new ArableCropField((byte) 7);
        // Stages 0 to 15, at most 3 blocks long, growing upward. Cactus and sugar cane both use
        // this.
        ArableCrop longUp = new ArableCropLong((byte) 15, 3, BlockFace.UP);
        // The stem is given the numeric id of the block it produces.
        ArableCrop melonStem = new ArableCropStem((byte) 7, Material.MELON_BLOCK.getId());
        ArableCrop pumpkinStem = new ArableCropStem((byte) 7, Material.PUMPKIN.getId());
        ArableCrop cocoa = new ArableCropCocoa();
        ArableCrop mushroom = new ArableCropMushroom();
        ArableCrop vine = new ArableCropVine();
        ArableCrop sapling = new ArableCropSapling();
        Map<Material, ArableCrop> crops = new HashMap<Material, ArableCrop>();
        crops.put(Material.CROPS, field);
        crops.put(Material.CACTUS, longUp);
        crops.put(Material.SUGAR_CANE_BLOCK, longUp);
        crops.put(Material.PUMPKIN_STEM, pumpkinStem);
        crops.put(Material.MELON_STEM, melonStem);
        crops.put(Material.NETHER_WARTS, nether);
        crops.put(Material.CARROT, field);
        crops.put(Material.POTATO, field);
        crops.put(Material.COCOA, cocoa);
        crops.put(Material.RED_MUSHROOM, mushroom);
        crops.put(Material.BROWN_MUSHROOM, mushroom);
        crops.put(Material.VINE, vine);
        crops.put(Material.SAPLING, sapling);
        return crops;
    }

    /**
     * Load all stages.
     * 
     * @return All stages.
     */
    private static Collection<Byte> loadStages() {
        // The sixteen values 0 through 15.
        Byte[] values = new Byte[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
                13, 14, 15};
        // A HashSet, so iteration order is not the listed order.
        return new HashSet<Byte>(Arrays.asList(values));
    }

    /**
     * Create an arable crop.
     * 
     * @param maxStage Maximum growth stage for the crop.
     */
    public ArableCrop(byte maxStage) {
        this.maxStage = maxStage;
    }

    /**
     * Set the growth stage of the crop.
     * 
     * @param block Block.
     * @param stage Stage.
     * 
     * @see ArableCrop#getStage
     */
    public void setStage(Block block, byte stage) {
        // Only the upper bound is clamped. A negative stage passes through unchanged.
        if (stage > maxStage) {
            stage = maxStage;
        }

        // The base crop uses the whole data value as its stage. Subclasses that pack other bits
        // override setStage and getStage together.
        block.setData(stage);
    }

    /**
     * Get the growth stage of the crop.
     * 
     * @param block Block.
     * 
     * @return Stage.
     * 
     * @see ArableCrop#setStage
     */
    public byte getStage(Block block) {
        return block.getData();
    }

    /**
     * Kill the plant. Killed plants are removed from the block.
     * 
     * @param block Block.
     * 
     * @see ArableCrop#wilt
     */
    public void die(Block block) {
        block.setType(Material.AIR);
    }

    /**
     * Ripen a plant. Ripens the crop to its maximum growth stage.
     * 
     * @param block Block.
     * 
     * @see ArableCrop#grow
     */
    public void ripen(Block block) {
        setStage(block, this.maxStage);
    }

    /**
     * Burn the crop. Burns the crop to the ground leaving fire in its place.
     * 
     * @param block Block.
     */
    public void burn(Block block) {
        // The crop block is cleared before the soil below is checked and before fire is placed.
        block.setType(Material.AIR);

        // change tilled soil to regular dirt
        Block below = block.getRelative(0, -1, 0);

        if (below.getType() == Material.SOIL) {
            below.setType(Material.DIRT);
        }

        // replace the block with fire
        block.setType(Material.FIRE);
    }

    /**
     * Wilt a plant. Wilted plants move down in growth stage. Plants that have
     * reached stage -1 are removed from the block.
     * 
     * @param block Block.
     * 
     * @see ArableCrop#die
     */
    public void wilt(Block block) {
        // At stage 0 this gives -1, which is written and then replaced by removing the block.
        byte stage = (byte) (getStage(block) - 1);
        setStage(block, stage);

        if (stage < 0) {
            block.setType(Material.AIR);
        }
    }

    /**
     * Grow a plant. Moves the plant along its growth stage.
     * 
     * @param block Block.
     * 
     * @see ArableCrop#ripen
     */
    public void grow(Block block, int stages) {
        // setStage already clamps values above maxStage. Example: maxStage 7, stage 5, grown by 4
        // gives 9, and 7 is stored.
        setStage(block, (byte) (getStage(block) + stages));

        if (getStage(block) > maxStage) {
            setStage(block, maxStage);
        }
    }

    /**
     * Uproot a crop. Uprooting causes the block to be broken naturally.
     * 
     * @param block Block.
     */
    public void uproot(Block block) {
        // The block breaks as if mined, so it drops its items.
        block.breakNaturally();
    }

    /**
     * Apply a frost to the crop. Kills the crop off and leaves a snow.
     * 
     * @param block Block.
     */
    public void frost(Block block) {
        // The block below is looked up first. Only tilled soil is changed to dirt; other blocks
        // are left as they are.
        Block below = block.getRelative(0, -1, 0);

        // clear the block
        block.setType(Material.AIR);

        // change tilled soil to regular dirt
        if (below.getType() == Material.SOIL) {
            below.setType(Material.DIRT);
        }

        // set snow
        block.setType(Material.SNOW);
    }

    /**
     * Blight a crop.
     * 
     * <p>
     * In all likelihood, you will only want to blight tall crops. In those
     * cases, this function supports the blighting of the first crop in a long
     * chain.
     * 
     * @param block Block to blight.
     * 
     * @return Blighted block.
     */
    public Block blight(Block block) {
        // Walks down through blocks with the same type id and returns the lowest one. A single
        // block returns itself. Nothing is changed.
        int id = block.getTypeId();
        Block below = block.getRelative(0, -1, 0);

        while (below.getTypeId() == id) {
            block = below;
            below = block.getRelative(0, -1, 0);
        }

        return block;
    }

    /**
     * Compute the rate of growth on the block. Rate is a fraction between 0
     * (meaning the plant grows at no rate) and 1 (the plant grows at full rate).
     * 
     * @param block Block.
     * 
     * @return Growth rate.
     */
    public double getRate(Block block) {
        // The base crop always grows at full rate. Subclasses override this.
        return 1;
    }

}

package com.renneria.bukkit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

/**
 * Plugin state for a world.  Tracks progress of crops.  Checks
 * {@link ArableRule} and applies them to crops.  Ticks {@link ArableCrop}.
 * 
 *
 */
public class ArableWorld implements Runnable {
    /** World */
    public final World world;
    
    /** Crop progress */
    public final ArableAtlas atlas;
    
    /** Rules */
    public final Collection<ArableRule> rules;
    
    /** Bukkit task ID */
    public int task;
    
    /** Pseudo-random number generator */
    private Random random;
    
    /**
     * Construct a new progress map with the given rules.
     * 
     * @param world
     * @param rules
     */
    public ArableWorld(World world, Collection<ArableRule> rules) {
        this.world = world;
        this.atlas = new ArableAtlas();
        this.rules = rules;
        
        random = new Random();
    }
    
    /**
     * Get the rules for this progress map.
     * 
     * @return
     */
    public Collection<ArableRule> getRules() {
        return rules;
    }
    
    /**
     * Save progress map to the given directory.  Remove crops 
     * that no longer exist.
     * 
     * @param folder
     */
    public void save(File folder) {
        File file = new File(folder, world.getUID().toString());
        
        // Only loaded chunks are cleaned, so stale entries in unloaded chunks are still written.
        for (Chunk chunk: world.getLoadedChunks())
            clean(chunk);
        
        try {
            file.createNewFile();
            atlas.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Load progress map from the previously saved file.
     * 
     * @param folder
     */
    public void load(File folder) {
        // A missing file is ignored, leaving the atlas as it was.
        try {
            atlas.load(new File(folder, world.getUID().toString()));
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Remove crops that no longer exist.
     * 
     * @param chunk
     */
    public void clean(Chunk chunk) {
        Iterator<Map.Entry<Vector, Double>> entries = atlas.entries(chunk);
        while (entries.hasNext()) {
            Map.Entry<Vector, Double> entry = entries.next();
            Vector vector = entry.getKey();
            Location location = vector.toLocation(world);
            Block block = location.getBlock();
            // Drops progress for positions that no longer hold a crop.
            if (ArableCrop.crop(block.getType()) == null)
                entries.remove();
        }
    }
    
    /**
     * Apply rules to the crop.
     * 
     * @param crop
     */
    public void tick(Block block, ArableCrop crop) {
        double growth = atlas.get(block);
        // Negative growth is the blight mark set by ArableEffect.apply or tickBlight.
        if (growth >= 0) {
            ArableEffect effect = match(block);
            growth = effect.apply(block, growth);
            atlas.put(block, growth);
        } else {
            tickBlight(block, crop);
        }
    }
    
    /**
     * Update all crops in all chunks.
     */
    public void run() {
        for (Chunk chunk: world.getLoadedChunks()) {
            /* Sample each 16-block section of the chunk 3 times */
            for (int y0 = 0; y0 < 256; y0 += 16) {
                for (int i = 0; i < 3; i++) {
                    // One draw picks a block in the 16x16x16 section, e.g. 1234 gives x 2, y 13, z
                    // 4. The three samples may repeat a block.
                    int xyz = random.nextInt(4096);
                    int x = xyz % 16;
                    int y = xyz / 16 % 16;
                    int z = xyz / 256;
                    Block block = chunk.getBlock(x, y0 + y, z);
                    ArableCrop crop = ArableCrop.crop(block.getType());
                    if (crop != null)
                        tick(block, crop);
                }
            }
        }
    }

    private ArableEffect match(Block block) {
        // Starts neutral, so the first matching rule adds its chances unscaled, and earlier rules
        // in the collection take more of the probability.
        ArableEffect effect = new ArableEffect();
        
        for (ArableRule rule: rules)
            if (rule.match(block))
                effect.add(rule.effect);
        
        return effect;
    }
    
    /**
     * Blight model:
     * 
     * A blighted crop (negative growth state) spreads the blight to
     * a random nearby crop of the same type, then wilts.
     * 
     * @param block
     * @param crop
     */
    private void tickBlight(Block block, ArableCrop crop) {
        int x = 0;
        int z = 0;
        // The four direct neighbours get 15% each, and the four diagonals and four cells two away
        // get 5% each, for 100% in all.
        double r = random.nextDouble();
        int id = block.getTypeId();
        
        if (r < 0.15) {
            x += -1;
        } else if (r < 0.30) {
            x += 1;
        } else if (r < 0.45) {
            z += -1;
        } else if (r < 0.60) {
            z += 1;
        }else if (r < 0.65) {
            x += -1;
            z += -1;
        } else if (r < 0.70) {
            x += 1;
            z += -1;
        } else if (r < 0.75) {
            x += -1;
            z += 1;
        } else if (r < 0.80) {
            x += 1;
            z += 1;
        } else if (r < 0.85) {
            x += -2;
        } else if (r < 0.90) {
            x += 2;
        } else if (r < 0.95) {
            z += -2;
        } else {
            z += 2;
        }
        
        Block target = block.getRelative(x, 0, z);
        // Blight spreads only to the same type id. The block crop.blight returns is marked -1.0,
        // so it runs this blight step on its own next tick.
        if (target.getTypeId() == id) {
            target = crop.blight(target);
            ArableEffect.blightEffect(target);
            atlas.put(target, -1.0);
        }
        
        ArableEffect.blightEffect(block);
        // Wilting may replace the crop, which is checked below by the type id.
        crop.wilt(block);
        
        /*
         * Stop tracking the block if wilting removed the crop.
         */
        if (block.getTypeId() != id)
            atlas.remove(block);
    }
}

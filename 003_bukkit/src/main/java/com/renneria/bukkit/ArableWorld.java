/*
 * Drives crop growth in one world: run is the scheduled task that samples random blocks in loaded
 * chunks and passes recognized crops to tick. tick keeps each block's state in the atlas. It
 * applies the summed effects of all matching rules to states of 0.0 or more, and spreads blight
 * from negative states. save and load keep the atlas in a file named after the world's UID, and
 * save first drops positions that no longer hold a crop.
 */
package com.renneria.bukkit;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.bukkit.Chunk;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class ArableWorld implements Runnable {

    public final World world;
    public final ArableAtlas atlas;
    public final Collection<ArableRule> rules;

    /**
     * Scheduler task id, assigned by Arable.add and cancelled by Arable.remove.
     */
    public int task;

    private Random random;

    public ArableWorld(World world,
            Collection<ArableRule> rules) {
        this.world = world;
        atlas = new ArableAtlas();
        this.rules = rules;
        random = new Random();
    }

    public Collection<ArableRule> getRules() {
        return rules;
    }

    public void save(File folder) {
        File file = new File(folder, world.getUID().toString());

        // First filter out entries whose block is no longer a crop.
        Iterator<Map.Entry<Vector, Double>> entries = atlas.entries();
        while (entries.hasNext()) {
            Map.Entry<Vector, Double> entry = entries.next();
            Vector vector = entry.getKey();
            Block block = vector.toLocation(world).getBlock();
            if (ArableCrop.crop(block.getType()) == null)
                entries.remove();
        }

        // Then save to file.
        try {
            // createNewFile does nothing if the file exists; I/O failures are printed, not
            // rethrown, so the caller carries on.
            file.createNewFile();
            atlas.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void load(File folder) {
        try {
            File file = new File(folder, world.getUID().toString());
            atlas.load(file);
        } catch (FileNotFoundException e) {
            // Leave atlas empty, but don't print any error message.
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void tick(Block block, ArableCrop crop) {
        double state = atlas.get(block);

        // Anything 0.0 or higher grows; negative states are blighted.
        if (state >= 0.0) {
            ArableEffect effect = match(block);
            state = effect.apply(block, state);
            // A resulting state of 0.0 deletes the entry through ArableAtlas.put.
            atlas.put(block, state);
        } else {
            tickBlight(block, crop);
        }
    }

    @Override
    public void run() {
        for (Chunk chunk: world.getLoadedChunks()) {
            // Each run picks 3 random blocks from each 16-layer section, 48 per chunk, and picks
            // may repeat. For i = 1000: x = 8, y = 62 % 16 = 14 and z = 3, giving (8, y0 + 14, 3).
            for (int y0 = 0; y0 < 256; y0 += 16) {
                for (int n = 0; n < 3; n++) {
                    int i = random.nextInt(16 * 16 * 16);
                    int x = i % 16;
                    int y = i / 16 % 16;
                    int z = i / 16 / 16;
                    Block block = chunk.getBlock(x, y0 + y, z);
                    ArableCrop crop = ArableCrop.crop(block.getType());
                    if (crop != null)
                        tick(block, crop);
                }
            }
        }

    }

    private ArableEffect match(Block block) {
        // Starts from a fresh ArableEffect and adds the effect of every matching rule; with no
        // matches, the fresh effect is the one applied.
        ArableEffect effect = new ArableEffect();
        for (ArableRule rule: rules)
            if (rule.match(block))
                effect.add(rule.effect);
        return effect;
    }

    private void tickBlight(Block block, ArableCrop crop) {
        // Spread to a random nearby block: cardinal, diagonal, or two
        // blocks away along an axis.
        int x = 0, z = 0;
        double r = random.nextDouble();
        int id = block.getTypeId(); // blight only spreads to the same block type
        // Each cardinal neighbour gets 15% (60% in all), and each diagonal or two-away block gets
        // 5%; for example, r = 0.62 gives x = -1 and z = -1. Every target stays at the same
        // height.
        if (r < 0.15) x = -1;
        else if (r < 0.3) x = 1;
        else if (r < 0.45) z = -1;
        else if (r < 0.6) z = 1;
        else if (r < 0.65) { x = -1; z = -1; } // diagonal
        else if (r < 0.7) { x = 1; z = -1; } // diagonal
        else if (r < 0.75) { x = -1; z = 1; } // diagonal
        else if (r < 0.8) { x = 1; z = 1; } // diagonal
        else if (r < 0.85) x = -2;
        else if (r < 0.9) x = 2;
        else if (r < 0.95) z = -2;
        else z = 2;
        Block target = block.getRelative(x, 0, z);
        // Only a block whose type id equals the source's is infected and stored as -1.0, so its
        // own ticks then go to tickBlight.
        if (target.getTypeId() == id) {
            target = crop.blight(target);
            ArableEffect.blightEffect(target);
            atlas.put(target, -1.0);
        }

        // Disease the crop (possibly destroying it).
        ArableEffect.blightEffect(block);
        crop.wilt(block);
        // The id was read before wilting, so if wilt changed the block's type, its stored state is
        // dropped.
        if (block.getTypeId() != id)
            atlas.remove(block);
    }
}

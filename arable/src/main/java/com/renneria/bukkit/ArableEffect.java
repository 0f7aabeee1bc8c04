package com.renneria.bukkit;

import java.util.Random;

import org.bukkit.Effect;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;

/**
 * A collection of effects that act on crops.
 *
 */
public class ArableEffect {
    public static void blightEffect(Block block) {
        play(Sound.ENDERMAN_IDLE, block);
        play(Effect.ENDER_SIGNAL, block);
    }
    
    public static void play(Effect effect, Block block) {
        block.getWorld().playEffect(block.getLocation(), effect, 0);
    }
    
    public static void play(Sound sound, Block block) {
        block.getWorld().playSound(block.getLocation(), sound, 1.0f, 1.0f);
    }
    
    private static final Random random = new Random();
    
    /** Growth rate multiplier */
    public double rate = 1.0;
    
    /** Randomization of growth rate */
    public double spread;
    
    /** Ripen crop */
    public double ripen;
    
    /** Wilt crop */
    public double wilt;
    
    /** Uproot crop */
    public double uproot;
    
    /** Kill crop */
    public double die;
    
    /** Burn crop */
    public double burn;
    
    /** Freeze crop */
    public double frost;
    
    /** Spread blight */
    public double blight;
    
    /**
     * Construct a new neutral effect.
     */
    public ArableEffect() {}
    
    /**
     * Construct a new effect using the given configuration values.
     * 
     * @param config
     */
    public ArableEffect(ConfigurationSection config) {
        this.rate = config.getDouble("rate", 1.0);
        this.spread = config.getDouble("spread");
        this.ripen = config.getDouble("ripen");
        this.wilt = config.getDouble("wilt");
        this.uproot = config.getDouble("uproot");
        this.die = config.getDouble("die");
        this.burn = config.getDouble("burn");
        this.frost = config.getDouble("frost");
        this.blight = config.getDouble("blight");
    }
    
    /**
     * Add an effect to this effect.  This allows multiple effects to be 
     * combined to achieve the desired result. Events are probabilistic.  They
     * are checked in a defined order, and if one is matched then checking 
     * ceases.  Therefore, events further down the list will have a relatively
     * lower chance of occurring then events higher up. 
     * 
     * Instead of adding the event's probability directly, the probability is
     * scaled by the remaining probability available.
     * 
     * Event are summed in the following order:
     * <ul>
     *   <li>ripen</li>
     *   <li>wilt</li>
     *   <li>uproot</li>
     *   <li>die</li>
     *   <li>burn</li>
     *   <li>frost</li>
     *   <li>blight</li>
     * </ul>
     * 
     * @param that Effect that will add to this effect.
     */
    public void add(ArableEffect that) {
        // Computed from this effect's totals before any of them change, so each added chance is
        // scaled by what was left, e.g. ripen 0.2 here and wilt 0.5 in that gives remaining 0.8
        // and wilt 0.4.
        double remaining = 1.0 - (this.ripen + this.wilt + this.uproot + this.die + this.burn + this.frost + this.blight);
        
        // The rate is multiplied and the spread is added, unlike the event chances.
        this.rate *= that.rate;
        this.spread += that.spread;
        
        this.ripen += remaining * that.ripen;
        this.wilt += remaining * that.wilt;
        this.uproot += remaining * that.uproot;
        this.die += remaining * that.die;
        this.burn += remaining * that.burn;
        this.frost += remaining * that.frost;
        this.blight += remaining * that.blight;
    }
    
    /**
     * Update a block.
     *  
     * @param block
     * @param growth
     */
    public double apply(Block block, double growth) {
        ArableCrop crop = ArableCrop.crop(block.getType());
        
        /*
         * No null check: a block without a crop indicates a configuration error.
         */
        double rnd = random.nextDouble();
        // Each branch subtracts its chance from rnd, so events take consecutive slices of [0,1),
        // e.g. ripen 0.1 and wilt 0.2 with rnd 0.25 gives wilt.
        if ((rnd -= ripen) < 0) {
            crop.ripen(block);
            play(Sound.CHICKEN_EGG_POP, block);
            // Any event clears the carried fractional growth.
            growth = 0.0;
        } else if ((rnd -= wilt) < 0) {
            play(Effect.EXTINGUISH, block);
            play(Effect.SMOKE, block);
            crop.wilt(block);
            growth = 0.0;
        } else if ((rnd -= uproot) < 0) {
            play(Sound.STEP_GRAVEL, block);
            crop.uproot(block);
            growth = 0.0;
        } else if ((rnd -= die) < 0) {
            play(Effect.EXTINGUISH, block);
            play(Effect.SMOKE, block);
            crop.die(block);
            growth = 0.0;
        } else if ((rnd -= burn) < 0) {
            play(Sound.FIRE, block);
            play(Effect.SMOKE, block);
            crop.burn(block);
            growth = 0.0;
        } else if ((rnd -= frost) < 0) {
            play(Sound.DIG_SNOW, block);
            crop.frost(block);
            growth = 0.0;
        } else if ((rnd -= blight) < 0 && crop.blight(block) == block) {
            ArableEffect.blightEffect(block);
            return -1.0;
        } else {
            // A negative Gaussian draw can make stages zero or below, in which case growth is left
            // unchanged.
            double stages = (random.nextGaussian() * spread + rate) * crop.getRate(block) * Arable.interval;
            if (stages > 0) {
                growth += stages;
                // Whole stages are applied and the fraction is carried, e.g. growth 0.7 plus
                // stages 0.6 grows 1 stage and keeps 0.3.
                stages = (int) growth;
                
                if (stages > 0) {
                    crop.grow(block, (int) stages);
                    growth -= stages;
                }
            }
        }
        
        return growth;
    }
}

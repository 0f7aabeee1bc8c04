package com.renneria.bukkit;

import java.util.Random;

import org.bukkit.Effect;
import org.bukkit.Sound;
import org.bukkit.block.Block;

/** Represents a composite action to apply to a block. */
public class ArableEffect {
  private static final Random random = new Random();
  
  /** Average number of stages to advance. */
  public double rate = 1;
  /** Standard deviation of rate. */
  public double spread;
  /** Probability of ripening block. */
  public double ripen;
  /** Probability of wilting block. */
  public double wilt;
  /** Probability of uprooting block. */
  public double uproot;
  /** Probability of killing block. */
  public double die;
  /** Probability of burning block. */
  public double burn;
  
  /** Adds another effect to this one.
   * @param effect  effect to add */
  public void add(ArableEffect effect) {
    // Share of probability not yet claimed by any outcome, taken before the updates below. New
    // chances scale into it, so the total stays within 1 if each input does. E.g. ripen 0.2,
    // adding ripen 0.5 gives 0.2 + 0.8 * 0.5 = 0.6.
    double grow = 1 - (this.ripen + this.wilt + this.uproot + this.die + this.burn);
    
    // r = r1 * r2
    this.rate *= effect.rate;
    
    // s = s1 + s2
    this.spread += effect.spread;
    
    // r = r1 + (1 - r1) * r2
    this.ripen += grow * effect.ripen;
    this.wilt += grow * effect.wilt;
    this.uproot += grow * effect.uproot;
    this.die += grow * effect.die;
    this.burn += grow * effect.burn;
  }
  
  /** Applies this effect to a block over time.
   * @param block  block to apply to
   * @param state  current block state (a value < 1)
   * @return new block state (a value < 1) */
  public double apply(Block block, double state) {
    ArableCrop crop = ArableCrop.crop(block.getType());
    // One roll picks at most one outcome. Subtracting each probability walks the ranges in the
    // order ripen, wilt, uproot, die, burn.
    double rand = random.nextDouble();
    
    // Roll for ripen
    if (rand < this.ripen) {
      crop.ripen(block);
      play(Sound.CHICKEN_EGG_POP, block);
      return 0;
    }
    rand -= this.ripen;
    
    // Roll for wilt
    if (rand < this.wilt) {
      play(Effect.EXTINGUISH, block);
      play(Effect.SMOKE, block);
      crop.wilt(block);
      return 0;
    }
    rand -= this.wilt;
    
    // Roll for uproot
    if (rand < this.uproot) {
      play(Sound.STEP_GRAVEL, block);
      crop.uproot(block);
      return 0;
    }
    rand -= this.uproot;
    
    // Roll for death
    if (rand < this.die) {
      play(Effect.EXTINGUISH, block);
      play(Effect.SMOKE, block);
      crop.die(block);
      return 0;
    }
    rand -= this.die;
    
    // Roll for fire
    if (rand < this.burn) {
      play(Sound.FIRE, block);
      play(Effect.SMOKE, block);
      crop.burn(block);
      return 0;
    }
    rand -= this.burn;
    
    // Calculate number of stages to advance
    double rate = (random.nextGaussian() * this.spread + this.rate) * crop.getRate(block) * Arable.interval;
    // Gaussian spread can make the rate negative; state never goes backwards.
    if (rate <= 0) return state;
    
    // Advance if necessary
    state += rate;
    // The whole part is the stages to grow and the fraction carries over. E.g. state 0.7 + rate
    // 0.5 = 1.2: grow one stage, keep 0.2.
    int stages = (int) (state);
    if (stages > 0) {
      crop.grow(block, stages);
      state -= stages;
    }
    
    return state;
  }

  private void play(Effect effect, Block block) {
    block.getWorld().playEffect(block.getLocation(), effect, 0);
  }
  
  private void play(Sound sound, Block block) {
    block.getWorld().playSound(block.getLocation(), sound, 1, 1);
  }
}

package com.renneria.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.block.Block;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Crops fail, they don't flourish. Arable lets you configure your server so
 * that crops appear to naturally die and otherwise produce less yield in
 * various environments.
 */
public class Arable extends JavaPlugin implements Listener {

  /** The plugin instance. */
  public static Arable plugin;

  /** Ticks between simulation updates. */
  public static long interval;

  /**
   * Rules applied to any world that has no entry of its own under "worlds" in the config.
   */
  private Collection<ArableRule> defaults;
  private Map<String, ArableRule> rules;
  /**
   * Keyed by world name, while the simulated worlds are keyed by UID.
   */
  private Map<String, Collection<ArableRule>> worldRules;
  /**
   * Null until the first reloadConfig, which is why onDisable checks for null before saving.
   */
  private Map<UUID, ArableWorld> worlds;

  /**
   * Forwards the given event to Bukkit's plugin manager.
   * 
   * @param event
   *          the event to call
   */
  public static void callEvent(Event event) {
    // Depends on plugin being assigned in onEnable; calling this before then throws a
    // NullPointerException.
    Arable.plugin.getServer().getPluginManager().callEvent(event);
  }

  /**
   * Called when the plugin is first enabled. This method reads in the
   * configuration file before enabling our crop simulation.
   */
  @Override
  public void onEnable() {
    // load the configuration file
    plugin = this;
    reloadConfig();
    // Listeners are registered only after the first load, so a WorldLoadEvent never reaches add
    // while worlds is still null.
    getServer().getPluginManager().registerEvents(this, this);
  }

  /**
   * Called when the plugin is disabled. This method saves any in memory
   * simulation data to disk.
   */
  @Override
  public void onDisable() {
    // Only worlds the server still reports as loaded are saved and unscheduled here.
    if (worlds != null) {
      for (World world : getServer().getWorlds()) {
        remove(world);
      }
    }
  }

  /**
   * Called when a world is loaded. This method checks to see if the world
   * needs to be added to our crop simulation.
   * 
   * @param event
   *          data associated with the world loading
   */
  @EventHandler(priority = EventPriority.MONITOR)
  public void onWorldLoad(WorldLoadEvent event) {
    add(event.getWorld());
  }

  /**
   * Called when a world is unloaded. This method saves the world's simulation
   * data to disk and removes the world from our simulation.
   * 
   * @param event
   *          data associated with the world unloading
   */
  @EventHandler(priority = EventPriority.MONITOR)
  public void onWorldUnload(WorldUnloadEvent event) {
    // At MONITOR priority the cancellation state is final, so data is saved and dropped only when
    // the unload really happens.
    if (!event.isCancelled()) {
      remove(event.getWorld());
    }
  }

  /**
   * Called when a crop attempts to grow. This method always cancels the event
   * indiscriminate of any changes made to the event by plugins with a lower
   * priority.
   * 
   * @param event
   *          data associated with the crop growing
   */
  @EventHandler(priority = EventPriority.HIGHEST)
  public void onBlockGrow(BlockGrowEvent event) {
    // Cancelled at HIGHEST, so lower priorities cannot undo it and vanilla growth never applies;
    // only MONITOR listeners run afterwards.
    event.setCancelled(true);
  }

  /**
   * Called when a block is broken. This method removes the block from the
   * simulation.
   * 
   * @param event
   *          data associated with the block breaking
   */
  @EventHandler(priority = EventPriority.MONITOR)
  public void onBlockBreak(BlockBreakEvent event) {
    // A cancelled break leaves the block in the simulation.
    if (!event.isCancelled()) {
      remove(event.getBlock());
    }
  }

  /**
   * Called when a block is burned. This method removes the block from the
   * simulation.
   * 
   * @param event
   *          data associated with the block burning
   */
  @EventHandler(priority = EventPriority.MONITOR)
  public void onBlockBurn(BlockBurnEvent event) {
    if (!event.isCancelled()) {
      remove(event.getBlock());
    }
  }

  /**
   * Called when a block fades. This method removes the block from the
   * simulation.
   * 
   * @param event
   *          data associated with the block fading
   */
  @EventHandler(priority = EventPriority.MONITOR)
  public void onBlockFade(BlockFadeEvent event) {
    if (!event.isCancelled()) {
      remove(event.getBlock());
    }
  }

  /**
   * Reads in the plugin's configuration file, creating it if it doesn't exist.
   */
  @Override
  public void reloadConfig() {
    // remove anything that's currently loaded
    onDisable();

    // reload the config file and clean and add all loaded worlds
    saveDefaultConfig();
    // onDisable has already saved every world under the old settings, so reading the new config
    // cannot lose in-memory crop data.
    super.reloadConfig();
    loadAdvanced();
    // Rules must be loaded before defaults and worlds, because loadRuleList resolves names against
    // the rules map.
    loadRules();
    loadDefaults();
    loadWorlds();
    // The map is replaced only after all rule lists exist, because add reads worldRules and
    // defaults.
    worlds = new HashMap<UUID, ArableWorld>();
    for (World world : getServer().getWorlds()) {
      add(world);
    }
  }

  /**
   * Reads in advanced settings.
   */
  private void loadAdvanced() {
    // Defaults to one tick. The same value also bounds the random start delay given to each
    // world's task.
    interval = getConfig().getLong("advanced.interval", 1);
  }

  /**
   * Reads in all named rules.
   */
  private void loadRules() {
    rules = new HashMap<String, ArableRule>();
    Collection<String> names;
    Collection<String> blocks;
    Collection<String> biomes;
    Collection<Byte> stages;
    ArableEffect effect;
    ArableRule rule;
    ConfigurationSection config;
    ConfigurationSection section = getConfig().getConfigurationSection("rules");
    if (section == null) {
      return;
    }
    names = section.getKeys(false);
    if (names == null) {
      return;
    }
    for (String name : names) {
      // get the rule configuration
      config = section.getConfigurationSection(name);

      // get the spawn factors for the rule
      effect = new ArableEffect();
      // Rate defaults to 1 and every other factor defaults to 0.
      effect.rate = config.getDouble("rate", 1);
      effect.spread = config.getDouble("spread");
      blocks = config.getStringList("blocks");
      stages = config.getByteList("stages");
      biomes = config.getStringList("biomes");

      // get the living factors for the rule
      effect.ripen = config.getDouble("ripen");
      effect.wilt = config.getDouble("wilt");
      effect.uproot = config.getDouble("uproot");
      effect.die = config.getDouble("die");
      effect.burn = config.getDouble("burn");

      // warn if the effect is useless
      if (effect.rate == 1 && effect.ripen <= 0 && effect.wilt <= 0
          && effect.uproot <= 0 && effect.die <= 0 && effect.burn <= 0) {
        getLogger().warning("rule `" + name + "` has no effects");
      }

      // create a rule for the effect
      rule = new ArableRule();
      rule.effect = effect;

      // get the block types the rule applies to
      if (blocks != null && blocks.size() != 0) {
        Material material;
        rule.blocks = new HashSet<Material>(blocks.size());
        for (String block : blocks) {
          material = ArableCrop.material(block);
          if (material != null) {
            rule.blocks.add(material);
          } else {
            getLogger().warning(
                "ignoring unrecognized block type `" + block
                    + "` in rule `" + name + "`");
          }
        }
        if (rule.blocks.size() == 0) {
          getLogger().warning(
              "rule `" + name + "` does not apply to any blocks");
          // If no listed name is recognised, the rule matches no block at all rather than falling
          // back to every crop.
          rule.blocks = Collections.<Material> emptyList();
        }
      } else {
        // An omitted or empty list applies the rule to every supported material. This values view
        // repeats aliases, for example CROPS appears five times.
        rule.blocks = ArableCrop.materials();
      }

      // get the biomes the rule applies to
      if (biomes != null && biomes.size() != 0) {
        Biome biome;
        rule.biomes = new HashSet<Biome>(biomes.size());
        for (String biomeName : biomes) {
          biome = ArableCrop.biome(biomeName);
          if (biome != null) {
            rule.biomes.add(biome);
          } else {
            getLogger().warning(
                "ignoring unrecognized biome type `" + biomeName
                    + "` in rule `" + name + "`");
          }
        }
        if (rule.biomes.size() == 0) {
          getLogger().warning(
              "rule `" + name + "` does not apply to any biomes");
          // As with blocks, a list of only unknown names matches no biome instead of all biomes.
          rule.biomes = Collections.<Biome> emptyList();
        }
      } else {
        rule.biomes = ArableCrop.biomes();
      }

      // get the growth stages the rule applies to
      if (stages != null && stages.size() != 0) {
        // Duplicate stages collapse into one entry.
        rule.stages = new HashSet<Byte>(stages);
        if (rule.stages.size() == 0) {
          getLogger().warning(
              "rule `" + name + "` does not apply to any stages");
          rule.stages = Collections.<Byte> emptyList();
        }
      } else {
        rule.stages = ArableCrop.stages();
      }

      // get the ranges for the rule
      rule.minWetness = (byte) config.getInt("minWetness", 0);
      rule.maxWetness = (byte) config.getInt("maxWetness", 8);
      rule.minHumidity = config.getDouble("minHumidity", 0);
      rule.maxHumidity = config.getDouble("maxHumidity", 100);
      rule.minTemperature = config.getDouble("minTemperature", 0);
      rule.maxTemperature = config.getDouble("maxTemperature", 100);
      rule.minElevation = config.getInt("minElevation", 0);
      rule.maxElevation = config.getInt("maxElevation", 256);
      rule.minLight = (byte) config.getInt("minLight", 0);
      rule.maxLight = (byte) config.getInt("maxLight", 15);
      rule.minSunlight = (byte) config.getInt("minSunlight", 0);
      rule.maxSunlight = (byte) config.getInt("maxSunlight", 15);
      rule.minBlocklight = (byte) config.getInt("minBlocklight", 0);
      rule.maxBlocklight = (byte) config.getInt("maxBlocklight", 15);

      // record the rule
      rules.put(name, rule);
    }
  }

  /**
   * Reads in the default rules.
   */
  private void loadDefaults() {
    Collection<String> list = getConfig().getStringList("defaults");
    // A missing "defaults" key leaves worlds without their own entry with no rules.
    if (list == null) {
      list = Collections.emptyList();
    }
    defaults = loadRuleList(list, "defaults");
  }

  /**
   * Reads in world mapped rules.
   */
  private void loadWorlds() {
    worldRules = new HashMap<String, Collection<ArableRule>>();
    Set<String> names;
    Collection<String> list;
    ConfigurationSection section =
        getConfig().getConfigurationSection("worlds");
    if (section == null) {
      return;
    }
    names = section.getKeys(false);
    if (names == null) {
      return;
    }
    for (String worldName : names) {
      // A world listed with an empty list gets no rules; it does not fall back to defaults,
      // because add only uses defaults when the lookup returns null.
      list = section.getStringList(worldName);
      worldRules.put(worldName,
          loadRuleList(list, "world `" + worldName + "`"));
    }
  }

  /**
   * Converts a list of rule names into a list of {@link ArableRule} objects.
   * 
   * @param names
   *          a {@link Collection} of rule names to convert
   * @param location
   *          a string describing where the rule names were found, for debugging
   *          purposes
   * @return a {@link Collection} of {@link ArableRule} objects represented by
   *         the given rule names
   */
  private Collection<ArableRule> loadRuleList(Collection<String> names,
      String location) {
    Collection<ArableRule> list = new ArrayList<ArableRule>();
    ArableRule rule;
    // Unknown names are dropped with a warning. A name listed twice adds the same rule twice.
    for (String name : names) {
      rule = rules.get(name);
      if (rule == null) {
        getLogger().warning(
            String.format("ignoring unrecognized rule `%s` in %s", name,
                location));
      } else {
        list.add(rule);
      }
    }
    return list;
  }

  /**
   * Adds a world to our crop simulation if it hasn't been added already. If the
   * world has crop saved to disk, those crop are automatically loaded.
   * 
   * @param world
   *          a {@link World} to add to the simulation
   */
  private void add(World world) {
    UUID id = world.getUID();
    // Worlds added during reloadConfig ignore a later WorldLoadEvent for the same world.
    if (!worlds.containsKey(id)) {
      Collection<ArableRule> rules = worldRules.get(world.getName());
      if (rules == null) {
        rules = defaults;
      }
      ArableWorld arable = new ArableWorld(world, rules);
      // Saved data is loaded before scheduling, so the first run already sees it.
      arable.load(getDataFolder());
      worlds.put(id, arable);
      // The start delay falls in [0, interval), so different worlds' tasks are staggered. For
      // example, interval 20 gives a delay of 0 to 19 ticks.
      arable.task =
          getServer().getScheduler().scheduleSyncRepeatingTask(this, arable,
              (long) (Math.random() * interval), interval);
    }
  }

  /**
   * Removes the given world from the simulation and saves the world's in memory
   * crop to disk.
   * 
   * @param world
   *          a {@link World} to remove from the simulation
   */
  private void remove(World world) {
    UUID id = world.getUID();
    // Removing the world before saving makes a second remove for the same world a no-op.
    ArableWorld arable = worlds.remove(id);
    if (arable != null) {
      arable.save(getDataFolder());
      getServer().getScheduler().cancelTask(arable.task);
    }
  }

  /**
   * Removes the given block from the simulation if it is part of the
   * simulation. After calling this method the given block will no longer be
   * simulated.
   * 
   * @param block
   *          a {@link Block} to be removed from the simulation.
   */
  private void remove(Block block) {
    UUID id = block.getWorld().getUID();
    ArableWorld world = worlds.get(id);
    if (world != null) {
      // Only the atlas entry is dropped. The block itself is not changed.
      world.atlas.remove(block);
    }
  }

}

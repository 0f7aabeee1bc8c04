/*
 * Plugin entry point that cancels vanilla growth of recognized crops and instead runs one
 * repeating ArableWorld task per loaded world. reloadConfig builds everything in a fixed order.
 * First come the rule definitions from the rules section, then the defaults list and the per-world
 * lists that refer to those rules by name, and then an ArableWorld for each world. World load and
 * unload events add and remove those tasks, loading and saving each world's atlas under data/ when
 * save is on. Break, burn and fade events drop a block's stored state.
 */
package com.renneria.bukkit;

import java.io.File;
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
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.world.StructureGrowEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Arable extends JavaPlugin implements Listener {

    /**
     * Set in onEnable; callEvent dereferences it, so calling callEvent before the plugin is
     * enabled throws NullPointerException.
     */
    public static Arable plugin;

    /**
     * Ticks between runs of each world's task, from advanced.interval (default 1); it also bounds
     * the random first delay in add.
     */
    public static long interval;
    /**
     * From advanced.save (default true); when false, add loads no atlas file and remove writes
     * none.
     */
    public static boolean save;

    /**
     * Rule list for worlds with no entry under worlds; it is resolved by name from rules in
     * loadDefaults.
     */
    private Collection<ArableRule> defaults;
    /**
     * Maps a rule name to its parsed rule; it is rebuilt on each reload and must be filled before
     * loadDefaults and loadWorlds look names up.
     */
    private Map<String, ArableRule> rules;
    /**
     * Maps a world name to its rule list; it is keyed by name, whereas worlds is keyed by UID.
     */
    private Map<String, Collection<ArableRule>> worldRules;

    /**
     * Holds one ArableWorld per tracked world; it stays null until the first reloadConfig assigns
     * it, which onDisable checks.
     */
    private Map<UUID, ArableWorld> worlds;

    public static void callEvent(Event e) {
        plugin.getServer().getPluginManager().callEvent(e);
    }

    @Override
    public void onEnable() {
        plugin = this;
        reloadConfig();
        getServer().getPluginManager().registerEvents(this, this);
    }

    @Override
    public void onDisable() {
        // On the first reloadConfig, called from onEnable, there are no tracked worlds to save or
        // cancel yet.
        if (worlds == null)
            return;
        // Saves each tracked world's atlas and cancels its task; remove skips worlds that are not
        // in the map.
        for (World world: getServer().getWorlds())
            remove(world);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldLoad(WorldLoadEvent e) {
        // add ignores a world that is already tracked, so a world seen twice still gets a single
        // task.
        add(e.getWorld());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onWorldUnload(WorldUnloadEvent e) {
        // A cancelled unload keeps the world loaded, so its task and state stay in place.
        if (!e.isCancelled())
            remove(e.getWorld());
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockGrow(BlockGrowEvent e) {
        // Cancels vanilla growth of any block that ArableCrop.crop recognizes, leaving those
        // blocks to the scheduled ArableWorld ticks.
        if (ArableCrop.crop(e.getBlock().getType()) != null)
            e.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onBlockSpread(BlockSpreadEvent e) {
        // Checks the new state rather than the source block, so spread that would create a
        // recognized crop is blocked.
        if (ArableCrop.crop(e.getNewState().getType()) != null)
            e.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onStructureGrow(StructureGrowEvent e) {
        // Only natural growth is cancelled: growth from bonemeal or with a player attached still
        // goes through, even for species that ArableCrop.structure accepts.
        if (!e.isFromBonemeal() && e.getPlayer() == null
                && ArableCrop.structure(e.getSpecies()))
            e.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockBreak(BlockBreakEvent e) {
        // Forgets the block's stored state, so a crop placed there later starts from 0.0, the
        // value ArableAtlas.get returns for absent positions.
        if (!e.isCancelled())
            remove(e.getBlock());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockBurn(BlockBurnEvent e) {
        // Same as onBlockBreak, for blocks destroyed by fire.
        if (!e.isCancelled())
            remove(e.getBlock());
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onBlockFade(BlockFadeEvent e) {
        // Same as onBlockBreak, for fading blocks.
        if (!e.isCancelled())
            remove(e.getBlock());
    }

    @Override
    public void reloadConfig() {
        // Saves and stops every world under the previous settings, because save and interval still
        // hold their old values here.
        onDisable();
        // Writes the bundled default config only if the data folder has none yet.
        saveDefaultConfig();
        super.reloadConfig();
        this.loadAdvanced();
        // Order matters: rules must exist before loadDefaults and loadWorlds resolve names, and
        // all three must run before add picks a world's list.
        this.loadRules();
        this.loadDefaults();
        this.loadWorlds();
        // A fresh map is needed because onDisable above cancelled the tasks of the old map's
        // worlds.
        worlds = new HashMap<UUID, ArableWorld>();
        for (World world: getServer().getWorlds())
            add(world);
    }

    private void loadAdvanced() {
        interval = getConfig().getLong("advanced.interval", 1);
        save = getConfig().getBoolean("advanced.save", true);
    }

    private void loadRules() {
        rules = new HashMap<String, ArableRule>();
        ConfigurationSection rulesConfig =
                getConfig().getConfigurationSection("rules");
        if (rulesConfig == null)
            return;
        Set<String> ruleNames = rulesConfig.getKeys(false);
        if (ruleNames == null)
            return;
        for (String ruleName: ruleNames) {
            ConfigurationSection ruleConfig =
                    rulesConfig.getConfigurationSection(ruleName);
            ArableEffect effect = new ArableEffect(ruleConfig);
            // A rule whose effect keeps rate 1 and has no positive ripen, wilt, uproot, die, burn,
            // frost or blight value only gets a warning; it is still stored.
            if (effect.rate == 1 && effect.ripen <= 0 && effect.wilt <= 0
                    && effect.uproot <= 0 && effect.die <= 0
                    && effect.burn <= 0 && effect.frost <= 0
                    && effect.blight <= 0)
                getLogger().warning("rule `" + ruleName
                        + "` has no effects");
            ArableRule rule = new ArableRule();
            rule.effect = effect;
            Collection<String> blockNames =
                    ruleConfig.getStringList("blocks");
            Collection<Byte> stages =
                    ruleConfig.getByteList("stages");
            Collection<String> biomeNames =
                    ruleConfig.getStringList("biomes");
            Collection<String> weatherNames =
                    ruleConfig.getStringList("weather");
            Collection<String> timeNames =
                    ruleConfig.getStringList("times");
            // A missing or empty list means every crop material. A non-empty list in which no name
            // parses becomes an empty list, so the rule matches no block. The same pattern repeats
            // for biomes, stages, weather and times.
            if (blockNames == null || blockNames.size() == 0)
                rule.blocks = ArableCrop.materials();
            else {
                rule.blocks = new HashSet<Material>(blockNames.size());
                for (String name: blockNames) {
                    // Names are checked one by one; a list with one valid and one unknown name
                    // keeps the valid one and logs one warning.
                    Material material = ArableCrop.material(name);
                    if (material == null) {
                        getLogger().warning("ignoring unrecognized "
                                + "block type `" + name + "` in rule `"
                                + ruleName + "`");
                        continue;
                    }
                    rule.blocks.add(material);
                }
                if (rule.blocks.size() == 0) {
                    getLogger().warning("rule `" + ruleName
                            + "` does not apply to any blocks");
                    rule.blocks = Collections.emptyList();
                }
            }
            if (biomeNames == null || biomeNames.size() == 0)
                rule.biomes = ArableCrop.biomes();
            else {
                rule.biomes = new HashSet<Biome>(biomeNames.size());
                for (String name: biomeNames) {
                    Biome biome = ArableCrop.biome(name);
                    if (biome == null) {
                        getLogger().warning("ignoring unrecognized "
                                + "biome type `" + name + "` in rule `"
                                + ruleName + "`");
                        continue;
                    }
                    rule.biomes.add(biome);
                }
                if (rule.biomes.size() == 0) {
                    getLogger().warning("rule `" + ruleName
                            + "` does not apply to any biomes");
                    rule.biomes = Collections.emptyList();
                }
            }
            if (stages == null || stages.size() == 0)
                rule.stages = ArableCrop.stages();
            else {
                // Duplicate stages collapse in the set; the values are used as given, without
                // being checked against ArableCrop.stages().
                rule.stages = new HashSet<Byte>(stages);
                if (rule.stages.size() == 0) {
                    getLogger().warning("rule `" + ruleName
                            + "` does not apply to any stages");
                    rule.stages = Collections.emptyList();
                }
            }
            if (weatherNames == null || weatherNames.size() == 0)
                rule.weather = ArableWeather.valueSet();
            else {
                rule.weather =
                        new HashSet<ArableWeather>(weatherNames.size());
                for (String name: weatherNames) {
                    ArableWeather weather = ArableWeather.weather(name);
                    if (weather == null) {
                        getLogger().warning("ignoring unrecognized "
                                + "weather type `" + name + "` in rule `"
                                + ruleName + "`");
                        continue;
                    }
                    rule.weather.add(weather);
                }
                if (rule.weather.size() == 0) {
                    getLogger().warning("rule `" + ruleName
                            + "` does not apply to any weather types");
                    rule.weather = Collections.emptyList();
                }
            }
            if (timeNames == null || timeNames.size() == 0)
                rule.times = ArableTime.valueSet();
            else {
                rule.times = new HashSet<ArableTime>(timeNames.size());
                for (String name: timeNames) {
                    ArableTime time = ArableTime.time(name);
                    if (time == null) {
                        getLogger().warning("ignoring unrecognized "
                                + "time of day `" + name + "` in rule `"
                                + ruleName + "`");
                        continue;
                    }
                    rule.times.add(time);
                }
                if (rule.times.size() == 0) {
                    getLogger().warning("rule `" + ruleName
                            + "` does not apply to any times of day");
                    rule.times = Collections.emptyList();
                }
            }
            // Unset bounds default to 0..8 for wetness, 0..1 for humidity, 0..2 for temperature,
            // 0..255 for elevation and 0..15 for each light level. The (byte) casts keep only the
            // low 8 bits, so a value of 300 becomes 44.
            rule.minWetness = (byte)ruleConfig.getInt("minWetness", 0);
            rule.maxWetness = (byte)ruleConfig.getInt("maxWetness", 8);
            rule.minHumidity = ruleConfig.getDouble("minHumidity", 0);
            rule.maxHumidity = ruleConfig.getDouble("maxHumidity", 1);
            rule.minTemperature =
                    ruleConfig.getDouble("minTemperature", 0);
            rule.maxTemperature =
                    ruleConfig.getDouble("maxTemperature", 2);
            rule.minElevation = ruleConfig.getInt("minElevation", 0);
            rule.maxElevation = ruleConfig.getInt("maxElevation", 255);
            rule.minLight = (byte)ruleConfig.getInt("minLight", 0);
            rule.maxLight = (byte)ruleConfig.getInt("maxLight", 15);
            rule.minSunlight = (byte)ruleConfig.getInt("minSunlight", 0);
            rule.maxSunlight = (byte)ruleConfig.getInt("maxSunlight", 15);
            rule.minBlocklight =
                    (byte)ruleConfig.getInt("minBlocklight", 0);
            rule.maxBlocklight =
                    (byte)ruleConfig.getInt("maxBlocklight", 15);
            rules.put(ruleName, rule);
        }
    }
    private void loadDefaults() {
        Collection<String> list;
        if (getConfig().contains("defaults")) {
            // An explicit defaults key wins even when its list is empty, which leaves unlisted
            // worlds with no rules; an absent key applies every defined rule in HashMap order.
            list = getConfig().getStringList("defaults");
        } else {
            list = rules.keySet();
        }
        defaults = loadRuleList(list, "defaults");
    }

    private void loadWorlds() {
        // Rebuilt on every reload, so world entries removed from the config no longer apply.
        worldRules = new HashMap<String, Collection<ArableRule>>();
        ConfigurationSection worldsConfig =
                getConfig().getConfigurationSection("worlds");
        if (worldsConfig == null)
            return;
        Set<String> worldNames = worldsConfig.getKeys(false);
        if (worldNames == null)
            return;
        for (String worldName: worldNames) {
            // A world given an empty list, or a value that is not a list, gets no rules at all
            // rather than the defaults.
            Collection<String> list =
                    worldsConfig.getStringList(worldName);
            worldRules.put(worldName, loadRuleList(list,
                    "world `" + worldName + "`"));
        }
    }

    private Collection<ArableRule> loadRuleList(Collection<String> list,
            String context) {
        // Unknown names are skipped with a warning that names the context. A name listed twice
        // adds the same rule twice, so ArableWorld.match adds its effect twice.
        Collection<ArableRule> ruleList = new ArrayList<ArableRule>();
        for (String ruleName: list) {
            ArableRule rule = rules.get(ruleName);
            if (rule == null) {
                String format = "ignoring unrecognized rule `%s` in %s";
                getLogger().warning(
                        String.format(format, ruleName, context));
                continue;
            }
            ruleList.add(rule);
        }
        return ruleList;
    }

    private void add(World world) {
        UUID uid = world.getUID();
        // A world that is already tracked is left alone, for example on a WorldLoadEvent for a
        // world that reloadConfig has already added.
        if (!worlds.containsKey(uid)) {
            Collection<ArableRule> rules =
                    worldRules.get(world.getName());
            // A world with no entry under worlds falls back to the defaults list.
            if (rules == null)
                rules = defaults;
            ArableWorld arable = new ArableWorld(world, rules);
            if (save) {
                File dataFolder = new File(getDataFolder(), "data");
                // The data folder is created on demand; if that fails, the world starts with an
                // empty atlas.
                if (!dataFolder.isDirectory() && !dataFolder.mkdirs()) {
                    getLogger().warning("unable to create folder: "
                            + dataFolder);
                } else {
                    arable.load(dataFolder);
                }
            }
            worlds.put(uid, arable);
            // The first delay lies in [0, interval) after truncation: with interval 20 it is 0 to
            // 19 ticks, which spreads the worlds' runs apart, and with interval 1 it is always 0.
            // The returned id is kept so remove can cancel the task.
            arable.task = getServer().getScheduler()
                    .scheduleSyncRepeatingTask(this,
                    arable, (long)(Math.random() * interval), interval);
        }
    }

    private void remove(World world) {
        UUID uid = world.getUID();
        ArableWorld arable = worlds.remove(uid);
        // A world that was never added is skipped; otherwise its atlas is saved, then its task is
        // cancelled.
        if (arable != null && save) {
            File dataFolder = new File(getDataFolder(), "data");
            if (!dataFolder.isDirectory() && !dataFolder.mkdirs()) {
                getLogger().warning("unable to create folder: "
                        + dataFolder);
            } else {
                arable.save(dataFolder);
            }
        }
        if (arable != null)
            getServer().getScheduler()
                    .cancelTask(arable.task);
    }

    private void remove(Block block) {
        UUID uid = block.getWorld().getUID();
        ArableWorld world = worlds.get(uid);
        // Blocks in untracked worlds are ignored.
        if (world != null) {
            world.atlas.remove(block);
        }
    }

}

/*
 * Runs a Bukkit plugin that replaces vanilla crop growth with a rule-driven simulation, one
 * repeating scheduler task per loaded world. reloadConfig reads timing and save flags, then named
 * rules, then the default and per-world rule lists, and builds an ArableWorld for each world,
 * loading and later saving its state under the data folder. Listeners cancel vanilla growth,
 * spread and unassisted structure growth for recognised crops. They also erase per-block state
 * when blocks break, burn or fade, or when chunks unload. Rules must be loaded before the default
 * and world lists, because both look rule names up in the rules map.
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
import org.bukkit.event.world.ChunkUnloadEvent;
import org.bukkit.event.world.StructureGrowEvent;
import org.bukkit.event.world.WorldLoadEvent;
import org.bukkit.event.world.WorldUnloadEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Simulates the effects of weather and environment upon crops.
 */
public class Arable extends JavaPlugin implements Listener {
    
    /**
     * Static handle to the running instance, set in onEnable; callEvent and any static caller
     * depend on it being assigned first.
     */
    public static Arable    plugin;
    /**
     * Scheduler period in ticks for every world's task, read from advanced.interval with a default
     * of 1.
     */
    public static long      interval;
    /**
     * When true, add loads and remove saves each world's state in the plugin's data folder; when
     * false, state lives only in memory.
     */
    public static boolean   save;
    
    /**
     * Fires an event through the server's plugin manager via the static instance, so it fails if
     * called before onEnable has set plugin.
     */
    public static void callEvent(Event e) {
        plugin.getServer().getPluginManager().callEvent(e);
    }
    
    /**
     * Rules applied to any world that has no entry in worldRules.
     */
    private Collection<ArableRule>                  defaults;
    /**
     * Every parsed rule keyed by its configuration name; default and world lists only hold rules
     * found here.
     */
    private Map<String,ArableRule>                  rules;
    /**
     * Rule lists keyed by world name, not UID, so a world keeps its override across reloads if its
     * name stays the same.
     */
    private Map<String,Collection<ArableRule>>      worldRules;
    /**
     * Active simulations keyed by world UID; null until the first reloadConfig finishes, which is
     * why onDisable checks for null.
     */
    private Map<UUID,ArableWorld>                   worlds;

    /**
     * Loads the configuration and registers event listeners to initiate the
     * simulation on registered worlds.
     */
    public void onEnable() {
        // Must precede reloadConfig so static state is available while worlds are being added.
        plugin = this;
        reloadConfig();
        getServer().getPluginManager().registerEvents(this,this);
    }
    
    /**
     * Cancels simulation tasks and saves the data.
     */
    public void onDisable() {
        // On the first reloadConfig from onEnable nothing has been added yet, so this returns
        // without touching the scheduler.
        if (worlds == null) return;
        // Goes through the remove(World) overload, so each world is saved (if enabled) and its
        // task cancelled.
        for (World world : getServer().getWorlds()) remove(world);
    }
    
    /**
     * Loads the data associated with an added world.
     * @param e 
     */
    @EventHandler(priority=EventPriority.MONITOR)
    public void onWorldLoad(WorldLoadEvent e) { add(e.getWorld()); }
    
    /**
     * Saves the data associated with an unloaded world.
     * @param e 
     */
    @EventHandler(priority=EventPriority.MONITOR)
    public void onWorldUnload(WorldUnloadEvent e) {
        // MONITOR priority sees the final cancellation state; a cancelled unload leaves the world
        // loaded, so its simulation keeps running.
        if (!e.isCancelled()) remove(e.getWorld());
    }
    
    /**
     * Removes all data associated with an unloaded chunk.
     * @param e 
     */
    @EventHandler(priority=EventPriority.MONITOR)
    public void onChunkUnload(ChunkUnloadEvent e) {
        if (e.isCancelled()) return;
        UUID id = e.getWorld().getUID();
        // Chunks of worlds never added, such as those unloading while no simulation exists, are
        // ignored.
        ArableWorld world = worlds.get(id);
        if (world == null) return;
        world.clean(e.getChunk());
    }
    
    /**
     * Prevents crops from receiving any growth caused by the vanilla growth
     * mechanics.
     * @param e 
     */
    @EventHandler(priority=EventPriority.HIGHEST)
    public void onBlockGrow(BlockGrowEvent e) {
        // HIGHEST runs after lower-priority listeners; any growth of a type ArableCrop recognises
        // is cancelled, so only the simulation advances crops.
        if (ArableCrop.crop(e.getBlock().getType()) != null) e.setCancelled(true);
    }
    
    /**
     * Prevents crops from spreading naturally across the ground.
     * @param e 
     */
    @EventHandler(priority=EventPriority.HIGHEST)
    public void onBlockSpread(BlockSpreadEvent e) {
        // Checks the type of the block being created rather than the source, so spreading into a
        // crop type is blocked.
        if (ArableCrop.crop(e.getNewState().getType()) != null) e.setCancelled(true);
    }
    
    /**
     * Prevents structures from growing naturally, unless caused by bonemeal or
     * a player.
     * @param e 
     */
    @EventHandler(priority=EventPriority.HIGHEST)
    public void onStructureGrow(StructureGrowEvent e) {
        // Only unassisted growth is cancelled. A sapling growing naturally is stopped, but the
        // same species grown by bonemeal or a player proceeds.
        if (!e.isFromBonemeal() && e.getPlayer() == null && ArableCrop.structure(e.getSpecies()))
            e.setCancelled(true);
    }
    
    /**
     * Removes state data for blocks that have been destroyed by player activity.
     * @param e 
     */
    @EventHandler(priority=EventPriority.MONITOR)
    public void onBlockBreak(BlockBreakEvent e) {
        // Erasing the state means a crop replanted at the same spot starts again from zero.
        if (!e.isCancelled()) remove(e.getBlock());
    }
    
    /**
     * Removes state data for blocks that have been burned.
     * @param e 
     */
    @EventHandler(priority=EventPriority.MONITOR)
    public void onBlockBurn(BlockBurnEvent e) {
        if (!e.isCancelled()) remove(e.getBlock());
    }
    
    /**
     * Removes state data for blocks that have faded away.
     * @param e 
     */
    @EventHandler(priority=EventPriority.MONITOR)
    public void onBlockFade(BlockFadeEvent e) {
        if (!e.isCancelled()) remove(e.getBlock());
    }

    /**
     * Reloads all configuration from disk storage.
     */
    @Override
    public void reloadConfig() {
        // Saves and stops every current world before the rule objects they hold are replaced.
        onDisable();
        saveDefaultConfig();
        super.reloadConfig();
        loadAdvanced();
        loadRules();
        loadDefaults();
        loadWorlds();
        // A fresh map is required because onDisable only emptied the old one; every loaded world
        // is then re-added with the newly loaded rules.
        worlds = new HashMap<>();
        for (World world : getServer().getWorlds()) add(world);
    }
    
    /**
     * Reloads the advanced section of the configuration file.
     */
    private void loadAdvanced() {
        // A value of 0 or less is passed straight to the scheduler; the default of 1 runs each
        // world every tick.
        interval = getConfig().getLong("advanced.interval",1L);
        save = getConfig().getBoolean("advanced.save",true);
    }
    
    /**
     * Loads all rule definitions from the configuration file.
     */
    private void loadRules() {
        rules = new HashMap<>();
        ConfigurationSection rulesConfig = getConfig().getConfigurationSection("rules");
        if (rulesConfig == null) return;
        Set<String> ruleNames = rulesConfig.getKeys(false);
        if (ruleNames == null) return;
        for (String ruleName : ruleNames) {
            ConfigurationSection ruleConfig = rulesConfig.getConfigurationSection(ruleName);
            ArableEffect effect = new ArableEffect(ruleConfig);
            // A rule with rate 1 and no positive chances is neutral; it is still stored, so it can
            // be listed without error.
            if (effect.rate == 1 && effect.ripen <= 0 && effect.wilt <= 0
                && effect.uproot <= 0 && effect.die <= 0
                && effect.burn <= 0 && effect.frost <= 0 && effect.blight <= 0) {
                getLogger().warning("rule `"+ruleName+"` has no effects");
            }
            ArableRule rule = new ArableRule();
            rule.effect = effect;
            Collection<String> blockNames = ruleConfig.getStringList("blocks");
            Collection<Byte> stages = ruleConfig.getByteList("stages");
            Collection<String> biomeNames = ruleConfig.getStringList("biomes");
            Collection<String> weatherNames = ruleConfig.getStringList("weather");
            Collection<String> timeNames = ruleConfig.getStringList("times");
            // A missing or empty list means all crop materials. A list holding only unrecognised
            // names instead ends as an empty collection that matches nothing. The same pattern
            // applies to biomes, stages, weather and times below.
            if (blockNames == null || blockNames.size() == 0) rule.blocks = ArableCrop.materials();
            else {
                rule.blocks = new HashSet<>(blockNames.size());
                for (String name : blockNames) {
                    Material material = ArableCrop.material(name);
                    if (material == null)
                        getLogger().warning("ignoring unrecognized block type `"+name+"` in rule `"+ruleName+"`");
                    else rule.blocks.add(material);
                }
                if (rule.blocks.size() == 0) {
                    getLogger().warning("rule `"+ruleName+"` does not apply to any blocks");
                    rule.blocks = Collections.emptyList();
                }
            }
            if (biomeNames == null || biomeNames.size() == 0) rule.biomes = ArableCrop.biomes();
            else {
                rule.biomes = new HashSet<>(biomeNames.size());
                for (String name : biomeNames) {
                    Biome biome = ArableCrop.biome(name);
                    if (biome == null)
                        getLogger().warning("ignoring unrecognized biome type `"+name+"` in rule `"+ruleName+"`");
                    else rule.biomes.add(biome);
                }
                if (rule.biomes.size() == 0) {
                    getLogger().warning("rule `"+ruleName+"` does not apply to any biomes");
                    rule.biomes = Collections.emptyList();
                }
            }
            if (stages == null || stages.size() == 0) rule.stages = ArableCrop.stages();
            else {
                // Duplicate stage numbers collapse in the set; stages are taken as given without
                // being checked against ArableCrop.stages().
                rule.stages = new HashSet<>(stages);
                if (rule.stages.size() == 0) {
                    getLogger().warning("rule `"+ruleName+"` does not apply to any stages");
                    rule.stages = Collections.emptyList();
                }
            }
            if (weatherNames == null || weatherNames.size() == 0) rule.weather = ArableWeather.valueSet();
            else {
                rule.weather = new HashSet<>(weatherNames.size());
                for (String name : weatherNames) {
                    ArableWeather weather = ArableWeather.weather(name);
                    if (weather == null)
                        getLogger().warning("ignoring unrecognized weather type `"+name+"` in rule `"+ruleName+"`");
                    else rule.weather.add(weather);
                }
                if (rule.weather.size() == 0) {
                    getLogger().warning("rule `"+ruleName+"` does not apply to any weather types");
                    rule.weather = Collections.emptyList();
                }
            }
            if (timeNames == null || timeNames.size() == 0) rule.times = ArableTime.valueSet();
            else {
                rule.times = new HashSet<>(timeNames.size());
                for (String name : timeNames) {
                    ArableTime time = ArableTime.time(name);
                    if (time == null)
                        getLogger().warning("ignoring unrecognized time of day `"+name+"` in rule `"+ruleName+"`");
                    else rule.times.add(time);
                }
                if (rule.times.size() == 0) {
                    getLogger().warning("rule `"+ruleName+"` does not apply to any times of day");
                    rule.times = Collections.emptyList();
                }
            }
            // Byte-valued bounds are narrowed with a cast, so a value outside -128..127 wraps; for
            // example 300 becomes 44.
            rule.minWetness = (byte)ruleConfig.getInt("minWetness",0);
            rule.maxWetness = (byte)ruleConfig.getInt("maxWetness",8);
            rule.minHumidity = ruleConfig.getDouble("minHumidity",0d);
            rule.maxHumidity = ruleConfig.getDouble("maxHumidity",1d);
            rule.minTemperature = ruleConfig.getDouble("minTemperature",0d);
            // The default ranges are wide enough to leave the condition open unless configured:
            // humidity 0..1, temperature 0..2, elevation 0..255, light levels 0..15.
            rule.maxTemperature = ruleConfig.getDouble("maxTemperature",2d);
            rule.minElevation = ruleConfig.getInt("minElevation",0);
            rule.maxElevation = ruleConfig.getInt("maxElevation",255);
            rule.minLight = (byte)ruleConfig.getInt("minLight",0);
            rule.maxLight = (byte)ruleConfig.getInt("maxLight",15);
            rule.minSunlight = (byte)ruleConfig.getInt("minSunlight",0);
            rule.maxSunlight = (byte)ruleConfig.getInt("maxSunlight",15);
            rule.minBlocklight = (byte)ruleConfig.getInt("minBlocklight",0);
            rule.maxBlocklight = (byte)ruleConfig.getInt("maxBlocklight",15);
            rules.put(ruleName,rule);
        }
    }
    
    /**
     * Loads the default rules from the configuration file.
     */
    private void loadDefaults() {
        Collection<String> list;
        // Distinguishes an explicit empty list, which gives worlds no default rules, from an
        // absent key, which makes every defined rule a default.
        if (getConfig().contains("defaults")) list = getConfig().getStringList("defaults");
        else list = rules.keySet();
        defaults = loadRuleList(list,"defaults");
    }
    
    /**
     * Loads overrides for worlds out of the configuration file.
     */
    private void loadWorlds() {
        worldRules = new HashMap<>();
        ConfigurationSection worldsConfig = getConfig().getConfigurationSection("worlds");
        if (worldsConfig == null) return;
        Set<String> worldNames = worldsConfig.getKeys(false);
        if (worldNames == null) return;
        for (String worldName : worldNames) {
            // A world's list replaces the defaults entirely rather than adding to them; an empty
            // list gives that world no rules.
            Collection<String> list = worldsConfig.getStringList(worldName);
            worldRules.put(worldName,loadRuleList(list,"world `"+worldName+"`"));
        }
    }
    
    /**
     * Converts a list of rule names into a collection of rule definitions.
     * @param list
     * @param context
     * @return 
     */
    private Collection<ArableRule> loadRuleList(Collection<String> list, String context) {
        Collection<ArableRule> ruleList = new ArrayList<>();
        // Unknown names are logged and skipped; a name repeated in the list adds the same rule
        // twice, since an ArrayList keeps duplicates.
        for (String ruleName : list) {
            ArableRule rule = rules.get(ruleName);
            if (rule == null) getLogger().warning(String.format("ignoring unrecognized rule `%s` in %s",ruleName,context));
            else ruleList.add(rule);
        }
        return ruleList;
    }
    
    /**
     * Starts the simulation timer for a world and loads the state data.
     * @param world 
     */
    private void add(World world) {
        UUID id = world.getUID();
        // A world already present, for example one loaded again before unloading, is left
        // untouched so it gets no second task.
        if (!worlds.containsKey(id)) {
            Collection<ArableRule> rules = worldRules.get(world.getName());
            if (rules == null) rules = defaults;
            ArableWorld arable = new ArableWorld(world,rules);
            if (save) {
                File dataFolder = new File(this.getDataFolder(),"data");
                // If the folder cannot be created, the world still runs but starts with no saved
                // state.
                if (!dataFolder.isDirectory() && !dataFolder.mkdirs())
                    getLogger().warning("unable to create folder: "+dataFolder);
                else arable.load(dataFolder);
            }
            worlds.put(id,arable);
            // The random initial delay falls in 0..interval-1 after truncation. With interval 20,
            // worlds start on different ticks within the first second; with interval 1 the delay
            // is always 0. The returned id is kept so remove can cancel the task.
            arable.task = getServer().getScheduler().scheduleSyncRepeatingTask(this,arable,(long)(Math.random()*interval),interval);
        }
    }
    
    /**
     * Saves the state data for a world and stops the simulation timer.
     * @param world 
     */
    private void remove(World world) {
        UUID id = world.getUID();
        // Removing the entry first means later block and chunk events for this world find nothing
        // and are ignored.
        ArableWorld arable = worlds.remove(id);
        if (arable == null) return;
        if (save) {
            File dataFolder = new File(this.getDataFolder(),"data");
            if (!dataFolder.isDirectory() && !dataFolder.mkdirs()) getLogger().warning("unable to create folder: "+dataFolder);
            else arable.save(dataFolder);
        }
        // Cancelled only after saving; both happen on the main thread, which also runs the sync
        // task, so the task cannot change state mid-save.
        getServer().getScheduler().cancelTask(arable.task);
    }
    
    /**
     * Removes the state data for a block from the atlas.
     * @param block 
     */
    private void remove(Block block) {
        UUID id = block.getWorld().getUID();
        ArableWorld world = worlds.get(id);
        if (world == null) return;
        // Through ArableAtlas, the lookup creates an empty per-chunk map if none exists before
        // removing the entry.
        world.atlas.remove(block);
    }
    
}

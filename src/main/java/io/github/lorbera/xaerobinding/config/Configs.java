/*
 * Defines every mod option as a static malilib config object and groups them in CATEGORIES, the
 * one list that drives reading, writing and hotkey collection; an option left out of it is never
 * saved, loaded or offered as a hotkey. Class initialization attaches change callbacks that
 * forward edits to feature hooks. loadFromFile reads the file section by section, marks the config
 * loaded, then has the features rebuild their cached state; saveToFile writes every section
 * afresh. malilib reaches both through the load and save overrides.
 */
package io.github.lorbera.xaerobinding.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import fi.dy.masa.malilib.config.ConfigUtils;
import fi.dy.masa.malilib.config.IConfigBase;
import fi.dy.masa.malilib.config.IConfigHandler;
import fi.dy.masa.malilib.config.options.ConfigBase;
import fi.dy.masa.malilib.config.options.ConfigBoolean;
import fi.dy.masa.malilib.config.options.ConfigColor;
import fi.dy.masa.malilib.config.options.ConfigHotkey;
import fi.dy.masa.malilib.config.options.ConfigInteger;
import fi.dy.masa.malilib.config.options.ConfigOptionList;
import fi.dy.masa.malilib.config.options.ConfigStringList;
import fi.dy.masa.malilib.hotkeys.KeybindSettings;
import fi.dy.masa.malilib.util.JsonUtils;

import io.github.lorbera.xaerobinding.feature.AutoEatService;
import io.github.lorbera.xaerobinding.feature.BlockGlowService;
import io.github.lorbera.xaerobinding.feature.ConfigRenderingRefresh;
import io.github.lorbera.xaerobinding.feature.EntityGlowService;
import io.github.lorbera.xaerobinding.feature.EntityRenderDisableService;
import io.github.lorbera.xaerobinding.feature.GlowRuleHotkeys;
import io.github.lorbera.xaerobinding.feature.RangeFeedingService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Every option of the mod, grouped by feature. The groups double as the config screen's tabs and
 * as the sections of config/lorbera.json.
 */
public final class Configs implements IConfigHandler {
    /**
     * Joined to Fabric's config directory by configFile; reading and writing use the same path.
     */
    private static final String FILE_NAME = "lorbera.json";
    /**
     * Becomes true at the end of the first loadFromFile, even when no file was read, and nothing
     * shown sets it back to false.
     */
    private static boolean loaded;

    // Auto eat
    public static final ConfigBoolean AUTO_EAT = new ConfigBoolean("autoEat", false, "");
    /**
     * ConfigInteger takes name, default, minimum and maximum; the start level may be set from 0 to
     * 20, default 14.
     */
    public static final ConfigInteger AUTO_EAT_START_HUNGER = new ConfigInteger("autoEatStartHunger", 14, 0, 20, "");
    /**
     * The target level is bounded 1 to 20, default 20.
     */
    public static final ConfigInteger AUTO_EAT_TARGET_HUNGER = new ConfigInteger("autoEatTargetHunger", 20, 1, 20, "");
    /**
     * Option lists hold the enum constant given as default; that enum's fromString fallback
     * decides what unreadable saved text turns into.
     */
    public static final ConfigOptionList AUTO_EAT_SOURCE = new ConfigOptionList("autoEatSource", AutoEatSourceMode.HOTBAR, "");
    /**
     * Defaults to SMART, which is also AutoEatFoodPriority's fallback for unknown saved text.
     */
    public static final ConfigOptionList AUTO_EAT_PRIORITY = new ConfigOptionList("autoEatPriority", AutoEatFoodPriority.SMART, "");
    public static final ConfigOptionList AUTO_EAT_FILTER_MODE = new ConfigOptionList("autoEatFilterMode", AutoEatFilterMode.BLACKLIST, "");
    /**
     * String lists start empty here; the blacklist below starts with namespaced item ids.
     */
    public static final ConfigStringList AUTO_EAT_WHITELIST = new ConfigStringList("autoEatWhitelist", List.of(), "");
    public static final ConfigStringList AUTO_EAT_BLACKLIST = new ConfigStringList("autoEatBlacklist",
        List.of("minecraft:rotten_flesh", "minecraft:spider_eye", "minecraft:poisonous_potato", "minecraft:pufferfish",
            "minecraft:chorus_fruit", "minecraft:suspicious_stew"), "");
    public static final ConfigBoolean AUTO_EAT_PAUSE_COMBAT = new ConfigBoolean("autoEatPauseCombat", true, "");
    public static final ConfigBoolean AUTO_EAT_RESTORE_SLOT = new ConfigBoolean("autoEatRestoreSlot", true, "");
    public static final ConfigBoolean AUTO_EAT_SILENT = new ConfigBoolean("autoEatSilent", false, "");

    // Range feeding
    public static final ConfigBoolean RANGE_FEEDING = new ConfigBoolean("rangeFeeding", false, "");
    /**
     * An empty key string leaves the hotkey unbound until the player sets one.
     */
    public static final ConfigHotkey RANGE_FEEDING_HOTKEY = new ConfigHotkey("rangeFeedingHotkey", "", "");
    // Reports press and release, so hold feeding runs exactly while the keys are down.
    public static final ConfigHotkey RANGE_FEEDING_HOLD = new ConfigHotkey("rangeFeedingHold", "",
        KeybindSettings.PRESS_AND_RELEASE, "");
    /**
     * Range may be set 1 to 6, default 3; changing it, the baby option or the list mode calls
     * onProtectionChanged.
     */
    public static final ConfigInteger RANGE_FEEDING_RANGE = new ConfigInteger("rangeFeedingRange", 3, 1, 6, "");
    /**
     * Interval may be set 1 to 100, default 4; its changes go to onIntervalChanged.
     */
    public static final ConfigInteger RANGE_FEEDING_INTERVAL = new ConfigInteger("rangeFeedingInterval", 4, 1, 100, "");
    public static final ConfigBoolean RANGE_FEEDING_SKIP_BABIES = new ConfigBoolean("rangeFeedingSkipBabies", true, "");
    /**
     * Defaults to NONE, the same value RangeFeedingListMode.fromString falls back to.
     */
    public static final ConfigOptionList RANGE_FEEDING_LIST_MODE = new ConfigOptionList("rangeFeedingListMode", RangeFeedingListMode.NONE, "");
    public static final ConfigStringList RANGE_FEEDING_WHITELIST = new ConfigStringList("rangeFeedingWhitelist", List.of(), "");
    public static final ConfigStringList RANGE_FEEDING_BLACKLIST = new ConfigStringList("rangeFeedingBlacklist", List.of(), "");

    // Combat and swings
    public static final ConfigBoolean COOLDOWN_AUTO_ATTACK = new ConfigBoolean("cooldownAutoAttack", false, "");
    public static final ConfigBoolean REMOVE_ATTACK_SWING = new ConfigBoolean("removeAttackSwing", false, "");
    public static final ConfigBoolean REMOVE_INTERACT_SWING = new ConfigBoolean("removeInteractSwing", false, "");
    public static final ConfigBoolean REMOVE_COOLDOWN_ANIMATIONS = new ConfigBoolean("removeCooldownAnimations", false, "");

    // Boss bars
    public static final ConfigBoolean BETTER_BOSS_BAR = new ConfigBoolean("betterBossBar", false, "");
    public static final ConfigBoolean BOSS_BAR_MERGE = new ConfigBoolean("bossBarMerge", true, "");
    public static final ConfigOptionList BOSS_BAR_MERGE_MATCH_MODE = new ConfigOptionList("bossBarMergeMatchMode", BossBarMergeMatchMode.NAME_STYLE, "");
    public static final ConfigOptionList BOSS_BAR_MERGE_PROGRESS_MODE = new ConfigOptionList("bossBarMergeProgressMode", BossBarMergeProgressMode.AVERAGE, "");
    public static final ConfigBoolean BOSS_BAR_MERGE_DIFFERENT_HEALTH = new ConfigBoolean("bossBarMergeDifferentHealth", false, "");
    public static final ConfigBoolean BOSS_BAR_MERGE_SHOW_COUNT = new ConfigBoolean("bossBarMergeShowCount", true, "");
    public static final ConfigInteger BOSS_BAR_MERGE_MAX_BARS = new ConfigInteger("bossBarMergeMaxBars", 0, 0, 100, "");
    public static final ConfigBoolean BOSS_BAR_SHOW_HEALTH = new ConfigBoolean("bossBarShowHealth", true, "");
    public static final ConfigBoolean BOSS_BAR_COMPACT = new ConfigBoolean("bossBarCompact", false, "");
    public static final ConfigInteger BOSS_BAR_SCALE = new ConfigInteger("bossBarScale", 100, 10, 200, "");
    public static final ConfigBoolean BOSS_BAR_HOLD_ONLY = new ConfigBoolean("bossBarHoldOnly", false, "");
    /**
     * Unlike the other hotkeys, this one starts with a default key, TAB.
     */
    public static final ConfigHotkey BOSS_BAR_HOLD_KEY = new ConfigHotkey("bossBarHoldKey", "TAB", "");

    // Glow rules
    public static final ConfigBoolean ENTITY_GLOW_HIGHLIGHT = new ConfigBoolean("entityGlowHighlight", false, "");
    public static final ConfigOptionList ENTITY_GLOW_MODE = new ConfigOptionList("entityGlowMode", EntityGlowMode.SINGLE, "");
    public static final ConfigColor ENTITY_GLOW_ALL_COLOR = new ConfigColor("entityGlowAllColor", "#FFFFFFFF", "");
    /**
     * No change callback is attached to the rule lists; loadFromFile has EntityGlowService,
     * BlockGlowService and GlowRuleHotkeys reload after they are read.
     */
    public static final ConfigStringList ENTITY_GLOW_RULES = new ConfigStringList("entityGlowRules", List.of(), "");
    public static final ConfigStringList BLOCK_GLOW_RULES = new ConfigStringList("blockGlowRules", List.of(), "");

    // Rendering
    public static final ConfigBoolean CUSTOM_ENTITY_RENDER_DISABLE = new ConfigBoolean("customEntityRenderDisable", false, "");
    /**
     * Only the two disable lists, not this mode, have change callbacks; both call
     * EntityRenderDisableService.reload.
     */
    public static final ConfigOptionList ENTITY_RENDER_DISABLE_MODE = new ConfigOptionList("entityRenderDisableMode", EntityRenderDisableMode.BLACKLIST, "");
    public static final ConfigStringList ENTITY_RENDER_DISABLE_WHITELIST = new ConfigStringList("entityRenderDisableWhitelist", List.of(), "");
    public static final ConfigStringList ENTITY_RENDER_DISABLE_BLACKLIST = new ConfigStringList("entityRenderDisableBlacklist", List.of(), "");
    public static final ConfigBoolean ENTITY_RENDER_HOLD_SHOW = new ConfigBoolean("entityRenderHoldShow", false, "");
    /**
     * Starts unbound like INVISIBLE_HOLD_KEY; both reach hotkeys() because they sit in the
     * rendering category.
     */
    public static final ConfigHotkey ENTITY_RENDER_HOLD_SHOW_HOTKEY = new ConfigHotkey("entityRenderHoldShowHotkey", "", "");
    public static final ConfigBoolean INVISIBLE_BLOCKS = new ConfigBoolean("invisibleBlocks", false, "");
    public static final ConfigBoolean INVISIBLE_SHOW_BARRIER = new ConfigBoolean("invisibleShowBarrier", true, "");
    public static final ConfigBoolean INVISIBLE_SHOW_LIGHT = new ConfigBoolean("invisibleShowLight", true, "");
    public static final ConfigBoolean INVISIBLE_SHOW_STRUCTURE_VOID = new ConfigBoolean("invisibleShowStructureVoid", true, "");
    public static final ConfigBoolean INVISIBLE_HOLD_ONLY = new ConfigBoolean("invisibleHoldOnly", false, "");
    public static final ConfigHotkey INVISIBLE_HOLD_KEY = new ConfigHotkey("invisibleHoldKey", "", "");
    public static final ConfigBoolean DISABLE_FLUID_RENDERING = new ConfigBoolean("disableFluidRendering", false, "");
    public static final ConfigBoolean DISABLE_NON_SOURCE_FLUID_RENDERING = new ConfigBoolean("disableNonSourceFluidRendering", false, "");
    public static final ConfigBoolean CJK_LATIN_SPACING = new ConfigBoolean("cjkLatinSpacing", false, "");
    public static final ConfigBoolean CJK_LATIN_SPACING_TRANSLATIONS = new ConfigBoolean("cjkLatinSpacingTranslations", false, "");

    // Item despawn timers
    public static final ConfigBoolean ITEM_DESPAWN_TIMER = new ConfigBoolean("itemDespawnTimer", false, "");
    public static final ConfigOptionList ITEM_DESPAWN_SOURCE = new ConfigOptionList("itemDespawnSource", ItemDespawnDataSource.AUTO, "");
    public static final ConfigOptionList ITEM_DESPAWN_FORMAT = new ConfigOptionList("itemDespawnFormat", ItemDespawnTimeFormat.MINUTES, "");
    /**
     * Distance 1 to 64 (default 16), label cap 1 to 256 (default 32), sync interval 1 to 200
     * (default 20).
     */
    public static final ConfigInteger ITEM_DESPAWN_DISTANCE = new ConfigInteger("itemDespawnDistance", 16, 1, 64, "");
    public static final ConfigInteger ITEM_DESPAWN_MAX_LABELS = new ConfigInteger("itemDespawnMaxLabels", 32, 1, 256, "");
    public static final ConfigInteger ITEM_DESPAWN_SYNC_INTERVAL = new ConfigInteger("itemDespawnSyncInterval", 20, 1, 200, "");
    public static final ConfigBoolean ITEM_DESPAWN_THROUGH_WALLS = new ConfigBoolean("itemDespawnThroughWalls", false, "");

    // Screens
    public static final ConfigBoolean KEEP_SCREEN_POSITION = new ConfigBoolean("keepScreenPosition", false, "");
    public static final ConfigBoolean KEEP_CREATIVE_SCREEN_POSITION = new ConfigBoolean("keepCreativeScreenPosition", true, "");
    public static final ConfigOptionList CONDENSED_CREATIVE_GROUPING = new ConfigOptionList("condensedCreativeGrouping", CondensedCreativeGrouping.TAB, "");

    // Integrations
    public static final ConfigBoolean MINIHUD_CONTAINER_PREVIEW_OPTIMIZATION = new ConfigBoolean("miniHudContainerPreviewOptimization", true, "");
    public static final ConfigBoolean MINIHUD_PREVIEW_INDEPENDENT = new ConfigBoolean("miniHudPreviewIndependent", false, "");
    public static final ConfigBoolean CONFLUX_MAP_EXTENSIONS = new ConfigBoolean("confluxMapExtensions", true, "");
    /**
     * The only option that allows negative values: bounded -64 to 512, default 320.
     */
    public static final ConfigInteger CONFLUX_MAP_UNKNOWN_HEIGHT = new ConfigInteger("confluxMapUnknownHeight", 320, -64, 512, "");
    public static final ConfigBoolean CONFLUX_MAP_CLOSE_AFTER_TELEPORT = new ConfigBoolean("confluxMapCloseAfterTeleport", true, "");
    public static final ConfigBoolean CONFLUX_MAP_ALL_DIMENSIONS = new ConfigBoolean("confluxMapAllDimensions", false, "");
    public static final ConfigBoolean CONFLUX_MAP_PUBLIC_WAYPOINTS = new ConfigBoolean("confluxMapPublicWaypoints", false, "");
    public static final ConfigBoolean CONFLUX_MAP_SHOW_BOTH_WAYPOINTS = new ConfigBoolean("confluxMapShowBothWaypoints", true, "");
    public static final ConfigOptionList CONFLUX_MAP_WAYPOINT_ORDER = new ConfigOptionList("confluxMapWaypointOrder", ConfluxMapWaypointOrder.SERVER_FIRST, "");
    public static final ConfigBoolean CONFLUX_MAP_WAYPOINT_COMPACT = new ConfigBoolean("confluxMapWaypointCompact", false, "");
    public static final ConfigBoolean CONFLUX_MAP_WAYPOINT_DIMENSION = new ConfigBoolean("confluxMapWaypointDimension", true, "");
    public static final ConfigBoolean CONFLUX_MAP_WAYPOINT_DISTANCE = new ConfigBoolean("confluxMapWaypointDistance", true, "");

    /**
     * The first category must stay the auto-eat group: the static block attaches the auto-eat
     * callback to every option of CATEGORIES.getFirst() and casts each to ConfigBase. Category
     * names are the JSON section keys, so renaming one leaves its saved values unread on the next
     * load. List.of makes this list and each options list unmodifiable.
     */
    public static final List<Category> CATEGORIES = List.of(
        new Category("auto_eat", List.of(AUTO_EAT, AUTO_EAT_START_HUNGER, AUTO_EAT_TARGET_HUNGER, AUTO_EAT_SOURCE,
            AUTO_EAT_PRIORITY, AUTO_EAT_FILTER_MODE, AUTO_EAT_WHITELIST, AUTO_EAT_BLACKLIST, AUTO_EAT_PAUSE_COMBAT,
            AUTO_EAT_RESTORE_SLOT, AUTO_EAT_SILENT)),
        new Category("range_feeding", List.of(RANGE_FEEDING, RANGE_FEEDING_HOTKEY, RANGE_FEEDING_HOLD, RANGE_FEEDING_RANGE,
            RANGE_FEEDING_INTERVAL, RANGE_FEEDING_SKIP_BABIES, RANGE_FEEDING_LIST_MODE, RANGE_FEEDING_WHITELIST,
            RANGE_FEEDING_BLACKLIST)),
        new Category("combat", List.of(COOLDOWN_AUTO_ATTACK, REMOVE_ATTACK_SWING, REMOVE_INTERACT_SWING,
            REMOVE_COOLDOWN_ANIMATIONS)),
        new Category("boss_bar", List.of(BETTER_BOSS_BAR, BOSS_BAR_MERGE, BOSS_BAR_MERGE_MATCH_MODE,
            BOSS_BAR_MERGE_PROGRESS_MODE, BOSS_BAR_MERGE_DIFFERENT_HEALTH, BOSS_BAR_MERGE_SHOW_COUNT,
            BOSS_BAR_MERGE_MAX_BARS, BOSS_BAR_SHOW_HEALTH, BOSS_BAR_COMPACT, BOSS_BAR_SCALE, BOSS_BAR_HOLD_ONLY,
            BOSS_BAR_HOLD_KEY)),
        new Category("glow", List.of(ENTITY_GLOW_HIGHLIGHT, ENTITY_GLOW_MODE, ENTITY_GLOW_ALL_COLOR,
            ENTITY_GLOW_RULES, BLOCK_GLOW_RULES)),
        new Category("rendering", List.of(CUSTOM_ENTITY_RENDER_DISABLE, ENTITY_RENDER_DISABLE_MODE,
            ENTITY_RENDER_DISABLE_WHITELIST, ENTITY_RENDER_DISABLE_BLACKLIST, ENTITY_RENDER_HOLD_SHOW,
            ENTITY_RENDER_HOLD_SHOW_HOTKEY, INVISIBLE_BLOCKS, INVISIBLE_SHOW_BARRIER, INVISIBLE_SHOW_LIGHT,
            INVISIBLE_SHOW_STRUCTURE_VOID, INVISIBLE_HOLD_ONLY, INVISIBLE_HOLD_KEY, DISABLE_FLUID_RENDERING,
            DISABLE_NON_SOURCE_FLUID_RENDERING, CJK_LATIN_SPACING, CJK_LATIN_SPACING_TRANSLATIONS)),
        new Category("item_despawn", List.of(ITEM_DESPAWN_TIMER, ITEM_DESPAWN_SOURCE, ITEM_DESPAWN_FORMAT,
            ITEM_DESPAWN_DISTANCE, ITEM_DESPAWN_MAX_LABELS, ITEM_DESPAWN_SYNC_INTERVAL, ITEM_DESPAWN_THROUGH_WALLS)),
        new Category("screens", List.of(KEEP_SCREEN_POSITION, KEEP_CREATIVE_SCREEN_POSITION,
            CONDENSED_CREATIVE_GROUPING)),
        new Category("integrations", List.of(MINIHUD_CONTAINER_PREVIEW_OPTIMIZATION, MINIHUD_PREVIEW_INDEPENDENT,
            CONFLUX_MAP_EXTENSIONS, CONFLUX_MAP_UNKNOWN_HEIGHT, CONFLUX_MAP_CLOSE_AFTER_TELEPORT,
            CONFLUX_MAP_ALL_DIMENSIONS, CONFLUX_MAP_PUBLIC_WAYPOINTS, CONFLUX_MAP_SHOW_BOTH_WAYPOINTS,
            CONFLUX_MAP_WAYPOINT_ORDER, CONFLUX_MAP_WAYPOINT_COMPACT, CONFLUX_MAP_WAYPOINT_DIMENSION,
            CONFLUX_MAP_WAYPOINT_DISTANCE)));

    static {
        // Each option reaches the feature hook that caches or acts on it.
        for (IConfigBase option : CATEGORIES.getFirst().options()) {
            ((ConfigBase<?>) option)
                .setValueChangeCallback(changed -> AutoEatService.getInstance().onSettingsChanged());
        }
        // These callbacks are attached once, when the class initializes, which the new Configs()
        // in the client entrypoint triggers before the file is read.
        RANGE_FEEDING.setValueChangeCallback(changed -> RangeFeedingService.getInstance().onMasterChanged());
        RANGE_FEEDING_INTERVAL.setValueChangeCallback(changed -> RangeFeedingService.getInstance().onIntervalChanged());
        RANGE_FEEDING_RANGE.setValueChangeCallback(changed -> RangeFeedingService.getInstance().onProtectionChanged());
        RANGE_FEEDING_SKIP_BABIES.setValueChangeCallback(changed -> RangeFeedingService.getInstance().onProtectionChanged());
        RANGE_FEEDING_LIST_MODE.setValueChangeCallback(changed -> RangeFeedingService.getInstance().onProtectionChanged());
        // List edits go through reloadRangeFeedingLists, which reparses the lists before
        // recomputing protection.
        RANGE_FEEDING_WHITELIST.setValueChangeCallback(changed -> reloadRangeFeedingLists());
        RANGE_FEEDING_BLACKLIST.setValueChangeCallback(changed -> reloadRangeFeedingLists());
        // Both disable lists call the same reload whatever ENTITY_RENDER_DISABLE_MODE is set to.
        ENTITY_RENDER_DISABLE_WHITELIST.setValueChangeCallback(changed -> EntityRenderDisableService.reload());
        ENTITY_RENDER_DISABLE_BLACKLIST.setValueChangeCallback(changed -> EntityRenderDisableService.reload());
        // Fluid and spacing toggles refresh render state through ConfigRenderingRefresh, whose
        // onConfigLoaded also runs after each load.
        DISABLE_FLUID_RENDERING.setValueChangeCallback(changed -> ConfigRenderingRefresh.refreshFluids());
        DISABLE_NON_SOURCE_FLUID_RENDERING.setValueChangeCallback(changed -> ConfigRenderingRefresh.refreshFluids());
        CJK_LATIN_SPACING.setValueChangeCallback(changed -> ConfigRenderingRefresh.refreshTranslations());
        CJK_LATIN_SPACING_TRANSLATIONS.setValueChangeCallback(changed -> ConfigRenderingRefresh.refreshTranslations());
    }

    /** Public so that code which changed options can save them through {@code new Configs().save()}. */
    public Configs() {
    }

    /**
     * Lets other code tell whether loadFromFile has run at least once; false before that.
     */
    public static boolean isConfigLoaded() {
        return loaded;
    }

    /**
     * Order matters: the lists are rebuilt first so onProtectionChanged works from the new
     * entries.
     */
    private static void reloadRangeFeedingLists() {
        RangeFeedingService.getInstance().reloadLists();
        RangeFeedingService.getInstance().onProtectionChanged();
    }

    /**
     * Builds a new File on every call from FabricLoader's config directory.
     */
    private static File configFile() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME).toFile();
    }

    /**
     * Reads the file, then rebuilds feature state. If parsing gives null or a non-object root,
     * nothing is read and every option keeps its current value, yet loaded still becomes true and
     * the reloads below still run.
     */
    public static void loadFromFile() {
        JsonElement element = JsonUtils.parseJsonFile(configFile());
        if (element != null && element.isJsonObject()) {
            JsonObject root = element.getAsJsonObject();
            for (Category category : CATEGORIES) {
                // Each category reads the JSON object keyed by its name; for example, a root
                // holding only a combat section updates at most the four combat options.
                ConfigUtils.readConfigBase(root, category.name(), category.options());
            }
        }
        loaded = true;
        // The features cache parsed lists and applied render state, so they are rebuilt from the
        // values just read.
        ConfigRenderingRefresh.onConfigLoaded();
        // These rebuilds run after loaded is set, so any of them that checks isConfigLoaded sees
        // true.
        EntityRenderDisableService.reload();
        RangeFeedingService.getInstance().reloadLists();
        EntityGlowService.reload();
        BlockGlowService.getInstance().reload();
        GlowRuleHotkeys.reload();
    }

    public static void saveToFile() {
        // The root is built only from CATEGORIES, so any other top-level key in the old file is
        // not kept on save.
        JsonObject root = new JsonObject();
        for (Category category : CATEGORIES) {
            ConfigUtils.writeConfigBase(root, category.name(), category.options());
        }
        File file = configFile();
        // Creates the parent directory first so writing works when the config folder does not
        // exist yet.
        file.getParentFile().mkdirs();
        JsonUtils.writeJsonToFile(root, file);
    }

    /** All hotkey options, for the keybind manager. */
    public static List<ConfigHotkey> hotkeys() {
        // Builds a new list on each call, in category order; with the options shown that is five
        // hotkeys: two for range feeding, one for boss bars and two for rendering.
        List<ConfigHotkey> hotkeys = new ArrayList<>();
        for (Category category : CATEGORIES) {
            for (IConfigBase option : category.options()) {
                if (option instanceof ConfigHotkey hotkey) hotkeys.add(hotkey);
            }
        }
        return hotkeys;
    }

    /**
     * malilib's entry point for loading; it reruns the full loadFromFile, feature reloads
     * included.
     */
    @Override
    public void load() {
        loadFromFile();
    }

    /**
     * malilib's entry point for saving; it rewrites the whole file.
     */
    @Override
    public void save() {
        saveToFile();
    }

    /** A feature group: its options and the name of its tab and JSON section. */
    public record Category(String name, List<IConfigBase> options) {
    }
}

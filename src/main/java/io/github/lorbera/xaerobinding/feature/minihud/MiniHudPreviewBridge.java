/*
 * Draws MiniHUD's inventory preview while MiniHUD's main rendering toggle is off, if this mod's
 * independent preview option is enabled. MiniHUD's config and renderer objects are reached only
 * through reflection and are looked up once, on first need. render checks installation, the
 * option, a loaded level and player, then MiniHUD's own preview setting and held key before
 * delegating to MiniHUD's handler.
 */
package io.github.lorbera.xaerobinding.feature.minihud;

import fi.dy.masa.malilib.config.IConfigBoolean;
import fi.dy.masa.malilib.hotkeys.IHotkey;
import fi.dy.masa.malilib.hotkeys.IKeybind;
import fi.dy.masa.malilib.interfaces.IInventoryOverlayHandler;
import fi.dy.masa.malilib.render.GuiContext;

import io.github.lorbera.xaerobinding.XaeroWorldBinding;
import io.github.lorbera.xaerobinding.config.Configs;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.util.profiling.ProfilerFiller;

public final class MiniHudPreviewBridge {
    /**
     * Evaluated once when the class loads.
     */
    private static final boolean INSTALLED = FabricLoader.getInstance().isModLoaded("minihud");
    /**
     * Kept apart from access so a failed lookup, which leaves access null, is not retried every
     * frame.
     */
    private static boolean resolved;
    private static Access access;

    private record Access(IConfigBoolean main, IConfigBoolean enabled, IKeybind key, IInventoryOverlayHandler handler) {}

    private MiniHudPreviewBridge() {}

    public static void render(GuiContext gui, ProfilerFiller profiler) {
        if (!INSTALLED || !Configs.MINIHUD_PREVIEW_INDEPENDENT.getBooleanValue() || gui == null || profiler == null) return;
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || client.player == null) return;
        Access access = resolve();
        // A null access means the lookup failed, so the preview stays off.
        if (access == null || access.main.getBooleanValue() || !access.enabled.getBooleanValue()
            || !access.key.isKeybindHeld()) return;

        // Only runs while MiniHUD's main rendering is off, so its own preview would not draw.
        access.handler.getRenderContext(gui, profiler);
    }

    private static Access resolve() {
        if (resolved) return access;
        resolved = true;
        try {
            Class<?> generic = Class.forName("fi.dy.masa.minihud.config.Configs$Generic");
            Class<?> hotkeys = Class.forName("fi.dy.masa.minihud.config.Hotkeys");
            Object main = generic.getField("MAIN_RENDERING_TOGGLE").get(null);
            Object enabled = generic.getField("INVENTORY_PREVIEW_ENABLED").get(null);
            Object previewKey = hotkeys.getField("INVENTORY_PREVIEW").get(null);
            Object handler = Class.forName("fi.dy.masa.minihud.renderer.InventoryOverlayHandler")
                .getMethod("getInstance").invoke(null);
            // A type mismatch is turned into a ReflectiveOperationException so it goes through the
            // same warning path as a missing field.
            if (!(main instanceof IConfigBoolean mainConfig) || !(enabled instanceof IConfigBoolean enabledConfig)
                || !(previewKey instanceof IHotkey hotkey) || !(handler instanceof IInventoryOverlayHandler renderer)) {
                throw new ReflectiveOperationException("MiniHUD preview objects do not implement the expected MaLiLib interfaces");
            }
            access = new Access(mainConfig, enabledConfig, hotkey.getKeybind(), renderer);
        } catch (ReflectiveOperationException | LinkageError exception) {
            // LinkageError also covers classes that fail to load or link. Either way the warning
            // is logged once and access stays null.
            XaeroWorldBinding.LOGGER.warn("MiniHUD independent preview: incompatible optional API; keeping native behavior", exception);
        }
        return access;
    }
}

/*
 * Remembers the fluid-rendering and translation-spacing settings last applied, and reloads the
 * level renderer or the language data only when one of them changes. The first onConfigLoaded call
 * only records this baseline.
 */
package io.github.lorbera.xaerobinding.feature;

import io.github.lorbera.xaerobinding.compat.MinecraftClientCompat;
import io.github.lorbera.xaerobinding.config.Configs;

import net.minecraft.client.Minecraft;

public final class ConfigRenderingRefresh {
	private static boolean initialized;
	private static boolean fluidsDisabled;
	private static boolean flowingFluidsDisabled;
	private static boolean translationSpacingEnabled;

	private ConfigRenderingRefresh() {
	}

	public static void onConfigLoaded() {
		if (!initialized) {
			fluidsDisabled = Configs.DISABLE_FLUID_RENDERING.getBooleanValue();
			// Hiding only flowing fluids counts as off while all fluids are hidden, so the two
			// flags are never both true.
			flowingFluidsDisabled = !fluidsDisabled
					&& Configs.DISABLE_NON_SOURCE_FLUID_RENDERING.getBooleanValue();
			translationSpacingEnabled = translationSpacingEnabled();
			initialized = true;
			return;
		}

		refreshFluids();
		refreshTranslations();
	}

	public static void refreshFluids() {
		if (!Configs.isConfigLoaded()) {
			return;
		}
		boolean fluids = Configs.DISABLE_FLUID_RENDERING.getBooleanValue();
		boolean flowing = !fluids && Configs.DISABLE_NON_SOURCE_FLUID_RENDERING.getBooleanValue();
		// Nothing reloads when neither flag changed, and the renderer reload is also skipped while
		// no level is loaded.
		if (fluids == fluidsDisabled && flowing == flowingFluidsDisabled) {
			return;
		}

		fluidsDisabled = fluids;
		flowingFluidsDisabled = flowing;

		Minecraft client = Minecraft.getInstance();
		if (client != null && client.level != null) {
			MinecraftClientCompat.reloadLevelRenderer(client);
		}
	}

	public static void refreshTranslations() {
		if (!Configs.isConfigLoaded()) {
			return;
		}
		boolean enabled = translationSpacingEnabled();
		if (enabled == translationSpacingEnabled) {
			return;
		}
		translationSpacingEnabled = enabled;
		Minecraft client = Minecraft.getInstance();
		// Reloads translations from the client's current resource manager, and only after the
		// combined spacing flag has flipped.
		if (client != null) {
			client.getLanguageManager().onResourceManagerReload(client.getResourceManager());
		}
	}

	private static boolean translationSpacingEnabled() {
		return Configs.CJK_LATIN_SPACING.getBooleanValue()
				&& Configs.CJK_LATIN_SPACING_TRANSLATIONS.getBooleanValue();
	}
}

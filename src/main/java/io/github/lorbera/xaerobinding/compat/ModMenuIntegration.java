/*
 * Gives Mod Menu a factory that builds a new LorbeRaConfigScreen on each request, with Mod Menu's
 * current screen as its parent.
 */
package io.github.lorbera.xaerobinding.compat;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import io.github.lorbera.xaerobinding.gui.LorbeRaConfigScreen;

public final class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> new LorbeRaConfigScreen().setParent(parent);
    }
}

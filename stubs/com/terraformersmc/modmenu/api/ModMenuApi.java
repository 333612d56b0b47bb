// Stand-in for Mod Menu's ModMenuApi (not Mod Menu's code): the "modmenu" entrypoint type.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /** Without an override a mod has no config screen: the factory builds none. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}

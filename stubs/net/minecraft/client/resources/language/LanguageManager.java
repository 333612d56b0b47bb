// Stand-in for Minecraft's LanguageManager (not the game's code): counts the reloads it is asked for.
package net.minecraft.client.resources.language;

import net.minecraft.server.packs.resources.ResourceManager;

public class LanguageManager {
    private int reloads;

    public void onResourceManagerReload(ResourceManager resourceManager) {
        reloads++;
    }

}

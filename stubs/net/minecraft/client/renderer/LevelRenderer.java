// Stand-in for Minecraft's LevelRenderer (not the game's code): counts full reloads instead of rebuilding chunks.
package net.minecraft.client.renderer;

public class LevelRenderer {
    private int allChangedCount;

    public void allChanged() {
        allChangedCount++;
    }

    public int getAllChangedCount() {
        return allChangedCount;
    }
}

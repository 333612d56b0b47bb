// Stand-in for Minecraft's Options (not the game's code): the key mappings and language the mod reads.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyAttack = new KeyMapping("key.attack");
    public final KeyMapping keyUse = new KeyMapping("key.use");
    public String languageCode = "en_us";
}

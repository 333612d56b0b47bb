// Stand-in for Minecraft's RegistryAccess (not the game's code): this stand-in world has only the built-in
// registries, reached through BuiltInRegistries, so an access carries nothing.
package net.minecraft.core;

public interface RegistryAccess {
    RegistryAccess EMPTY = new RegistryAccess() {};
}

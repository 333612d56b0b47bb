// Stand-in for Minecraft's WoodType (not the game's code): the named wood sets.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * This stub's record holds only the name, unlike Minecraft's WoodType, which also carries the
 * wood's block set type and sounds.
 */
public record WoodType(String name) {
    private static final List<WoodType> VALUES = new ArrayList<>();
    public static final WoodType OAK = register(new WoodType("oak"));
    public static final WoodType SPRUCE = register(new WoodType("spruce"));
    public static final WoodType BIRCH = register(new WoodType("birch"));
    public static final WoodType ACACIA = register(new WoodType("acacia"));
    public static final WoodType CHERRY = register(new WoodType("cherry"));
    public static final WoodType JUNGLE = register(new WoodType("jungle"));
    public static final WoodType DARK_OAK = register(new WoodType("dark_oak"));
    public static final WoodType PALE_OAK = register(new WoodType("pale_oak"));
    public static final WoodType CRIMSON = register(new WoodType("crimson"));
    public static final WoodType WARPED = register(new WoodType("warped"));
    public static final WoodType MANGROVE = register(new WoodType("mangrove"));
    public static final WoodType BAMBOO = register(new WoodType("bamboo"));

    private static WoodType register(WoodType type) {
        VALUES.add(type);
        return type;
    }

    public static Stream<WoodType> values() {
        return List.copyOf(VALUES).stream();
    }
}

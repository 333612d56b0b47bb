// Stand-in for Minecraft's NumericTag (not the game's code): the NBT number tags, readable as any Java number type.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();

    default byte byteValue() {
        return box().byteValue();
    }

    default int intValue() {
        return box().intValue();
    }

    default long longValue() {
        return box().longValue();
    }

    @Override
    default Tag copy() {
        return this;
    }
}

// Stand-in for Minecraft's NbtAccounterException (not the game's code): NBT input over its size or depth budget.
package net.minecraft.nbt;

public class NbtAccounterException extends RuntimeException {
    public NbtAccounterException(String message) {
        super(message);
    }
}

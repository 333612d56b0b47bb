// Stand-in for Minecraft's FluidState (not the game's code): the fluid in a block, as an amount from 0 (none) to 8 (source).
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(0, false);
    private final int amount;
    private final boolean source;

    public FluidState(int amount, boolean source) {
        this.amount = amount;
        this.source = source;
    }

    public boolean isEmpty() {
        return amount == 0;
    }

    public boolean isSource() {
        return source;
    }

    public int getAmount() {
        return amount;
    }
}

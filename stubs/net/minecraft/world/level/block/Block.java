// Stand-in for Minecraft's Block (not the game's code): a registered block type with one state and its render data.
package net.minecraft.world.level.block;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/**
 * Properties keep only render shape, fluid and an air flag. So every block has a single state and
 * lacks the game's hardness, sound, collision and state properties.
 */
public class Block implements ItemLike {
    private final Holder.Reference<Block> builtInRegistryHolder = new Holder.Reference<>(this);
    private final Properties properties;
    private final BlockState defaultState;

    public Block(Properties properties) {
        this.properties = properties;
        this.defaultState = new BlockState(this);
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public Holder.Reference<Block> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }

    /** "block.<namespace>.<path>" from the registered id. */
    public String getDescriptionId() {
        return BuiltInRegistries.BLOCK.getKey(this).toLanguageKey("block");
    }

    public MutableComponent getName() {
        return Component.translatable(getDescriptionId());
    }

    public RenderShape getRenderShape(BlockState state) {
        return properties.renderShape;
    }

    public FluidState getFluidState(BlockState state) {
        return properties.fluid;
    }

    public boolean isAir() {
        return properties.air;
    }

    @Override
    public Item asItem() {
        return Item.byBlock(this);
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }

    public static final class Properties {
        private RenderShape renderShape = RenderShape.MODEL;
        private FluidState fluid = FluidState.EMPTY;
        private boolean air;

        public static Properties of() {
            return new Properties();
        }

        /** Not drawn from a model (air, barrier, light, structure void). */
        public Properties invisible() {
            renderShape = RenderShape.INVISIBLE;
            return this;
        }

        public Properties air() {
            air = true;
            return invisible();
        }

        public Properties liquid(FluidState fluid) {
            this.fluid = fluid;
            return this;
        }
    }
}

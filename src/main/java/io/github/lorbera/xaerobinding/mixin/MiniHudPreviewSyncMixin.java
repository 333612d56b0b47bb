/*
 * Adds a default handler to malilib's IDataSyncer interface. When handleEntityData or
 * handleBlockEntityData returns from a MiniHud syncer, PreviewCache.receivedData is called.
 */
package io.github.lorbera.xaerobinding.mixin;

import fi.dy.masa.malilib.interfaces.IDataSyncer;
import fi.dy.masa.malilib.util.data.tag.CompoundData;

import io.github.lorbera.xaerobinding.feature.minihud.PreviewCache;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Desc;
import org.spongepowered.asm.mixin.injection.Descriptors;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Descriptors({@Desc(id = "handleEntityData", value = "handleEntityData",
        args = {int.class, CompoundData.class}, ret = Entity.class),
        @Desc(id = "handleBlockEntityData", value = "handleBlockEntityData",
                args = {BlockPos.class, CompoundData.class}, ret = BlockEntity.class)})
@Mixin(value = IDataSyncer.class, remap = false)
public interface MiniHudPreviewSyncMixin {
    // CallbackInfoReturnable<?> accepts both the Entity and the BlockEntity return types, so one
    // handler serves both methods.
    @Inject(method = {"@Desc(handleEntityData)", "@Desc(handleBlockEntityData)"}, at = @At("RETURN"))
    default void lorbera$receivedPreviewData(CallbackInfoReturnable<?> ci) {
        // The package-name check limits this to implementing classes in MiniHud's package. Other
        // syncers that share the interface do not notify PreviewCache.
        if (getClass().getName().startsWith("fi.dy.masa.minihud.")) {
            PreviewCache.receivedData();
        }
    }
}

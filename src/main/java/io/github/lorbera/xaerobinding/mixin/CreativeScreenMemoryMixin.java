package io.github.lorbera.xaerobinding.mixin;

import io.github.lorbera.xaerobinding.feature.CreativeScreenMemory;

import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.CreativeModeInventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(CreativeModeInventoryScreen.class)
public abstract class CreativeScreenMemoryMixin extends Screen implements CreativeScreenMemory.ContentsReady {
    @Shadow private static CreativeModeTab selectedTab;
    @Shadow private float scrollOffs;
    @Shadow private EditBox searchBox;
    /**
     * Set while the screen opens on a restored tab, so that tab's own selection does not save its
     * fresh scroll over the remembered one.
     */
    @Unique private boolean lorbera$restoring;

    protected CreativeScreenMemoryMixin(Component title) {
        super(title);
    }

    /** HEAD, so init selects the restored tab itself. */
    @Inject(method = "init", at = @At("HEAD"))
    private void lorbera$restoreTab(CallbackInfo ci) {
        CreativeModeTab tab = CreativeScreenMemory.restoreTab();
        if (tab == null) return;
        selectedTab = tab;
        this.lorbera$restoring = true;
        CreativeScreenMemory.restorePage(this.lorbera$screen(), tab);
    }

    /** At HEAD the tab being left is still the selected one. */
    @Inject(method = "selectTab", at = @At("HEAD"))
    private void lorbera$saveTab(CreativeModeTab tab, CallbackInfo ci) {
        if (!this.lorbera$restoring && this.searchBox != null) {
            CreativeScreenMemory.saveTab(selectedTab, this.scrollOffs, this.searchBox.getValue());
        }
    }

    /** At TAIL the new tab's contents are in place, so its position can be put back. */
    @Inject(method = "selectTab", at = @At("TAIL"))
    private void lorbera$tabReady(CreativeModeTab tab, CallbackInfo ci) {
        CreativeScreenMemory.contentsReady(this.lorbera$screen(), true);
    }

    @Inject(method = "removed", at = @At("HEAD"))
    private void lorbera$saveClose(CallbackInfo ci) {
        CreativeScreenMemory.saveClose(selectedTab, this.scrollOffs, this.searchBox.getValue(),
            CreativeScreenMemory.currentPage(this.lorbera$screen()));
    }

    @Override
    public void lorbera$restoreCreativePosition(boolean tabSelectionFinished) {
        if (tabSelectionFinished) this.lorbera$restoring = false;
        if (!CreativeScreenMemory.enabled()) return;
        if (selectedTab == CreativeModeTabs.searchTab()) this.searchBox.setValue(CreativeScreenMemory.restoreSearch());
        this.scrollOffs = CreativeScreenMemory.restoreScroll(selectedTab);
    }

    @Unique
    protected CreativeModeInventoryScreen lorbera$screen() {
        return (CreativeModeInventoryScreen) (Object) this;
    }
}

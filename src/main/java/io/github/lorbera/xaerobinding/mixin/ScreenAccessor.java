package io.github.lorbera.xaerobinding.mixin;

import java.util.List;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(Screen.class)
public interface ScreenAccessor {
    /** The live list, so removing from it stops the screen drawing those widgets. */
    @Accessor("renderables")
    List<?> lorbera$getRenderables();

    @Invoker("removeWidget")
    void lorbera$removeWidget(GuiEventListener listener);
}

package io.github.lorbera.xaerobinding.mixin;

import io.github.lorbera.xaerobinding.XaeroWorldBinding;
import io.github.lorbera.xaerobinding.compat.ConfluxMapCapabilities;
import io.github.lorbera.xaerobinding.feature.ConfluxMapLegacyTeleport;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

// Optional integration with Conflux Map; the target class may be absent.
@Pseudo
@Mixin(targets = "cn.net.rms.confluxmap.mc.ui.screen.FullscreenMapScreen", remap = false)
public abstract class ConfluxMapLegacyTeleportMixin extends Screen {
    // One per screen class, as it resolves that class's members once.
    @Unique private static final Map<Class<?>, ConfluxMapLegacyTeleport> lorbera$teleports = new HashMap<>();

    protected ConfluxMapLegacyTeleportMixin(Component title) { super(title); }

    // Where the ground is unknown, teleports to the configured height instead of the map's action.
    @Inject(method = "runLocationAction", at = @At("HEAD"), cancellable = true, require = 1, remap = false)
    private void lorbera$teleportUnknownGround(@Coerce Object action, @Coerce Object target, CallbackInfo callback) {
        if (!"TELEPORT".equals(String.valueOf(action)) || !ConfluxMapCapabilities.legacyTeleport()) return;
        try {
            ConfluxMapLegacyTeleport teleport = lorbera$teleports.get(getClass());
            if (teleport == null) lorbera$teleports.put(getClass(), teleport = new ConfluxMapLegacyTeleport(getClass()));
            if (teleport.teleport(this, target)) callback.cancel();
        } catch (ReflectiveOperationException | LinkageError exception) {
            XaeroWorldBinding.LOGGER.warn("Conflux Map teleport contract changed; no unknown-height teleport", exception);
        }
    }
}

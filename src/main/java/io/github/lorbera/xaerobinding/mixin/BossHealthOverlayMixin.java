/*
 * Changes the vanilla boss bar overlay. The wrapper hides the whole overlay unless HoldToShow
 * allows it, and otherwise scales the pose around the screen's horizontal centre before calling
 * the original. Inside that call, the head inject may draw a compact list and cancel. If it does
 * not, the expression hooks merge grouped bars, swap each name for a health label and stretch the
 * height limit to match the scale.
 */
package io.github.lorbera.xaerobinding.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.sugar.Local;

import io.github.lorbera.xaerobinding.config.Configs;
import io.github.lorbera.xaerobinding.feature.BossBarGrouper;
import io.github.lorbera.xaerobinding.feature.BossBarHealth;
import io.github.lorbera.xaerobinding.feature.HoldToShow;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.LerpingBossEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

import org.joml.Matrix3x2fStack;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BossHealthOverlay.class)
public abstract class BossHealthOverlayMixin {
    @Shadow @Final private Minecraft minecraft;
    @Shadow @Final private Map<UUID, LerpingBossEvent> events;

    /**
     * Uses the configured percentage, capped so a 186-wide bar plus 16 of margin fits the GUI
     * width, with a floor of 0.01. For example, 150 at width 300 gives min(1.5, 284/186≈1.53) =
     * 1.5, and at width 200 it gives 184/186 ≈ 0.99.
     */
    private float lorbera$scale(GuiGraphicsExtractor graphics) {
        if (!Configs.BETTER_BOSS_BAR.getBooleanValue()) return 1F;
        return Math.min(Configs.BOSS_BAR_SCALE.getIntegerValue() / 100F, Math.max(0.01F, (graphics.guiWidth() - 16) / 186F));
    }

    @WrapMethod(method = "extractRenderState")
    private void lorbera$visibilityAndScale(GuiGraphicsExtractor graphics, Operation<Void> original) {
        if (!HoldToShow.bossVisible()) return;
        float scale = lorbera$scale(graphics);
        // Skips the matrix work when nothing would change.
        if (scale == 1F) {
            original.call(graphics);
            return;
        }

        Matrix3x2fStack pose = graphics.pose();
        pose.pushMatrix();
        float centerX = graphics.guiWidth() / 2F;
        // Translating to the centre, scaling, then translating back keeps the middle column fixed,
        // so bars grow or shrink toward it while staying anchored at the top.
        pose.translate(centerX, 0).scale(scale).translate(-centerX, 0);
        try {
            original.call(graphics);
        } finally {
            pose.popMatrix();
        }
    }

    @ModifyExpressionValue(method = "extractRenderState", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/GuiGraphicsExtractor;guiHeight()I"), require = 1)
    private int lorbera$scaledHeight(int visibleHeight, GuiGraphicsExtractor graphics) {
        // The original runs under the scaled pose, so its height limit is divided by the scale to
        // cover the real screen. For example, 240 at scale 0.5 becomes 480.
        return (int) (visibleHeight / lorbera$scale(graphics));
    }

    @ModifyExpressionValue(method = "extractRenderState", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/gui/components/LerpingBossEvent;getName()Lnet/minecraft/network/chat/Component;"), require = 1)
    private Component lorbera$healthLabel(Component name, @Local LerpingBossEvent event) {
        return BossBarHealth.label(event);
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"), cancellable = true)
    private void lorbera$compactBossBars(GuiGraphicsExtractor graphics, CallbackInfo ci) {
        // Returning without cancelling leaves the vanilla path, with the other hooks, to draw the
        // bars.
        if (!Configs.BETTER_BOSS_BAR.getBooleanValue() || !Configs.BOSS_BAR_COMPACT.getBooleanValue() || events.isEmpty()) return;

        graphics.nextStratum();
        // The bar is at most 182 wide, with 8 of margin per side on narrow screens, and never less
        // than 1.
        int width = Math.min(182, Math.max(1, graphics.guiWidth() - 16));
        int left = (graphics.guiWidth() - width) / 2;
        int y = 4;
        for (var event : BossBarGrouper.merge(events.values())) {
            // Stops once a row would pass a third of the height, measured in scaled units like the
            // vanilla limit.
            if (y + minecraft.font.lineHeight + 4 > graphics.guiHeight() / (3F * lorbera$scale(graphics))) break;

            String value = BossBarHealth.value(event);
            String health = value.isEmpty() ? "" : "  " + value;
            MutableComponent label = Component.empty();
            // The name gets whatever width the health text leaves. If it overflows, it is cut
            // further to make room for the ellipsis.
            int nameWidth = Math.max(0, width - minecraft.font.width(health));
            boolean clipped = minecraft.font.width(event.getName()) > nameWidth;
            var visibleName = minecraft.font.substrByWidth(event.getName(), Math.max(0, nameWidth - (clipped ? minecraft.font.width("…") : 0)));
            // Each styled fragment is copied separately so the name keeps its formatting after
            // clipping.
            visibleName.visit((style, text) -> {
                label.append(Component.literal(text).withStyle(style));
                return Optional.empty();
            }, Style.EMPTY);
            if (clipped) label.append("…");
            label.append(health);

            int bottom = y + minecraft.font.lineHeight + 4;
            // The background spans y-1 to y+lineHeight+4. With the row step below, each background
            // starts exactly where the previous one ends.
            graphics.fill(left - 2, y - 1, left + width + 2, bottom, 0x88000000);
            graphics.text(minecraft.font, label, left, y, 0xFFFFFFFF, true);

            int barY = y + minecraft.font.lineHeight;
            graphics.fill(left, barY, left + width, barY + 2, 0xAA333333);
            int color = switch (event.getColor()) {
                case PINK -> 0xFFFF55FF;
                case BLUE -> 0xFF5555FF;
                case RED -> 0xFFFF5555;
                case GREEN -> 0xFF55FF55;
                case YELLOW -> 0xFFFFFF55;
                case PURPLE -> 0xFFAA00AA;
                case WHITE -> 0xFFFFFFFF;
            };
            float progress = event.getProgress();
            // A non-finite progress draws no fill. Otherwise progress is clamped to 0..1, so 0.5
            // on a 182-wide bar fills 91.
            if (Float.isFinite(progress)) graphics.fill(left, barY, left + Math.round(width * Math.max(0F, Math.min(1F, progress))), barY + 2, color);
            y += minecraft.font.lineHeight + 5;
        }
        // Cancelling here stops vanilla from drawing the bars a second time.
        ci.cancel();
    }

    @ModifyExpressionValue(method = "extractRenderState", at = @At(value = "INVOKE", target = "Ljava/util/Map;values()Ljava/util/Collection;"), require = 1)
    private Collection<LerpingBossEvent> lorbera$mergeBossBars(Collection<LerpingBossEvent> events) {
        // Replaces the map values vanilla iterates, so bars grouped by BossBarGrouper draw as one.
        return BossBarGrouper.merge(events);
    }
}

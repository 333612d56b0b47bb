// Stand-in for Minecraft's ItemInHandRenderer (not the game's code): the first-person hands; draws nothing.
package net.minecraft.client.renderer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    /** One hand with its item, moved by its swing progress (0 = at rest) and equip progress. */
    public void renderArmWithItem(LocalPlayer player, float partialTick, float pitch, InteractionHand hand,
            float swingProgress, ItemStack stack, float equipProgress) {
    }
}

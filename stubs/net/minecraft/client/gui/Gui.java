// Stand-in for Minecraft's in-game HUD (not the game's code): keeps the overlay messages it was given and the boss bars.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.network.chat.Component;

public class Gui {
    /** Every action-bar message in order, so a test can read the last one or the whole sequence. */
    public final List<Component> overlayMessages = new ArrayList<>();
    private final BossHealthOverlay bossOverlay;
    private Component overlayMessage;
    private boolean overlayAnimated;

    public Gui(Minecraft minecraft) {
        this.bossOverlay = new BossHealthOverlay(minecraft);
    }

    public void setOverlayMessage(Component message, boolean animateColor) {
        this.overlayMessage = message;
        this.overlayAnimated = animateColor;
        overlayMessages.add(message);
    }

    /** The last overlay message, or null when none was shown. */
    public Component getOverlayMessage() {
        return overlayMessage;
    }

}

// Stand-in for Conflux Map's text button (not the mod's code): the game's button.
package cn.net.rms.confluxmap.mc.ui.widget;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfluxTextButton extends Button {
    public ConfluxTextButton(int x, int y, int width, int height, Component message, OnPress onPress) { super(x, y, width, height, message, onPress); }
}

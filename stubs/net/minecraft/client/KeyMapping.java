// Stand-in for Minecraft's KeyMapping (not the game's code): a named key whose held state the host sets.
package net.minecraft.client;

public class KeyMapping {
    private boolean down;

    public KeyMapping(String name) {
    }

    public boolean isDown() {
        return down;
    }

    /** Host: presses (true) or releases (false) the key. */
    public void setDown(boolean down) {
        this.down = down;
    }
}

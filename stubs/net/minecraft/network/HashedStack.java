// Stand-in for Minecraft's HashedStack (not the game's code): a client's predicted stack in a click packet;
// the mod sends only the empty one.
package net.minecraft.network;

public interface HashedStack {
    HashedStack EMPTY = new HashedStack() {
        @Override
        public String toString() {
            return "<empty>";
        }
    };
}

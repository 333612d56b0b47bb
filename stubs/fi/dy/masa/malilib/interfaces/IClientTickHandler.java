// Stand-in for MaLiLib's IClientTickHandler (not the library's code): called by TickHandler each client tick.
package fi.dy.masa.malilib.interfaces;

import net.minecraft.client.Minecraft;

public interface IClientTickHandler {
    void onClientTick(Minecraft client);
}

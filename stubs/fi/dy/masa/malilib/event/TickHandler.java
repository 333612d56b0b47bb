// Stand-in for MaLiLib's TickHandler (not the library's code): the host calls onClientTick each client tick.
package fi.dy.masa.malilib.event;

import fi.dy.masa.malilib.interfaces.IClientTickHandler;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

public final class TickHandler {
    private static final TickHandler INSTANCE = new TickHandler();
    private final List<IClientTickHandler> handlers = new ArrayList<>();

    private TickHandler() {
    }

    public static TickHandler getInstance() {
        return INSTANCE;
    }

    /** A handler registered twice still runs once per tick. */
    public void registerClientTickHandler(IClientTickHandler handler) {
        if (!this.handlers.contains(handler)) {
            this.handlers.add(handler);
        }
    }

    public List<IClientTickHandler> getClientTickHandlers() {
        return List.copyOf(this.handlers);
    }

    public void onClientTick(Minecraft client) {
        for (IClientTickHandler handler : List.copyOf(this.handlers)) {
            handler.onClientTick(client);
        }
    }
}

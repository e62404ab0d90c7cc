// Stand-in for Forge's net.minecraftforge.event.server.ServerStartedEvent (BelroTro test host): the server has started.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class ServerStartedEvent {
    public static final EventBus<ServerStartedEvent> BUS = new EventBus<>();

    private final MinecraftServer server;

    public ServerStartedEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}

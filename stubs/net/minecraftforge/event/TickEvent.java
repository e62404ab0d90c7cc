// Stand-in for Forge's net.minecraftforge.event.TickEvent (BelroTro test host): the server tick event.
package net.minecraftforge.event;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class TickEvent {
    private TickEvent() {}

    public static class ServerTickEvent {
        private ServerTickEvent() {}

        /** Posted at the end of every server tick. */
        public record Post(MinecraftServer server) {
            public static final EventBus<Post> BUS = new EventBus<>();
        }
    }
}

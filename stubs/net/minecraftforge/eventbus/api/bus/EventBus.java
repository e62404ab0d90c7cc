// Stand-in for Forge EventBus 7's net.minecraftforge.eventbus.api.bus.EventBus (BelroTro test host): listeners of one event type.
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class EventBus<E> {
    private final List<Consumer<E>> listeners = new ArrayList<>();

    public EventBus() {}

    public void addListener(Consumer<E> listener) {
        listeners.add(listener);
    }

    /** Calls every listener, in registration order, with the event. */
    public void post(E event) {
        for (Consumer<E> listener : List.copyOf(listeners)) listener.accept(event);
    }
}

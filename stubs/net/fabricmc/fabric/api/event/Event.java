// Stand-in for Fabric API's net.fabricmc.fabric.api.event.Event (BelroTro test host): a list of listeners.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

/**
 * No invoker() here; Fabric's Event fires listeners through its invoker.
 */
public class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** The listeners in registration order; the host calls each one to fire the event. */
    public List<T> listeners() {
        return List.copyOf(listeners);
    }
}

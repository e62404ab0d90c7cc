// Stand-in for Forge EventBus 7's net.minecraftforge.eventbus.api.bus.BusGroup (BelroTro test host): the mod bus.
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;

public class BusGroup {
    private final List<Runnable> registrations = new ArrayList<>();
    private boolean registered;

    /** Queues work for the registration phase (DeferredRegister entries). */
    public void addRegistration(Runnable registration) {
        if (registered) throw new IllegalStateException("Registration already fired");
        registrations.add(registration);
    }

    /** Fired once by the loader: runs the queued registrations. */
    public void fireRegistration() {
        if (registered) return;
        registered = true;
        for (Runnable r : registrations) r.run();
    }
}

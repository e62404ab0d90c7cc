// Stand-in for Forge's net.minecraftforge.registries.DeferredRegister (BelroTro test host): registers entries when the loader says so.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.bus.BusGroup;

/**
 * Only the entity-type registry works: registerAll throws IllegalArgumentException for any other
 * key, where Forge's class serves any registry. Suppliers run in registration order when the bus
 * group fires, and each RegistryObject is filled right after its entry is registered.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modId;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private final Map<RegistryObject<T>, String> names = new LinkedHashMap<>();

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modId) {
        this.registryKey = registryKey;
        this.modId = modId;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registry, String modId) {
        return new DeferredRegister<>(registry, modId);
    }

    public ResourceKey<T> key(String name) {
        return ResourceKey.create(registryKey, Identifier.fromNamespaceAndPath(modId, name));
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> object = new RegistryObject<>(Identifier.fromNamespaceAndPath(modId, name));
        entries.put((RegistryObject<T>) object, supplier);
        names.put((RegistryObject<T>) object, name);
        return object;
    }

    /** Registers every entry into its game registry when the bus group fires registration. */
    public void register(BusGroup bus) {
        bus.addRegistration(this::registerAll);
    }

    private void registerAll() {
        Registry<T> registry = registry();
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = e.getValue().get();
            Registry.register(registry, key(names.get(e.getKey())), value);
            e.getKey().set(value);
        }
    }

    @SuppressWarnings("unchecked")
    private Registry<T> registry() {
        if (registryKey.equals(Registries.ENTITY_TYPE)) return (Registry<T>) (Object) BuiltInRegistries.ENTITY_TYPE;
        throw new IllegalArgumentException("No registry " + registryKey + " in the stand-in host");
    }
}

// Stand-in for Minecraft's net.minecraft.world.entity.npc.villager.VillagerProfession (BelroTro test host): professions as canonical keys.
package net.minecraft.world.entity.npc.villager;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Each profession here holds only its name, with none of the job site, wanted items or work sound
 * of Minecraft's profession record.
 */
public final class VillagerProfession {
    public static final ResourceKey<Registry<VillagerProfession>> REGISTRY =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("villager_profession"));
    private static final Map<ResourceKey<VillagerProfession>, Holder<VillagerProfession>> HOLDERS = new HashMap<>();

    /**
     * Cleric, fisherman and librarian, which Minecraft also defines, are missing here; byId gives
     * such an id a new bare profession.
     */
    public static final ResourceKey<VillagerProfession> NONE = key("none");
    public static final ResourceKey<VillagerProfession> ARMORER = key("armorer");
    public static final ResourceKey<VillagerProfession> BUTCHER = key("butcher");
    public static final ResourceKey<VillagerProfession> CARTOGRAPHER = key("cartographer");
    public static final ResourceKey<VillagerProfession> FARMER = key("farmer");
    public static final ResourceKey<VillagerProfession> FLETCHER = key("fletcher");
    public static final ResourceKey<VillagerProfession> LEATHERWORKER = key("leatherworker");
    public static final ResourceKey<VillagerProfession> MASON = key("mason");
    public static final ResourceKey<VillagerProfession> NITWIT = key("nitwit");
    public static final ResourceKey<VillagerProfession> SHEPHERD = key("shepherd");
    public static final ResourceKey<VillagerProfession> TOOLSMITH = key("toolsmith");
    public static final ResourceKey<VillagerProfession> WEAPONSMITH = key("weaponsmith");

    private final String name;

    private VillagerProfession(String name) { this.name = name; }

    @Override
    public String toString() { return name; }

    private static ResourceKey<VillagerProfession> key(String name) {
        ResourceKey<VillagerProfession> key = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace(name));
        HOLDERS.put(key, Holder.of(key, new VillagerProfession(name)));
        return key;
    }

    /** The one holder of a profession key; its unwrapKey() is that same key instance. */
    public static synchronized Holder<VillagerProfession> holder(ResourceKey<VillagerProfession> key) {
        Holder<VillagerProfession> h = HOLDERS.get(key);
        if (h == null) {
            for (ResourceKey<VillagerProfession> k : HOLDERS.keySet())
                if (k.identifier().equals(key.identifier())) return HOLDERS.get(k);
            h = Holder.of(key, new VillagerProfession(key.identifier().getPath()));
            HOLDERS.put(key, h);
        }
        return h;
    }

    /** The canonical key whose id is {@code id} (a new key for an unknown id). */
    public static ResourceKey<VillagerProfession> byId(Identifier id) {
        return holder(ResourceKey.create(REGISTRY, id)).unwrapKey().orElseThrow();
    }
}

// Stand-in for Minecraft's net.minecraft.world.entity.npc.villager.VillagerData (BelroTro test host): a villager's profession and level.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;

/**
 * Holds only profession and level; Minecraft's VillagerData also carries a villager type, which
 * this stub lacks.
 */
public final class VillagerData {
    private final Holder<VillagerProfession> profession;
    private final int level;

    public VillagerData(Holder<VillagerProfession> profession, int level) {
        this.profession = profession;
        this.level = Math.max(1, level);
    }

    public Holder<VillagerProfession> profession() { return profession; }
    public int level() { return level; }

    public VillagerData withProfession(RegistryAccess registries, ResourceKey<VillagerProfession> key) {
        return new VillagerData(VillagerProfession.holder(key), level);
    }

    @Override
    public String toString() {
        return "VillagerData[" + profession.unwrapKey().map(k -> k.identifier().toString()).orElse("?") + ", level " + level + "]";
    }
}

// Stand-in for Minecraft's net.minecraft.world.entity.ai.village.poi.PoiTypes (BelroTro test host): the POI kinds the host tracks.
package net.minecraft.world.entity.ai.village.poi;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Only two POI keys exist in this stub; Minecraft's PoiTypes also defines one for each job site
 * block.
 */
public final class PoiTypes {
    public static final ResourceKey<Registry<PoiType>> REGISTRY =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("point_of_interest_type"));
    /** A bed's head. */
    public static final ResourceKey<PoiType> HOME = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace("home"));
    /** A bell. */
    public static final ResourceKey<PoiType> MEETING = ResourceKey.create(REGISTRY, Identifier.withDefaultNamespace("meeting"));

    static final Holder<PoiType> HOME_HOLDER = Holder.of(HOME, new PoiType("home"));
    static final Holder<PoiType> MEETING_HOLDER = Holder.of(MEETING, new PoiType("meeting"));

    private PoiTypes() {}
}

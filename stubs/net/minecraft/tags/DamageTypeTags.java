// Stand-in for Minecraft's net.minecraft.tags.DamageTypeTags (BelroTro test host): damage type tags.
package net.minecraft.tags;

import java.util.List;

import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public final class DamageTypeTags {
    public static final TagKey<DamageType> IS_FALL = TagKey.create("is_fall", List.of(DamageTypes.FALL));

    private DamageTypeTags() {
    }
}

// Stand-in for Minecraft's net.minecraft.tags.BiomeTags (BelroTro test host): biome tags (the plains biome is in none of them).
package net.minecraft.tags;

import java.util.List;

import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    /**
     * Empty, so no biome matches, unlike Minecraft's tags, which are filled from data.
     */
    public static final TagKey<Biome> HAS_VILLAGE_DESERT = TagKey.create("has_structure/village_desert", List.of());
    public static final TagKey<Biome> HAS_VILLAGE_SAVANNA = TagKey.create("has_structure/village_savanna", List.of());
    public static final TagKey<Biome> HAS_VILLAGE_SNOWY = TagKey.create("has_structure/village_snowy", List.of());
    public static final TagKey<Biome> HAS_VILLAGE_TAIGA = TagKey.create("has_structure/village_taiga", List.of());

    private BiomeTags() {
    }
}

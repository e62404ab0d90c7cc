// Stand-in for Minecraft's net.minecraft.tags.BlockTags (BelroTro test host): block tags with their members.
package net.minecraft.tags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BlockTags {
    /**
     * Members are fixed here when the class loads, while Minecraft reads each tag's members from
     * data pack tag files, so a TagKey there holds only the id.
     */
    public static final TagKey<Block> BASE_STONE_OVERWORLD = TagKey.create("base_stone_overworld", List.of(
            Blocks.STONE, Blocks.GRANITE, Blocks.DIORITE, Blocks.ANDESITE, Blocks.TUFF, Blocks.DEEPSLATE));
    public static final TagKey<Block> DIRT = TagKey.create("dirt", List.of(
            Blocks.DIRT, Blocks.GRASS_BLOCK, Blocks.PODZOL, Blocks.COARSE_DIRT, Blocks.MYCELIUM, Blocks.ROOTED_DIRT,
            Blocks.MOSS_BLOCK, Blocks.MUD));
    public static final TagKey<Block> SAND = TagKey.create("sand", List.of(Blocks.SAND, Blocks.RED_SAND));
    public static final TagKey<Block> LOGS = TagKey.create("logs", List.of(
            Blocks.OAK_LOG, Blocks.SPRUCE_LOG, Blocks.ACACIA_LOG,
            Blocks.STRIPPED_OAK_LOG, Blocks.STRIPPED_SPRUCE_LOG, Blocks.STRIPPED_ACACIA_LOG));
    /**
     * Only oak leaves, where Minecraft's leaves tag holds every leaves block; the saplings and
     * flowers tags are likewise shorter lists here.
     */
    public static final TagKey<Block> LEAVES = TagKey.create("leaves", List.of(Blocks.OAK_LEAVES));
    public static final TagKey<Block> SAPLINGS = TagKey.create("saplings", List.of(Blocks.OAK_SAPLING));
    public static final TagKey<Block> FLOWERS = TagKey.create("flowers", List.of(
            Blocks.POPPY, Blocks.DANDELION, Blocks.CORNFLOWER, Blocks.AZURE_BLUET));
    public static final TagKey<Block> FLOWER_POTS = TagKey.create("flower_pots", List.of(
            Blocks.FLOWER_POT, Blocks.POTTED_POPPY, Blocks.POTTED_DANDELION, Blocks.POTTED_AZURE_BLUET,
            Blocks.POTTED_CORNFLOWER));
    public static final TagKey<Block> PLANKS = TagKey.create("planks", List.of(
            Blocks.OAK_PLANKS, Blocks.SPRUCE_PLANKS, Blocks.ACACIA_PLANKS, Blocks.DARK_OAK_PLANKS));
    public static final TagKey<Block> WOODEN_STAIRS = TagKey.create("wooden_stairs", List.of(
            Blocks.OAK_STAIRS, Blocks.SPRUCE_STAIRS, Blocks.ACACIA_STAIRS, Blocks.DARK_OAK_STAIRS));
    public static final TagKey<Block> WOODEN_SLABS = TagKey.create("wooden_slabs", List.of(
            Blocks.OAK_SLAB, Blocks.SPRUCE_SLAB, Blocks.ACACIA_SLAB, Blocks.DARK_OAK_SLAB));
    public static final TagKey<Block> WOODEN_FENCES = TagKey.create("wooden_fences", List.of(
            Blocks.OAK_FENCE, Blocks.SPRUCE_FENCE, Blocks.ACACIA_FENCE, Blocks.JUNGLE_FENCE));
    public static final TagKey<Block> WOODEN_DOORS = TagKey.create("wooden_doors", List.of(
            Blocks.OAK_DOOR, Blocks.SPRUCE_DOOR, Blocks.ACACIA_DOOR, Blocks.JUNGLE_DOOR));
    public static final TagKey<Block> WOODEN_TRAPDOORS = TagKey.create("wooden_trapdoors", List.of(
            Blocks.OAK_TRAPDOOR, Blocks.SPRUCE_TRAPDOOR, Blocks.ACACIA_TRAPDOOR, Blocks.JUNGLE_TRAPDOOR));
    public static final TagKey<Block> TERRACOTTA = TagKey.create("terracotta", with(Blocks.TERRACOTTA, Blocks.DYED_TERRACOTTA.all()));
    public static final TagKey<Block> WOOL = TagKey.create("wool", Blocks.WOOL.all());
    public static final TagKey<Block> WOOL_CARPETS = TagKey.create("wool_carpets", Blocks.CARPET.all());
    public static final TagKey<Block> BEDS = TagKey.create("beds", Blocks.BED.all());

    private BlockTags() {
    }

    private static List<Block> with(Block first, List<Block> rest) {
        List<Block> out = new ArrayList<>(rest);
        out.add(0, first);
        return out;
    }
}

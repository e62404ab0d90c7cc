/*
 * Holds the block set for building a town in a given biome style, as a record of sixteen block
 * roles with five fixed instances. detect reads the biome's vanilla village tags at a position and
 * returns a string id. byId turns a stored id back into a palette, and title gives its French
 * display name, so the id string is what links the three.
 */
package fr.belrotro.town;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Palette de blocs par biome, dans le style des villages de Minecraft
 * (plaines en chêne, taïga en sapin, enneigé en sapin et pierre, savane en acacia,
 * désert en grès).
 */
public record Palette(
        String id,
        Block log,            // bûche
        Block stripped,       // bûche écorcée
        Block planks,         // planches
        Block stairs,         // escalier
        Block slab,           // dalle
        Block fence,          // barrière
        Block door,           // porte
        Block trapdoor,       // trappe
        Block foundation,     // soubassement
        Block foundationStairs, // marche du soubassement
        Block roofStairs,     // escalier du toit
        Block roofFull,       // bloc plein du toit
        Block roofSlab,       // dalle du toit
        Block wall,           // parement des murs
        Block accent,         // bloc décoratif
        Block path            // chemin
) {
    /**
     * Each palette fills the sixteen slots in the record's order, and one block may fill several
     * roles; here oak planks serve as both planks and wall.
     */
    public static final Palette PLAINS = new Palette("plains",
            Blocks.OAK_LOG, Blocks.STRIPPED_OAK_LOG, Blocks.OAK_PLANKS, Blocks.OAK_STAIRS, Blocks.OAK_SLAB,
            Blocks.OAK_FENCE, Blocks.OAK_DOOR, Blocks.OAK_TRAPDOOR, Blocks.COBBLESTONE, Blocks.COBBLESTONE_STAIRS,
            Blocks.SPRUCE_STAIRS, Blocks.SPRUCE_PLANKS, Blocks.SPRUCE_SLAB, Blocks.OAK_PLANKS,
            Blocks.DYED_TERRACOTTA.white(), Blocks.DIRT_PATH);

    public static final Palette TAIGA = new Palette("taiga",
            Blocks.SPRUCE_LOG, Blocks.STRIPPED_SPRUCE_LOG, Blocks.SPRUCE_PLANKS, Blocks.SPRUCE_STAIRS,
            Blocks.SPRUCE_SLAB, Blocks.SPRUCE_FENCE, Blocks.SPRUCE_DOOR, Blocks.SPRUCE_TRAPDOOR,
            Blocks.COBBLESTONE, Blocks.COBBLESTONE_STAIRS, Blocks.DARK_OAK_STAIRS,
            Blocks.DARK_OAK_PLANKS, Blocks.DARK_OAK_SLAB, Blocks.SPRUCE_PLANKS, Blocks.MOSSY_COBBLESTONE,
            Blocks.DIRT_PATH);

    public static final Palette SNOWY = new Palette("snowy",
            // pilier inversé : bûche écorcée en log, bûche non écorcée en stripped
            Blocks.STRIPPED_SPRUCE_LOG, Blocks.SPRUCE_LOG, Blocks.SPRUCE_PLANKS, Blocks.SPRUCE_STAIRS,
            Blocks.SPRUCE_SLAB, Blocks.SPRUCE_FENCE, Blocks.SPRUCE_DOOR, Blocks.SPRUCE_TRAPDOOR,
            Blocks.STONE_BRICKS, Blocks.STONE_BRICK_STAIRS, Blocks.SPRUCE_STAIRS,
            Blocks.SPRUCE_PLANKS, Blocks.SPRUCE_SLAB, Blocks.STRIPPED_SPRUCE_LOG, Blocks.PACKED_ICE,
            Blocks.DIRT_PATH);

    public static final Palette SAVANNA = new Palette("savanna",
            Blocks.ACACIA_LOG, Blocks.STRIPPED_ACACIA_LOG, Blocks.ACACIA_PLANKS, Blocks.ACACIA_STAIRS,
            Blocks.ACACIA_SLAB, Blocks.ACACIA_FENCE, Blocks.ACACIA_DOOR, Blocks.ACACIA_TRAPDOOR,
            Blocks.COBBLESTONE, Blocks.COBBLESTONE_STAIRS, Blocks.ACACIA_STAIRS,
            Blocks.ACACIA_PLANKS, Blocks.ACACIA_SLAB, Blocks.TERRACOTTA, Blocks.DYED_TERRACOTTA.orange(),
            Blocks.DIRT_PATH);

    /**
     * The log and stripped slots hold sandstone blocks here, so code that places a palette's log
     * gets cut sandstone in a desert town. Only the fence, door and trapdoor stay wooden, in
     * jungle wood.
     */
    public static final Palette DESERT = new Palette("desert",
            Blocks.CUT_SANDSTONE, Blocks.CHISELED_SANDSTONE, Blocks.SMOOTH_SANDSTONE, Blocks.SANDSTONE_STAIRS,
            Blocks.SMOOTH_SANDSTONE_SLAB, Blocks.JUNGLE_FENCE, Blocks.JUNGLE_DOOR, Blocks.JUNGLE_TRAPDOOR,
            Blocks.SANDSTONE, Blocks.SANDSTONE_STAIRS, Blocks.SMOOTH_SANDSTONE_STAIRS, Blocks.SMOOTH_SANDSTONE,
            Blocks.SMOOTH_SANDSTONE_SLAB, Blocks.SMOOTH_SANDSTONE, Blocks.DYED_TERRACOTTA.lime(),
            Blocks.SMOOTH_SANDSTONE);

    /**
     * Null and any id other than the four listed give PLAINS instead of failing, and each id that
     * detect can return maps back to the palette with that same id.
     */
    public static Palette byId(String id) {
        if (id == null) return PLAINS;
        return switch (id) {
            case "taiga" -> TAIGA;
            case "snowy" -> SNOWY;
            case "savanna" -> SAVANNA;
            case "desert" -> DESERT;
            default -> PLAINS;
        };
    }

    /** Détermine l'id de palette d'après les tags vanilla du biome (villages vanilla). */
    public static String detect(ServerLevel level, BlockPos pos) {
        Holder<Biome> biome = level.getBiome(pos);
        // Tags are tested in a fixed order and the first match wins, so a biome with both the
        // desert and savanna tags counts as desert. A biome with none of the four tags gets
        // plains.
        if (biome.is(BiomeTags.HAS_VILLAGE_DESERT)) return "desert";
        if (biome.is(BiomeTags.HAS_VILLAGE_SNOWY)) return "snowy";
        if (biome.is(BiomeTags.HAS_VILLAGE_TAIGA)) return "taiga";
        if (biome.is(BiomeTags.HAS_VILLAGE_SAVANNA)) return "savanna";
        return "plains";
    }

    public String title() {
        // Switches on id rather than on the instance, so a Palette built with any other id is
        // shown as "plaine".
        return switch (id) {
            case "taiga" -> "taïga";
            case "snowy" -> "enneigé";
            case "savanna" -> "savane";
            case "desert" -> "désert";
            default -> "plaine";
        };
    }
}

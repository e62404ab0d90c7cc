/*
 * Defines the citizen jobs, each with a display title, a chat colour, the vanilla villager
 * profession it shows, and a stone and an iron tool chosen by tool(ironAge). Two lookups turn
 * other values back into a job: byName works from a stored constant name, and fromProfession works
 * from a vanilla villager's profession.
 */
package fr.belrotro.entity;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public enum Job {
    NONE("Sans emploi", ChatFormatting.GRAY, VillagerProfession.NONE, Items.AIR, Items.AIR),
    LUMBERJACK("Bûcheron", ChatFormatting.GOLD, VillagerProfession.FLETCHER, Items.STONE_AXE, Items.IRON_AXE),
    MINER("Mineur", ChatFormatting.DARK_GRAY, VillagerProfession.TOOLSMITH, Items.STONE_PICKAXE, Items.IRON_PICKAXE),
    BUILDER("Bâtisseur", ChatFormatting.AQUA, VillagerProfession.MASON, Items.STONE_SHOVEL, Items.IRON_SHOVEL),
    FARMER("Fermier", ChatFormatting.GREEN, VillagerProfession.FARMER, Items.STONE_HOE, Items.IRON_HOE),
    GUARD("Garde", ChatFormatting.RED, VillagerProfession.WEAPONSMITH, Items.STONE_SWORD, Items.IRON_SWORD),
    EXPLORER("Explorateur", ChatFormatting.DARK_AQUA, VillagerProfession.CARTOGRAPHER, Items.COMPASS, Items.SPYGLASS);

    public final String title;
    public final ChatFormatting color;

    public final ResourceKey<VillagerProfession> profession;

    private final Item stoneTool;
    private final Item ironTool;

    Job(String title, ChatFormatting color, ResourceKey<VillagerProfession> profession, Item stone, Item iron) {
        this.title = title;
        this.color = color;
        this.profession = profession;
        this.stoneTool = stone;
        this.ironTool = iron;
    }

    /** Outil selon l'âge : fer si l'âge de fer est atteint, sinon pierre. */
    public Item tool(boolean ironAge) {
        return ironAge ? ironTool : stoneTool;
    }

    /**
     * Matches the constant name, not the French title, and ignores case, so "miner" gives MINER.
     * Null, empty and unknown strings fall through to NONE, never null.
     */
    public static Job byName(String s) {
        for (Job j : values()) {
            if (j.name().equalsIgnoreCase(s)) return j;
        }
        return NONE;
    }

    /** Métier déduit du métier vanilla d'un villageois. */
    public static Job fromProfession(ResourceKey<VillagerProfession> profession) {
        // Returns null, not NONE, when no job applies, so callers must check for null. Several
        // professions share one job. CARTOGRAPHER, the profession EXPLORER displays, maps to null,
        // so EXPLORER and NONE are never returned. For the other five jobs, passing in a job's own
        // profession field gives that job back, e.g. FLETCHER gives LUMBERJACK.
        if (profession == null) return null;
        if (profession == VillagerProfession.FARMER || profession == VillagerProfession.SHEPHERD
                || profession == VillagerProfession.BUTCHER) return FARMER;
        if (profession == VillagerProfession.MASON) return BUILDER;
        if (profession == VillagerProfession.TOOLSMITH || profession == VillagerProfession.ARMORER) return MINER;
        if (profession == VillagerProfession.WEAPONSMITH) return GUARD;
        if (profession == VillagerProfession.FLETCHER || profession == VillagerProfession.LEATHERWORKER) return LUMBERJACK;
        // autres métiers → pas de métier
        return null;
    }
}

package fr.belrotro.town;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;

/** État persistant d'une ville. */
public class Town {
    public int id;
    public String name;
    public String dimension;
    public int cx, cy, cz;

    public int wood = 120;
    public int stone = 100;
    public int food = 60;
    public int iron = 0;
    public int coal = 0;
    public int gold = 0;
    public int gems = 0;
    public boolean ironAge = false;
    /** Palette forcée ; null si aucune. */
    public String palette = null;
    public int parentId = -1;
    /** Nombre de colonies fondées depuis cette ville. */
    public int colonies = 0;
    /** Expédition en cours : tick de fin, 0 si aucune. */
    public long expeditionUntil = 0;
    public double expeditionAngle = 0;
    public String explorerName = null;
    public long nextExpedition = 0;
    public long alarmUntil = 0;
    /** Logements « de base » accordés hors bâtiments. */
    public int baseHousing = 0;
    public int planIndex = 0;
    public long lastBirth = 0;
    public int lastPopulation = 0;

    public List<Building> buildings = new ArrayList<>();
    public List<Mine> mines = new ArrayList<>();

    /** Joueur (UUID) → réputation [-200..200]. */
    public Map<String, Integer> reputation = new HashMap<>();
    /** Joueur (UUID) → victimes de ses meurtres (noms). */
    public Map<String, List<String>> murders = new HashMap<>();
    /** Joueur (UUID) → dernier pseudo connu (affichage). */
    public Map<String, String> playerNames = new HashMap<>();

    public BlockPos center() { return new BlockPos(cx, cy, cz); }

    public void setCenter(BlockPos p) { cx = p.getX(); cy = p.getY(); cz = p.getZ(); }

    public double distSqr(BlockPos p) {
        double dx = p.getX() - cx, dy = p.getY() - cy, dz = p.getZ() - cz;
        // A height gap weighs a quarter as much. Example: dy=10 adds 25, the same as dx=5.
        return dx * dx + dy * dy * 0.25 + dz * dz; // l'altitude pèse un peu moins
    }

    // ---------------- réputation ----------------

    public int getRep(UUID player) { return reputation.getOrDefault(player.toString(), 0); }

    public void addRep(UUID player, int delta) {
        // Clamped to [-200, 200], and keyed by the UUID string like the other player maps.
        int v = Math.max(-200, Math.min(200, getRep(player) + delta));
        reputation.put(player.toString(), v);
    }

    public List<String> murdersOf(UUID player) {
        // Returns an immutable empty list when there is no entry, so new victims go through
        // addMurder.
        return murders.getOrDefault(player.toString(), List.of());
    }

    public void addMurder(UUID player, String victim) {
        // The same name can be recorded more than once.
        murders.computeIfAbsent(player.toString(), k -> new ArrayList<>()).add(victim);
    }

    public static String repTitle(int rep) {
        // Thresholds are checked from the top down. Example: 15 is "Apprécié", while -20 already
        // falls to "Méfiance".
        if (rep >= 100) return "Héros du peuple";
        if (rep >= 50) return "Ami";
        if (rep >= 15) return "Apprécié";
        if (rep > -20) return "Neutre";
        if (rep > -60) return "Méfiance";
        if (rep > -120) return "Ennemi";
        return "Ennemi juré";
    }

    /** Premier bâtiment planifié non terminé, ou null. */
    public Building currentBuilding() {
        // List order is build order, so this is the next building to work on.
        for (Building b : buildings) if (!b.done) return b;
        return null;
    }

    public int count(String type, boolean doneOnly) {
        int n = 0;
        for (Building b : buildings) if (b.type.equals(type) && (!doneOnly || b.done)) n++;
        return n;
    }

    /** Capacité en logements : abri de départ + bonus des bâtiments construits. */
    public int housing() {
        // Example: baseHousing 0, 2 houses, 1 big house and 1 tavern give 4 + 6 + 4 + 2 = 16.
        return 4 + baseHousing + 3 * count(BuildingType.HOUSE.name(), true)
                + 4 * count(BuildingType.HOUSE_BIG.name(), true)
                + 2 * count(BuildingType.TAVERN.name(), true);
    }

    /**
     * NONE always succeeds, matching take(), which removes nothing for it.
     */
    public boolean has(Material m, int amount) {
        return switch (m) {
            case WOOD -> wood >= amount;
            case STONE -> stone >= amount;
            case NONE -> true;
        };
    }

    public void take(Material m, int amount) {
        switch (m) {
            // Clamped at zero; callers check has() first to avoid losing a shortfall.
            case WOOD -> wood = Math.max(0, wood - amount);
            case STONE -> stone = Math.max(0, stone - amount);
            default -> {}
        }
    }

    /** Mine : galerie creusée par un villageois. */
    public static class Mine {
        public int x, y, z;       // entrée
        public int dir;           // direction horizontale
        public int step;          // pas creusé
        public boolean finished;
        public Mine() {}
        public Mine(BlockPos entrance, int dir) {
            this.x = entrance.getX(); this.y = entrance.getY(); this.z = entrance.getZ();
            this.dir = dir;
        }
        public BlockPos entrance() { return new BlockPos(x, y, z); }
    }

    /** Bâtiment planifié ou construit de la ville. */
    public static class Building {
        public String type;
        public int x, y, z;
        public int rot;
        public boolean done;
        /** Blocs posés à ce jour. */
        public int placed;
        /** Version du plan dont {@code placed} décrit la progression. */
        public int ver;
        public boolean repairing;
        public int tx, tz;

        /**
         * Leaves ver at 0 unless it is set afterwards, which keeps chestRoom from picking the
         * building.
         */
        public Building() {}

        public Building(BuildingType type, BlockPos origin, int rot) {
            this.type = type.name();
            this.x = origin.getX(); this.y = origin.getY(); this.z = origin.getZ();
            this.rot = rot;
            // New buildings start at ver 2, the minimum chestRoom accepts for a storage room.
            this.ver = 2;
        }

        public BlockPos origin() { return new BlockPos(x, y, z); }

        public BuildingType kind() { return BuildingType.parse(type); }
    }
}

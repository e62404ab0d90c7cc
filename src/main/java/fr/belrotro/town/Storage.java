/*
 * Sorts item stacks into resource classes with unit values, and keeps a town's stock in two
 * places: the counters on the Town and the containers of its storage room. The storage room is the
 * first finished storage building on plan version 2 or later. Totals add both sources, taking
 * empties containers before counters, and storing fills containers before putting the rest into
 * counters. Counter changes go through add, which clamps at zero and marks the manager dirty. With
 * no such room, or with its origin not loaded, the container list is empty and every operation
 * uses only the counters.
 */
package fr.belrotro.town;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Stock de la ville : le village lit/écrit directement les conteneurs (coffres dans une
 *  salle de stockage), et se rabat sur les totaux wood/stone/etc. quand il n'y a pas de salle. */
public final class Storage {
    private Storage() {}

    public enum Res { WOOD, STONE, FOOD, IRON, COAL, GOLD, GEMS }

    /** Classe de ressource d'un objet, null si non pertinent. */
    public static Res resOf(ItemStack s) {
        // Empty stacks get no class, so empty slots never match in available, take or store.
        if (s.isEmpty()) return null;
        Item it = s.getItem();
        // The tags are checked first, so every log or plank counts as wood, whatever its wood
        // type.
        if (s.is(ItemTags.LOGS) || s.is(ItemTags.PLANKS)) return Res.WOOD;
        if (it == Items.COBBLESTONE || it == Items.COBBLED_DEEPSLATE || it == Items.STONE
                || it == Items.DEEPSLATE || it == Items.ANDESITE || it == Items.DIORITE
                || it == Items.GRANITE || it == Items.TUFF || it == Items.BLACKSTONE
                || it == Items.SANDSTONE || it == Items.CALCITE || it == Items.RAW_COPPER) return Res.STONE;
        if (it == Items.RAW_IRON || it == Items.IRON_INGOT || it == Items.IRON_ORE || it == Items.DEEPSLATE_IRON_ORE) return Res.IRON;
        if (it == Items.COAL || it == Items.CHARCOAL) return Res.COAL;
        if (it == Items.RAW_GOLD || it == Items.GOLD_INGOT) return Res.GOLD;
        if (it == Items.DIAMOND || it == Items.EMERALD || it == Items.LAPIS_LAZULI || it == Items.REDSTONE
                || it == Items.AMETHYST_SHARD) return Res.GEMS;
        if (it == Items.WHEAT || it == Items.CARROT || it == Items.POTATO || it == Items.BEETROOT
                || it == Items.APPLE || it == Items.SWEET_BERRIES || it == Items.MELON_SLICE
                || it == Items.BREAD || it == Items.BAKED_POTATO || it == Items.PUMPKIN
                || it == Items.HAY_BLOCK) return Res.FOOD;
        return null;
    }

    /** Unités d'un objet de la pile (bûche 4, pain/patate cuite/citrouille 3, botte de foin 9, sinon 1). */
    public static int units(ItemStack s) {
        // Only logs, bread, baked potato, pumpkin and hay differ from 1, so a plank is worth 1 and
        // a log 4; the stack is not checked against resOf here.
        if (s.is(ItemTags.LOGS)) return 4;
        Item it = s.getItem();
        if (it == Items.BREAD || it == Items.BAKED_POTATO || it == Items.PUMPKIN) return 3;
        if (it == Items.HAY_BLOCK) return 9;
        return 1;
    }

    public static int get(Town t, Res r) {
        return switch (r) {
            case WOOD  -> t.wood;
            case STONE -> t.stone;
            case FOOD  -> t.food;
            case IRON  -> t.iron;
            case COAL  -> t.coal;
            case GOLD  -> t.gold;
            case GEMS  -> t.gems;
        };
    }

    /** Ajoute (ou retire si négatif) au stock pixel de la ville. */
    public static void add(Town t, Res r, int n) {
        switch (r) {
            // A removal larger than the stock empties it instead of going negative: with wood 5
            // and n -8, wood becomes 0.
            case WOOD  -> t.wood = Math.max(0, t.wood + n);
            case STONE -> t.stone = Math.max(0, t.stone + n);
            case FOOD  -> t.food = Math.max(0, t.food + n);
            case IRON  -> t.iron = Math.max(0, t.iron + n);
            case COAL  -> t.coal = Math.max(0, t.coal + n);
            case GOLD  -> t.gold = Math.max(0, t.gold + n);
            case GEMS  -> t.gems = Math.max(0, t.gems + n);
        }
        TownManager.get().markDirty();
    }

    // ----------------------- stock physique -----------------------

    public static Res of(Material m) { return m == Material.STONE ? Res.STONE : Res.WOOD; }

    /** Première salle de stockage construite ET au goût du jour (v2+). */
    public static Town.Building chestRoom(Town t) {
        // Scans in list order and returns the first match, so a room still at version 0 or 1 is
        // skipped even when it is done.
        for (Town.Building b : t.buildings) if (b.done && b.ver >= 2 && b.kind() == BuildingType.STORAGE) return b;
        return null;
    }

    /** Conteneurs physiques de la salle de stockage (vide si aucune / non chargée). */
    public static List<Container> containers(ServerLevel level, Town t) {
        List<Container> out = new ArrayList<>();
        Town.Building b = chestRoom(t);
        // Only the room's origin is tested for loading, not each container position.
        if (b == null || !level.isLoaded(b.origin())) return out;
        for (BlockPos p : Blueprints.containers(b)) {
            BlockEntity be = level.getBlockEntity(p);
            if (be instanceof Container c) out.add(c);
        }
        return out;
    }

    /** Unités disponibles d'une classe, physique + pixel. */
    public static int available(ServerLevel level, Town t, Res r) {
        // Each matching stack adds its count times its unit value: 3 logs and 2 planks add 3×4 +
        // 2×1 = 14 to the counter.
        int n = get(t, r);
        for (Container c : containers(level, t)) {
            for (int i = 0; i < c.getContainerSize(); i++) {
                ItemStack s = c.getItem(i);
                if (resOf(s) == r) n += units(s) * s.getCount();
            }
        }
        return n;
    }

    /** Prélève {@code n} unités : physique d'abord, déficit sur le stock pixel. Renvoie le prélevé. */
    public static int take(ServerLevel level, Town t, Res r, int n) {
        int got = 0;
        for (Container c : containers(level, t)) {
            for (int i = 0; i < c.getContainerSize() && got < n; i++) {
                ItemStack s = c.getItem(i);
                if (resOf(s) != r) continue;
                int u = units(s);
                // A ceiling division gives how many whole items cover the rest: with n 10 and logs
                // (u 4), need is (10+3)/4 = 3. Taking 3 logs yields 12, so the returned amount can
                // exceed n.
                int need = (n - got + u - 1) / u;
                int k = Math.min(need, s.getCount());
                s.shrink(k);
                got += k * u;
                // Each slot that is changed flags its container so the change is saved.
                c.setChanged();
            }
            if (got >= n) break;
        }
        // The counter covers the shortfall only up to what it holds, so the result is below n when
        // both sources run short.
        if (got < n) {
            int v = Math.min(get(t, r), n - got);
            add(t, r, -v);
            got += v;
        }
        return got;
    }

    /** Range une pile dans la salle de stockage, sinon dans le total pixel. */
    public static void store(ServerLevel level, Town t, ItemStack stack) {
        Res r = resOf(stack);
        if (r == null) return;
        // Works on a copy, so the caller's stack is left unchanged.
        ItemStack rest = stack.copy();
        for (Container c : containers(level, t)) {
            for (int i = 0; i < c.getContainerSize() && !rest.isEmpty(); i++) {
                ItemStack s = c.getItem(i);
                if (s.isEmpty()) {
                    // An empty slot takes the whole remainder at once.
                    c.setItem(i, rest.copy());
                    rest.setCount(0);
                } else if (ItemStack.isSameItemSameComponents(s, rest) && s.getCount() < s.getMaxStackSize()) {
                    int k = Math.min(rest.getCount(), s.getMaxStackSize() - s.getCount());
                    s.grow(k);
                    rest.shrink(k);
                }
            }
            // Every container visited is flagged, even if nothing was placed in it.
            c.setChanged();
            if (rest.isEmpty()) return;
        }
        // Any leftover goes to the counter in units: 5 hay blocks left over add 45 food.
        if (!rest.isEmpty()) add(t, r, units(rest) * rest.getCount());
    }
}

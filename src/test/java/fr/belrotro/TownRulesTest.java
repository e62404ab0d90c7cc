/*
 * Calls TownManager, Blueprints and Storage directly, so each town rule can be checked without
 * waiting on citizens to act. Each test creates its own town at a distinct x on the one server
 * started in start(). build() places a building's planned blocks straight into the world and marks
 * it finished, giving a test a complete building at once. Only the rebalancing check ticks the
 * server.
 */
package fr.belrotro;

import static fr.belrotro.TestHost.level;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belrotro.command.CivCommands;
import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;
import fr.belrotro.town.Blueprints;
import fr.belrotro.town.BuildingType;
import fr.belrotro.town.Storage;
import fr.belrotro.town.Town;
import fr.belrotro.town.TownManager;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The rules under jobs 15, 16 and 23: needed jobs and rebalancing, planning, repairs, deposit and take units. */
class TownRulesTest {

    @BeforeAll
    static void start() {
        TestHost.start("fabric");
    }

    /**
     * Creates a town centred on the surface at (x, 0). founded is passed on to create as its last
     * argument.
     */
    private static Town town(int x, boolean founded) {
        return TownManager.get().create(level(), new BlockPos(x, Blueprints.surface(level(), x, 0), 0), founded);
    }

    private static Citizen spawn(Town t, Job job) {
        return CivCommands.spawn(level(), t.center(), job, t);
    }

    /**
     * Puts the building dx blocks east of the centre and one block down. It is added to the town's
     * list before plan and finish are called.
     */
    private static Town.Building build(Town t, BuildingType type, int dx) {
        Town.Building b = new Town.Building(type, t.center().offset(dx, -1, 0), 0);
        t.buildings.add(b);
        TownManager.get().plan(level(), t, b).forEach(p -> level().setBlock(p.pos(), p.state(), 3));
        TownManager.get().finish(level(), t, b);
        return b;
    }

    @Test
    void neededJobFillsTheMixAndRebalancingMovesASurplus() {
        Town t = town(1024, false);
        Citizen builder = spawn(t, Job.BUILDER);
        Citizen jobless = spawn(t, Job.NONE);
        // With a builder and a jobless citizen, the needed job is lumberjack. Once a lumberjack is
        // in the list, it becomes builder.
        assertEquals(Job.LUMBERJACK, TownManager.get().neededJob(List.of(builder, jobless)));
        assertEquals(Job.BUILDER, TownManager.get().neededJob(List.of(builder, spawn(t, Job.LUMBERJACK), jobless)));

        // Three guards and nothing else. After 1500 ticks, exactly one has become a builder and
        // two are still guards.
        Town guards = town(2048, false);
        for (int i = 0; i < 3; i++) spawn(guards, Job.GUARD);
        TestHost.ticks(1500);
        List<Citizen> all = TownManager.get().citizensOf(level(), guards);
        assertEquals(1, all.stream().filter(c -> c.getJob() == Job.BUILDER).count());
        assertEquals(2, all.stream().filter(c -> c.getJob() == Job.GUARD).count());
    }

    @Test
    void planNextPutsTheStorageRoomFirstThenHousesWhenFullAndFarmsWhenHungry() {
        Town t = town(3072, true);
        // A founded town's first plan is a house.
        assertEquals(BuildingType.HOUSE, TownManager.get().planNext(level(), t).kind());
        t.planIndex = 2;
        // With the index set to 2, the storage room comes next.
        assertEquals(BuildingType.STORAGE, TownManager.get().planNext(level(), t).kind());
        t.lastPopulation = 3;
        // A population of 3 makes it plan a house or a big house without moving planIndex off 2.
        BuildingType house = TownManager.get().planNext(level(), t).kind();
        assertTrue(house == BuildingType.HOUSE || house == BuildingType.HOUSE_BIG);
        assertEquals(2, t.planIndex);
        t.lastPopulation = 0;
        t.food = 0;
        t.planIndex = 3;
        // With food 0 at index 3, a farm comes first and then a lamp. The index ends at 4, so only
        // one of the two calls advanced it.
        assertEquals(BuildingType.FARM, TownManager.get().planNext(level(), t).kind());
        assertEquals(BuildingType.LAMP, TownManager.get().planNext(level(), t).kind());
        assertEquals(4, t.planIndex);
    }

    @Test
    void findRepairWantsAtLeastThreeMissingBlocks() {
        Town t = town(4096, false);
        // A lamp 12 blocks east, complete, so no repair is found.
        Town.Building lamp = build(t, BuildingType.LAMP, 12);
        assertNull(TownManager.get().findRepair(level(), t));
        List<Blueprints.Placement> parts = Blueprints.generate(level(), lamp, t, true);
        // The last two placements of the lamp's blueprint are removed, and findRepair still
        // returns null. Removing the third makes it return that same lamp.
        level().setBlock(parts.get(parts.size() - 1).pos(), Blocks.AIR.defaultBlockState(), 3);
        level().setBlock(parts.get(parts.size() - 2).pos(), Blocks.AIR.defaultBlockState(), 3);
        assertNull(TownManager.get().findRepair(level(), t));
        level().setBlock(parts.get(parts.size() - 3).pos(), Blocks.AIR.defaultBlockState(), 3);
        assertSame(lamp, TownManager.get().findRepair(level(), t));
    }

    @Test
    void theChurchNaveIsClosedAtTheBack() {
        Town t = town(6144, false);
        Town.Building church = new Town.Building(BuildingType.CHURCH, t.center().offset(12, -1, 0), 0);
        // Keeps only the non-air placements of the church blueprint. The back wall at z offset 7
        // must be solid for x 1 to 5 and y 1 to 4, which is 20 blocks.
        Set<BlockPos> solid = Blueprints.generate(level(), church, t, true).stream()
                .filter(p -> !p.state().isAir()).map(Blueprints.Placement::pos).collect(Collectors.toSet());
        for (int x = 1; x <= 5; x++)
            for (int y = 1; y <= 4; y++) assertTrue(solid.contains(church.origin().offset(x, y, 7)));
    }

    @Test
    void depositAndTakeCountUnits() {
        Town t = town(5120, false);
        assertTrue(TownManager.deposit(t, new ItemStack(Items.OAK_LOG, 3)));
        assertTrue(TownManager.deposit(t, new ItemStack(Items.OAK_PLANKS, 5)));
        assertTrue(TownManager.deposit(t, new ItemStack(Items.STICK, 8)));
        // Logs count 4 units each and planks 1, while 8 sticks make 2. So 120 + 12 + 5 + 2 = 139.
        assertEquals(120 + 12 + 5 + 2, t.wood);
        assertTrue(TownManager.deposit(t, new ItemStack(Items.BREAD, 2)));
        assertTrue(TownManager.deposit(t, new ItemStack(Items.HAY_BLOCK, 1)));
        // Bread counts 3 each and a hay block 9. So 60 + 6 + 9 = 75.
        assertEquals(60 + 6 + 9, t.food);
        // Dirt is refused with false.
        assertFalse(TownManager.deposit(t, new ItemStack(Items.DIRT, 4)));

        build(t, BuildingType.STORAGE, 12);
        Container chest = Storage.containers(level(), t).get(0);
        chest.setItem(0, new ItemStack(Items.OAK_LOG, 2));
        // The two logs in the storage chest add 8 units to the 139 in stock.
        assertEquals(139 + 8, Storage.available(level(), t, Storage.Res.WOOD));
        // Asked for 6 wood, take returns 8. That is both chest logs, since the chest slot is
        // emptied while the stock stays at 139.
        assertEquals(8, Storage.take(level(), t, Storage.Res.WOOD, 6));
        assertTrue(chest.getItem(0).isEmpty());
        assertEquals(139, t.wood);
        // Stone has no chest stock, so 10 comes from the 100 in stock, leaving 90.
        assertEquals(10, Storage.take(level(), t, Storage.Res.STONE, 10));
        assertEquals(90, t.stone);
        // Asking for 1000 food returns the whole 75 and leaves food at 0.
        assertEquals(75, Storage.take(level(), t, Storage.Res.FOOD, 1000));
        assertEquals(0, t.food);
    }
}

/*
 * Spawns one citizen per job in a private town and ticks the shared server until the world shows
 * that job done or a tick budget runs out. Each test uses its own x column (1024 to 6144), keeping
 * towns, mobs and trees apart. The Order values fix the sequence because all tests share one world
 * and one clock: the night test changes the time of day. Every check goes through until(), which
 * returns false instead of hanging when a goal never completes.
 */
package fr.belrotro;

import static fr.belrotro.TestHost.level;
import static fr.belrotro.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belrotro.ai.CitizenMeleeGoal;
import fr.belrotro.command.CivCommands;
import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;
import fr.belrotro.town.Blueprints;
import fr.belrotro.town.BuildingType;
import fr.belrotro.town.Storage;
import fr.belrotro.town.Town;
import fr.belrotro.town.TownManager;

import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 17 to 20, 22 and 23: deposit, guard, lumberjack, miner, farmer and night goals. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JobGoalsTest {

    @BeforeAll
    static void start() {
        TestHost.start("fabric");
    }

    /**
     * Gives the column's surface position, using the height Blueprints.surface reports for (x, z).
     */
    private static BlockPos ground(int x, int z) {
        return new BlockPos(x, Blueprints.surface(level(), x, z), z);
    }

    /**
     * Creates a town centred on the surface at (x, 0), passing false as create's last argument.
     */
    private static Town town(int x) {
        return TownManager.get().create(level(), ground(x, 0), false);
    }

    /**
     * Checks done before each tick, for at most maxTicks ticks. It checks once more at the end, so
     * a condition met on the final tick still counts. With maxTicks 200 that means at most 200
     * ticks and 201 checks.
     */
    private static boolean until(int maxTicks, BooleanSupplier done) {
        for (int i = 0; i < maxTicks && !done.getAsBoolean(); i++) TestHost.ticks(1);
        return done.getAsBoolean();
    }

    /**
     * Scans every backpack slot, so an item anywhere in the backpack counts.
     */
    private static boolean holds(Citizen c, Item item) {
        for (int i = 0; i < c.getBackpack().getContainerSize(); i++) if (c.getBackpack().getItem(i).is(item)) return true;
        return false;
    }

    /**
     * Fills slots 0 to 23 with stacks of 64, which is 24 × 64 = 1536 items. This assumes the
     * backpack has at least 24 slots.
     */
    private static void fill(Citizen c, Item item) {
        for (int i = 0; i < 24; i++) c.getBackpack().setItem(i, new ItemStack(item, 64));
    }

    @Test
    @Order(1)
    void fullBackpackGoesToTheStocksThenToTheStorageChests() {
        Town t = town(5120);
        Citizen first = CivCommands.spawn(level(), ground(5120, 0), Job.FARMER, t);
        fill(first, Items.COBBLESTONE);
        // With no storage room yet, the cobblestone can only go to the town stock. Stone goes from
        // its starting 100 to 100 + 1536 = 1636.
        assertTrue(until(200, () -> first.backpackCount() == 0));
        assertEquals(100 + 24 * 64, t.stone);

        // A storage room 16 blocks east, one block below the surface. Its blocks are placed
        // straight from plan and then marked finished, so no builder is needed.
        Town.Building room = new Town.Building(BuildingType.STORAGE, ground(5136, 0).below(), 0);
        t.buildings.add(room);
        // Flag 3 on setBlock sends a block update and notifies clients.
        TownManager.get().plan(level(), t, room).forEach(p -> level().setBlock(p.pos(), p.state(), 3));
        TownManager.get().finish(level(), t, room);
        // The second citizen starts at the room's front door, next to the chests.
        Citizen second = CivCommands.spawn(level(), Blueprints.frontDoor(room), Job.FARMER, t);
        fill(second, Items.OAK_LOG);
        assertTrue(until(400, () -> second.backpackCount() == 0));
        assertTrue(Storage.containers(level(), t).get(0).getItem(0).is(Items.OAK_LOG));
        // The logs end up in the chests (slot 0 of the first container holds oak logs) while the
        // stock stays at 120. available counts each log as 4 wood units: 120 + 1536 × 4 = 6264.
        assertEquals(120 + 24 * 64 * 4, Storage.available(level(), t, Storage.Res.WOOD));
    }

    @Test
    @Order(2)
    void guardKillsAZombieAndLeavesACreeper() {
        // The zombie lands 6 blocks east of the guard and the creeper 6 blocks west, both at y 64
        // and inside the 48-block box.
        Town t = town(4096);
        CivCommands.spawn(level(), ground(4096, 0), Job.GUARD, t);
        run("/summon zombie 4102 64 0");
        run("/summon creeper 4090 64 0");
        AABB box = new AABB(ground(4096, 0)).inflate(48);
        // Waits for no zombie left in the box at all. The creeper must still be alive, so the
        // guard leaves it alone.
        assertTrue(until(600, () -> level().getEntitiesOfClass(Zombie.class, box, z -> true).isEmpty()));
        assertEquals(1, level().getEntitiesOfClass(Creeper.class, box, c -> c.isAlive()).size());
    }

    @Test
    @Order(3)
    void lumberjackFellsATreeAndReplantsIt() {
        Town t = town(1024);
        BlockPos base = null;
        // Takes the first oak log found in a 33 × 33 square at y 64, so the test relies on world
        // generation having put a tree there. immutable() is needed because betweenClosed hands
        // out one reused mutable position.
        for (BlockPos p : BlockPos.betweenClosed(new BlockPos(1040, 64, 0), new BlockPos(1072, 64, 32)))
            if (base == null && level().getBlockState(p).is(Blocks.OAK_LOG)) base = p.immutable();
        // Copied into a new local so the lambda below can capture it.
        BlockPos trunk = base;
        Citizen c = CivCommands.spawn(level(), trunk.offset(2, 0, 0), Job.LUMBERJACK, t);
        // Felling and replanting means the trunk's block becomes an oak sapling and the log above
        // it is gone. The wood is then either carried or deposited, lifting the stock above its
        // starting 120.
        assertTrue(until(800, () -> level().getBlockState(trunk).is(Blocks.OAK_SAPLING)));
        assertFalse(level().getBlockState(trunk.above()).is(Blocks.OAK_LOG));
        assertTrue(holds(c, Items.OAK_LOG) || t.wood > 120);
    }

    @Test
    @Order(4)
    void farmerHarvestsRipeWheatAndReplants() {
        Town t = town(3072);
        // The crop sits 4 blocks east of the farmer, on farmland placed first. Age 7 is wheat's
        // maximum age, so it starts ripe.
        BlockPos crop = ground(3076, 0);
        CropBlock wheat = (CropBlock) Blocks.WHEAT;
        level().setBlock(crop.below(), Blocks.FARMLAND.defaultBlockState(), 3);
        level().setBlock(crop, wheat.getStateForAge(7), 3);
        Citizen c = CivCommands.spawn(level(), ground(3072, 0), Job.FARMER, t);
        // The harvest counts once the wheat is in the backpack or food is above its starting 60.
        assertTrue(until(300, () -> holds(c, Items.WHEAT) || t.food > 60));
        BlockState s = level().getBlockState(crop);
        // Still wheat but below maximum age means it was harvested and replanted, not just broken.
        assertTrue(s.is(Blocks.WHEAT) && !wheat.isMaxAge(s));
    }

    @Test
    @Order(5)
    void minerDigsDeeperAndBringsStone() {
        Town t = town(2048);
        Citizen c = CivCommands.spawn(level(), ground(2048, 0), Job.MINER, t);
        // Done when the town's first mine has gone past step 4 and stone is either carried or
        // above the starting 100.
        assertTrue(until(1200, () -> !t.mines.isEmpty() && t.mines.get(0).step > 4
                && (holds(c, Items.COBBLESTONE) || t.stone > 100)));
    }

    @Test
    @Order(6)
    void citizenSleepsInAFreeBedAtNightAndWakesByDay() {
        Town t = town(6144);
        // The bed head is 3 blocks east of the citizen, facing north, with the foot one block
        // south at z + 1.
        BlockPos head = ground(6147, 0);
        BlockState bed = Blocks.BED.red().defaultBlockState().setValue(BedBlock.FACING, Direction.NORTH);
        level().setBlock(head, bed.setValue(BedBlock.PART, BedPart.HEAD), 3);
        level().setBlock(head.offset(0, 0, 1), bed.setValue(BedBlock.PART, BedPart.FOOT), 3);
        Citizen c = CivCommands.spawn(level(), ground(6144, 0), Job.FARMER, t);
        run("/time set night");
        // Night must put the citizen in the free bed and mark the bed occupied.
        assertTrue(until(300, c::isSleeping));
        assertTrue(level().getBlockState(head).getValue(BedBlock.OCCUPIED));
        // A melee goal built for the sleeping citizen must refuse to start. The citizen must also
        // stay asleep after the check.
        assertFalse(new CitizenMeleeGoal(c, 0.62D, true).canUse());
        assertTrue(c.isSleeping());
        run("/time set day");
        // Setting day must wake the citizen within 100 ticks and free the bed again.
        assertTrue(until(100, () -> !c.isSleeping()));
        assertFalse(level().getBlockState(head).getValue(BedBlock.OCCUPIED));
    }
}

/*
 * Starts one host session for the class, then runs five scenarios in a fixed order against the
 * shared level: a vanilla villager made a mason joining a town, a builder raising a town's first
 * and second buildings, an expedition founding a colony, a distant citizen walking back, and jobs,
 * births and iron in a stocked town. Each scenario puts its town at its own x, from 1024 to 8192.
 * Chat commands go through run(), and time only passes through ticks().
 */
package fr.belrotro;

import static fr.belrotro.TestHost.level;
import static fr.belrotro.TestHost.run;
import static fr.belrotro.TestHost.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belrotro.command.CivCommands;
import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;
import fr.belrotro.town.Blueprints;
import fr.belrotro.town.BuildingType;
import fr.belrotro.town.Town;
import fr.belrotro.town.TownManager;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 13, 15, 16, 21 and 24: conversion, building, expedition, the walk back and town life. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorldLifeTest {

    @BeforeAll
    static void start() {
        TestHost.start("fabric");
    }

    private static BlockPos ground(int x, int z) {
        return new BlockPos(x, Blueprints.surface(level(), x, z), z);
    }

    private static List<Citizen> citizens(Town t) {
        return TownManager.get().citizensOf(level(), t);
    }

    /**
     * Ticks one at a time and stops as soon as done holds. The final call checks again, so a
     * condition met on the last allowed tick still passes, and a maxTicks of 0 only tests once.
     */
    private static boolean until(int maxTicks, BooleanSupplier done) {
        for (int i = 0; i < maxTicks && !done.getAsBoolean(); i++) ticks(1);
        return done.getAsBoolean();
    }

    /**
     * /civ fonder runs after the teleport to x, 64, 0, and the new town is then looked up within 8
     * of the ground below that point.
     */
    private static Town foundAt(int x) {
        run("/tp " + x + " 64 0");
        run("/civ fonder");
        return TownManager.get().nearest(level(), ground(x, 0), 8);
    }

    @Test
    @Order(1)
    void summonedVillagerJoinsTheTownWithHisProfessionsJob() {
        Town t = TownManager.get().create(level(), ground(1024, 0), false);
        // The villager is spawned 6 blocks from the centre and only afterwards given the mason
        // profession. One tick later it must be gone, replaced by a builder citizen, with
        // baseHousing at 1.
        Villager v = EntityTypes.VILLAGER.spawn(level(), ground(1030, 0), EntitySpawnReason.COMMAND);
        v.setVillagerData(v.getVillagerData().withProfession(level().registryAccess(), VillagerProfession.MASON));
        ticks(1);
        assertTrue(v.isRemoved());
        assertEquals(Job.BUILDER, citizens(t).get(0).getJob());
        assertEquals(1, t.baseHousing);
    }

    @Test
    @Order(2)
    void builderRaisesThePlazaThenTheNextBuilding() {
        Town t = foundAt(2048);
        // After 200 ticks the stock must already be below 120 wood and 100 stone. Building 0 then
        // gets up to 2000 ticks to finish with a bell at the centre, and building 1 gets up to
        // 3000 to place a block.
        ticks(200);
        assertTrue(t.wood < 120 && t.stone < 100);
        assertTrue(until(2000, () -> t.buildings.get(0).done));
        assertTrue(level().getBlockState(t.center()).is(Blocks.BELL));
        assertTrue(until(3000, () -> t.buildings.size() > 1 && t.buildings.get(1).placed > 0));
    }

    @Test
    @Order(3)
    void explorerLeavesAndFoundsAColonyWithARoad() {
        Town t = foundAt(4096);
        assertTrue(run("/civ expedition").contains("va partir"));
        ticks(600);
        assertTrue(t.expeditionUntil > 0);
        assertTrue(citizens(t).stream().noneMatch(c -> c.getJob() == Job.EXPLORER));
        // These 2600 ticks make 3200 in all. orElseThrow fails the test if no town has parentId
        // equal to t.id.
        ticks(2600);
        Town colony = TownManager.get().towns().stream().filter(o -> o.parentId == t.id).findFirst().orElseThrow();
        assertEquals(1, t.colonies);
        assertEquals(5, citizens(colony).size());
        assertTrue(colony.buildings.stream().anyMatch(b -> b.kind() == BuildingType.ROAD));
    }

    @Test
    @Order(4)
    void citizenFarFromTheCentreWalksBack() {
        Town t = TownManager.get().create(level(), ground(6144, 0), false);
        // The citizen starts 70 blocks east of the centre (6214 - 6144), so it must cover at least
        // 45 blocks within 600 ticks to get within 25, tested as distSqr <= 625.
        Citizen c = CivCommands.spawn(level(), ground(6214, 0), Job.NONE, t);
        c.setAge(-24000);
        assertTrue(until(600, () -> t.distSqr(c.blockPosition()) <= 25 * 25));
    }

    @Test
    @Order(5)
    void townLifeGivesJobsBirthsAndTheIronAge() {
        Town t = TownManager.get().create(level(), ground(8192, 0), false);
        Citizen adult = CivCommands.spawn(level(), ground(8194, 0), Job.NONE, t);
        // The forge sits 16 blocks east, one block below the surface. It is marked done and added
        // by hand instead of being built.
        Town.Building forge = new Town.Building(BuildingType.FORGE, ground(8208, 0).below(), 0);
        forge.done = true;
        t.buildings.add(forge);
        run("/tp 8192 64 0");
        // The resources are added after a teleport to the town's centre. After 400 ticks the adult
        // must have a job, a baby and its birth message must exist, and the iron age must be
        // reached with iron back at 0.
        run("/civ ressources 48");
        ticks(400);
        assertTrue(adult.getJob() != Job.NONE);
        assertTrue(citizens(t).stream().anyMatch(Citizen::isBaby));
        assertTrue(TestHost.messages().stream().anyMatch(m -> m.startsWith("Un enfant est né à " + t.name)));
        assertTrue(t.ironAge);
        assertEquals(0, t.iron);
    }
}

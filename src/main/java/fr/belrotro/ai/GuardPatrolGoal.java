/*
 * Runs a guard's work each tick. Every 20 ticks it looks for living hostile mobs other than
 * creepers and gives the first one found to the citizen as its target; otherwise it patrols. A
 * patrol point is picked once and snapped to the surface, then walked to. On arrival the guard
 * pauses for a random time and glances around before a new point is rolled.
 */
package fr.belrotro.ai;

import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;
import fr.belrotro.town.Blueprints;
import fr.belrotro.town.Town;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.levelgen.Heightmap;

/** Guard : patrols the town and targets living hostiles in range, creepers excepted. */
public class GuardPatrolGoal extends CitizenWorkGoal {
    /**
     * Current patrol destination on the surface; null means a new one is rolled on the next patrol
     * tick.
     */
    private BlockPos point;
    /**
     * Ticks left to stand still after reaching a point, set to 15 to 59 on arrival.
     */
    private int wait;

    public GuardPatrolGoal(Citizen c) { super(c, Job.GUARD); }

    @Override
    protected boolean needsDaylight() { return false; }

    @Override
    public void start() {
        // Clearing the point makes a restarted goal roll a fresh destination instead of resuming
        // an old one.
        point = null;
        citizen.setLastWork("patrouille");
    }

    @Override
    public void tick() {
        Town t = town();
        if (t == null) return;
        // Threats attract the guard only when close (28 blocks) — creepers excepted.
        if (citizen.tickCount % 20 == 0) {
            List<Mob> threats = level().getEntitiesOfClass(Mob.class,
                    citizen.getBoundingBox().inflate(28, 8, 28),
                    m -> m instanceof Enemy
                            && !(m instanceof Creeper) && m.isAlive());
            if (!threats.isEmpty()) {
                // The first match in the returned list is taken, not the nearest; returning skips
                // patrol movement for this tick.
                citizen.setTarget(threats.get(0));
                return;
            }
        }
        if (wait > 0) {
            wait--;
            // The counter is decremented first, so glances come every 20 ticks of the pause,
            // toward a spot up to 8 blocks away on each axis at eye height.
            if (wait % 20 == 0) citizen.getLookControl().setLookAt(
                    citizen.getX() + citizen.getRandom().nextInt(17) - 8,
                    citizen.getEyeY(),
                    citizen.getZ() + citizen.getRandom().nextInt(17) - 8);
            return;
        }
        if (point == null) {
            RandomSource r = citizen.getRandom();
            // With both lists filled, rolls 0–3 pick a building door (40%), roll 4 a mine entrance
            // (10%) and rolls 5–9 a random spot (50%); with no buildings, rolls 0–4 all go to a
            // mine.
            int roll = r.nextInt(10);
            BlockPos p;
            // Patrols: buildings (doors), mines, or random spots around town.
            if (!t.buildings.isEmpty() && roll < 4) {
                Town.Building b = t.buildings.get(r.nextInt(t.buildings.size()));
                p = Blueprints.frontDoor(b);
            } else if (!t.mines.isEmpty() && roll < 5) {
                p = t.mines.get(r.nextInt(t.mines.size())).entrance();
            } else {
                double a = r.nextDouble() * Math.PI * 2;
                // Random spots lie 16 to 43 blocks from the town centre at a uniformly random
                // angle.
                int rad = 16 + r.nextInt(28);
                p = t.center().offset((int) (Math.cos(a) * rad), 0, (int) (Math.sin(a) * rad));
            }
            point = level().getHeightmapPos(
                    Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, p);
        }
        if (approach(point, 2.5, 0.42)) {
            point = null;
            wait = 15 + citizen.getRandom().nextInt(45);
        }
    }
}

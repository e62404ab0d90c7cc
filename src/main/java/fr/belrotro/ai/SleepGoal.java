/*
 * A night-time goal walks a town citizen to a claimed bed and puts it to sleep, then wakes it and
 * frees the bed when the goal ends. canUse and canContinueToUse gate the goal on darkness, having
 * no combat target and belonging to a town. start clears the state; tick, run every game tick,
 * claims a bed through TownManager, walks there with the Nav helper and lies down once approach
 * succeeds. stop wakes the citizen, moves it onto standable ground if needed and releases the bed,
 * so the bed field and search counter are the state these methods share.
 */
package fr.belrotro.ai;

import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;
import fr.belrotro.town.Town;
import fr.belrotro.town.TownManager;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Retour maison et sommeil la nuit. */
public class SleepGoal extends Goal {
    private final Citizen citizen;
    /**
     * Bed claimed from TownManager; null until a claim succeeds, and reset to null when the block
     * stops being a free bed.
     */
    private BlockPos bed;
    private final Nav nav;
    /**
     * Countdown of ticks spent walking toward the town centre between claim attempts; the 200 set
     * at each attempt means a failed or dropped claim waits 200 ticks before the next.
     */
    private int search;

    public SleepGoal(Citizen c) {
        this.citizen = c;
        this.nav = new Nav(c);
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    private boolean night() {
        return !citizen.level().isBrightOutside();
    }

    @Override
    public boolean canUse() {
        // Guards never take this goal. The height test keeps citizens well below home from
        // starting: with home at Y 64, a citizen at Y 57 passes (57 > 56) but one at Y 56 does
        // not.
        return night()
                && citizen.getJob() != Job.GUARD
                && citizen.getTarget() == null
                && citizen.town() != null
                // pas plus de 8 blocs sous la maison (ou le centre de la ville)
                && citizen.getY() > citizen.homeOrCenter().getY() - 8;
    }

    @Override
    public boolean canContinueToUse() {
        // Neither the job nor the height is rechecked here, so a citizen that drops lower while
        // walking keeps the goal.
        return night() && citizen.getTarget() == null && citizen.town() != null;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // Ticking every game tick makes the search countdown count single ticks.
        return true;
    }

    @Override
    public void start() {
        bed = null;
        search = 0;
        citizen.setLastWork("rentre dormir");
    }

    /** Se réveiller : évite de rester suspendu dans le lit. */
    @Override
    public void stop() {
        if (citizen.isSleeping()) {
            citizen.stopSleeping();
            // Au réveil, s'il n'est pas sur un sol praticable,
            // on le pose sur un vrai sol proche.
            ServerLevel level = (ServerLevel) citizen.level();
            BlockPos here = citizen.blockPosition();
            // Searches squares of radius 1 to 3 around the wake-up block, trying one block up,
            // level, then down at each column. The first standable block found ends all the loops,
            // and the citizen is teleported to its centre.
            if (!CitizenWorkGoal.standable(level, here)) {
                search:
                for (int r = 1; r <= 3; r++)
                    for (int dx = -r; dx <= r; dx++)
                        for (int dz = -r; dz <= r; dz++)
                            for (int dy = 1; dy >= -1; dy--) {
                                BlockPos p = here.offset(dx, dy, dz);
                                if (CitizenWorkGoal.standable(level, p)) {
                                    citizen.teleportTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5);
                                    break search;
                                }
                            }
            }
            // Cleared after waking so the drop from the bed or the teleport causes no fall damage
            // or leftover motion.
            citizen.resetFallDistance();
            citizen.setDeltaMovement(0, 0, 0);
        }
        // Libère le lit tout de suite.
        TownManager.get().releaseBed(citizen);
        bed = null;
    }

    @Override
    public void tick() {
        ServerLevel level = (ServerLevel) citizen.level();
        Town t = citizen.town();
        if (t == null) return;

        // Déjà couché ? Attendre le réveil, jamais se repositionner.
        if (citizen.isSleeping()) return;

        if (bed == null) {
            // With search at 0 (as after start), the test fails, search goes to -1 and a claim is
            // tried at once; after that each tick decrements from 200 while heading to the centre.
            if (search-- > 0) {
                nav.go(t.center(), 6, 0.5);
                return;
            }
            search = 200;
            bed = TownManager.get().claimBed(level, t, citizen);
            if (bed == null) {
                nav.go(t.center(), 6, 0.5);
                return;
            }
        }
        BlockState s = level.getBlockState(bed);
        // A block that is no longer a bed, or a bed now marked occupied, drops the claim; because
        // search was not decremented while the claim was held, the next claim waits about 200
        // ticks.
        if (!(s.getBlock() instanceof BedBlock) || s.getValue(BedBlock.OCCUPIED)) {
            bed = null;
            return;
        }
        // Près du lit → on s'allonge.
        if (nav.go(bed, 1.8, 0.5)) {
            citizen.startSleeping(bed);
            citizen.setLastWork("dort");
        }
    }

    /**
     * Borrows CitizenWorkGoal's approach movement for this goal; the empty tick keeps the parent's
     * own work logic from running.
     */
    private static final class Nav extends CitizenWorkGoal {
        Nav(Citizen c) { super(c, c.getJob()); }

        boolean go(BlockPos p, double reach, double speed) {
            return approach(p, reach, speed);
        }

        @Override
        public void tick() {}
    }
}

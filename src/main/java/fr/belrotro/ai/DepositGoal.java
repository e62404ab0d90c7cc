/*
 * Walks a citizen that asked to deposit to the town's deposit position and unloads everything
 * there once within 3.5 blocks. The goal runs while the request stands, the town exists, and the
 * citizen has no target and is not asleep.
 */
package fr.belrotro.ai;

import fr.belrotro.entity.Citizen;
import fr.belrotro.town.Town;
import fr.belrotro.town.TownManager;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.goal.Goal;

/** Aller à la salle des coffres et décharger ce que le citoyen transporte. */
public class DepositGoal extends Goal {

    private final Citizen citizen;
    /**
     * Used only for approach, so the repath timing, stuck detection and teleport fallback of
     * CitizenWorkGoal also apply to deposit trips; its navigation state carries over from tick to
     * tick.
     */
    private final DepositHelper helper;

    public DepositGoal(Citizen c) {
        this.citizen = c;
        this.helper = new DepositHelper(c);
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return citizen.wantsToDeposit() && citizen.town() != null
                && citizen.getTarget() == null && !citizen.isSleeping();
    }

    @Override
    public boolean canContinueToUse() {
        return canUse();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        citizen.setLastWork("rapporte ses ressources");
    }

    @Override
    public void stop() {
        citizen.getNavigation().stop();
    }

    @Override
    public void tick() {
        Town t = citizen.town();
        if (t == null) return;
        BlockPos dest = TownManager.get().depositPos(t);
        if (helper.go(dest, 3.5, 0.55)) {
            // Runs on every tick spent in range for as long as canContinueToUse stays true.
            citizen.depositAll((ServerLevel) citizen.level());
        }
    }

    /** Donne accès au déplacement de {@link CitizenWorkGoal}. */
    private static final class DepositHelper extends CitizenWorkGoal {
        DepositHelper(Citizen c) {
            // Takes the citizen's job at the time of construction; only the movement code of the
            // base class is used.
            super(c, c.getJob());
        }

        boolean go(BlockPos p, double reach, double speed) {
            return approach(p, reach, speed);
        }

        // Jamais enregistré comme tâche : rien à faire à chaque tick.
        @Override
        public void tick() {
        }
    }
}

/*
 * A citizen that strays more than 56 blocks from its town centre is sent back with a single moveTo
 * toward the centre block. The goal then continues until the citizen is within 24 blocks, the path
 * finishes, the citizen gains a target or loses its town.
 */
package fr.belrotro.ai;

import fr.belrotro.entity.Citizen;
import fr.belrotro.town.Town;

import java.util.EnumSet;

import net.minecraft.world.entity.ai.goal.Goal;

/** Ramène le citoyen vers le centre de la ville quand il s'en éloigne trop. */
public class StayInTownGoal extends Goal {
    private final Citizen citizen;

    public StayInTownGoal(Citizen c) {
        this.citizen = c;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        Town t = citizen.town();
        // The wider start radius and the narrower stop radius keep the goal from switching on and
        // off at one boundary.
        return t != null && citizen.getTarget() == null
                && t.distSqr(citizen.blockPosition()) > 56 * 56;
    }

    @Override
    public boolean canContinueToUse() {
        Town t = citizen.town();
        return t != null && citizen.getTarget() == null
                && t.distSqr(citizen.blockPosition()) > 24 * 24
                && !citizen.getNavigation().isDone();
    }

    @Override
    public void start() {
        Town t = citizen.town();
        if (t != null) citizen.getNavigation().moveTo(t.cx + 0.5, t.cy, t.cz + 0.5, 0.5);
    }
}

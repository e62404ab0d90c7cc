/*
 * Wraps vanilla melee attack so that baby citizens never fight, and an adult that is allowed to
 * attack is woken first.
 */
package fr.belrotro.ai;

import fr.belrotro.entity.Citizen;

import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;

/** Corps à corps : réveille le citoyen avant de combattre ; les enfants ne combattent pas. */
public class CitizenMeleeGoal extends MeleeAttackGoal {

    private final Citizen citizen;

    public CitizenMeleeGoal(Citizen c, double speed, boolean followEvenIfNotSeen) {
        super(c, speed, followEvenIfNotSeen);
        this.citizen = c;
    }

    @Override
    public boolean canUse() {
        if (citizen.isBaby() || !super.canUse()) return false;
        // Reached only after super.canUse() accepts, so a sleeper with no valid target keeps
        // sleeping.
        if (citizen.isSleeping()) citizen.stopSleeping();
        return true;
    }

    @Override
    public boolean canContinueToUse() {
        return !citizen.isBaby() && super.canContinueToUse();
    }
}

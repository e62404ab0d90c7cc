// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal (BelroTro test host): targets the last attacker.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private Class<?>[] alertTypes;
    private boolean alertOthers;
    private int timestamp;

    public HurtByTargetGoal(Mob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    /** Also alerts nearby mobs of these classes (of the mob's own class when none are given). */
    public HurtByTargetGoal setAlertOthers(Class<?>... classes) {
        this.alertOthers = true;
        this.alertTypes = classes;
        return this;
    }

    @Override
    public boolean canUse() {
        LivingEntity attacker = mob.getLastHurtByMob();
        if (attacker == null || mob.getLastHurtByMobTimestamp() == timestamp) return false;
        for (Class<?> c : toIgnoreDamage) if (c.isInstance(attacker)) return false;
        return canAttack(attacker);
    }

    @Override
    public void start() {
        super.start();
        targetMob = mob.getLastHurtByMob();
        mob.setTarget(targetMob);
        timestamp = mob.getLastHurtByMobTimestamp();
        if (alertOthers) alertOthers();
    }

    protected void alertOthers() {
        double d = getFollowDistance();
        LivingEntity attacker = mob.getLastHurtByMob();
        for (Mob other : mob.level().getEntitiesOfClass(Mob.class, mob.getBoundingBox().inflate(d, 10.0, d))) {
            if (other == mob || other == attacker || other.getTarget() != null || !other.isAlive()) continue;
            if (!matchesAlertType(other)) continue;
            other.setTarget(attacker);
        }
    }

    /**
     * Here the given classes pick which mobs to alert, of any class; the game searches only the
     * hurt mob's own class and leaves the given classes out.
     */
    private boolean matchesAlertType(Mob other) {
        if (alertTypes == null || alertTypes.length == 0) return other.getClass() == mob.getClass();
        for (Class<?> c : alertTypes) if (c.isInstance(other)) return true;
        return false;
    }
}

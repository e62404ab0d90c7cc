// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal (BelroTro test host): targets the nearest accepted entity.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    private final Class<T> targetType;
    private final int randomInterval;
    private final Selector selector;
    private LivingEntity target;

    /** Accepts or refuses a candidate target. */
    @FunctionalInterface
    public interface Selector {
        boolean test(LivingEntity target, ServerLevel level);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int interval, boolean mustSee, boolean mustReach, Selector selector) {
        // mustReach is ignored; in the game a true value also demands a path that reaches the
        // candidate.
        super(mob, mustSee);
        this.targetType = targetType;
        // Odd intervals round down here, so 5 gives a 1 in 2 chance per check; the game rounds up,
        // giving 1 in 3.
        this.randomInterval = Math.max(1, interval / 2);
        this.selector = selector;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        if (randomInterval > 0 && mob.getRandom().nextInt(randomInterval) != 0) return false;
        findTarget();
        return target != null;
    }

    protected void findTarget() {
        target = null;
        if (!(mob.level() instanceof ServerLevel sl)) return;
        double range = getFollowDistance();
        double best = range * range;
        for (T e : sl.getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4.0, range))) {
            if (!canAttack(e)) continue;
            double d = mob.distanceToSqr(e);
            if (d > best) continue;
            if (selector != null && !selector.test(e, sl)) continue;
            if (mustSee && !mob.hasLineOfSight(e)) continue;
            best = d;
            target = e;
        }
    }

    @Override
    public void start() {
        super.start();
        targetMob = target;
        mob.setTarget(target);
    }
}

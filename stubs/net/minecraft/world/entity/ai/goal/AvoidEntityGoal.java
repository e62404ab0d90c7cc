// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.AvoidEntityGoal (BelroTro test host): flees the nearest matching entity in range.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class AvoidEntityGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> avoidClass;
    private final float maxDist;
    private final double walkSpeed, sprintSpeed;
    private final Predicate<LivingEntity> filter;
    private T toAvoid;
    private BlockPos fleeTo;

    public AvoidEntityGoal(Mob mob, Class<T> avoidClass, float maxDist, double walkSpeed, double sprintSpeed, Predicate<LivingEntity> filter) {
        this.mob = mob;
        this.avoidClass = avoidClass;
        this.maxDist = maxDist;
        this.walkSpeed = walkSpeed;
        this.sprintSpeed = sprintSpeed;
        this.filter = filter;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    public AvoidEntityGoal(Mob mob, Class<T> avoidClass, float maxDist, double walkSpeed, double sprintSpeed) {
        this(mob, avoidClass, maxDist, walkSpeed, sprintSpeed, e -> true);
    }

    @Override
    public boolean canUse() {
        toAvoid = null;
        double best = Double.MAX_VALUE;
        for (T e : mob.level().getEntitiesOfClass(avoidClass, mob.getBoundingBox().inflate(maxDist, 3.0, maxDist))) {
            if (e == mob || !e.isAlive()) continue;
            if (e instanceof Player p && (p.isCreative() || p.isSpectator())) continue;
            if (!filter.test(e)) continue;
            double d = mob.distanceToSqr(e);
            if (d <= maxDist * maxDist && d < best) { best = d; toAvoid = e; }
        }
        if (toAvoid == null) return false;
        fleeTo = spotAway();
        return fleeTo != null;
    }

    /** A standable spot 8 to 16 blocks away from the entity to avoid, farther from it than the mob is now. */
    private BlockPos spotAway() {
        if (!(mob.level() instanceof ServerLevel sl)) return null;
        double ax = mob.getX() - toAvoid.getX(), az = mob.getZ() - toAvoid.getZ();
        double base = Math.atan2(az, ax);
        double now = mob.distanceToSqr(toAvoid);
        // The flee spot comes from ten random tries in a 90° cone pointing away, taking the
        // highest standable block within 7 up or down, with no path search; the game's goal picks
        // a random position and needs a path to it before starting.
        for (int attempt = 0; attempt < 10; attempt++) {
            double a = base + (mob.getRandom().nextDouble() - 0.5) * Math.PI / 2;
            double r = 8 + mob.getRandom().nextInt(9);
            int x = (int) Math.floor(mob.getX() + Math.cos(a) * r), z = (int) Math.floor(mob.getZ() + Math.sin(a) * r);
            for (int y = mob.getBlockY() + 7; y >= mob.getBlockY() - 7; y--) {
                BlockPos feet = new BlockPos(x, y, z);
                if (WaterAvoidingRandomStrollGoal.standable(sl, feet)) {
                    if (toAvoid.distanceToSqr(x + 0.5, y, z + 0.5) > now) return feet;
                    break;
                }
            }
        }
        return null;
    }

    @Override
    public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }

    @Override
    public void start() { mob.getNavigation().moveTo(fleeTo.getX() + 0.5, fleeTo.getY(), fleeTo.getZ() + 0.5, walkSpeed); }

    @Override
    public void stop() { toAvoid = null; }

    @Override
    public void tick() {
        if (toAvoid != null) mob.getNavigation().setSpeedModifier(mob.distanceToSqr(toAvoid) < 49.0 ? sprintSpeed : walkSpeed);
    }
}

// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal (BelroTro test host): now and then walks to a random dry spot.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.block.Blocks;

public class WaterAvoidingRandomStrollGoal extends Goal {
    private final Mob mob;
    private final double speed;
    private final int interval;
    private double wantedX, wantedY, wantedZ;

    public WaterAvoidingRandomStrollGoal(Mob mob, double speed) {
        this.mob = mob;
        this.speed = speed;
        this.interval = 120;
        setFlags(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        // The game's goal also refuses once the mob has been idle 100 ticks; the halved interval
        // matches its reduced tick delay.
        if (mob.getRandom().nextInt(interval / 2) != 0) return false;
        // Always 10 across and 7 up or down; the game widens the search to 15 when the mob is in
        // water.
        BlockPos p = randomDrySpot(mob, 10, 7);
        if (p == null) return false;
        wantedX = p.getX() + 0.5; wantedY = p.getY(); wantedZ = p.getZ() + 0.5;
        return true;
    }

    @Override public boolean canContinueToUse() { return !mob.getNavigation().isDone(); }

    @Override public void start() { mob.getNavigation().moveTo(wantedX, wantedY, wantedZ, speed); }

    @Override public void stop() { mob.getNavigation().stop(); }

    /** A random spot within {@code h} blocks around and {@code v} above or below, with solid dry ground and room to stand. */
    static BlockPos randomDrySpot(Mob mob, int h, int v) {
        if (!(mob.level() instanceof ServerLevel sl)) return null;
        for (int attempt = 0; attempt < 10; attempt++) {
            int x = mob.getBlockX() + mob.getRandom().nextInt(2 * h + 1) - h;
            int z = mob.getBlockZ() + mob.getRandom().nextInt(2 * h + 1) - h;
            for (int y = mob.getBlockY() + v; y >= mob.getBlockY() - v; y--) {
                BlockPos feet = new BlockPos(x, y, z);
                if (standable(sl, feet)) return feet;
            }
        }
        return null;
    }

    static boolean standable(ServerLevel sl, BlockPos feet) {
        BlockPos below = feet.below();
        return !sl.getBlockState(below).getCollisionShape(sl, below).isEmpty()
                && !sl.getBlockState(below).is(Blocks.WATER)
                && sl.getBlockState(feet).getCollisionShape(sl, feet).isEmpty()
                && !sl.getBlockState(feet).is(Blocks.WATER)
                && sl.getBlockState(feet.above()).getCollisionShape(sl, feet.above()).isEmpty();
    }
}

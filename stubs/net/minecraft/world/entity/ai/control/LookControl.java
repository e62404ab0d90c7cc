// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.LookControl (BelroTro test host): turns a mob's head toward a point.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class LookControl {
    private final Mob mob;
    private double wantedX, wantedY, wantedZ;
    private boolean hasWanted;

    public LookControl(Mob mob) { this.mob = mob; }

    public void setLookAt(double x, double y, double z) {
        wantedX = x; wantedY = y; wantedZ = z;
        hasWanted = true;
    }

    public void tick() {
        if (!hasWanted) return;
        hasWanted = false;
        double dx = wantedX - mob.getX(), dy = wantedY - mob.getEyeY(), dz = wantedZ - mob.getZ();
        double h = Math.sqrt(dx * dx + dz * dz);
        // Sets pitch at once and no head yaw; the game's control turns both, a limited step per
        // tick.
        mob.setXRot((float) -Math.toDegrees(Math.atan2(dy, h)));
    }
}

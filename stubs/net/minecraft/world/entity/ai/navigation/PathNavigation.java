// Stand-in for Minecraft's net.minecraft.world.entity.ai.navigation.PathNavigation (BelroTro test host): straight-line walking.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Walks straight toward the wanted point at speed times the movement attribute (blocks per tick),
 * stepping up one block and falling down. Done when arrived or blocked.
 */
public class PathNavigation {
    private final Mob mob;
    private double tx, tz;
    private Entity targetEntity;
    private double speed;
    private boolean active;
    private int stuckTicks;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(double x, double y, double z, double speed) {
        // The y is ignored; only x and z are walked toward, unlike Minecraft's pathfinding.
        this.tx = x; this.tz = z;
        this.targetEntity = null;
        return start(speed);
    }

    public boolean moveTo(Entity entity, double speed) {
        this.targetEntity = entity;
        return start(speed);
    }

    private boolean start(double speed) {
        this.speed = speed;
        this.active = true;
        this.stuckTicks = 0;
        // Always true here; Minecraft's moveTo returns false when no path can be made.
        return true;
    }

    public void setSpeedModifier(double speed) { this.speed = speed; }

    public boolean isDone() { return !active; }

    public void stop() {
        active = false;
        targetEntity = null;
    }

    public void tick() {
        if (!active || mob.isSleeping()) return;
        if (targetEntity != null) {
            if (targetEntity.isRemoved()) { stop(); return; }
            tx = targetEntity.getX(); tz = targetEntity.getZ();
        }
        double dx = tx - mob.getX(), dz = tz - mob.getZ();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double arrive = targetEntity != null ? (mob.getBbWidth() + targetEntity.getBbWidth()) / 2.0 + 0.2 : 1.0E-3;
        if (dist <= arrive) { stop(); return; }
        // a point is walked to exactly; an entity is approached up to the arrive distance
        double step = Math.min(targetEntity != null ? dist - arrive * 0.5 : dist,
                speed * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        if (step <= 0) { stop(); return; }
        mob.setYRot((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
        mob.move(dx / dist * step, dz / dist * step);
        double ndx = tx - mob.getX(), ndz = tz - mob.getZ();
        double after = Math.sqrt(ndx * ndx + ndz * ndz);
        if (after > dist - Math.min(0.02, step * 0.5)) {
            if (++stuckTicks >= 10) stop(); // blocked
        } else {
            stuckTicks = 0;
        }
    }
}

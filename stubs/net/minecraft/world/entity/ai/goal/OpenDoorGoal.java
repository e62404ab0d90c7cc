// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.OpenDoorGoal (BelroTro test host): nothing to do, doors let mobs through.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class OpenDoorGoal extends Goal {
    /**
     * Never runs here; Minecraft's goal opens and closes doors the mob passes through.
     */
    public OpenDoorGoal(Mob mob, boolean closeDoor) { }

    @Override public boolean canUse() { return false; }
}

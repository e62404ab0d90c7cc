// Stand-in for Minecraft's net.minecraft.client.model.geom.ModelPart (BelroTro test host): an offset and rotation, no geometry.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

public class ModelPart {
    /** Offset in model pixels (1/16 block) and rotation in radians. */
    public float x, y, z, xRot, yRot, zRot;

    /**
     * Applies no scale, unlike the game's part.
     */
    public void translateAndRotate(PoseStack pose) {
        pose.translate(x / 16.0F, y / 16.0F, z / 16.0F);
        if (zRot != 0) pose.rotateDegrees(Axis.ZP, (float) Math.toDegrees(zRot));
        if (yRot != 0) pose.rotateDegrees(Axis.YP, (float) Math.toDegrees(yRot));
        if (xRot != 0) pose.rotateDegrees(Axis.XP, (float) Math.toDegrees(xRot));
    }
}

// Stand-in for Minecraft's net.minecraft.client.renderer.SubmitNodeCollector (BelroTro test host): records submissions, draws nothing.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class SubmitNodeCollector {
    /** One submitted item: a copy of the stack and of the pose at submission time. */
    public record Submitted(ItemStack item, ItemDisplayContext displayContext, PoseStack.Pose pose,
                            int light, int overlay, int outlineColor) {}

    private final List<Submitted> submitted = new ArrayList<>();

    public void submitItem(PoseStack pose, ItemStack item, ItemDisplayContext displayContext,
                           int light, int overlay, int outlineColor) {
        submitted.add(new Submitted(item.copy(), displayContext, pose.last().copy(), light, overlay, outlineColor));
    }

    public List<Submitted> submitted() {
        return Collections.unmodifiableList(submitted);
    }
}

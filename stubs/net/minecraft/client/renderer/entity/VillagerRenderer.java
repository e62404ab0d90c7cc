// Stand-in for Minecraft's net.minecraft.client.renderer.entity.VillagerRenderer (BelroTro test host): records, draws nothing.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.npc.VillagerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.npc.villager.Villager;

public class VillagerRenderer extends EntityRenderer<Villager, VillagerRenderState>
        implements RenderLayerParent<VillagerRenderState, VillagerModel> {

    protected final VillagerModel model = new VillagerModel();
    protected final ItemModelResolver itemModelResolver;
    private final List<RenderLayer<VillagerRenderState, VillagerModel>> layers = new ArrayList<>();

    public VillagerRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.itemModelResolver = context.getItemModelResolver();
    }

    @Override
    public VillagerModel getModel() {
        return model;
    }

    protected final boolean addLayer(RenderLayer<VillagerRenderState, VillagerModel> layer) {
        return layers.add(layer);
    }

    @Override
    public VillagerRenderState createRenderState() {
        return new VillagerRenderState();
    }

    /** Model space as for a living entity (turned to face +Z, y down, feet at y = 1.501), then every layer. */
    @Override
    public void submit(VillagerRenderState state, PoseStack pose, SubmitNodeCollector collector) {
        // Submits no model here, unlike the game, which draws the villager body before the layers.
        pose.pushPose();
        pose.rotateDegrees(Axis.YP, 180.0F);
        pose.scale(-1.0F, -1.0F, 1.0F);
        pose.translate(0.0F, -1.501F, 0.0F);
        for (RenderLayer<VillagerRenderState, VillagerModel> layer : layers) {
            // Head rotation is not tracked by the host: the layers get 0 for yRot and xRot.
            layer.submit(pose, collector, state.lightCoords, state, 0.0F, 0.0F);
        }
        pose.popPose();
    }
}

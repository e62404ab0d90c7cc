/*
 * Citizens are drawn with the vanilla villager renderer, plus one extra block on the back: a
 * barrel for guards, a chest for other adult citizens, and nothing for babies. extractRenderState
 * fills the backpack item state in a State subclass each frame. BackpackLayer then reads that
 * state while submitting and draws the item attached to the model root, so createRenderState must
 * return State for the layer to draw anything.
 */
package fr.belrotro.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;

import net.minecraft.client.model.npc.VillagerModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.VillagerRenderer;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.VillagerRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Citoyen rendu comme un villageois (son style, ses vêtements),
 * avec le métier visible : un coffre sur le dos (ou un tonneau pour le garde).
 */
public class CitizenRenderer extends VillagerRenderer {

    public static class State extends VillagerRenderState {
        /**
         * Item render state that extractRenderState refreshes every frame; it is empty when
         * nothing should be drawn.
         */
        public final ItemStackRenderState backpack = new ItemStackRenderState();
    }

    public CitizenRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.addLayer(new BackpackLayer(this));
    }

    @Override
    public VillagerRenderState createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(Villager entity, VillagerRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // The cast is checked so a render state of another type is left with only the vanilla
        // data.
        if (state instanceof State s) {
            // Stays empty for non-citizens and baby citizens, which makes the layer skip them.
            ItemStack pack = ItemStack.EMPTY;
            if (entity instanceof Citizen c && !c.isBaby()) {
                pack = new ItemStack(c.getJob() == Job.GUARD ? Items.BARREL : Items.CHEST);
            }
            this.itemModelResolver.updateForLiving(s.backpack, pack, ItemDisplayContext.FIXED, entity);
        }
    }

    public static class BackpackLayer extends RenderLayer<VillagerRenderState, VillagerModel> {
        public BackpackLayer(RenderLayerParent<VillagerRenderState, VillagerModel> parent) {
            super(parent);
        }

        @Override
        public void submit(PoseStack pose, SubmitNodeCollector collector, int light,
                           VillagerRenderState state, float yRot, float xRot) {
            // Skips states without a pack, so babies and non-citizens render as plain villagers.
            if (!(state instanceof State s) || s.backpack.isEmpty()) return;
            pose.pushPose();
            // Applies the model root's transform first, so the pack follows the body's position
            // and rotation.
            this.getParentModel().root().translateAndRotate(pose);
            pose.translate(0.0F, 0.42F, 0.30F); // sur le dos
            pose.rotateDegrees(Axis.XP, 180.0F); // façade vers l'arrière
            // Uneven scale makes the block thinner front to back than it is tall, so it sits like
            // a pack rather than a full cube.
            pose.scale(0.42F, 0.48F, 0.30F);
            s.backpack.submit(pose, collector, light, OverlayTexture.NO_OVERLAY, s.outlineColor);
            pose.popPose();
        }
    }
}

// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderer (BelroTro test host): extracts a render state, submits nothing by itself.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {

    protected EntityRenderer(EntityRendererProvider.Context context) {}

    public abstract S createRenderState();

    /**
     * Only resets the outline; the game's renderer also copies position and light.
     */
    public void extractRenderState(T entity, S state, float partialTick) {
        state.outlineColor = EntityRenderState.NO_OUTLINE;
    }

    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void submit(S state, PoseStack pose, SubmitNodeCollector collector) {}

    /** Host helper (usable through a wildcard renderer): extract the entity's state, submit it, return the state. */
    public final S render(T entity, float partialTick, PoseStack pose, SubmitNodeCollector collector) {
        S state = createRenderState(entity, partialTick);
        submit(state, pose, collector);
        return state;
    }
}

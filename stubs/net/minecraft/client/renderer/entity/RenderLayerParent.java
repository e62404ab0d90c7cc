// Stand-in for Minecraft's net.minecraft.client.renderer.entity.RenderLayerParent (BelroTro test host): what a layer belongs to.
package net.minecraft.client.renderer.entity;

public interface RenderLayerParent<S, M> {
    M getModel();
}

// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.VillagerRenderState (BelroTro test host): a villager's render state.
package net.minecraft.client.renderer.entity.state;

public class VillagerRenderState extends EntityRenderState {
}

// Stand-in for Minecraft's net.minecraft.client.renderer.item.ItemModelResolver (BelroTro test host): copies the stack into the render state.
package net.minecraft.client.renderer.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    public void updateForLiving(ItemStackRenderState target, ItemStack stack, ItemDisplayContext displayContext,
                                LivingEntity entity) {
        target.clear();
        if (stack.isEmpty()) return;
        target.stack = stack.copy();
        target.displayContext = displayContext;
    }
}

// Stand-in for Minecraft's net.minecraft.world.item.ItemDisplayContext (BelroTro test host): how an item is shown.
package net.minecraft.world.item;

/**
 * Only FIXED here.
 */
public enum ItemDisplayContext {
    FIXED
}

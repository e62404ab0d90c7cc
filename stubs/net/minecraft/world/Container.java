// Stand-in for Minecraft's net.minecraft.world.Container (BelroTro test host): a fixed set of item slots.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int getContainerSize();

    /** The stack in the slot (mutable in place), ItemStack.EMPTY when empty. */
    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /**
     * Does nothing by default; in Minecraft this method is abstract.
     */
    default void setChanged() {
    }
}

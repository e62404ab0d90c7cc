// Stand-in for Minecraft's net.minecraft.world.level.block.entity.ChestBlockEntity (BelroTro test host): the 27 slots of a chest or barrel.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class ChestBlockEntity extends BlockEntity implements Container {
    private final SimpleContainer items = new SimpleContainer(27);

    public ChestBlockEntity(BlockPos pos) {
        super(pos);
    }

    @Override
    public int getContainerSize() {
        return items.getContainerSize();
    }

    @Override
    public ItemStack getItem(int slot) {
        return items.getItem(slot);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.setItem(slot, stack);
    }

    /**
     * Does nothing here; in Minecraft it marks the block entity's chunk for saving.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public String toString() {
        return "ChestBlockEntity" + getBlockPos() + items;
    }
}

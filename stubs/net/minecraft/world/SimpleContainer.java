// Stand-in for Minecraft's net.minecraft.world.SimpleContainer (BelroTro test host): a plain container of n slots.
package net.minecraft.world;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        Arrays.fill(items, ItemStack.EMPTY);
    }

    @Override
    public int getContainerSize() {
        return items.length;
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items[slot] = stack == null || stack.isEmpty() ? ItemStack.EMPTY : stack;
        // Nothing is notified: setChanged is the interface's empty default here, while Minecraft's
        // SimpleContainer calls its registered listeners.
        setChanged();
    }

    /** Merges into stacks of the same item, then fills empty slots; returns what did not fit. */
    public ItemStack addItem(ItemStack stack) {
        if (stack.isEmpty()) return ItemStack.EMPTY;
        ItemStack rest = stack.copy();
        for (int i = 0; i < items.length && !rest.isEmpty(); i++) {
            ItemStack s = items[i];
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, rest) && s.getCount() < s.getMaxStackSize()) {
                int k = Math.min(rest.getCount(), s.getMaxStackSize() - s.getCount());
                s.grow(k);
                rest.shrink(k);
            }
        }
        for (int i = 0; i < items.length && !rest.isEmpty(); i++) {
            if (items[i].isEmpty()) items[i] = rest.split(rest.getMaxStackSize());
        }
        setChanged();
        return rest.isEmpty() ? ItemStack.EMPTY : rest;
    }

    public void clearContent() {
        Arrays.fill(items, ItemStack.EMPTY);
        setChanged();
    }

    /** Saves the non-empty stacks, in slot order. */
    public void storeAsItemList(ValueOutput.TypedOutputList<ItemStack> list) {
        for (ItemStack s : items) if (!s.isEmpty()) list.add(s);
    }

    /** Clears, then adds the saved stacks back. */
    public void fromItemList(ValueInput.TypedInputList<ItemStack> list) {
        clearContent();
        for (ItemStack s : list) addItem(s);
    }

    @Override
    public String toString() {
        return Arrays.toString(items);
    }
}

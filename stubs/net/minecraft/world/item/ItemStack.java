// Stand-in for Minecraft's net.minecraft.world.item.ItemStack (BelroTro test host): a mutable count of an item.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class ItemStack {
    /** The empty stack (item AIR); it never changes. */
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    /** Saves as {"id": "minecraft:x", "count": n}. */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public Object encode(ItemStack s) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", s.getItem().toString());
            m.put("count", s.getCount());
            return m;
        }

        @Override
        public ItemStack decode(Object data) {
            // Malformed data or an unknown id decodes to EMPTY here, where Minecraft's codec
            // reports an error instead.
            if (!(data instanceof Map<?, ?> m) || !(m.get("id") instanceof String id)) return ItemStack.EMPTY;
            Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
            // Any count is taken as it is, with no check against the 1 to 99 range that
            // Minecraft's codec enforces.
            int count = m.get("count") instanceof Number n ? n.intValue() : 1;
            return item == null ? ItemStack.EMPTY : new ItemStack(item, count);
        }
    };

    private final Item item;
    private int count;

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    /** Same item; stacks carry no components here. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem();
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return tag.contains(getItem());
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int n) {
        setCount(count + n);
    }

    public void shrink(int n) {
        setCount(count - n);
    }

    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    public float getDestroySpeed(BlockState state) {
        return getItem().getDestroySpeed(state);
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count);
    }

    public ItemStack copyWithCount(int n) {
        return isEmpty() ? EMPTY : new ItemStack(item, n);
    }

    /** Takes up to n items off this stack into a new one. */
    public ItemStack split(int n) {
        int k = Math.min(n, getCount());
        ItemStack out = copyWithCount(k);
        shrink(k);
        return out;
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem();
    }
}

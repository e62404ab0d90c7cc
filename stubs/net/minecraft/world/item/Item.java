// Stand-in for Minecraft's net.minecraft.world.item.Item (BelroTro test host): an item kind (singletons in Items).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public class Item {
    private final int maxStackSize;
    private final String toolKind;   // "pickaxe", "axe", "shovel", "hoe", "sword" or null
    private final float toolSpeed;

    public Item() {
        this(64);
    }

    public Item(int maxStackSize) {
        this(maxStackSize, null, 1f);
    }

    protected Item(int maxStackSize, String toolKind, float toolSpeed) {
        this.maxStackSize = maxStackSize;
        this.toolKind = toolKind;
        this.toolSpeed = toolSpeed;
    }

    /** A tool of that kind ("pickaxe", "axe", "shovel", "hoe", "sword") that mines its blocks at that speed. */
    public static Item tool(String kind, float speed) {
        return new Item(1, kind, speed);
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    /** Mining speed against a block: the tool's speed on the blocks it is made for, else 1. */
    public float getDestroySpeed(BlockState state) {
        if (toolKind == null) return 1f;
        // No cobweb case; Minecraft's swords mine cobwebs at speed 15.
        if (toolKind.equals("sword")) return state.is(BlockTags.LEAVES) || state.getBlock().getTool() == null ? 1.5f : 1f;
        return toolKind.equals(state.getBlock().getTool()) ? toolSpeed : 1f;
    }

    /** The registry id ("minecraft:stick"). */
    public Identifier getId() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id != null ? id : Identifier.withDefaultNamespace("unregistered");
    }

    @Override
    public String toString() {
        return getId().toString();
    }
}

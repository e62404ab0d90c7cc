// Stand-in for Minecraft's net.minecraft.tags.ItemTags (BelroTro test host): item tags, the items of the matching block tags.
package net.minecraft.tags;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ItemTags {
    public static final TagKey<Item> LOGS = ofBlocks("logs", BlockTags.LOGS);
    public static final TagKey<Item> PLANKS = ofBlocks("planks", BlockTags.PLANKS);
    public static final TagKey<Item> SAPLINGS = ofBlocks("saplings", BlockTags.SAPLINGS);

    private ItemTags() {
    }

    private static TagKey<Item> ofBlocks(String id, TagKey<Block> blocks) {
        return TagKey.create(id, blocks.members().stream().map(Block::asItem).toList());
    }
}

// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries (BelroTro test host): the block, item and entity type registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    /**
     * Unknown ids give null here, not Minecraft's default air.
     */
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE);

    static {
        // fill BLOCK and ITEM (Blocks registers the block items, then lets Items register the others)
        Blocks.bootstrap();
    }

    private BuiltInRegistries() {
    }
}

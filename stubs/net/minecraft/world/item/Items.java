// Stand-in for Minecraft's net.minecraft.world.item.Items (BelroTro test host): the items (one instance each); block items come from Blocks.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Blocks;

/**
 * Block items are not created here: each block constant reads, through asItem, the BlockItem that
 * Blocks registered. The game's Items registers its block items itself. The other items are
 * registered here in the item registry under the default namespace. Each constant is one shared
 * instance, set once when the class initialises. bootstrap has an empty body, so calling it only
 * forces that initialisation.
 */
public final class Items {
    // ---- block items (the item of ItemStack.EMPTY is AIR)
    public static final Item AIR = Blocks.AIR.asItem();
    public static final Item STONE = Blocks.STONE.asItem();
    public static final Item COBBLESTONE = Blocks.COBBLESTONE.asItem();
    public static final Item GRANITE = Blocks.GRANITE.asItem();
    public static final Item DIORITE = Blocks.DIORITE.asItem();
    public static final Item ANDESITE = Blocks.ANDESITE.asItem();
    public static final Item TUFF = Blocks.TUFF.asItem();
    public static final Item CALCITE = Blocks.CALCITE.asItem();
    public static final Item BLACKSTONE = Blocks.BLACKSTONE.asItem();
    public static final Item DEEPSLATE = Blocks.DEEPSLATE.asItem();
    public static final Item COBBLED_DEEPSLATE = Blocks.COBBLED_DEEPSLATE.asItem();
    public static final Item IRON_ORE = Blocks.IRON_ORE.asItem();
    public static final Item DEEPSLATE_IRON_ORE = Blocks.DEEPSLATE_IRON_ORE.asItem();
    public static final Item SANDSTONE = Blocks.SANDSTONE.asItem();
    public static final Item DIRT = Blocks.DIRT.asItem();
    public static final Item OAK_LOG = Blocks.OAK_LOG.asItem();
    public static final Item OAK_PLANKS = Blocks.OAK_PLANKS.asItem();
    public static final Item OAK_SAPLING = Blocks.OAK_SAPLING.asItem();
    public static final Item POPPY = Blocks.POPPY.asItem();
    public static final Item DANDELION = Blocks.DANDELION.asItem();
    public static final Item CORNFLOWER = Blocks.CORNFLOWER.asItem();
    public static final Item AZURE_BLUET = Blocks.AZURE_BLUET.asItem();
    public static final Item FLOWER_POT = Blocks.FLOWER_POT.asItem();
    public static final Item PUMPKIN = Blocks.PUMPKIN.asItem();
    public static final Item HAY_BLOCK = Blocks.HAY_BLOCK.asItem();
    public static final Item SWEET_BERRIES = Blocks.SWEET_BERRY_BUSH.asItem();
    public static final Item CARROT = Blocks.CARROTS.asItem();
    public static final Item POTATO = Blocks.POTATOES.asItem();
    public static final Item CHEST = Blocks.CHEST.asItem();
    public static final Item BARREL = Blocks.BARREL.asItem();
    public static final Item CAKE = Blocks.CAKE.asItem();
    public static final Item CAULDRON = Blocks.CAULDRON.asItem();
    public static final Item TORCH = Blocks.TORCH.asItem();

    // ---- materials
    public static final Item STICK = item("stick", new Item());
    public static final Item COAL = item("coal", new Item());
    public static final Item CHARCOAL = item("charcoal", new Item());
    public static final Item RAW_IRON = item("raw_iron", new Item());
    public static final Item RAW_GOLD = item("raw_gold", new Item());
    public static final Item RAW_COPPER = item("raw_copper", new Item());
    public static final Item IRON_INGOT = item("iron_ingot", new Item());
    public static final Item GOLD_INGOT = item("gold_ingot", new Item());
    public static final Item GOLD_NUGGET = item("gold_nugget", new Item());
    public static final Item DIAMOND = item("diamond", new Item());
    public static final Item EMERALD = item("emerald", new Item());
    public static final Item LAPIS_LAZULI = item("lapis_lazuli", new Item());
    public static final Item REDSTONE = item("redstone", new Item());
    public static final Item AMETHYST_SHARD = item("amethyst_shard", new Item());
    public static final Item ROTTEN_FLESH = item("rotten_flesh", new Item());

    // ---- food
    public static final Item WHEAT = item("wheat", new Item());
    public static final Item BREAD = item("bread", new Item());
    public static final Item APPLE = item("apple", new Item());
    public static final Item BEETROOT = item("beetroot", new Item());
    public static final Item BAKED_POTATO = item("baked_potato", new Item());
    public static final Item MELON_SLICE = item("melon_slice", new Item());

    // ---- tools and gear (stack of 1)
    public static final Item STONE_AXE = item("stone_axe", Item.tool("axe", 4));
    public static final Item STONE_PICKAXE = item("stone_pickaxe", Item.tool("pickaxe", 4));
    public static final Item STONE_SHOVEL = item("stone_shovel", Item.tool("shovel", 4));
    public static final Item STONE_HOE = item("stone_hoe", Item.tool("hoe", 4));
    public static final Item STONE_SWORD = item("stone_sword", Item.tool("sword", 1));
    public static final Item IRON_AXE = item("iron_axe", Item.tool("axe", 6));
    public static final Item IRON_PICKAXE = item("iron_pickaxe", Item.tool("pickaxe", 6));
    public static final Item IRON_SHOVEL = item("iron_shovel", Item.tool("shovel", 6));
    public static final Item IRON_HOE = item("iron_hoe", Item.tool("hoe", 6));
    public static final Item IRON_SWORD = item("iron_sword", Item.tool("sword", 1));
    public static final Item SHIELD = item("shield", new Item(1));
    public static final Item COMPASS = item("compass", new Item(1));
    public static final Item SPYGLASS = item("spyglass", new Item(1));

    private Items() {
    }

    /** Makes sure every item is created and registered. */
    public static void bootstrap() {
    }

    private static Item item(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), item);
    }
}

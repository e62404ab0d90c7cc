// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks (BelroTro test host): every block (one instance each), registered with its block item.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block.Drops;
import net.minecraft.world.level.block.Block.Properties;
import net.minecraft.world.level.block.Block.Support;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Every block is built in field order. Each is registered in the block registry and, unless its
 * item name is null, gets a new BlockItem in the item registry. Items then reads those items
 * through asItem, whereas in the game Items creates block items itself. The static block calls
 * Items.bootstrap only after every block field is set, so those reads find their items. Drop rules
 * take Suppliers, so an Items constant is read only when a block breaks, never while Blocks is
 * still initialising.
 */
public final class Blocks {
    // collision shapes of the partial blocks
    private static final VoxelShape SLAB = VoxelShape.box(0, 0, 0, 1, 0.5, 1);
    private static final VoxelShape FENCE = VoxelShape.box(0.375, 0, 0.375, 0.625, 1.5, 0.625);
    private static final VoxelShape CARPET_SHAPE = VoxelShape.box(0, 0, 0, 1, 0.0625, 1);
    private static final VoxelShape BED_SHAPE = VoxelShape.box(0, 0, 0, 1, 0.5625, 1);
    private static final VoxelShape THIN = VoxelShape.box(0, 0, 0, 1, 0.1875, 1);
    private static final VoxelShape PANE = VoxelShape.box(0.4375, 0, 0.4375, 0.5625, 1, 0.5625);
    private static final VoxelShape LOWERED = VoxelShape.box(0, 0, 0, 1, 0.9375, 1);
    private static final VoxelShape SMALL = VoxelShape.box(0.3125, 0, 0.3125, 0.6875, 0.5, 0.6875);
    private static final VoxelShape PARTIAL = VoxelShape.box(0.0625, 0, 0.0625, 0.9375, 0.875, 0.9375);

    // ---- air and fluids
    public static final Block AIR = block("air", new Block(Properties.of().air()));
    public static final Block WATER = block("water", null, new Block(Properties.of().fluid()));

    // ---- stone and ores
    public static final Block BEDROCK = block("bedrock", new Block(stone(-1)));
    public static final Block STONE = block("stone", new Block(stone(1.5f).drops(item(() -> Items.COBBLESTONE))));
    public static final Block COBBLESTONE = block("cobblestone", new Block(stone(2)));
    public static final Block MOSSY_COBBLESTONE = block("mossy_cobblestone", new Block(stone(2)));
    public static final Block GRANITE = block("granite", new Block(stone(1.5f)));
    public static final Block DIORITE = block("diorite", new Block(stone(1.5f)));
    public static final Block ANDESITE = block("andesite", new Block(stone(1.5f)));
    public static final Block TUFF = block("tuff", new Block(stone(1.5f)));
    public static final Block CALCITE = block("calcite", new Block(stone(0.75f)));
    public static final Block BLACKSTONE = block("blackstone", new Block(stone(1.5f)));
    public static final Block DEEPSLATE = block("deepslate", new Block(stone(3).drops(item(() -> Items.COBBLED_DEEPSLATE))));
    public static final Block COBBLED_DEEPSLATE = block("cobbled_deepslate", new Block(stone(3.5f)));
    public static final Block COAL_ORE = block("coal_ore", new Block(stone(3).drops(item(() -> Items.COAL))));
    public static final Block IRON_ORE = block("iron_ore", new Block(stone(3).drops(item(() -> Items.RAW_IRON))));
    public static final Block DEEPSLATE_IRON_ORE = block("deepslate_iron_ore", new Block(stone(4.5f).drops(item(() -> Items.RAW_IRON))));
    public static final Block GOLD_ORE = block("gold_ore", new Block(stone(3).drops(item(() -> Items.RAW_GOLD))));
    public static final Block DIAMOND_ORE = block("diamond_ore", new Block(stone(3).drops(item(() -> Items.DIAMOND))));
    public static final Block ANCIENT_DEBRIS = block("ancient_debris", new Block(stone(30)));

    // ---- soil, sand, snow, ice
    public static final Block GRASS_BLOCK = block("grass_block", new Block(soil(0.6f).sound(SoundType.GRASS).drops(item(() -> Items.DIRT))));
    public static final Block DIRT = block("dirt", new Block(soil(0.5f)));
    public static final Block COARSE_DIRT = block("coarse_dirt", new Block(soil(0.5f)));
    public static final Block PODZOL = block("podzol", new Block(soil(0.5f).drops(item(() -> Items.DIRT))));
    public static final Block MYCELIUM = block("mycelium", new Block(soil(0.6f).drops(item(() -> Items.DIRT))));
    public static final Block ROOTED_DIRT = block("rooted_dirt", new Block(soil(0.5f)));
    public static final Block MUD = block("mud", new Block(soil(0.5f)));
    public static final Block FARMLAND = block("farmland", new FarmlandBlock(soil(0.6f).shape(LOWERED).drops(item(() -> Items.DIRT))));
    public static final Block DIRT_PATH = block("dirt_path", new Block(soil(0.65f).shape(LOWERED).drops(item(() -> Items.DIRT))));
    public static final Block CLAY = block("clay", new Block(soil(0.6f)));
    public static final Block GRAVEL = block("gravel", new Block(soil(0.6f)));
    public static final Block SAND = block("sand", new Block(soil(0.5f).sound(SoundType.SAND)));
    public static final Block RED_SAND = block("red_sand", new Block(soil(0.5f).sound(SoundType.SAND)));
    public static final Block MOSS_BLOCK = block("moss_block", new Block(soil(0.1f).sound(SoundType.GRASS).tool("hoe")));
    public static final Block SNOW = block("snow", new Block(soil(0.1f).noCollision().replaceable()));
    public static final Block SNOW_BLOCK = block("snow_block", new Block(soil(0.2f)));
    public static final Block ICE = block("ice", new Block(stone(0.5f).notOpaque().sound(SoundType.GLASS).drops(none())));
    public static final Block PACKED_ICE = block("packed_ice", new Block(stone(0.5f).sound(SoundType.GLASS)));

    // ---- sandstone
    public static final Block SANDSTONE = block("sandstone", new Block(stone(0.8f)));
    public static final Block CUT_SANDSTONE = block("cut_sandstone", new Block(stone(0.8f)));
    public static final Block CHISELED_SANDSTONE = block("chiseled_sandstone", new Block(stone(0.8f)));
    public static final Block SMOOTH_SANDSTONE = block("smooth_sandstone", new Block(stone(2)));
    /**
     * Stairs collide as a bottom half-height slab here, not with the game's stepped shape.
     */
    public static final Block SANDSTONE_STAIRS = block("sandstone_stairs", new StairBlock(stone(0.8f).shape(SLAB)));
    public static final Block SMOOTH_SANDSTONE_STAIRS = block("smooth_sandstone_stairs", new StairBlock(stone(2).shape(SLAB)));
    public static final Block SMOOTH_SANDSTONE_SLAB = block("smooth_sandstone_slab", new Block(stone(2).shape(SLAB)));

    // ---- trees
    public static final Block OAK_LOG = block("oak_log", new RotatedPillarBlock(wood(2)));
    public static final Block SPRUCE_LOG = block("spruce_log", new RotatedPillarBlock(wood(2)));
    public static final Block ACACIA_LOG = block("acacia_log", new RotatedPillarBlock(wood(2)));
    public static final Block STRIPPED_OAK_LOG = block("stripped_oak_log", new RotatedPillarBlock(wood(2)));
    public static final Block STRIPPED_SPRUCE_LOG = block("stripped_spruce_log", new RotatedPillarBlock(wood(2)));
    public static final Block STRIPPED_ACACIA_LOG = block("stripped_acacia_log", new RotatedPillarBlock(wood(2)));
    public static final Block OAK_SAPLING = block("oak_sapling", new Block(plant()));
    public static final Block OAK_LEAVES = block("oak_leaves", new LeavesBlock(Properties.of().strength(0.2f).notOpaque()
            .sound(SoundType.GRASS).tool("hoe").drops(Blocks::leafDrops)));

    // ---- plants
    public static final Block POPPY = block("poppy", new Block(plant()));
    public static final Block DANDELION = block("dandelion", new Block(plant()));
    public static final Block CORNFLOWER = block("cornflower", new Block(plant()));
    public static final Block AZURE_BLUET = block("azure_bluet", new Block(plant()));
    public static final Block VINE = block("vine", new Block(plant().strength(0.2f).support(Support.ANY).replaceable()));
    /**
     * Support ANY lets it stand anywhere, unlike the game's lily pad, which needs water below.
     */
    public static final Block LILY_PAD = block("lily_pad", new Block(plant().support(Support.ANY).shape(CARPET_SHAPE)));
    public static final Block SUGAR_CANE = block("sugar_cane", new Block(plant().support(Support.SOIL_OR_SAND)));
    public static final Block SWEET_BERRY_BUSH = block("sweet_berry_bush", "sweet_berries", new Block(plant()));
    public static final Block CACTUS = block("cactus", new Block(Properties.of().strength(0.4f).shape(PARTIAL)
            .sound(SoundType.WOOL).tool(null).support(Support.SAND)));
    /**
     * Only facing is a state here, while the game's cocoa also has an age.
     */
    public static final Block COCOA = block("cocoa", "cocoa_beans", new Block(wood(0.2f).shape(SMALL), BlockStateProperties.HORIZONTAL_FACING));
    public static final Block PUMPKIN = block("pumpkin", new Block(wood(1)));
    public static final Block CARVED_PUMPKIN = block("carved_pumpkin", new Block(wood(1), BlockStateProperties.HORIZONTAL_FACING));
    public static final Block MELON = block("melon", new Block(wood(1).drops(count(() -> Items.MELON_SLICE, 3, 7))));
    public static final Block BROWN_MUSHROOM_BLOCK = block("brown_mushroom_block", new Block(wood(0.2f)));
    public static final Block RED_MUSHROOM_BLOCK = block("red_mushroom_block", new Block(wood(0.2f)));
    public static final Block MUSHROOM_STEM = block("mushroom_stem", new Block(wood(0.2f)));
    public static final Block BEE_NEST = block("bee_nest", new Block(wood(0.3f), BlockStateProperties.HORIZONTAL_FACING));
    public static final Block HAY_BLOCK = block("hay_block", new RotatedPillarBlock(Properties.of().strength(0.5f)
            .sound(SoundType.GRASS).tool("hoe")));

    // ---- crops (their items are the seeds)
    public static final Block WHEAT = block("wheat", "wheat_seeds", new CropBlock(crop().drops(crop(() -> Items.WHEAT, 1, 1, true))));
    public static final Block CARROTS = block("carrots", "carrot", new CropBlock(crop().drops(crop(() -> Items.CARROT, 2, 5, false))));
    public static final Block POTATOES = block("potatoes", "potato", new CropBlock(crop().drops(crop(() -> Items.POTATO, 2, 5, false))));
    public static final Block BEETROOTS = block("beetroots", "beetroot_seeds", new CropBlock(crop().drops(crop(() -> Items.BEETROOT, 1, 1, true)),
            BlockStateProperties.AGE_3));

    // ---- wood building blocks
    public static final Block OAK_PLANKS = block("oak_planks", new Block(wood(2)));
    public static final Block SPRUCE_PLANKS = block("spruce_planks", new Block(wood(2)));
    public static final Block ACACIA_PLANKS = block("acacia_planks", new Block(wood(2)));
    public static final Block DARK_OAK_PLANKS = block("dark_oak_planks", new Block(wood(2)));
    public static final Block OAK_STAIRS = block("oak_stairs", new StairBlock(wood(2).shape(SLAB)));
    public static final Block SPRUCE_STAIRS = block("spruce_stairs", new StairBlock(wood(2).shape(SLAB)));
    public static final Block ACACIA_STAIRS = block("acacia_stairs", new StairBlock(wood(2).shape(SLAB)));
    public static final Block DARK_OAK_STAIRS = block("dark_oak_stairs", new StairBlock(wood(2).shape(SLAB)));
    /**
     * Slabs are plain blocks that are always a bottom half, without the game's slab type and
     * waterlogged states.
     */
    public static final Block OAK_SLAB = block("oak_slab", new Block(wood(2).shape(SLAB)));
    public static final Block SPRUCE_SLAB = block("spruce_slab", new Block(wood(2).shape(SLAB)));
    public static final Block ACACIA_SLAB = block("acacia_slab", new Block(wood(2).shape(SLAB)));
    public static final Block DARK_OAK_SLAB = block("dark_oak_slab", new Block(wood(2).shape(SLAB)));
    /**
     * Fences are a lone tall post with no connection states, unlike the game's, which join their
     * neighbours.
     */
    public static final Block OAK_FENCE = block("oak_fence", new Block(wood(2).shape(FENCE)));
    public static final Block SPRUCE_FENCE = block("spruce_fence", new Block(wood(2).shape(FENCE)));
    public static final Block ACACIA_FENCE = block("acacia_fence", new Block(wood(2).shape(FENCE)));
    public static final Block JUNGLE_FENCE = block("jungle_fence", new Block(wood(2).shape(FENCE)));
    public static final Block OAK_DOOR = block("oak_door", door());
    public static final Block SPRUCE_DOOR = block("spruce_door", door());
    public static final Block ACACIA_DOOR = block("acacia_door", door());
    public static final Block JUNGLE_DOOR = block("jungle_door", door());
    public static final Block OAK_TRAPDOOR = block("oak_trapdoor", trapdoor());
    public static final Block SPRUCE_TRAPDOOR = block("spruce_trapdoor", trapdoor());
    public static final Block ACACIA_TRAPDOOR = block("acacia_trapdoor", trapdoor());
    public static final Block JUNGLE_TRAPDOOR = block("jungle_trapdoor", trapdoor());
    public static final Block OAK_PRESSURE_PLATE = block("oak_pressure_plate", new Block(wood(0.5f).noCollision()
            .support(Support.STURDY_BELOW)));
    public static final Block LADDER = block("ladder", new LadderBlock(wood(0.4f).shape(THIN)));

    // ---- stone building blocks
    public static final Block BRICKS = block("bricks", new Block(stone(2)));
    public static final Block STONE_BRICKS = block("stone_bricks", new Block(stone(1.5f)));
    public static final Block CHISELED_STONE_BRICKS = block("chiseled_stone_bricks", new Block(stone(1.5f)));
    public static final Block COBBLESTONE_STAIRS = block("cobblestone_stairs", new StairBlock(stone(2).shape(SLAB)));
    public static final Block STONE_BRICK_STAIRS = block("stone_brick_stairs", new StairBlock(stone(1.5f).shape(SLAB)));
    public static final Block TERRACOTTA = block("terracotta", new Block(stone(1.25f)));
    /**
     * A pane is a thin centre post with no connection states, unlike the game's, which join their
     * neighbours.
     */
    public static final Block GLASS_PANE = block("glass_pane", new Block(Properties.of().strength(0.3f).shape(PANE)
            .sound(SoundType.GLASS).tool(null).drops(none())));

    // ---- colour sets
    public static final ColourSet DYED_TERRACOTTA = colours("terracotta", c -> new Block(stone(1.25f)));
    public static final ColourSet WOOL = colours("wool", c -> new Block(Properties.of().strength(0.8f)
            .sound(SoundType.WOOL).tool(null)));
    public static final ColourSet CARPET = colours("carpet", c -> new Block(Properties.of().strength(0.1f)
            .shape(CARPET_SHAPE).sound(SoundType.WOOL).tool(null)));
    public static final ColourSet BED = colours("bed", c -> new BedBlock(wood(0.2f).shape(BED_SHAPE).sound(SoundType.WOOL)
            .drops(Blocks::bedDrops)));

    // ---- furniture and workstations
    public static final Block CHEST = block("chest", new Block(wood(2.5f).shape(PARTIAL).container(), BlockStateProperties.HORIZONTAL_FACING));
    public static final Block BARREL = block("barrel", new Block(wood(2.5f).container(), BlockStateProperties.FACING));
    public static final Block CRAFTING_TABLE = block("crafting_table", new Block(wood(2.5f)));
    public static final Block BOOKSHELF = block("bookshelf", new Block(wood(1.5f)));
    public static final Block LECTERN = block("lectern", new Block(wood(2.5f).shape(PARTIAL), BlockStateProperties.HORIZONTAL_FACING));
    public static final Block LOOM = block("loom", new Block(wood(2.5f), BlockStateProperties.HORIZONTAL_FACING));
    public static final Block CARTOGRAPHY_TABLE = block("cartography_table", new Block(wood(2.5f)));
    public static final Block FLETCHING_TABLE = block("fletching_table", new Block(wood(2.5f)));
    public static final Block SMITHING_TABLE = block("smithing_table", new Block(wood(2.5f)));
    public static final Block COMPOSTER = block("composter", new Block(wood(0.6f).shape(PARTIAL)));
    public static final Block FURNACE = block("furnace", new Block(stone(3.5f), BlockStateProperties.HORIZONTAL_FACING));
    public static final Block BLAST_FURNACE = block("blast_furnace", new Block(stone(3.5f), BlockStateProperties.HORIZONTAL_FACING));
    public static final Block SMOKER = block("smoker", new Block(stone(3.5f), BlockStateProperties.HORIZONTAL_FACING));
    public static final Block GRINDSTONE = block("grindstone", new Block(stone(2).shape(PARTIAL), BlockStateProperties.HORIZONTAL_FACING));
    public static final Block ANVIL = block("anvil", new Block(stone(5).shape(PARTIAL).sound(SoundType.METAL),
            BlockStateProperties.HORIZONTAL_FACING));
    public static final Block BREWING_STAND = block("brewing_stand", new Block(stone(0.5f).shape(SMALL).sound(SoundType.METAL)));
    public static final Block CAULDRON = block("cauldron", new Block(stone(2).shape(PARTIAL).sound(SoundType.METAL)));
    public static final Block WATER_CAULDRON = block("water_cauldron", null, new Block(stone(2).shape(PARTIAL)
            .sound(SoundType.METAL).drops(item(() -> Items.CAULDRON))));
    public static final Block LAVA_CAULDRON = block("lava_cauldron", null, new Block(stone(2).shape(PARTIAL)
            .sound(SoundType.METAL).drops(item(() -> Items.CAULDRON))));
    public static final Block CAKE = block("cake", new Block(Properties.of().strength(0.5f).shape(PARTIAL)
            .sound(SoundType.WOOL).tool(null).drops(none())));
    public static final Block CAMPFIRE = block("campfire", new Block(wood(2).shape(SLAB), BlockStateProperties.HORIZONTAL_FACING));
    public static final Block BELL = block("bell", new BellBlock(stone(5).shape(SMALL).sound(SoundType.METAL)));
    public static final Block LANTERN = block("lantern", new LanternBlock(stone(3.5f).shape(SMALL).sound(SoundType.METAL)));
    public static final Block TORCH = block("torch", new Block(Properties.of().strength(0).noCollision()
            .sound(SoundType.WOOD).tool(null).support(Support.STURDY_BELOW)));
    public static final Block WALL_TORCH = block("wall_torch", null, new WallTorchBlock(Properties.of().strength(0)
            .noCollision().sound(SoundType.WOOD).tool(null).support(Support.STURDY_BEHIND).drops(item(() -> Items.TORCH))));

    // ---- flower pots (they drop the pot and the flower)
    public static final Block FLOWER_POT = block("flower_pot", new Block(pot()));
    public static final Block POTTED_POPPY = block("potted_poppy", null, new Block(pot().drops(potted(() -> Items.POPPY))));
    public static final Block POTTED_DANDELION = block("potted_dandelion", null, new Block(pot().drops(potted(() -> Items.DANDELION))));
    public static final Block POTTED_AZURE_BLUET = block("potted_azure_bluet", null, new Block(pot().drops(potted(() -> Items.AZURE_BLUET))));
    public static final Block POTTED_CORNFLOWER = block("potted_cornflower", null, new Block(pot().drops(potted(() -> Items.CORNFLOWER))));

    static {
        // the block items exist now: let Items take its constants from them
        Items.bootstrap();
    }

    private Blocks() {
    }

    /** Makes sure every block is created and registered. */
    public static void bootstrap() {
    }

    // ---------------------------------------------------------------- table helpers

    private static <B extends Block> B block(String name, B block) {
        return block(name, name, block);
    }

    /** Registers the block, and its BlockItem under itemName (none when null). */
    private static <B extends Block> B block(String name, String itemName, B block) {
        // The block is registered first. A non-null itemName then gets its own new BlockItem,
        // which may be named apart from the block: carrots gets the item carrot.
        Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
        if (itemName != null)
            block.setItem(Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(itemName), new BlockItem(block)));
        return block;
    }

    private static ColourSet colours(String suffix, Function<String, Block> maker) {
        Map<String, Block> map = new LinkedHashMap<>();
        for (String c : ColourSet.COLOURS) map.put(c, block(c + "_" + suffix, maker.apply(c)));
        return new ColourSet(map);
    }

    private static Properties stone(float hardness) {
        return Properties.of().strength(hardness);
    }

    private static Properties wood(float hardness) {
        return Properties.of().strength(hardness).sound(SoundType.WOOD).tool("axe");
    }

    private static Properties soil(float hardness) {
        return Properties.of().strength(hardness).sound(SoundType.GRAVEL).tool("shovel");
    }

    private static Properties plant() {
        return Properties.of().strength(0).noCollision().sound(SoundType.GRASS).tool(null).support(Support.SOIL);
    }

    private static Properties crop() {
        return Properties.of().strength(0).noCollision().sound(SoundType.CROP).tool(null).support(Support.FARMLAND);
    }

    private static Properties pot() {
        return Properties.of().strength(0).shape(SMALL).tool(null);
    }

    private static Block door() {
        // Doors have no collision here, unlike the game's, which block movement while closed. Only
        // the lower half drops the door item, so one door drops once.
        return new DoorBlock(wood(3).noCollision().drops((b, s, r) ->
                s.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER ? List.of(new ItemStack(b.asItem())) : List.of()));
    }

    private static Block trapdoor() {
        // Trapdoors are a plain Block with only facing, without the game's open, half, powered and
        // waterlogged states.
        return new Block(wood(3).shape(THIN), BlockStateProperties.HORIZONTAL_FACING);
    }

    // ---------------------------------------------------------------- drop rules (items looked up when breaking)

    private static Drops none() {
        return (b, s, r) -> List.of();
    }

    private static Drops item(Supplier<Item> item) {
        return (b, s, r) -> List.of(new ItemStack(item.get()));
    }

    private static Drops count(Supplier<Item> item, int min, int max) {
        return (b, s, r) -> List.of(new ItemStack(item.get(), min + r.nextInt(max - min + 1)));
    }

    private static Drops potted(Supplier<Item> flower) {
        return (b, s, r) -> List.of(new ItemStack(Items.FLOWER_POT), new ItemStack(flower.get()));
    }

    /** Ripe: the produce (min..max) and, with seeds, 1..3 seeds; unripe: one seed item. */
    private static Drops crop(Supplier<Item> produce, int min, int max, boolean seeds) {
        return (b, s, r) -> {
            CropBlock crop = (CropBlock) b;
            if (!crop.isMaxAge(s)) return List.of(new ItemStack(b.asItem()));
            List<ItemStack> out = new ArrayList<>();
            out.add(new ItemStack(produce.get(), min + r.nextInt(max - min + 1)));
            if (seeds) out.add(new ItemStack(b.asItem(), 1 + r.nextInt(3)));
            return out;
        };
    }

    /** Now and then a sapling (1/20), sticks (1/50) or an apple (1/200). */
    private static List<ItemStack> leafDrops(Block b, net.minecraft.world.level.block.state.BlockState s,
                                             net.minecraft.util.RandomSource r) {
        List<ItemStack> out = new ArrayList<>();
        if (r.nextInt(20) == 0) out.add(new ItemStack(Items.OAK_SAPLING));
        if (r.nextInt(50) == 0) out.add(new ItemStack(Items.STICK, 1 + r.nextInt(2)));
        if (r.nextInt(200) == 0) out.add(new ItemStack(Items.APPLE));
        return out;
    }

    /** A bed drops once, from its head. */
    private static List<ItemStack> bedDrops(Block b, net.minecraft.world.level.block.state.BlockState s,
                                            net.minecraft.util.RandomSource r) {
        return s.getValue(BedBlock.PART) == BedPart.HEAD ? List.of(new ItemStack(b.asItem())) : List.of();
    }

    /** One block per dye colour. */
    public static final class ColourSet {
        /**
         * Holds ten of the game's sixteen dye colours. colours registers one block per entry,
         * named colour, underscore, suffix: "light_blue" with "wool" gives "light_blue_wool".
         */
        static final String[] COLOURS = {"white", "orange", "light_blue", "yellow", "lime",
                "blue", "brown", "green", "red", "black"};

        private final Map<String, Block> blocks;

        private ColourSet(Map<String, Block> blocks) {
            this.blocks = blocks;
        }

        /** All its blocks. */
        public List<Block> all() {
            return List.copyOf(blocks.values());
        }

        public Block white() {
            return blocks.get("white");
        }

        public Block orange() {
            return blocks.get("orange");
        }

        public Block lightBlue() {
            return blocks.get("light_blue");
        }

        public Block yellow() {
            return blocks.get("yellow");
        }

        public Block lime() {
            return blocks.get("lime");
        }

        public Block blue() {
            return blocks.get("blue");
        }

        public Block brown() {
            return blocks.get("brown");
        }

        public Block green() {
            return blocks.get("green");
        }

        public Block red() {
            return blocks.get("red");
        }

        public Block black() {
            return blocks.get("black");
        }
    }
}

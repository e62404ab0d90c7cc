// Stand-in for Minecraft's net.minecraft.world.level.block.Block (BelroTro test host): a block kind (singletons in Blocks) with its states, item and drops.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A block kind is described by a Properties bag and a list of state properties. stateOf caches one
 * BlockState for each distinct combination of values, and the default state takes the first
 * possible value of every property. Survival, drops and the display name are worked out here from
 * the properties, where the game uses per-block overrides, loot tables and translations.
 */
public class Block {

    /** What a block needs around it to stay in place. */
    public enum Support { ANY, SOIL, FARMLAND, SAND, SOIL_OR_SAND, STURDY_BELOW, STURDY_BEHIND }

    /** The drops of a state (randomness from the breaking level). */
    public interface Drops {
        List<ItemStack> get(Block block, BlockState state, RandomSource random);
    }

    /** How a block behaves; the defaults are a stone-like full cube. */
    public static final class Properties {
        float hardness = 1.5f;
        VoxelShape shape = VoxelShape.BLOCK;
        boolean opaque = true;
        boolean replaceable;
        boolean air;
        boolean fluid;
        boolean container;
        SoundType sound = SoundType.STONE;
        String tool = "pickaxe";
        Support support = Support.ANY;
        Drops drops;

        public static Properties of() {
            return new Properties();
        }

        public Properties strength(float hardness) {
            this.hardness = hardness;
            return this;
        }

        /** A collision shape smaller than the cube (not opaque either). */
        public Properties shape(VoxelShape shape) {
            this.shape = shape;
            this.opaque = false;
            return this;
        }

        public Properties noCollision() {
            return shape(VoxelShape.EMPTY);
        }

        /** A full cube that lets light through (glass, leaves, ice). */
        public Properties notOpaque() {
            this.opaque = false;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties air() {
            this.air = true;
            this.replaceable = true;
            this.hardness = 0;
            this.tool = null;
            this.sound = SoundType.EMPTY;
            return noCollision();
        }

        public Properties fluid() {
            this.fluid = true;
            this.replaceable = true;
            this.hardness = 100;
            this.tool = null;
            this.sound = SoundType.EMPTY;
            return noCollision();
        }

        public Properties container() {
            this.container = true;
            return this;
        }

        public Properties sound(SoundType sound) {
            this.sound = sound;
            return this;
        }

        /** The tool kind that mines it fast ("pickaxe", "axe", "shovel", "hoe"), or null. */
        public Properties tool(String tool) {
            this.tool = tool;
            return this;
        }

        public Properties support(Support support) {
            this.support = support;
            return this;
        }

        public Properties drops(Drops drops) {
            this.drops = drops;
            return this;
        }
    }

    private final Properties props;
    private final List<Property<?>> stateProperties;
    private final Map<List<Comparable<?>>, BlockState> states = new ConcurrentHashMap<>();
    private final BlockState defaultState;
    private final FluidState fluid;
    private Item item;

    public Block(Properties props, Property<?>... stateProperties) {
        this.props = props;
        this.stateProperties = List.of(stateProperties);
        List<Comparable<?>> defaults = new ArrayList<>();
        for (Property<?> p : stateProperties) defaults.add(p.getPossibleValues().get(0));
        this.defaultState = stateOf(defaults);
        this.fluid = props.fluid ? new FluidState(this) : FluidState.EMPTY;
    }

    /** The one state of this block with these values (in property order). */
    public BlockState stateOf(List<Comparable<?>> values) {
        return states.computeIfAbsent(List.copyOf(values), v -> new BlockState(this, v));
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public List<Property<?>> getStateProperties() {
        return stateProperties;
    }

    /** The block's item, set once by Blocks when it registers the block. */
    void setItem(Item item) {
        this.item = item;
    }

    /** The block's item, Items.AIR when it has none. */
    public Item asItem() {
        return item != null ? item : Items.AIR;
    }

    public Identifier getId() {
        Identifier id = BuiltInRegistries.BLOCK.getKey(this);
        return id != null ? id : Identifier.withDefaultNamespace("unregistered");
    }

    /** The display name made from the id ("diamond_ore" -> "Diamond Ore"). */
    public Component getName() {
        // Unlike the game, which returns a translatable name, this builds a literal from the id
        // path. Empty pieces left by doubled underscores are skipped, so "a__b" still gives "A B".
        StringBuilder sb = new StringBuilder();
        for (String w : getId().getPath().split("_")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return Component.literal(sb.toString());
    }

    public boolean isAirBlock() {
        return props.air;
    }

    public FluidState getFluid() {
        return fluid;
    }

    public float getHardness() {
        return props.hardness;
    }

    public boolean isOpaqueCube() {
        return props.opaque && props.shape.isFullBlock();
    }

    public boolean isReplaceable() {
        return props.replaceable;
    }

    public VoxelShape getShape() {
        return props.shape;
    }

    public SoundType getSoundType() {
        return props.sound;
    }

    /** The tool kind that mines this block fast, or null. */
    public String getTool() {
        return props.tool;
    }

    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        BlockState below = level.getBlockState(pos.below());
        boolean soil = below.is(BlockTags.DIRT) || below.getBlock() instanceof FarmlandBlock;
        // The game's default allows every position. Here the Support value chooses the check, and
        // STURDY_BEHIND reads WallTorchBlock.FACING, so it needs a state that has that property.
        return switch (props.support) {
            case ANY -> true;
            case SOIL -> soil;
            case FARMLAND -> below.getBlock() instanceof FarmlandBlock;
            case SAND -> below.is(BlockTags.SAND);
            case SOIL_OR_SAND -> soil || below.is(BlockTags.SAND);
            case STURDY_BELOW -> below.isFaceSturdy(level, pos.below(), Direction.UP);
            case STURDY_BEHIND -> {
                Direction facing = state.getValue(WallTorchBlock.FACING);
                BlockPos behind = pos.relative(facing.getOpposite());
                yield level.getBlockState(behind).isFaceSturdy(level, behind, facing);
            }
        };
    }

    /** A 27-slot container for chests and barrels, else null. */
    public BlockEntity newBlockEntity(BlockPos pos) {
        return props.container ? new ChestBlockEntity(pos) : null;
    }

    public boolean isRandomlyTicking(BlockState state) {
        return false;
    }

    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** What breaking this state drops: its own item unless the block has its own rule. */
    protected List<ItemStack> getDrops(BlockState state, RandomSource random) {
        if (props.drops != null) return props.drops.get(this, state, random);
        if (props.hardness < 0 || item == null) return List.of();
        return List.of(new ItemStack(item));
    }

    /**
     * pos, blockEntity, breaker and tool are ignored, so drops never depend on the tool, unlike
     * the game's loot tables. A null level falls back to a fresh random source.
     */
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity blockEntity,
                                           Entity breaker, ItemStack tool) {
        RandomSource random = level != null ? level.getRandom() : RandomSource.create();
        return new ArrayList<>(state.getBlock().getDrops(state, random));
    }

    @Override
    public String toString() {
        return "Block{" + getId() + "}";
    }
}

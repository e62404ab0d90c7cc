// Stand-in for Minecraft's net.minecraft.world.level.block.state.BlockState (BelroTro test host): a block with property values (canonical, so == works).
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private final Block block;
    private final List<Comparable<?>> values;

    /** Made only by Block.stateOf, which keeps one instance per (block, values). */
    public BlockState(Block block, List<Comparable<?>> values) {
        this.block = block;
        this.values = List.copyOf(values);
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    public boolean is(TagKey<Block> tag) {
        return tag.contains(block);
    }

    public boolean isAir() {
        return block.isAirBlock();
    }

    public FluidState getFluidState() {
        return block.getFluid();
    }

    public boolean hasProperty(Property<?> property) {
        return block.getStateProperties().contains(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        int i = block.getStateProperties().indexOf(property);
        if (i < 0) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return property.getValueClass().cast(values.get(i));
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        int i = block.getStateProperties().indexOf(property);
        if (i < 0) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        List<Comparable<?>> v = new ArrayList<>(values);
        v.set(i, value);
        return block.stateOf(v);
    }

    /** Turns every horizontal direction and every horizontal axis by the rotation. */
    public BlockState rotate(Rotation rotation) {
        // Every block's direction and axis values turn the same way, while in Minecraft each block
        // decides through its own rotate method and the base block returns the state unchanged.
        List<Comparable<?>> v = new ArrayList<>(values);
        for (int i = 0; i < v.size(); i++) {
            if (v.get(i) instanceof Direction d && d.getAxis() != Direction.Axis.Y) v.set(i, rotation.rotate(d));
            else if (v.get(i) instanceof Direction.Axis a && a != Direction.Axis.Y
                    && (rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90))
                v.set(i, a == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X);
        }
        return block.stateOf(v);
    }

    /** Hardness: -1 unbreakable, 0 instant. */
    public float getDestroySpeed(Level level, BlockPos pos) {
        return block.getHardness();
    }

    /** A full opaque cube. */
    public boolean isSolidRender() {
        return block.isOpaqueCube();
    }

    public boolean canBeReplaced() {
        return block.isReplaceable();
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        // Every state of the block gets the same shape; in Minecraft a shape can depend on
        // property values such as facing.
        return block.getShape();
    }

    /** A face is sturdy when the collision shape is the full cube. */
    public boolean isFaceSturdy(Level level, BlockPos pos, Direction face) {
        // The face argument is ignored, so a partial shape is not sturdy on any side, while
        // Minecraft checks the shape of the given face.
        return block.getShape().isFullBlock();
    }

    public SoundType getSoundType() {
        return block.getSoundType();
    }

    public boolean canSurvive(Level level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(block.toString());
        List<Property<?>> props = block.getStateProperties();
        if (!props.isEmpty()) {
            sb.append('[');
            for (int i = 0; i < props.size(); i++) {
                if (i > 0) sb.append(',');
                sb.append(props.get(i).getName()).append('=').append(values.get(i));
            }
            sb.append(']');
        }
        return sb.toString();
    }
}

// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BlockStateProperties (BelroTro test host): the shared properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Holds only a small subset of Minecraft's shared properties.
 */
public final class BlockStateProperties {
    public static final Property<Direction> HORIZONTAL_FACING =
            Property.of("facing", Direction.class, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    public static final Property<Direction> FACING =
            Property.of("facing", Direction.class, Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST,
                    Direction.UP, Direction.DOWN);
    public static final Property<Direction.Axis> AXIS = Property.of("axis", Direction.Axis.class, Direction.Axis.Y,
            Direction.Axis.X, Direction.Axis.Z);
    public static final Property<Boolean> OCCUPIED = Property.bool("occupied");
    public static final Property<Boolean> PERSISTENT = Property.bool("persistent");
    public static final Property<Boolean> HANGING = Property.bool("hanging");
    public static final Property<BedPart> BED_PART = Property.of("part", BedPart.class);
    public static final Property<DoubleBlockHalf> DOUBLE_BLOCK_HALF = Property.of("half", DoubleBlockHalf.class);
    public static final Property<BellAttachType> BELL_ATTACHMENT = Property.of("attachment", BellAttachType.class);
    public static final Property<Integer> AGE_3 = Property.integer("age", 0, 3);
    public static final Property<Integer> AGE_7 = Property.integer("age", 0, 7);

    private BlockStateProperties() {
    }
}

// Stand-in for Minecraft's net.minecraft.world.level.block.DoorBlock (BelroTro test host): a door (two halves; mobs walk through it).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

public class DoorBlock extends Block {
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final Property<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    public DoorBlock(Properties props) {
        // Only facing and half, unlike Minecraft's door, which also has open, hinge and powered.
        super(props, FACING, HALF);
    }
}

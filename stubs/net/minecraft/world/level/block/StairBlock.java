// Stand-in for Minecraft's net.minecraft.world.level.block.StairBlock (BelroTro test host): stairs.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Lacks Minecraft's half, shape and waterlogged properties.
 */
public class StairBlock extends Block {
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public StairBlock(Properties props) {
        super(props, FACING);
    }
}

// Stand-in for Minecraft's net.minecraft.world.level.block.WallTorchBlock (BelroTro test host): a torch on a wall (it needs the block behind it).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class WallTorchBlock extends Block {
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public WallTorchBlock(Properties props) {
        super(props, FACING);
    }
}

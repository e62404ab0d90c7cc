// Stand-in for Minecraft's net.minecraft.world.level.block.RotatedPillarBlock (BelroTro test host): a block with a grain axis (logs, hay).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class RotatedPillarBlock extends Block {
    public static final Property<Direction.Axis> AXIS = BlockStateProperties.AXIS;

    public RotatedPillarBlock(Properties props) {
        super(props, AXIS);
    }
}

// Stand-in for Minecraft's net.minecraft.world.level.block.LadderBlock (BelroTro test host): a ladder.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Lacks the waterlogged property Minecraft's ladder has.
 */
public class LadderBlock extends Block {
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public LadderBlock(Properties props) {
        super(props, FACING);
    }
}

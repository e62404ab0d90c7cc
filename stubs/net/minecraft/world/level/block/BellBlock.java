// Stand-in for Minecraft's net.minecraft.world.level.block.BellBlock (BelroTro test host): a bell.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Has only attachment and facing states, without the game's powered property.
 */
public class BellBlock extends Block {
    public static final Property<BellAttachType> ATTACHMENT = BlockStateProperties.BELL_ATTACHMENT;
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

    public BellBlock(Properties props) {
        super(props, ATTACHMENT, FACING);
    }
}

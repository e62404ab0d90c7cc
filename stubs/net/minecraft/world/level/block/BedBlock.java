// Stand-in for Minecraft's net.minecraft.world.level.block.BedBlock (BelroTro test host): a bed (two halves; a sleeper occupies it).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class BedBlock extends Block {
    public static final Property<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final Property<BedPart> PART = BlockStateProperties.BED_PART;
    public static final Property<Boolean> OCCUPIED = BlockStateProperties.OCCUPIED;

    public BedBlock(Properties props) {
        super(props, FACING, PART, OCCUPIED);
    }
}

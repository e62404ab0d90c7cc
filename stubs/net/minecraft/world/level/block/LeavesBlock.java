// Stand-in for Minecraft's net.minecraft.world.level.block.LeavesBlock (BelroTro test host): leaves (natural leaves are not persistent).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class LeavesBlock extends Block {
    public static final Property<Boolean> PERSISTENT = BlockStateProperties.PERSISTENT;

    public LeavesBlock(Properties props) {
        // No distance or waterlogged property, unlike Minecraft.
        super(props, PERSISTENT);
    }
}

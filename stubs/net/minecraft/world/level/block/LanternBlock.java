// Stand-in for Minecraft's net.minecraft.world.level.block.LanternBlock (BelroTro test host): a lantern, standing or hanging.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;

public class LanternBlock extends Block {
    public static final Property<Boolean> HANGING = BlockStateProperties.HANGING;

    public LanternBlock(Properties props) {
        // No waterlogged property, unlike Minecraft.
        super(props, HANGING);
    }
}

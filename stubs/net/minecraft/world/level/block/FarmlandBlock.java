// Stand-in for Minecraft's net.minecraft.world.level.block.FarmlandBlock (BelroTro test host): tilled soil that crops grow on.
package net.minecraft.world.level.block;

public class FarmlandBlock extends Block {
    public FarmlandBlock(Properties props) {
        // No moisture property, unlike Minecraft.
        super(props);
    }
}

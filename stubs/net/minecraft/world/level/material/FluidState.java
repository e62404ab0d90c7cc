// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState (BelroTro test host): the fluid in a block (water, lava) or none.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(null);

    private final Block block;

    /** The fluid of a fluid block (null for none). */
    public FluidState(Block block) {
        this.block = block;
    }

    public boolean isEmpty() {
        return block == null;
    }

    /** The block that holds this fluid (air for no fluid). */
    public BlockState createLegacyBlock() {
        return block == null ? Blocks.AIR.defaultBlockState() : block.defaultBlockState();
    }

    @Override
    public String toString() {
        return block == null ? "FluidState{empty}" : "FluidState{" + block + "}";
    }
}

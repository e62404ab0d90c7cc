// Stand-in for Minecraft's net.minecraft.world.level.block.entity.BlockEntity (BelroTro test host): extra data kept at a block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public class BlockEntity {
    private final BlockPos pos;

    /**
     * Only a position, unlike Minecraft's type, position and state.
     */
    public BlockEntity(BlockPos pos) {
        this.pos = pos.immutable();
    }

    public BlockPos getBlockPos() {
        return pos;
    }
}

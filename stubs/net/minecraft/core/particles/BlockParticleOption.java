// Stand-in for Minecraft's net.minecraft.core.particles.BlockParticleOption (BelroTro test host): block-breaking particles of a state.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public record BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) implements ParticleOptions {
}

// Stand-in for Minecraft's net.minecraft.core.particles.ParticleOptions (BelroTro test host): what a particle effect sends.
package net.minecraft.core.particles;

/**
 * Minecraft's getType() is left out here.
 */
public interface ParticleOptions {
}

// Stand-in for Minecraft's net.minecraft.core.particles.SimpleParticleType (BelroTro test host): a particle kind without data.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(String name) {
        super(name);
    }
}

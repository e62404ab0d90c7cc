// Stand-in for Minecraft's net.minecraft.sounds.SoundSource (BelroTro test host): sound categories.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * Only two of Minecraft's sound categories.
     */
    BLOCKS, NEUTRAL
}

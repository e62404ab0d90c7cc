// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType (BelroTro test host): a kind of damage.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {
}

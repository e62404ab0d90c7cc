// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageTypes (BelroTro test host): the damage kinds the host deals.
package net.minecraft.world.damagesource;

public final class DamageTypes {
    public static final DamageType FALL = new DamageType("fall");
    public static final DamageType PLAYER_ATTACK = new DamageType("player");
    public static final DamageType MOB_ATTACK = new DamageType("mob");
    public static final DamageType GENERIC = new DamageType("generic");

    private DamageTypes() {
    }
}

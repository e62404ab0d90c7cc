// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attributes (BelroTro test host): the attributes the host uses.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    private Attributes() { }

    public static final Attribute MAX_HEALTH = new Attribute("minecraft:max_health", 20.0);
    public static final Attribute ATTACK_DAMAGE = new Attribute("minecraft:attack_damage", 2.0);
    public static final Attribute ARMOR = new Attribute("minecraft:armor", 0.0);
    public static final Attribute FOLLOW_RANGE = new Attribute("minecraft:follow_range", 32.0);
    public static final Attribute MOVEMENT_SPEED = new Attribute("minecraft:movement_speed", 0.7);
}

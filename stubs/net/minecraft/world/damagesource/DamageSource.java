// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSource (BelroTro test host): a damage type and its attacker.
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSource {
    private final DamageType type;
    private final Entity attacker;

    public DamageSource(DamageType type, Entity attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    public DamageSource(DamageType type) { this(type, null); }

    /**
     * Minecraft builds these through level.damageSources() from registered damage types; here they
     * are statics with no registry.
     */
    public static DamageSource playerAttack(Player player) { return new DamageSource(DamageTypes.PLAYER_ATTACK, player); }
    public static DamageSource mobAttack(LivingEntity mob) { return new DamageSource(DamageTypes.MOB_ATTACK, mob); }
    public static DamageSource fall() { return new DamageSource(DamageTypes.FALL); }
    public static DamageSource generic() { return new DamageSource(DamageTypes.GENERIC); }

    public boolean is(TagKey<DamageType> tag) { return tag.contains(type); }
    public Entity getEntity() { return attacker; }

    @Override
    public String toString() { return "DamageSource (" + type.msgId() + ")"; }
}

// Stand-in for Minecraft's net.minecraft.world.entity.Mob (BelroTro test host): goals, targets, navigation, look control.
package net.minecraft.world.entity;

import java.util.EnumMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Adds AI to living entities. On the server, aiStep fully ticks the target and goal selectors on
 * even ticks and on the first two ticks; on other ticks it only advances running goals.
 * Navigation, the custom step and look control follow, while conversion, equipment drop chances
 * and save fields sit on top.
 */
public abstract class Mob extends LivingEntity {
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private final EnumMap<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean canPickUpLoot;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (level != null && !level.isClientSide()) registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    protected void registerGoals() { }

    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }

    public boolean canPickUpLoot() { return canPickUpLoot; }
    public void setCanPickUpLoot(boolean b) { canPickUpLoot = b; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean removeWhenFarAway(double distSqr) { return true; }
    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    public float getDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, 0.085f); }

    // ---- ticking ----
    @Override
    protected void aiStep() {
        if (level() instanceof ServerLevel sl) serverAiStep(sl);
    }

    protected void serverAiStep(ServerLevel level) {
        if (target != null && (target.isRemoved() || !target.isAlive())) target = null;
        boolean full = tickCount % 2 == 0 || tickCount <= 1;
        if (full) {
            targetSelector.tick();
            goalSelector.tick();
        } else {
            targetSelector.tickRunningGoals(false);
            goalSelector.tickRunningGoals(false);
        }
        if (isRemoved()) return;
        navigation.tick();
        customServerAiStep(level);
        lookControl.tick();
    }

    protected void customServerAiStep(ServerLevel level) { }

    // ---- interaction, combat ----
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!isAlive()) return InteractionResult.PASS;
        return mobInteract(player, hand);
    }

    public InteractionResult mobInteract(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** Hits the target with this mob's ATTACK_DAMAGE. */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        // Deals only the ATTACK_DAMAGE attribute, with none of the knockback or weapon enchantment
        // bonuses that Minecraft adds.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE);
        return target.hurtServer(level, DamageSource.mobAttack(this), damage);
    }

    public boolean isWithinMeleeAttackRange(LivingEntity other) {
        return getBoundingBox().inflate(0.83, 0.0, 0.83).intersects(other.getBoundingBox());
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack s = getItemBySlot(slot);
            float chance = getDropChance(slot);
            if (!s.isEmpty() && chance > 0 && (chance > 1f || random.nextFloat() < chance)) {
                spawnAtLocation(level, s);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }

    /**
     * Replaces this mob by a new entity of {@code type} at the same place: the callback runs on the new mob,
     * which is then added to the level, and this one is discarded.
     */
    public <T extends Mob> T convertTo(EntityType<T> type, ConversionParams params, ConversionParams.AfterConversion<T> callback) {
        if (isRemoved()) return null;
        T mob = type.create(level(), EntitySpawnReason.CONVERSION);
        if (mob == null) return null;
        mob.snapTo(getX(), getY(), getZ(), getYRot(), getXRot());
        if (getCustomName() != null) { mob.setCustomName(getCustomName()); mob.setCustomNameVisible(isCustomNameVisible()); }
        if (isPersistenceRequired()) mob.setPersistenceRequired();
        if (params.keepEquipment()) {
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                mob.setItemSlot(slot, getItemBySlot(slot).copy());
                mob.setDropChance(slot, getDropChance(slot));
            }
        }
        if (params.preserveCanPickUpLoot()) mob.setCanPickUpLoot(canPickUpLoot());
        mob.setHealth(mob.getMaxHealth() * (getHealth() / getMaxHealth()));
        if (callback != null) callback.finalizeConversion(mob);
        level().addFreshEntity(mob);
        discard();
        return mob;
    }

    @Override
    protected void addAdditionalSaveData(net.minecraft.world.level.storage.ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putBoolean("CanPickUpLoot", canPickUpLoot);
        out.putBoolean("PersistenceRequired", persistenceRequired);
        for (EquipmentSlot slot : EquipmentSlot.values()) out.putFloat("DropChance_" + slot.name(), getDropChance(slot));
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.world.level.storage.ValueInput in) {
        super.readAdditionalSaveData(in);
        canPickUpLoot = in.getBooleanOr("CanPickUpLoot", false);
        persistenceRequired = in.getBooleanOr("PersistenceRequired", false);
        for (EquipmentSlot slot : EquipmentSlot.values()) dropChances.put(slot, in.getFloatOr("DropChance_" + slot.name(), 0.085f));
    }
}

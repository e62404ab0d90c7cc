// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity (BelroTro test host): health, damage, death, hands, sleep.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * Holds health, attributes, equipment, the last attacker and bed state. Each serverTick runs
 * aiStep and then physics, and hurtServer reduces damage by armour before die drops loot and
 * removes the entity.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, Double> attributes = new HashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private BlockPos sleepingPos;
    protected boolean jumping;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.get(type);
        if (supplier != null) attributes.putAll(supplier.values());
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH).add(Attributes.ARMOR).add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ATTACK_DAMAGE, 1.0);
    }

    // ---- attributes, health ----
    public double getAttributeValue(Attribute attribute) {
        return attributes.getOrDefault(attribute, attribute.getDefaultValue());
    }
    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.max(0f, Math.min(h, getMaxHealth())); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }
    @Override public boolean isAlive() { return !isRemoved() && health > 0; }
    public boolean isBaby() { return false; }
    @Override protected float dimensionScale() { return isBaby() ? 0.5f : 1f; }

    // ---- attackers ----
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public void setLastHurtByMob(LivingEntity attacker) {
        lastHurtByMob = attacker;
        lastHurtByMobTimestamp = tickCount;
    }

    // ---- hands and equipment ----
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.EMPTY : stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    // ---- sleeping ----
    public boolean isSleeping() { return sleepingPos != null; }

    public void startSleeping(BlockPos bed) {
        BlockState s = level().getBlockState(bed);
        if (s.getBlock() instanceof BedBlock) level().setBlock(bed, s.setValue(BedBlock.OCCUPIED, true), 3);
        sleepingPos = bed;
        setPos(bed.getX() + 0.5, bed.getY() + 0.6875, bed.getZ() + 0.5);
        setDeltaMovement(0, 0, 0);
    }

    public void stopSleeping() {
        BlockPos bed = sleepingPos;
        if (bed == null) return;
        sleepingPos = null;
        BlockState s = level().getBlockState(bed);
        if (s.getBlock() instanceof BedBlock) level().setBlock(bed, s.setValue(BedBlock.OCCUPIED, false), 3);
        // Stands the entity one block above the bed, unlike Minecraft, which looks around the bed
        // for a free spot to stand up in.
        setPos(bed.getX() + 0.5, bed.getY() + 1.0, bed.getZ() + 0.5);
        setDeltaMovement(0, 0, 0);
    }

    @Override protected boolean noPhysics() { return isSleeping(); }

    // ---- ticking ----
    @Override
    protected void serverTick() {
        if (lastHurtByMob != null && (!lastHurtByMob.isAlive() || tickCount - lastHurtByMobTimestamp > 100)) lastHurtByMob = null;
        if (sleepingPos != null && !(level().getBlockState(sleepingPos).getBlock() instanceof BedBlock)) stopSleeping();
        aiStep();
        if (isRemoved()) return;
        applyPhysics(jumping);
        jumping = false;
        if (health <= 0 && !dead && level() instanceof ServerLevel) die(DamageSource.generic());
    }

    /** The entity's own behaviour each tick (mobs run their goals here). */
    protected void aiStep() { }

    public void setJumping(boolean j) { jumping = j; }

    @Override
    protected void onBelowWorld() {
        if (level() instanceof ServerLevel sl) hurtServer(sl, DamageSource.generic(), 4.0f);
    }

    // ---- damage and death ----
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || dead || health <= 0 || amount <= 0) return false;
        if (isSleeping()) stopSleeping();
        float damage = amount;
        double armor = getAttributeValue(Attributes.ARMOR);
        // Armour here has no toughness and there is no hurt cooldown, unlike Minecraft, where a
        // hit during the invulnerability window counts only its excess. Armour 10 against 8 damage
        // gives max(2, 6) = 6, so 8 × (1 − 6/25) = 6.08.
        damage = (float) (damage * (1.0 - Math.min(20.0, Math.max(armor / 5.0, armor - damage / 2.0)) / 25.0));
        if (source.getEntity() instanceof LivingEntity attacker && attacker != this) {
            setLastHurtByMob(attacker);
        }
        health = Math.max(0f, health - damage);
        if (health <= 0) die(source);
        return true;
    }

    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        dead = true;
        health = 0;
        if (isSleeping()) stopSleeping();
        if (level() instanceof ServerLevel sl) dropAllDeathLoot(sl, source);
        // The entity is removed at once, unlike Minecraft, where a dead living entity stays for a
        // death animation before removal.
        remove(RemovalReason.KILLED);
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        dropCustomDeathLoot(level, source);
        dropFromLootTable(level, source);
    }

    /** Equipment drops (mobs roll their drop chances). */
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source) { }

    /** The type's own loot. */
    protected void dropFromLootTable(ServerLevel level, DamageSource source) { }

    // ---- sight ----
    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level() || !(level() instanceof ServerLevel sl)) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        double dist = Math.sqrt(from.distanceToSqr(to));
        if (dist > 128) return false;
        // Samples a point every quarter block and counts any block with a non-empty collision
        // shape as blocking, unlike Minecraft, which clips the ray exactly against the shapes. A
        // distance of 10 gives 40 steps, and points 1 to 39 are checked.
        int steps = (int) Math.ceil(dist / 0.25);
        BlockPos last = null;
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            BlockPos p = BlockPos.containing(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t, from.z + (to.z - from.z) * t);
            if (p.equals(last)) continue;
            last = p;
            BlockState s = sl.getBlockState(p);
            if (!s.isAir() && !s.getCollisionShape(sl, p).isEmpty()) return false;
        }
        return true;
    }

    // ---- saving ----
    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putFloat("Health", health);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack s = getItemBySlot(slot);
            if (!s.isEmpty()) out.list("Equip_" + slot.name(), ItemStack.CODEC).add(s);
        }
        if (sleepingPos != null) {
            ValueOutput bed = out.child("SleepingPos");
            bed.putInt("X", sleepingPos.getX());
            bed.putInt("Y", sleepingPos.getY());
            bed.putInt("Z", sleepingPos.getZ());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        health = in.getFloatOr("Health", getMaxHealth());
        for (EquipmentSlot slot : EquipmentSlot.values())
            setItemSlot(slot, first(in.listOrEmpty("Equip_" + slot.name(), ItemStack.CODEC)).orElse(ItemStack.EMPTY));
        sleepingPos = in.child("SleepingPos").map(bed -> new BlockPos(bed.getIntOr("X", 0), bed.getIntOr("Y", 0), bed.getIntOr("Z", 0))).orElse(null);
    }
}

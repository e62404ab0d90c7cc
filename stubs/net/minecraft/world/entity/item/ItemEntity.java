// Stand-in for Minecraft's net.minecraft.world.entity.item.ItemEntity (BelroTro test host): a dropped item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int age;
    private int pickupDelay;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Minecraft gives a newly dropped item a small random motion; this stub leaves it at rest.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityTypes.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
        this.pickupDelay = 10;
    }

    public ItemStack getItem() { return item; }

    /**
     * Nearby equal stacks are never merged here, unlike Minecraft's item entities.
     */
    @Override
    protected void serverTick() {
        if (item.isEmpty()) { discard(); return; }
        if (pickupDelay > 0) pickupDelay--;
        applyPhysics(false);
        if (++age >= LIFETIME) discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        out.putInt("Age", age);
        out.putInt("PickupDelay", pickupDelay);
        if (!item.isEmpty()) out.list("Item", ItemStack.CODEC).add(item);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        age = in.getIntOr("Age", 0);
        pickupDelay = in.getIntOr("PickupDelay", 0);
        item = first(in.listOrEmpty("Item", ItemStack.CODEC)).orElse(ItemStack.EMPTY);
    }
}

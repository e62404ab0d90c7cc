// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlot (BelroTro test host): hands and armour slots.
package net.minecraft.world.entity;

/**
 * Only the two hand slots exist in this stub; Minecraft's enum also has armour slots.
 */
public enum EquipmentSlot { MAINHAND, OFFHAND }

// Stand-in for Minecraft's net.minecraft.world.entity.EntitySpawnReason (BelroTro test host): why an entity was created.
package net.minecraft.world.entity;

/**
 * Only four of Minecraft's spawn reasons exist in this stub.
 */
public enum EntitySpawnReason { COMMAND, BREEDING, CONVERSION, LOAD }

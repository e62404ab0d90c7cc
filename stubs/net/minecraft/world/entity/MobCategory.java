// Stand-in for Minecraft's net.minecraft.world.entity.MobCategory (BelroTro test host): the spawn category of a type.
package net.minecraft.world.entity;

/**
 * Only two of Minecraft's spawn categories; the real enum has more, such as CREATURE.
 */
public enum MobCategory { MONSTER, MISC }

// Stand-in for Minecraft's net.minecraft.world.InteractionHand (BelroTro test host): main hand or offhand.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }

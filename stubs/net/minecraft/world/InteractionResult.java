// Stand-in for Minecraft's net.minecraft.world.InteractionResult (BelroTro test host): the outcome of an interaction.
package net.minecraft.world;

public enum InteractionResult {
    /**
     * Lacks Minecraft's FAIL and CONSUME results.
     */
    SUCCESS, PASS
}

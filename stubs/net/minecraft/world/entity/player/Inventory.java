// Stand-in for Minecraft's net.minecraft.world.entity.player.Inventory (BelroTro test host): the player's inventory handle given to menus.
package net.minecraft.world.entity.player;

/**
 * Holds no items.
 */
public class Inventory {
    public final Player player;

    public Inventory(Player player) { this.player = player; }
}

// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu (BelroTro test host): an open menu.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    /**
     * Drops the id; Minecraft keeps it.
     */
    protected AbstractContainerMenu(int containerId) { }

    /** The player closed the menu. */
    public void removed(Player player) { }
}

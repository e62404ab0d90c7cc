// Stand-in for Minecraft's net.minecraft.world.inventory.AbstractContainerMenu (BelroTro test host): an open menu.
package net.minecraft.world.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractContainerMenu {
    public final int containerId;
    private Component title;

    protected AbstractContainerMenu(int containerId) { this.containerId = containerId; }

    public Component getTitle() { return title; }
    public void setTitle(Component title) { this.title = title; }

    /** The player closed the menu. */
    public void removed(Player player) { }
}

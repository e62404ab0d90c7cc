// Stand-in for Minecraft's net.minecraft.world.inventory.MerchantMenu (BelroTro test host): the trading view of a villager.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantMenu extends AbstractContainerMenu {
    private final Inventory playerInventory;
    private final Villager trader;

    public MerchantMenu(int containerId, Inventory playerInventory, Villager trader) {
        super(containerId);
        this.playerInventory = playerInventory;
        this.trader = trader;
    }

    public Villager getTrader() { return trader; }

    /** Makes one trade of the offer at {@code index}: the villager is notified of it. */
    public boolean trade(int index) {
        if (index < 0 || index >= trader.getOffers().size() || trader.getTradingPlayer() != playerInventory.player) return false;
        MerchantOffer offer = trader.getOffers().get(index);
        if (offer.isOutOfStock()) return false;
        // No cost is taken and no result is given, unlike Minecraft's trade slots.
        trader.notifyTrade(offer);
        return true;
    }

    @Override
    public void removed(Player player) {
        if (trader.getTradingPlayer() == player) trader.setTradingPlayer(null);
    }
}

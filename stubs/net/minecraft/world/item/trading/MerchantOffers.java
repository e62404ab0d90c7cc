// Stand-in for Minecraft's net.minecraft.world.item.trading.MerchantOffers (BelroTro test host): a villager's list of trades.
package net.minecraft.world.item.trading;

import java.util.ArrayList;

public class MerchantOffers extends ArrayList<MerchantOffer> {
    public MerchantOffers copy() {
        MerchantOffers out = new MerchantOffers();
        for (MerchantOffer o : this) out.add(o.copy());
        return out;
    }
}

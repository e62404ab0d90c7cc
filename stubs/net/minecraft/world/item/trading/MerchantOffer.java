// Stand-in for Minecraft's net.minecraft.world.item.trading.MerchantOffer (BelroTro test host): one trade (costs, result, uses, xp).
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

/**
 * Holds one trade as the given stacks and counts. Only uses changes, through increaseUses, and
 * isOutOfStock turns true once uses reaches maxUses.
 */
public class MerchantOffer {
    private final ItemStack costA, costB, result;
    private int uses;
    private final int maxUses, xp;
    private final float priceMultiplier;

    public MerchantOffer(ItemStack costA, ItemStack costB, ItemStack result, int uses, int maxUses, int xp, float priceMultiplier) {
        this.costA = costA;
        this.costB = costB;
        this.result = result;
        this.uses = uses;
        this.maxUses = maxUses;
        this.xp = xp;
        this.priceMultiplier = priceMultiplier;
    }

    public MerchantOffer(ItemStack costA, ItemStack result, int maxUses, int xp, float priceMultiplier) {
        this(costA, ItemStack.EMPTY, result, 0, maxUses, xp, priceMultiplier);
    }

    public ItemStack getCostA() { return costA; }
    public ItemStack getCostB() { return costB; }
    public ItemStack getResult() { return result; }
    public int getUses() { return uses; }
    public int getMaxUses() { return maxUses; }
    public int getXp() { return xp; }
    public float getPriceMultiplier() { return priceMultiplier; }
    public boolean isOutOfStock() { return uses >= maxUses; }
    public void increaseUses() { uses++; }

    public MerchantOffer copy() {
        return new MerchantOffer(costA.copy(), costB.copy(), result.copy(), uses, maxUses, xp, priceMultiplier);
    }

    @Override
    public String toString() { return costA + (costB.isEmpty() ? "" : " + " + costB) + " -> " + result + " (" + uses + "/" + maxUses + ")"; }
}

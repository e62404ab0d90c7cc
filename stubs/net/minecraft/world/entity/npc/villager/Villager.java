// Stand-in for Minecraft's net.minecraft.world.entity.npc.villager.Villager (BelroTro test host): an ageing villager with profession, xp, offers, trading.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class Villager extends Mob {
    private VillagerData villagerData = new VillagerData(VillagerProfession.holder(VillagerProfession.NONE), 1);
    private int villagerXp;
    private MerchantOffers offers = new MerchantOffers();
    private Player tradingPlayer;
    private int unhappyCounter;
    private int age;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes().add(Attributes.MOVEMENT_SPEED, 0.5);
    }

    /**
     * Minecraft's villager runs on a Brain with memories and sensors rather than these goals; this
     * stub uses plain goals that flee zombies within 8 blocks and wander, with none for work, beds
     * or meeting points.
     */
    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(1, new AvoidEntityGoal<>(this, Zombie.class, 8.0f, 0.5, 0.6));
        goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.5));
        goalSelector.addGoal(9, new LookAtPlayerGoal(this, Player.class, 8.0f));
        goalSelector.addGoal(10, new RandomLookAroundGoal(this));
    }

    // ---- age ----

    public void setAge(int newAge) {
        int old = age;
        age = newAge;
        if ((old < 0) != (newAge < 0)) ageBoundaryReached();
    }

    @Override
    public boolean isBaby() { return age < 0; }

    /** Runs when the villager grows up (or becomes a baby). */
    protected void ageBoundaryReached() {
        if (!isBaby() && isTrading()) stopTrading();
    }

    public boolean canBreed() { return !isBaby() && !isSleeping() && age == 0; }

    @Override
    protected void aiStep() {
        super.aiStep();
        if (isRemoved()) return;
        if (age < 0) setAge(age + 1);
        else if (age > 0) setAge(age - 1);
        if (unhappyCounter > 0) unhappyCounter--;
        if (tradingPlayer != null && !tradingStillValid()) stopTrading();
    }

    // ---- profession, xp, offers ----
    public VillagerData getVillagerData() { return villagerData; }
    public void setVillagerData(VillagerData data) { this.villagerData = data; }
    public int getVillagerXp() { return villagerXp; }
    public void setVillagerXp(int xp) { this.villagerXp = xp; }
    public MerchantOffers getOffers() { return offers; }
    public void setOffers(MerchantOffers offers) { this.offers = offers; }
    public void setUnhappyCounter(int ticks) { this.unhappyCounter = ticks; }

    // ---- trading ----
    public Player getTradingPlayer() { return tradingPlayer; }
    public void setTradingPlayer(Player player) { this.tradingPlayer = player; }
    public boolean isTrading() { return tradingPlayer != null; }

    private boolean tradingStillValid() {
        Player p = tradingPlayer;
        return p.isAlive() && p.level() == level() && p.distanceToSqr(this) <= 64.0
                && p.containerMenu() instanceof MerchantMenu m && m.getTrader() == this;
    }

    protected void startTrading(Player player) {
        setTradingPlayer(player);
        player.openMerchantMenu(this);
    }

    public void stopTrading() {
        Player p = tradingPlayer;
        tradingPlayer = null;
        if (p != null && p.containerMenu() instanceof MerchantMenu m && m.getTrader() == this) p.closeContainer();
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (isAlive() && !isTrading() && !isSleeping()) {
            if (isBaby()) {
                setUnhappyCounter(40);
                return InteractionResult.SUCCESS;
            }
            // Minecraft opens no trade screen when the offers list is empty and only makes the
            // villager unhappy; this stub starts trading even with no offers.
            if (hand == InteractionHand.MAIN_HAND) startTrading(player);
            return InteractionResult.SUCCESS;
        }
        return super.mobInteract(player, hand);
    }

    /** A trade was made with the trading player: the offer is used once and its xp rewarded. */
    public void notifyTrade(MerchantOffer offer) {
        offer.increaseUses();
        rewardTradeXp(offer);
    }

    /**
     * Only the xp total rises here; Minecraft also spawns experience orbs and raises the
     * villager's level once its xp reaches the next threshold, which this stub never does.
     */
    protected void rewardTradeXp(MerchantOffer offer) {
        villagerXp += offer.getXp();
    }

    @Override
    public void die(DamageSource source) {
        if (isTrading()) stopTrading();
        super.die(source);
    }

    // ---- saving ----
    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putInt("Age", age);
        out.putInt("Xp", villagerXp);
        // Profession and level are saved as flat fields here, unlike Minecraft's nested
        // VillagerData, which also holds the villager type.
        out.putString("Profession", villagerData.profession().unwrapKey().map(k -> k.identifier().toString()).orElse("minecraft:none"));
        out.putInt("Level", villagerData.level());
        ValueOutput list = out.child("Offers");
        for (int i = 0; i < offers.size(); i++) {
            MerchantOffer o = offers.get(i);
            ValueOutput c = list.child(String.valueOf(i));
            if (!o.getCostA().isEmpty()) c.list("costA", ItemStack.CODEC).add(o.getCostA());
            if (!o.getCostB().isEmpty()) c.list("costB", ItemStack.CODEC).add(o.getCostB());
            if (!o.getResult().isEmpty()) c.list("result", ItemStack.CODEC).add(o.getResult());
            c.putInt("uses", o.getUses());
            c.putInt("maxUses", o.getMaxUses());
            c.putInt("xp", o.getXp());
            c.putFloat("priceMultiplier", o.getPriceMultiplier());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        super.readAdditionalSaveData(in);
        age = in.getIntOr("Age", 0);
        villagerXp = in.getIntOr("Xp", 0);
        villagerData = new VillagerData(VillagerProfession.holder(
                VillagerProfession.byId(Identifier.parse(in.getStringOr("Profession", "minecraft:none")))), in.getIntOr("Level", 1));
        MerchantOffers read = new MerchantOffers();
        in.child("Offers").ifPresent(list -> {
            for (int i = 0; ; i++) {
                var c = list.child(String.valueOf(i));
                if (c.isEmpty()) break;
                ValueInput o = c.get();
                MerchantOffer offer = new MerchantOffer(
                        first(o.listOrEmpty("costA", ItemStack.CODEC)).orElse(ItemStack.EMPTY),
                        first(o.listOrEmpty("costB", ItemStack.CODEC)).orElse(ItemStack.EMPTY),
                        first(o.listOrEmpty("result", ItemStack.CODEC)).orElse(ItemStack.EMPTY),
                        o.getIntOr("uses", 0), o.getIntOr("maxUses", 12), o.getIntOr("xp", 1), o.getFloatOr("priceMultiplier", 0.05f));
                read.add(offer);
            }
        });
        offers = read;
    }
}

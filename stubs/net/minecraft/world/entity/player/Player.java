// Stand-in for Minecraft's net.minecraft.world.entity.player.Player (BelroTro test host): name, game mode, hands, messages, menus.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final List<Component> messages = new ArrayList<>();
    private boolean creative, spectator;
    private AbstractContainerMenu containerMenu;
    private int containerCounter;

    protected Player(Level level, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes().add(Attributes.ATTACK_DAMAGE, 1.0).add(Attributes.MOVEMENT_SPEED, 0.1);
    }

    @Override public Component getName() { return Component.literal(name); }

    public boolean isCreative() { return creative; }
    public boolean isSpectator() { return spectator; }
    public void setGameMode(boolean creative, boolean spectator) { this.creative = creative; this.spectator = spectator; }

    @Override protected boolean noPhysics() { return spectator || super.noPhysics(); }

    /** Keeps the message and prints it for the console. */
    public void sendSystemMessage(Component message) {
        messages.add(message);
        System.out.println(message.getString());
    }

    public List<Component> getMessages() { return messages; }

    // ---- menus ----
    public void openMenu(SimpleMenuProvider provider) {
        closeContainer();
        containerMenu = provider.createMenu(++containerCounter, inventory, this);
    }

    public void openMerchantMenu(Villager trader) {
        closeContainer();
        containerMenu = new MerchantMenu(++containerCounter, inventory, trader);
    }

    public AbstractContainerMenu containerMenu() { return containerMenu; }

    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        containerMenu = null;
        if (menu != null) menu.removed(this);
    }

    // ---- damage ----
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Creative or spectator players here take no damage from any source, whereas Minecraft
        // still lets damage that bypasses invulnerability, such as the void or the kill command,
        // through.
        if (creative || spectator) return false;
        return super.hurtServer(level, source, amount);
    }
}

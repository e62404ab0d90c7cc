// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer (BelroTro test host): the connected player, with the host's click and hit.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public int getPermissionLevel() { return permissionLevel; }
    public void setPermissionLevel(int level) { this.permissionLevel = level; }

    /** The menu opened last (null once closed). */
    public AbstractContainerMenu getOpenMenu() { return containerMenu(); }

    /** The host's right click on an entity: the target's interact (for a mob, mobInteract). */
    public InteractionResult interact(Entity target, InteractionHand hand) {
        if (isSpectator() || !target.isAlive()) return InteractionResult.PASS;
        return target.interact(this, hand);
    }

    /** The host's melee hit: hurtServer with a player-attack source and the player's attack damage. */
    public boolean attack(Entity target) {
        if (isSpectator() || !target.isAlive() || target == this) return false;
        return target.hurtServer(level(), DamageSource.playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    public CommandSourceStack createCommandSourceStack() { return CommandSourceStack.of(this); }

    /** A player who dies is told so, drops what he holds and comes back at once at the world spawn, with full health. */
    @Override
    public void die(DamageSource source) {
        // Minecraft keeps a dead player on the death screen until he respawns; here he is healed
        // and sent to spawn at once.
        if (isRemoved() || dead) return;
        Entity killer = source.getEntity();
        sendSystemMessage(net.minecraft.network.chat.Component.literal(getPlainTextName()
                + (killer != null ? " was slain by " + killer.getPlainTextName() : " died")));
        if (isSleeping()) stopSleeping();
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack s = getItemInHand(hand);
            if (!s.isEmpty()) { spawnAtLocation(level(), s); setItemInHand(hand, ItemStack.EMPTY); }
        }
        closeContainer();
        setHealth(getMaxHealth());
        setLastHurtByMob(null);
        net.minecraft.core.BlockPos spawn = level().getSharedSpawnPos();
        teleportTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        resetFallDistance();
        setDeltaMovement(0, 0, 0);
    }
}

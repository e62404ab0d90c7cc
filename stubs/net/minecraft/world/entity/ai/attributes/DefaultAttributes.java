// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.DefaultAttributes (BelroTro test host): attributes per entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;

public final class DefaultAttributes {
    private DefaultAttributes() { }

    /**
     * Entries can change at run time here; the game's table is immutable and covers every living
     * entity type, not just these four.
     */
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    static {
        SUPPLIERS.put(EntityTypes.VILLAGER, Villager.createAttributes().build());
        SUPPLIERS.put(EntityTypes.ZOMBIE, Zombie.createAttributes().build());
        SUPPLIERS.put(EntityTypes.CREEPER, Creeper.createAttributes().build());
        SUPPLIERS.put(EntityTypes.PLAYER, Player.createAttributes().build());
    }

    public static synchronized void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    public static synchronized AttributeSupplier get(EntityType<?> type) { return SUPPLIERS.get(type); }
}

/*
 * Registers the citizen entity type at mod startup and connects the town logic and commands to
 * server events. The type is registered first, kept in a static field, handed to BelroTro as a
 * supplier and given default attributes. The town manager is then driven by server start, server
 * stop, end-of-tick and entity-load callbacks, and the commands attach through the command
 * callback.
 */
package fr.belrotro.fabric;

import fr.belrotro.BelroTro;
import fr.belrotro.command.CivCommands;
import fr.belrotro.entity.Citizen;
import fr.belrotro.town.TownManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

/**
 * Point d'entrée Fabric : enregistre le citoyen, les commandes et la logique des villes,
 * puis câble les événements du serveur.
 */
public final class BelroTroFabric implements ModInitializer {

    /** Enregistré dans onInitialize, puis référencé par le client pour le renderer. */
    public static EntityType<Citizen> CITIZEN;

    @Override
    public void onInitialize() {
        // The same key is passed to both register and build, so the registry entry and the built
        // type share one identifier.
        final ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE,
                Identifier.fromNamespaceAndPath("belrotro", "citizen"));

        // Sets the hitbox to 0.6 wide and 1.95 tall. CITIZEN stays null until this assignment
        // runs.
        CITIZEN = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                EntityType.Builder.of(Citizen::new, MobCategory.MISC)
                        .sized(0.6F, 1.95F)
                        .eyeHeight(1.62F)
                        .clientTrackingRange(10)
                        .build(key));
        // The supplier reads the static field each time it is called, so it returns whatever
        // CITIZEN holds at that moment.
        BelroTro.setCitizenType(() -> CITIZEN);

        // Attributs par défaut du citoyen.
        FabricDefaultAttributeRegistry.register(CITIZEN, Citizen.createCitizenAttributes());

        ServerLifecycleEvents.SERVER_STARTED.register(TownManager::onServerStarted);
        ServerLifecycleEvents.SERVER_STOPPING.register(TownManager::onServerStopping);
        // TownManager.get() is called on every tick rather than captured once.
        ServerTickEvents.END_SERVER_TICK.register(server -> TownManager.get().onServerTick(server));
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) ->
                TownManager.get().onEntityLoad(entity, level));

        CommandRegistrationCallback.EVENT.register(
                (dispatcher, buildContext, environment) -> CivCommands.register(dispatcher));

        BelroTro.LOGGER.info("Civilisation Villageoise chargée (Fabric) : les villageois prennent le pouvoir !");
    }
}

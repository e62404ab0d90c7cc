/*
 * Forge entry point, run when the mod is constructed. It registers the citizen entity type through
 * a deferred register and hands it to the common BelroTro code. It then forwards Forge
 * server-lifecycle, tick, entity-join and command events to TownManager and CivCommands, and adds
 * renderer setup only in a client environment.
 */
package fr.belrotro.forge;

import fr.belrotro.BelroTro;
import fr.belrotro.command.CivCommands;
import fr.belrotro.entity.Citizen;
import fr.belrotro.town.TownManager;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Point d'entrée Forge : enregistre l'entité citoyen et branche les événements Forge
 * sur les hooks communs.
 */
@Mod("belrotro")
public final class BelroTroForge {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(Registries.ENTITY_TYPE, "belrotro");

    /**
     * The supplier runs only when the deferred register fires, so CITIZEN.get() works only after
     * registration; for that reason the listeners below call it lazily.
     */
    public static final RegistryObject<EntityType<Citizen>> CITIZEN = ENTITIES.register("citizen",
            () -> EntityType.Builder.of(Citizen::new, MobCategory.MISC)
                    .sized(0.6f, 1.95f).eyeHeight(1.62f).clientTrackingRange(10)
                    .build(ENTITIES.key("citizen")));

    public BelroTroForge(FMLJavaModLoadingContext context) {
        BusGroup modBus = context.getModBusGroup();
        // Must run before the registry events fire, otherwise the deferred entries are never
        // registered and CITIZEN never gets a value.
        ENTITIES.register(modBus);

        // Passes the RegistryObject itself, not its value, because the entity type is not
        // registered yet while the constructor runs.
        BelroTro.setCitizenType(CITIZEN);

        EntityAttributeCreationEvent.BUS.addListener(e ->
                e.put(CITIZEN.get(), Citizen.createCitizenAttributes().build()));

        ServerStartedEvent.BUS.addListener(e -> TownManager.onServerStarted(e.getServer()));
        ServerStoppingEvent.BUS.addListener(e -> TownManager.onServerStopping(e.getServer()));
        TickEvent.ServerTickEvent.Post.BUS.addListener(e -> TownManager.get().onServerTick(e.server()));
        EntityJoinLevelEvent.BUS.addListener(e -> {
            // Only joins on a ServerLevel are forwarded, so client-side level joins never reach
            // TownManager.
            if (e.getLevel() instanceof ServerLevel sl) TownManager.get().onEntityLoad(e.getEntity(), sl);
        });

        RegisterCommandsEvent.BUS.addListener(e -> CivCommands.register(e.getDispatcher()));

        // Keeps the renderer listener, which refers to client rendering code, from being added
        // outside a client.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            BelroTroForgeClient.init();
        }

        BelroTro.LOGGER.info("Civilisation Villageoise chargée (Forge) : les villageois prennent le pouvoir !");
    }
}

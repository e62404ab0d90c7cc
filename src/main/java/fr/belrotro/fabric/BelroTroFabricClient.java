package fr.belrotro.fabric;

import fr.belrotro.client.CitizenRenderer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

/** Côté client : branche le rendu du citoyen sur le type enregistré côté commun. */
public final class BelroTroFabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Relies on CITIZEN being set already; Fabric runs the common initializer before the
        // client one.
        EntityRendererRegistry.register(BelroTroFabric.CITIZEN, CitizenRenderer::new);
    }
}

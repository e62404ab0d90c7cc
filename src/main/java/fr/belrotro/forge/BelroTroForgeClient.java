/*
 * When Forge fires renderer registration, binds the registered citizen entity type to
 * CitizenRenderer; the mod constructor calls init only on clients.
 */
package fr.belrotro.forge;

import fr.belrotro.client.CitizenRenderer;

import net.minecraftforge.client.event.EntityRenderersEvent;

/** Enregistre le rendu du citoyen côté client. */
public final class BelroTroForgeClient {
    private BelroTroForgeClient() {}

    public static void init() {
        EntityRenderersEvent.RegisterRenderers.BUS.addListener(e ->
                e.registerEntityRenderer(BelroTroForge.CITIZEN.get(), CitizenRenderer::new));
    }
}

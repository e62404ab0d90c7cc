/*
 * Boots the mod through its Forge loader. It checks that the citizen entity type is registered
 * under the belrotro:citizen key and has a client renderer. It then checks that /civ fonder still
 * answers through the Forge command path. After 200 ticks, the founded town's lastPopulation field
 * must equal its six citizens.
 */
package fr.belrotro;

import static fr.belrotro.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belrotro.forge.BelroTroForge;
import fr.belrotro.town.TownManager;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.registries.BuiltInRegistries;

import org.junit.jupiter.api.Test;

/** Job 2: the mod starts on Forge, through DeferredRegister and the Forge events. */
class ForgeStartTest {

    @Test
    void forgeRegistersTheCitizenAndAnswersCommands() {
        TestHost.start("forge");
        assertEquals("belrotro:citizen", BuiltInRegistries.ENTITY_TYPE.getKey(BelroTroForge.CITIZEN.get()).toString());
        assertNotNull(EntityRenderers.get(BelroTroForge.CITIZEN.get()));

        assertTrue(run("/civ fonder").contains("avec 6 citoyens"));
        // Ticks the server before reading lastPopulation, which the assert expects to equal the
        // six founding citizens.
        TestHost.ticks(200);
        assertEquals(6, TownManager.get().towns().get(0).lastPopulation);
    }
}

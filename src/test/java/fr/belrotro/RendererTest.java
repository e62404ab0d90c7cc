/*
 * Renders citizens through the renderer the Fabric side registered and inspects which items the
 * renderer submits. An adult miner submits exactly one chest item and a guard a barrel, while a
 * baby submits nothing. The miner's maximum health of 30 shows the Fabric side also gave the
 * citizen its attributes.
 */
package fr.belrotro;

import static fr.belrotro.TestHost.level;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.belrotro.command.CivCommands;
import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;
import fr.belrotro.fabric.BelroTroFabric;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Jobs 1 and 28: on Fabric the citizen gets its attributes and CitizenRenderer; a citizen wears his backpack. */
class RendererTest {

    /**
     * Builds a renderer from the provider registered for the citizen type, renders the citizen
     * once into a new collector, and returns everything submitted.
     */
    private static List<SubmitNodeCollector.Submitted> render(Citizen c) {
        EntityRendererProvider<Citizen> provider = EntityRenderers.get(BelroTroFabric.CITIZEN);
        SubmitNodeCollector collector = new SubmitNodeCollector();
        provider.create(new EntityRendererProvider.Context()).render(c, 0f, new PoseStack(), collector);
        return collector.submitted();
    }

    @Test
    void backpackIsAChestABarrelForAGuardAndNothingForABaby() {
        TestHost.start("fabric");
        BlockPos pos = new BlockPos(0, 64, 0);
        // Spawned with a null town, so rendering does not depend on belonging to a town.
        Citizen miner = CivCommands.spawn(level(), pos, Job.MINER, null);
        assertEquals(30f, miner.getMaxHealth());
        List<SubmitNodeCollector.Submitted> adult = render(miner);
        assertEquals(1, adult.size());
        assertTrue(adult.get(0).item().is(Items.CHEST));

        assertTrue(render(CivCommands.spawn(level(), pos, Job.GUARD, null)).get(0).item().is(Items.BARREL));

        Citizen baby = CivCommands.spawn(level(), pos, Job.NONE, null);
        // Age -24000 makes it a baby, for which nothing at all is submitted.
        baby.setAge(-24000);
        assertTrue(render(baby).isEmpty());
    }
}

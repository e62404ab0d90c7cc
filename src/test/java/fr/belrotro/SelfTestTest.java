/*
 * Creates the belrotro-selftest marker in the working directory and boots with Fabric, then ticks
 * the server by hand. The self-test must stop the server after exactly 7400 ticks. By then the
 * town must have colonies and at least one finished building, and the towns file must hold its
 * name. The finally block removes the marker even on failure, so later boots don't run the
 * scenario.
 */
package fr.belrotro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belrotro.town.Town;
import fr.belrotro.town.TownManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Job 29: the marker file runs the self-test, which founds a town and halts the server at tick 7400. */
class SelfTestTest {

    @Test
    void markerRunsTheScenarioAndHalts() throws Exception {
        Path marker = Path.of("belrotro-selftest");
        Files.createFile(marker);
        try {
            TestHost.start("fabric");
            int ticks = 0;
            // The 8000-tick cap ends the loop if the server never halts, and the count check then
            // fails at 8000.
            while (TestHost.server.isRunning() && ticks < 8000) {
                TestHost.server.tickServer();
                ticks++;
            }
            assertEquals(7400, ticks);
            Town town = TownManager.get().towns().get(0);
            assertTrue(town.colonies > 0);
            assertFalse(town.buildings.stream().filter(b -> b.done).toList().isEmpty());
            assertTrue(Files.readString(TestHost.world.resolve("data/belrotro_towns.json")).contains(town.name));
        } finally {
            Files.deleteIfExists(marker);
        }
    }
}

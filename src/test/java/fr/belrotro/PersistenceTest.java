package fr.belrotro;

import static fr.belrotro.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belrotro.town.TownManager;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Job 14: the towns' file across a stop and a start. */
class PersistenceTest {

    @Test
    void townsSurviveAStopAndAStart() throws Exception {
        TestHost.start("fabric");
        run("/civ fonder");
        String name = TownManager.get().towns().get(0).name;
        run("/stop");
        Path file = TestHost.world.resolve("data").resolve("belrotro_towns.json");
        assertTrue(Files.readString(file).contains(name));

        TestHost.start("fabric");
        assertTrue(run("/civ liste").contains("• " + name));
    }
}

/*
 * Types /civ commands as Joueur through TestHost.run, then checks both the French reply text and
 * the TownManager state those commands leave behind. Every test shares the one server booted in
 * start(), so the Order values carry state forward. Order 1 runs while no town exists. Order 2
 * founds the single town that town() returns from then on. Orders 3 to 5 read or change that same
 * town. Tests that share an Order value run in no set order among themselves, so the ones that
 * change stocks compare against a value read first instead of a fixed one.
 */
package fr.belrotro;

import static fr.belrotro.TestHost.level;
import static fr.belrotro.TestHost.player;
import static fr.belrotro.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;
import fr.belrotro.town.BuildingType;
import fr.belrotro.town.Town;
import fr.belrotro.town.TownManager;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 3 to 12: the /civ commands, typed by Joueur through the dispatcher BelroTroFabric registered. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CivCommandsTest {

    @BeforeAll
    static void start() {
        // Boots the server through the Fabric entry point and looks up Joueur, whose message list
        // every run call reads from.
        TestHost.start("fabric");
    }

    /**
     * Returns the first town in the manager's list. Only valid once the order 2 test has founded
     * one; before that, get(0) throws on the empty list.
     */
    private static Town town() {
        return TownManager.get().towns().get(0);
    }

    @Test
    @Order(1)
    void errorPathsAnswerWithoutActing() {
        // No town exists yet, so both ville and liste must answer with their empty-case text. The
        // job argument must be the English enum-style name ("miner" works in order 4), so the
        // French "mineur" is rejected.
        assertTrue(run("/civ ville").contains("Aucune ville dans cette dimension."));
        assertTrue(run("/civ liste").contains("Aucune ville pour l'instant"));
        assertTrue(run("/civ citoyen mineur").contains("Métier inconnu"));
        // Only checks that some reply came back; none of its text is asserted.
        assertFalse(run("/civ ressources 10001").isEmpty());

        MinecraftServer server = TestHost.server;
        // Runs fonder from the server's own command source, not Joueur's, so nothing it prints
        // reaches Joueur's message list. The empty town list at the end shows it founded nothing.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "civ fonder");
        // Drops Joueur to permission level 0, so fonder, listed in the help as an op command, must
        // not reply "Ville fondée". Level 4 is restored right after, so later tests can use op
        // commands.
        player.setPermissionLevel(0);
        assertFalse(run("/civ fonder").contains("Ville fondée"));
        player.setPermissionLevel(4);
        assertTrue(TownManager.get().towns().isEmpty());
    }

    @Test
    @Order(2)
    void fonderFoundsATownWithSixCitizensAndRefusesANeighbour() {
        // Founding at Joueur's position creates six citizens. citizensOf must find the same six,
        // and the town's first building is the plaza.
        assertTrue(run("/civ fonder").contains("avec 6 citoyens"));
        Town t = town();
        assertEquals(6, TownManager.get().citizensOf(level(), t).size());
        assertEquals(BuildingType.PLAZA, t.buildings.get(0).kind());
        // A second fonder at the same spot is refused and names the existing town. The town count
        // stays at 1.
        assertTrue(run("/civ fonder").contains("Trop près de " + t.name));
        assertEquals(1, TownManager.get().towns().size());
    }

    @Test
    @Order(3)
    void helpListsTheCommands() {
        // A bare /civ prints the same help header as /civ aide.
        assertTrue(run("/civ").startsWith("=== Civilisation Villageoise ==="));
        assertTrue(run("/civ aide").contains("/civ fonder : fonder une ville ici (op)"));
    }

    @Test
    @Order(3)
    void villeShowsTheNearestTown() {
        String out = run("/civ ville");
        assertTrue(out.startsWith("=== " + town().name + " ==="));
        // Right after founding, the population of 6 is above the 4 places the town offers. A
        // player with no history shows as Neutre (0).
        assertTrue(out.contains("Population : 6 / 4 places"));
        assertTrue(out.contains("Ta réputation : Neutre (0)"));
    }

    @Test
    @Order(3)
    void listeAndReputationNameEachTown() {
        assertTrue(run("/civ liste").contains("• " + town().name));
        assertTrue(run("/civ reputation").contains(town().name + " : Neutre (0)"));
    }

    @Test
    @Order(4)
    void citoyenSpawnsACitizenWithThatJob() {
        // The count goes from 6 to 7. Two miners means the founding already gave the town one
        // miner.
        assertTrue(run("/civ citoyen miner").contains("le mineur est arrivé !"));
        List<Citizen> all = TownManager.get().citizensOf(level(), town());
        assertEquals(7, all.size());
        assertEquals(2, all.stream().filter(c -> c.getJob() == Job.MINER).count());
    }

    @Test
    @Order(5)
    void ressourcesFillsTheStocks() {
        // Reads the stock first, because other order 5 tests may run before this one. Only the +50
        // difference is checked.
        int wood = town().wood;
        assertTrue(run("/civ ressources 50").contains("reçoit 50 bois"));
        assertEquals(wood + 50, town().wood);
    }

    @Test
    @Order(5)
    void expeditionMakesAnExplorer() {
        assertTrue(run("/civ expedition").contains("Un explorateur de " + town().name + " va partir"));
        assertTrue(TownManager.get().citizensOf(level(), town()).stream().anyMatch(c -> c.getJob() == Job.EXPLORER));
    }

    @Test
    @Order(5)
    void pardonClearsReputationAndMurders() {
        // Sets reputation to -80 and records a murder, so pardon has something to clear. Both must
        // come back as 0 and an empty murder list.
        town().addRep(player.getUUID(), -80);
        town().addMurder(player.getUUID(), "Jean");
        assertTrue(run("/civ pardon Joueur").contains("Les villes ont pardonné à Joueur."));
        assertEquals(0, town().getRep(player.getUUID()));
        assertTrue(town().murdersOf(player.getUUID()).isEmpty());
    }

    @Test
    @Order(5)
    void conversionSwitches() {
        // Turns conversion off, then on again, so the manager is left enabled for any later test.
        assertTrue(run("/civ conversion false").contains("resteront normaux"));
        assertFalse(TownManager.get().conversionEnabled());
        run("/civ conversion true");
        assertTrue(TownManager.get().conversionEnabled());
    }
}

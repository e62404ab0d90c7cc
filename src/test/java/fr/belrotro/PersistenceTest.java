/*
 * Stops and restarts the server through TestHost to check what survives. TestHost keeps its world
 * directory across start calls, so a second start reopens the same world. The towns live in
 * data/belrotro_towns.json under that directory, and citizens are saved with the world's entities.
 * One test instead plants a broken towns file in a new directory and checks the mod leaves it
 * untouched.
 */
package fr.belrotro;

import static fr.belrotro.TestHost.level;
import static fr.belrotro.TestHost.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belrotro.command.CivCommands;
import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;
import fr.belrotro.town.Blueprints;
import fr.belrotro.town.Material;
import fr.belrotro.town.Town;
import fr.belrotro.town.TownManager;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Jobs 14 and 27: the towns' file, and a citizen saved with the world, across a stop and a start. */
class PersistenceTest {

    @Test
    void townsSurviveAStopAndAStart() throws Exception {
        TestHost.start("fabric");
        run("/civ fonder");
        String name = TownManager.get().towns().get(0).name;
        // /stop must have written the file, and the founded town's name must be in it. A second
        // start must then read it back for liste.
        run("/stop");
        Path file = TestHost.world.resolve("data").resolve("belrotro_towns.json");
        assertTrue(Files.readString(file).contains(name));

        TestHost.start("fabric");
        assertTrue(run("/civ liste").contains("• " + name));
    }

    @Test
    void anUnreadableTownsFileIsNotOverwritten() throws Exception {
        // A new directory, so the file can be planted before the server boots. The JSON is cut off
        // mid-string, and after a boot and a /stop the file must still hold exactly the same text.
        TestHost.world = Files.createTempDirectory("belrotro-world");
        Path file = TestHost.world.resolve("data").resolve("belrotro_towns.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"towns\": [{\"name\": \"Belle");
        TestHost.start("fabric");
        run("/stop");
        assertEquals("{\"towns\": [{\"name\": \"Belle", Files.readString(file));
        // Setting world back to null makes the next start create a new directory instead of
        // reopening this one.
        TestHost.world = null;
    }

    @Test
    void aCitizenComesBackWithTheWorld() {
        TestHost.start("fabric");
        // A town with true as create's last argument, and a miner at its centre. The miner is
        // given state in every saved part: mine index 2, carried wood 5 and stone 7, and 9 coal in
        // the backpack.
        Town t = TownManager.get().create(level(), new BlockPos(3000, Blueprints.surface(level(), 3000, 0), 0), true);
        Citizen c = CivCommands.spawn(level(), t.center(), Job.MINER, t);
        c.setMineIndex(2);
        c.addCarried(Material.WOOD, 5);
        c.addCarried(Material.STONE, 7);
        c.stash(level(), new ItemStack(Items.COAL, 9));
        run("/stop");

        TestHost.start("fabric");
        // Found by UUID in the reloaded world. The cast assumes the entity came back as a Citizen.
        Citizen back = (Citizen) level().getEntity(c.getUUID());
        assertEquals(Job.MINER, back.getJob());
        assertEquals(t.name, back.town().name);
        assertEquals(c.getCitizenName(), back.getCitizenName());
        assertEquals(2, back.getMineIndex());
        assertEquals(5, back.carried(Material.WOOD));
        assertEquals(7, back.carried(Material.STONE));
        // The stashed coal must be back in backpack slot 0 with its count of 9.
        assertTrue(back.getBackpack().getItem(0).is(Items.COAL) && back.getBackpack().getItem(0).getCount() == 9);
    }
}

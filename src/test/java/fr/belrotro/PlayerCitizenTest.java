/*
 * Drives Joueur's interactions with citizens and checks both the messages he receives and the town
 * reputation they change. Each test gets its own town from town(rep): 1000 blocks further east
 * each time, created with the given starting reputation, with Joueur teleported into it. reset()
 * runs after every test and puts Joueur back to standing, empty-handed, with no menu open and full
 * health. heard() captures only the messages sent during one action. The order 2 murder test
 * leaves its town and victim in static fields for the order 3 test, so those two must run in that
 * order.
 */
package fr.belrotro;

import static fr.belrotro.TestHost.level;
import static fr.belrotro.TestHost.player;
import static fr.belrotro.TestHost.run;
import static fr.belrotro.TestHost.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.belrotro.command.CivCommands;
import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;
import fr.belrotro.town.Blueprints;
import fr.belrotro.town.Town;
import fr.belrotro.town.TownManager;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Jobs 25 and 26: Joueur and the citizens (clicks, gifts, trades, hits, murders, recognition). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayerCitizenTest {
    /**
     * Counts towns created so far; each one gets x = 1000 × count.
     */
    private static int towns;
    /**
     * Set by the order 2 murder test and read by the order 3 test.
     */
    private static Town murdered;
    private static String victim;

    @BeforeAll
    static void start() {
        TestHost.start("fabric");
    }

    @AfterEach
    void reset() {
        player.setShiftKeyDown(false);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.setGameMode(false, false);
        player.closeContainer();
        player.setHealth(player.getMaxHealth());
    }

    private static Town town(int rep) {
        // Pre-increment, so the first town is at x 1000, the second at 2000, and so on.
        int x = 1000 * ++towns;
        Town t = TownManager.get().create(level(), new BlockPos(x, Blueprints.surface(level(), x, 0), 0), true);
        t.addRep(player.getUUID(), rep);
        // Puts Joueur at the centre of block (x, 0), at the town's cy height.
        run("/tp " + (x + 0.5) + " " + t.cy + " 0.5");
        return t;
    }

    private static Citizen citizen(Town t, Job job) {
        return CivCommands.spawn(level(), t.center(), job, t);
    }

    /**
     * Takes the message count before running the action and returns only the messages added during
     * it, one per line.
     */
    private static String heard(Runnable action) {
        int before = player.getMessages().size();
        action.run();
        return String.join("\n", TestHost.messages().subList(before, player.getMessages().size()));
    }

    private static String click(Citizen c) {
        return heard(() -> player.interact(c, InteractionHand.MAIN_HAND));
    }

    private static String hit(Citizen c) {
        return heard(() -> player.attack(c));
    }

    private static String tick(int n) {
        return heard(() -> ticks(n));
    }

    @Test
    @Order(1)
    void sneakEmptyHandShowsInfoAndBackpackUnlessDistrusted() {
        Town t = town(0);
        Citizen c = citizen(t, Job.MINER);
        player.setShiftKeyDown(true);
        // Sneaking with an empty hand at reputation 0 shows the citizen's sheet. It also opens a
        // ChestMenu over the very container object that is the citizen's backpack.
        String out = click(c);
        assertTrue(out.contains("=== " + c.getCitizenName() + " ==="));
        assertTrue(out.contains("Métier : Mineur"));
        assertTrue(out.contains("Ville : " + t.name));
        assertTrue(out.contains("Ce qu'il pense de toi : Neutre (0)"));
        assertSame(c.getBackpack(), assertInstanceOf(ChestMenu.class, player.getOpenMenu()).getContainer());

        player.closeContainer();
        // Reputation -1 is already enough for the citizen to refuse and open no menu.
        t.addRep(player.getUUID(), -1);
        assertTrue(click(c).contains("Ne touche pas à mes affaires !"));
        assertNull(player.getOpenMenu());
    }

    @Test
    @Order(1)
    void sneakWithAnItemIsAGift() {
        Town t = town(0);
        Citizen c = citizen(t, Job.FARMER);
        player.setShiftKeyDown(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.EMERALD, 3));
        assertTrue(click(c).contains("Merci beaucoup !"));
        // One emerald of the three is taken, and reputation goes from 0 to 6.
        assertEquals(6, t.getRep(player.getUUID()));
        assertEquals(2, player.getMainHandItem().getCount());

        int wood = t.wood;
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.OAK_LOG, 5));
        click(c);
        // All 5 logs are taken and wood rises by 20, at 4 units a log.
        assertEquals(wood + 20, t.wood);
        assertTrue(player.getMainHandItem().isEmpty());

        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.ROTTEN_FLESH, 4));
        assertTrue(click(c).contains("Je n'ai pas besoin de ça, merci."));
        assertEquals(4, player.getMainHandItem().getCount());
        // Rotten flesh is refused and the stack of 4 stays in hand, yet reputation still goes from
        // 6 to 7.
        assertEquals(7, t.getRep(player.getUUID()));
    }

    @Test
    @Order(1)
    void rightClickTradesUnlessDistrusted() {
        Town t = town(0);
        Citizen c = citizen(t, Job.FARMER);
        // An offer of 20 wheat for one emerald, usable 12 times. After one successful trade,
        // reputation goes from 0 to 1.
        c.getOffers().add(new MerchantOffer(new ItemStack(Items.WHEAT, 20), new ItemStack(Items.EMERALD), 12, 2, 0.05f));
        click(c);
        assertTrue(assertInstanceOf(MerchantMenu.class, player.getOpenMenu()).trade(0));
        assertEquals(1, t.getRep(player.getUUID()));

        player.closeContainer();
        // 1 - 21 = -20, which is low enough to refuse trading and open no menu.
        t.addRep(player.getUUID(), -21);
        assertTrue(click(c).contains("Je ne commerce pas avec toi. Va-t'en."));
        assertNull(player.getOpenMenu());
    }

    @Test
    @Order(1)
    void aHitCostsFourAndDrawsAReply() {
        Town t = town(0);
        Citizen c = citizen(t, Job.LUMBERJACK);
        // One hit from 0 costs 4 reputation. The reply is one of four lines, so any of them
        // passes, and the full output is shown if none matches.
        String out = hit(c);
        assertEquals(-4, t.getRep(player.getUUID()));
        assertTrue(List.of("Aïe ! Pourquoi tu me frappes ?!", "Tu vas voir !", "À l'aide, on m'attaque !",
                "Arrête ça tout de suite !").stream().anyMatch(out::contains), out);
    }

    @Test
    @Order(1)
    void aNaturalDeathIsAnnouncedAndTheBackpackDrops() {
        Town t = town(0);
        Citizen c = citizen(t, Job.MINER);
        // 12 cobblestone in the backpack and 1 health, so the zombie's single hit kills. Exactly
        // one item entity holding those 12 must then lie within 2 blocks.
        c.stash(level(), new ItemStack(Items.COBBLESTONE, 12));
        c.setHealth(1);
        var zombie = EntityTypes.ZOMBIE.create(level(), EntitySpawnReason.COMMAND);
        String out = heard(() -> zombie.doHurtTarget(level(), c));
        assertFalse(c.isAlive());
        assertTrue(out.contains("✝ " + c.getCitizenName() + " de " + t.name + " est mort."));
        assertEquals(1, level().getEntitiesOfClass(ItemEntity.class, new AABB(c.blockPosition()).inflate(2),
                e -> e.getItem().is(Items.COBBLESTONE) && e.getItem().getCount() == 12).size());
    }

    @Test
    @Order(1)
    void aHostilePlayerIsShoutedAtAndTargetedAndAGuardRingsTheAlarm() {
        // Reputation -65. Joueur is first sent 100 blocks away for 39 ticks.
        Town t = town(-65);
        Citizen guard = citizen(t, Job.GUARD);
        run("/tp " + (t.cx + 100) + " " + t.cy + " 0");
        ticks(39);
        // Clears a 3 × 3 column from 2 to 10 blocks above the guard, so Joueur can stand 7 blocks
        // over him. The 39 ticks away plus this single tick make 40, and both the shout and the
        // alarm must show up in that last tick.
        for (BlockPos p : BlockPos.betweenClosed(guard.blockPosition().offset(-1, 2, -1), guard.blockPosition().offset(1, 10, 1)))
            level().setBlock(p, Blocks.AIR.defaultBlockState(), 3);
        run("/tp " + guard.getX() + " " + (guard.getY() + 7) + " " + guard.getZ());
        String out = tick(1);
        assertTrue(out.contains("Toi... on sait ce que tu as fait. Va-t'en !"));
        assertTrue(out.contains("🔔 Les gardes de " + t.name + " sonnent l'alarme ! Joueur est un ennemi !"));
        assertSame(player, guard.getTarget());
    }

    @Test
    @Order(1)
    void aCreativePlayerIsLeftAlone() {
        Town t = town(-65);
        // In creative mode, even at -65, 40 ticks bring no shout and the citizen takes no target.
        player.setGameMode(true, false);
        Citizen c = citizen(t, Job.NONE);
        assertFalse(tick(40).contains("Va-t'en !"));
        assertNull(c.getTarget());
    }

    @Test
    @Order(1)
    void friendsAreGreeted() {
        Town t = town(60);
        for (int i = 0; i < 5; i++) citizen(t, Job.NONE);
        String out = "";
        // The greeting is not given every time, so it ticks 40 at a time, up to 20 rounds (800
        // ticks), until it shows up.
        for (int i = 0; i < 20 && !out.contains("Salut Joueur, mon ami !"); i++) out += tick(40);
        assertTrue(out.contains("Salut Joueur, mon ami !"));
    }

    @Test
    @Order(1)
    void forgivenessDropsTheTarget() {
        // At -62, 40 ticks are enough for the citizen to target Joueur. The emerald gift (+6, to
        // -56) draws the grudging thanks, and within 20 ticks the target is dropped.
        Town t = town(-62);
        Citizen c = citizen(t, Job.NONE);
        ticks(40);
        assertSame(player, c.getTarget());
        player.setShiftKeyDown(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.EMERALD));
        assertTrue(click(c).contains("Hmm... merci. Ça ne ramènera pas les morts."));
        ticks(20);
        assertNull(c.getTarget());
    }

    @Test
    @Order(1)
    void noFallDamageAndAHurtCitizenEatsABread() {
        Town t = town(0);
        Citizen c = citizen(t, Job.NONE);
        // Dropped from 15 blocks above cy, the citizen must land below cy + 11 within 30 ticks
        // with full health.
        c.teleportTo(c.getX(), t.cy + 15, c.getZ());
        ticks(30);
        assertTrue(c.onGround() && c.getY() < t.cy + 11);
        assertEquals(c.getMaxHealth(), c.getHealth());

        // With 10 health and food 5, after 100 ticks the citizen has 16 health and the town food
        // 4: one unit of food gave 6 health.
        c.setHealth(10);
        t.food = 5;
        ticks(100);
        assertEquals(16, c.getHealth());
        assertEquals(4, t.food);
    }

    @Test
    @Order(1)
    void aBabyTakesNoTargetAndFleesADistrustedPlayer() {
        Town t = town(-30);
        Citizen baby = citizen(t, Job.NONE);
        // Age -24000 makes the citizen a baby. It is moved 2 blocks away so its fleeing distance
        // can be measured.
        baby.setAge(-24000);
        baby.teleportTo(baby.getX() + 2, baby.getY(), baby.getZ());
        assertTrue(hit(baby).matches("(?s).*(Aïe ! Maman !!|Méchant !|Au secours !).*"));
        ticks(60);
        assertNull(baby.getTarget());
        // After 60 ticks, the baby has taken no target and is more than 5 blocks from Joueur
        // (squared distance above 25).
        assertTrue(baby.distanceToSqr(player) > 5 * 5);
    }

    @Test
    @Order(2)
    void aMurderCostsItsTownAndTheOthersAndIsAnnounced() {
        Town other = town(0);
        murdered = town(0);
        // Two citizens, so a survivor remains for the order 3 test. Health 0.5 makes one hit
        // fatal.
        Citizen c = citizen(murdered, Job.MINER);
        citizen(murdered, Job.FARMER);
        victim = c.getCitizenName();
        c.setHealth(0.5f);
        String out = hit(c);
        assertFalse(c.isAlive());
        assertTrue(out.contains("☠ " + victim + " le mineur a été tué par Joueur ! " + murdered.name + " s'en souviendra..."), out);
        assertEquals(List.of(victim), murdered.murdersOf(player.getUUID()));
        // The murder leaves the victim's town at -64 and the other town, starting at 0, at -25.
        assertEquals(-64, murdered.getRep(player.getUUID()));
        assertEquals(-25, other.getRep(player.getUUID()));
    }

    @Test
    @Order(3)
    void theMurdererIsRefusedAndTheCommandsShowIt() {
        // The surviving farmer, who must refuse Joueur as a murderer. Both ville and reputation
        // must show Ennemi (-64) and the victim.
        Citizen c = TownManager.get().citizensOf(level(), murdered).get(0);
        assertTrue(click(c).contains("Je ne fais pas affaire avec un assassin !"));
        assertTrue(run("/civ reputation").contains(murdered.name + " : Ennemi (-64) — 1 meurtre(s)"));
        String ville = run("/civ ville");
        assertTrue(ville.contains("Ta réputation : Ennemi (-64)"));
        assertTrue(ville.contains("Tes victimes ici : " + victim));
    }
}

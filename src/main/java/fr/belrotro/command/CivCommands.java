/*
 * Builds the /civ command tree and implements each subcommand against TownManager and Town data.
 * help, ville, liste and reputation are open to everyone. The subcommands that found towns, spawn
 * citizens, force an expedition, add resources, clear crimes or toggle vanilla villager conversion
 * need gamemaster permission. Most subcommands act on the town closest to the caller, found
 * through nearest(). giveResources and pardon change Town fields directly and then call markDirty.
 * Executors return 1 on success and 0 on the early failures they detect.
 */
package fr.belrotro.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.belrotro.BelroTro;
import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;
import fr.belrotro.town.Palette;
import fr.belrotro.town.Storage;
import fr.belrotro.town.Town;
import fr.belrotro.town.TownManager;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;

public final class CivCommands {
    private CivCommands() {}

    public static void register(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("civ")
                .executes(CivCommands::help)
                .then(Commands.literal("aide").executes(CivCommands::help))
                .then(Commands.literal("ville").executes(CivCommands::townInfo))
                .then(Commands.literal("liste").executes(CivCommands::list))
                .then(Commands.literal("reputation").executes(CivCommands::reputation))
                .then(Commands.literal("fonder").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(CivCommands::found))
                .then(Commands.literal("citoyen").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("metier", StringArgumentType.word())
                                .suggests((c, b) -> {
                                    // Offers every job except NONE in lower case; spawnCitizen
                                    // maps the typed word back with Job.byName and treats NONE as
                                    // unknown.
                                    for (Job j : Job.values()) if (j != Job.NONE) b.suggest(j.name().toLowerCase());
                                    return b.buildFuture();
                                })
                                .executes(CivCommands::spawnCitizen)))
                .then(Commands.literal("expedition").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(c -> {
                            Town t = nearest(c);
                            // With no town found, this returns 0 without sending any message.
                            if (t == null) return 0;
                            // nextExpedition is reset to 0 before forceExplorer picks from the
                            // town's current citizens; the reply and the return value depend only
                            // on whether forceExplorer returned true.
                            t.nextExpedition = 0L;
                            boolean ok = TownManager.get().forceExplorer(c.getSource().getLevel(), t,
                                    TownManager.get().citizensOf(c.getSource().getLevel(), t));
                            c.getSource().sendSuccess(() -> Component.literal(ok
                                    ? "Un explorateur de " + t.name + " va partir fonder une colonie !"
                                    : "Pas assez de citoyens."), true);
                            return ok ? 1 : 0;
                        }))
                .then(Commands.literal("ressources").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("quantite", IntegerArgumentType.integer(1, 10000))
                                .executes(CivCommands::giveResources)))
                .then(Commands.literal("pardon").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(c -> pardon(c, c.getSource().getPlayerOrException()))
                        .then(Commands.argument("joueur", EntityArgument.player())
                                .executes(c -> pardon(c, EntityArgument.getPlayer(c, "joueur")))))
                .then(Commands.literal("conversion").requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .then(Commands.argument("actif", BoolArgumentType.bool())
                                .executes(c -> {
                                    boolean on = BoolArgumentType.getBool(c, "actif");
                                    TownManager.get().setConversion(on);
                                    c.getSource().sendSuccess(() -> Component.literal(on
                                            ? "Les villageois vanilla deviendront des citoyens."
                                            : "Les villageois vanilla resteront normaux."), true);
                                    return 1;
                                }))));
    }

    /**
     * Sends a gray label followed by a value in the given colour, only to the source, since the
     * broadcast flag is false.
     */
    private static void line(CommandSourceStack s, String label, String value, ChatFormatting color) {
        s.sendSuccess(() -> Component.literal(label).withStyle(ChatFormatting.GRAY)
                .append(Component.literal(value).withStyle(color)), false);
    }

    private static int help(CommandContext<CommandSourceStack> c) {
        CommandSourceStack s = c.getSource();
        s.sendSuccess(() -> Component.literal("=== Civilisation Villageoise ===")
                .withStyle(ChatFormatting.GOLD), false);
        line(s, "/civ ville", " : infos sur la ville la plus proche", ChatFormatting.WHITE);
        line(s, "/civ liste", " : toutes les villes", ChatFormatting.WHITE);
        line(s, "/civ reputation", " : ce que chaque ville pense de toi", ChatFormatting.WHITE);
        line(s, "/civ fonder", " : fonder une ville ici (op)", ChatFormatting.WHITE);
        line(s, "/civ citoyen <metier>", " : faire apparaître un citoyen (op)", ChatFormatting.WHITE);
        line(s, "/civ expedition", " : envoyer un explorateur fonder une colonie (op)", ChatFormatting.WHITE);
        line(s, "/civ ressources <n>", " : donner des ressources à la ville (op)", ChatFormatting.WHITE);
        line(s, "/civ pardon [joueur]", " : effacer les crimes (op)", ChatFormatting.WHITE);
        line(s, "Accroupi + clic droit", " sur un citoyen : infos + sac à dos (main vide) / cadeau (objet en main)", ChatFormatting.WHITE);
        return 1;
    }

    private static Town nearest(CommandContext<CommandSourceStack> c) {
        ServerLevel level = c.getSource().getLevel();
        BlockPos pos = BlockPos.containing(c.getSource().getPosition());
        // Uses a search limit of 100000 blocks, and townInfo treats a null result as "no town in
        // this dimension".
        return TownManager.get().nearest(level, pos, 100000);
    }

    private static int townInfo(CommandContext<CommandSourceStack> c) {
        CommandSourceStack s = c.getSource();
        Town t = nearest(c);
        if (t == null) { s.sendFailure(Component.literal("Aucune ville dans cette dimension.")); return 0; }
        List<Citizen> cits = TownManager.get().citizensOf(s.getLevel(), t);
        Map<Job, Integer> jobs = new EnumMap<>(Job.class);
        // Counts citizens per job. EnumMap iterates in the enum's declaration order, so the job
        // line follows that order and leaves out jobs with no citizens.
        for (Citizen ci : cits) jobs.merge(ci.getJob(), 1, Integer::sum);
        BlockPos pos = BlockPos.containing(s.getPosition());
        // The distance is truncated: a squared distance of 50 gives sqrt 7.07, shown as 7 blocks.
        int dist = (int) Math.sqrt(t.center().distSqr(pos));

        s.sendSuccess(() -> Component.literal("=== " + t.name + " ===")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
        line(s, "Centre : ", t.cx + " " + t.cy + " " + t.cz + " (à " + dist + " blocs)", ChatFormatting.WHITE);
        line(s, "Population : ", cits.size() + " / " + t.housing() + " places", ChatFormatting.WHITE);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Job, Integer> e : jobs.entrySet()) sb.append(e.getKey().title).append(" ").append(e.getValue()).append("  ");
        line(s, "Métiers : ", sb.toString(), ChatFormatting.AQUA);
        ServerLevel lv = s.getLevel();
        // Each apply call queries Storage.available again for that resource in the caller's level.
        Function<Storage.Res, Integer> av = r -> Storage.available(lv, t, r);
        line(s, "Réserves : ", "bois " + av.apply(Storage.Res.WOOD) + " | pierre "
                + av.apply(Storage.Res.STONE) + " | nourriture " + av.apply(Storage.Res.FOOD)
                + " | fer " + av.apply(Storage.Res.IRON) + " | charbon " + av.apply(Storage.Res.COAL)
                + " | or " + av.apply(Storage.Res.GOLD) + " | gemmes " + av.apply(Storage.Res.GEMS), ChatFormatting.GREEN);
        Town.Building room = Storage.chestRoom(t);
        line(s, "Salle des coffres : ", room == null ? "pas encore construite"
                : "en " + room.x + " " + room.y + " " + room.z, ChatFormatting.GOLD);
        line(s, "Époque : ", (t.ironAge ? "Âge du fer" : "Âge de pierre")
                + " | style : " + Palette.byId(t.palette).title(), ChatFormatting.YELLOW);
        // A negative parentId means no parent town; an id that byId cannot resolve also yields
        // null, and the line is skipped.
        Town parent = t.parentId >= 0 ? TownManager.get().byId(t.parentId) : null;
        if (parent != null) line(s, "Colonie de : ", parent.name, ChatFormatting.AQUA);
        // Expedition details are appended only while expeditionUntil is positive.
        line(s, "Colonies fondées : ", t.colonies
                + (t.expeditionUntil > 0 ? " (expédition de " + t.explorerName + " en cours vers le "
                + TownManager.directionName(t.expeditionAngle) + ")" : ""), ChatFormatting.AQUA);
        int done = 0; StringBuilder sites = new StringBuilder();
        // Finished buildings are only counted, while unfinished ones are listed by kind title,
        // comma-separated, with no comma before the first.
        for (Town.Building b : t.buildings) if (b.done) done++; else sites.append(sites.isEmpty() ? "" : ", ").append(b.kind().title);
        line(s, "Bâtiments : ", done + " construits" + (sites.isEmpty() ? "" : " | chantiers : " + sites), ChatFormatting.WHITE);
        line(s, "Mines : ", String.valueOf(t.mines.size()), ChatFormatting.WHITE);
        // Lines about reputation and murders need a player, so the console and command blocks get
        // only the town data.
        if (s.getPlayer() != null) {
            int rep = t.getRep(s.getPlayer().getUUID());
            line(s, "Ta réputation : ", Town.repTitle(rep) + " (" + rep + ")",
                    rep >= 0 ? ChatFormatting.GREEN : ChatFormatting.RED);
            List<String> m = t.murdersOf(s.getPlayer().getUUID());
            // The victims line appears only when this player has recorded murders in this town.
            if (!m.isEmpty()) line(s, "Tes victimes ici : ", String.join(", ", m), ChatFormatting.DARK_RED);
        }
        return 1;
    }

    private static int list(CommandContext<CommandSourceStack> c) {
        CommandSourceStack s = c.getSource();
        if (TownManager.get().towns().isEmpty()) {
            s.sendFailure(Component.literal("Aucune ville pour l'instant. Approche-toi d'un village !"));
            return 0;
        }
        // Shows each town's stored lastPopulation rather than a live count of citizens.
        for (Town t : TownManager.get().towns())
            line(s, "• " + t.name, "  (" + t.cx + " " + t.cy + " " + t.cz + ", " + t.dimension + ") pop. "
                    + t.lastPopulation, ChatFormatting.YELLOW);
        return 1;
    }

    private static int reputation(CommandContext<CommandSourceStack> c) {
        CommandSourceStack s = c.getSource();
        ServerPlayer p = s.getPlayer();
        // Non-player sources get no output and a result of 0.
        if (p == null) return 0;
        for (Town t : TownManager.get().towns()) {
            int rep = t.getRep(p.getUUID());
            int kills = t.murdersOf(p.getUUID()).size();
            line(s, t.name + " : ", Town.repTitle(rep) + " (" + rep + ")"
                    + (kills > 0 ? " — " + kills + " meurtre(s)" : ""),
                    rep >= 0 ? ChatFormatting.GREEN : ChatFormatting.RED);
        }
        return 1;
    }

    private static int found(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        CommandSourceStack s = c.getSource();
        ServerPlayer p = s.getPlayerOrException();
        ServerLevel level = s.getLevel();
        // Any town found within 64 blocks of the player blocks the new founding.
        Town existing = TownManager.get().nearest(level, p.blockPosition(), 64);
        if (existing != null) {
            s.sendFailure(Component.literal("Trop près de " + existing.name + " (il faut 64 blocs d'écart)."));
            return 0;
        }
        Town t = TownManager.get().create(level, p.blockPosition(), true);
        // Six starting citizens, with two lumberjacks, which matches the count in the success
        // message.
        Job[] starters = {Job.BUILDER, Job.LUMBERJACK, Job.LUMBERJACK, Job.MINER, Job.FARMER, Job.GUARD};
        for (Job j : starters)
            spawn(level, p.blockPosition().offset(level.getRandom().nextInt(5) - 2, 0,
                    level.getRandom().nextInt(5) - 2), j, t);
        s.sendSuccess(() -> Component.literal("Ville fondée : " + t.name + " avec 6 citoyens !")
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    public static Citizen spawn(ServerLevel level, BlockPos pos, Job job, Town t) {
        // create may return null, and callers then receive null.
        Citizen ci = BelroTro.citizenType().create(level, EntitySpawnReason.COMMAND);
        if (ci == null) return null;
        // The citizen is centred on the block with a random yaw between 0 and 360 and zero pitch.
        ci.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, level.getRandom().nextFloat() * 360, 0);
        level.addFreshEntity(ci);
        // The entity is in the level before it is tied to the town and given its job; with t null
        // no town is forced.
        if (t != null) ci.forceTown(t);
        ci.initCitizen(level, job, false);
        return ci;
    }

    private static int spawnCitizen(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        CommandSourceStack s = c.getSource();
        ServerPlayer p = s.getPlayerOrException();
        // Job.byName returns NONE for a name it does not match, which the next check reports as an
        // unknown job.
        Job j = Job.byName(StringArgumentType.getString(c, "metier"));
        if (j == Job.NONE) {
            s.sendFailure(Component.literal("Métier inconnu. Choix : lumberjack, miner, builder, farmer, guard"));
            return 0;
        }
        // Spawned without a forced town, unlike the citizens created by fonder.
        Citizen ci = spawn(s.getLevel(), p.blockPosition(), j, null);
        if (ci != null)
            s.sendSuccess(() -> Component.literal(ci.getCitizenName() + " le " + j.title.toLowerCase()
                    + " est arrivé !"), true);
        return 1;
    }

    private static int giveResources(CommandContext<CommandSourceStack> c) {
        Town t = nearest(c);
        if (t == null) return 0;
        int n = IntegerArgumentType.getInteger(c, "quantite");
        // Iron gets a quarter with integer division: n = 10 adds 2 iron, and n = 3 adds none. The
        // message names only wood, stone and food.
        t.wood += n; t.stone += n; t.food += n; t.iron += n / 4;
        TownManager.get().markDirty();
        c.getSource().sendSuccess(() -> Component.literal(t.name + " reçoit " + n + " bois, pierre et nourriture."), true);
        return 1;
    }

    private static int pardon(CommandContext<CommandSourceStack> c, ServerPlayer target) {
        for (Town t : TownManager.get().towns()) {
            // Both maps are keyed by the player's UUID as a string; removing both entries clears
            // the player's reputation and murder record in every town.
            t.reputation.remove(target.getUUID().toString());
            t.murders.remove(target.getUUID().toString());
        }
        TownManager.get().markDirty();
        c.getSource().sendSuccess(() -> Component.literal("Les villes ont pardonné à " + target.getPlainTextName() + "."), true);
        return 1;
    }
}

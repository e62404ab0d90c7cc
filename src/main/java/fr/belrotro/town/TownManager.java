/*
 * Keeps one registry of towns for the running server, saved as pretty-printed JSON in the world's
 * data folder, and drives those towns from the server tick. onServerTick converts queued vanilla
 * villagers a few at a time. Every 200 ticks it handles each town in its own dimension: it detects
 * the palette, resolves expeditions and, while the center is loaded, runs townTick for jobs, the
 * iron age, explorers and births. Once a day it decays grudges, and it autosaves when dirty.
 * Citizens call back in for build plans and cursors, site, tree and bed claims, plot and mine
 * placement, and deposits. Those maps live only in memory and start empty with each new instance.
 */
package fr.belrotro.town;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.belrotro.BelroTro;
import fr.belrotro.command.CivCommands;
import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;
import fr.belrotro.entity.Names;

import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.ConversionParams;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.ai.village.poi.PoiTypes;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;

/**
 * Registre central des villes : conversion des villageois vanilles, création de
 * villes, persistance, et tick de chaque ville (croissance, nourriture, naissances).
 * La liste des villes est persistée en JSON dans le dossier 'data' du monde.
 */
public final class TownManager {

    /**
     * One Gson shared by load and save; pretty printing keeps the saved file readable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Replaced on every server start. Until then it is a blank instance whose file is null, so
     * save on it writes nothing.
     */
    private static TownManager INSTANCE = new TownManager();

    /**
     * Root of everything persisted; load swaps in the parsed object as a whole.
     */
    private SaveData data = new SaveData();
    private MinecraftServer server;
    /**
     * Stays null until a server start sets it, and is reset to null when reading fails; save does
     * nothing while it is null.
     */
    private Path file;
    /**
     * Set by markDirty and cleared only by a save that finished writing without an exception.
     */
    private boolean dirty;
    /**
     * Counts server ticks since this instance was created, and drives all periodic work by modulo.
     * Because it starts at 0, the first town tick comes at tick 200 and the first grudge decay at
     * tick 24000.
     */
    private long tickCounter;
    private boolean selfTest;

    /** File d'attente de conversions, vidée progressivement pour éviter un pic de charge. */
    private final Deque<Pending> pending = new ArrayDeque<>();

    /** Cache de plan de construction par ville et bâtiment — invalidé à la fin du bâtiment. */
    private final Map<String, List<Blueprints.Placement>> planCache = new HashMap<>();
    /** Curseur de chaque bâtiment en construction (index dans le plan). */
    private final Map<String, Integer> planCursor = new HashMap<>();
    /** Échecs de planification consécutifs par ville (détection d'impasse). */
    private final Map<Integer, Integer> planFailures = new HashMap<>();
    /** Qui dort où — évite que deux citoyens aient le même lit. */
    private final Map<Long, UUID> bedClaims = new HashMap<>();
    /** Cooldown des cris par ville et joueur. */
    private final Map<String, Long> shoutCooldown = new HashMap<>();
    /** Mix de métiers à maintenir en permanence (cycle sur la population). */
    private static final Job[] JOB_ORDER = {
            Job.BUILDER, Job.LUMBERJACK, Job.BUILDER, Job.MINER, Job.FARMER, Job.LUMBERJACK,
            Job.GUARD, Job.BUILDER, Job.MINER, Job.FARMER, Job.LUMBERJACK, Job.GUARD,
            Job.BUILDER, Job.MINER, Job.LUMBERJACK};
    /** Dernier rééquilibrage des métiers par ville (anti-oscillation). */
    private final Map<Integer, Long> lastRebalance = new HashMap<>();
    /** Terrain de bâtiment revendiqué "ville:x,y,z" -> uuid du constructeur. */
    private final Map<String, UUID> siteClaims = new HashMap<>();
    /** Tronc revendiqué (position de la base) -> uuid du bûcheron. */
    private final Map<Long, UUID> treeClaims = new HashMap<>();

    /**
     * Callers should fetch the instance again rather than keep it across restarts, since
     * onServerStarted swaps in a new one.
     */
    public static TownManager get() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- cycle de vie

    public static void onServerStarted(MinecraftServer server) {
        // A fresh instance drops the pending conversions, plan caches, cursors, claims and
        // cooldowns of any previous run.
        INSTANCE = new TownManager();
        INSTANCE.server = server;
        // The file lives under the world's own data folder, so each world keeps its own towns.
        INSTANCE.file = server.getWorldPath(LevelResource.ROOT).resolve("data")
                .resolve("belrotro_towns.json");
        // Loads before the self-test flag is read, so towns are in place before SelfTest.tick can
        // first run.
        INSTANCE.load();
        // Marqueur de self-test : fichier vide "belrotro-selftest" à la racine du serveur
        INSTANCE.selfTest = Files.exists(Path.of("belrotro-selftest"));
    }

    public static void onServerStopping(MinecraftServer server) {
        // Writes regardless of the dirty flag, so the last changes are flushed at shutdown.
        INSTANCE.save();
        INSTANCE.server = null;
    }

    /**
     * A missing file keeps the default SaveData. An empty file makes Gson return null, which also
     * keeps the defaults.
     */
    private void load() {
        try {
            if (Files.exists(file)) {
                try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    SaveData d = GSON.fromJson(r, SaveData.class);
                    if (d != null) {
                        data = d;
                    }
                }
            }
        } catch (Exception e) {
            BelroTro.LOGGER.error("Impossible de lire les villes", e);
            // Logging happens first, so the error is reported even though saving is now disabled
            // for this run.
            file = null; // ne pas écraser à l'arrêt un fichier qu'on n'a pas pu lire
        }
        // JSON that names "towns" as null still leaves the field null after parsing; replacing it
        // keeps every later loop over towns from failing.
        if (data.towns == null) {
            data.towns = new ArrayList<>();
        }
        BelroTro.LOGGER.info("{} ville(s) chargée(s)", data.towns.size());
    }

    /**
     * Writes the whole SaveData in one go, creating the data folder if needed. On failure it only
     * logs, and dirty stays set so the next two-minute autosave tries again.
     */
    public void save() {
        if (file == null) {
            return;
        }
        try {
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(data, w);
            }
            dirty = false;
        } catch (Exception e) {
            BelroTro.LOGGER.error("Impossible de sauvegarder les villes", e);
        }
    }

    public void markDirty() {
        dirty = true;
    }

    // ---------------------------------------------------------------- accès villes

    public boolean conversionEnabled() {
        // Read by onEntityLoad when a villager loads; villagers already in the queue are converted
        // even if this was turned off meanwhile.
        return data.convertVillagers;
    }

    /**
     * The change is persisted through the dirty flag. It only affects villagers that load
     * afterwards.
     */
    public void setConversion(boolean on) {
        data.convertVillagers = on;
        markDirty();
    }

    /**
     * Returns the live list, not a copy, so callers that add or remove towns change the persisted
     * state directly.
     */
    public List<Town> towns() {
        return data.towns;
    }

    /**
     * Linear scan in list order; returns null when no town carries that id.
     */
    public Town byId(int id) {
        for (Town t : data.towns) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- conversion

    /** À l'ajout d'une entité : on file d'attente la conversion des villageois vanilles. */
    public void onEntityLoad(Entity e, ServerLevel level) {
        // The second test keeps already-converted citizens out of the queue.
        if (e instanceof Villager v && !(e instanceof Citizen)) {
            if (data.convertVillagers) {
                // Only the level and UUID are queued. A villager that unloads or dies before its
                // turn is then simply skipped.
                pending.add(new Pending(level, v.getUUID()));
            }
        }
    }

    public void onServerTick(MinecraftServer srv) {
        tickCounter++;

        // Self-test autonome (uniquement si le marqueur fichier est présent)
        if (selfTest) {
            SelfTest.tick(srv, tickCounter);
        }

        // Conversions différées (max 8 / tick)
        int budget = 8;
        // The isEmpty test runs before budget is spent, so at most 8 conversions happen per tick.
        // For example, 20 queued villagers are handled over three ticks as 8, 8 and 4.
        while (!pending.isEmpty() && budget-- > 0) {
            Pending p = pending.poll();
            // getEntity gives null for an entity that is no longer loaded; the instanceof test
            // below then fails and the entry is dropped.
            Entity e = p.level().getEntity(p.id());
            // Checked again because the villager may have died or been converted while it waited
            // in the queue.
            if (e instanceof Villager v && !(e instanceof Citizen) && v.isAlive()) {
                convert(p.level(), v);
            }
        }

        // Tick des villes toutes les ~10 s réelles
        if (tickCounter % 200 == 0) {
            // Runs every 200 ticks, about 10 seconds at 20 ticks per second. Each level only
            // handles towns whose stored dimension id matches its own.
            for (ServerLevel level : srv.getAllLevels()) {
                String dim = level.dimension().identifier().toString();
                // Iterates over a copy because resolveExpedition can call create, which adds a
                // colony to data.towns during the loop. A new colony is first ticked on the next
                // cycle.
                for (Town t : new ArrayList<>(data.towns)) {
                    if (!dim.equals(t.dimension)) {
                        continue;
                    }
                    // Détection du style du village (première fois que la chunk est chargée)
                    if (t.palette == null && level.isLoaded(t.center())) {
                        // The palette stays null until the center chunk is loaded, and is detected
                        // only once.
                        t.palette = Palette.detect(level, t.center());
                    }
                    // Retour de l'explorateur (la colonie se fonde à son arrivée)
                    if (t.expeditionUntil > 0 && level.getGameTime() >= t.expeditionUntil) {
                        // Expeditions resolve even when the town center is not loaded, since this
                        // check comes before the isLoaded gate below.
                        resolveExpedition(level, t);
                    }
                    // On ne fait vivre la ville que si ses chunks sont chargés (joueur proche)
                    if (level.isLoaded(t.center())) {
                        // Population, jobs and births only advance while the center chunk is
                        // loaded.
                        townTick(level, t);
                    }
                }
            }
        }

        // Oubli doux des rancunes : +3 vers 0 chaque jour in-game
        if (tickCounter % 24000 == 0) {
            // Runs every 24000 ticks. Negative reputation rises by 3 but stops at 0, while
            // positive values are untouched. For example, -64 becomes -61 and -2 becomes 0.
            for (Town t : data.towns) {
                t.reputation.replaceAll(
                        (k, rep) -> rep < 0 ? Math.min(0, rep + 3) : rep);
            }
            // Marked dirty even when no value changed.
            markDirty();
        }

        // Sauvegarde auto toutes les 2 min si modifié
        if (tickCounter % 2400 == 0 && dirty) {
            // Every 2400 ticks, about two minutes, but only when something changed since the last
            // save.
            save();
        }
    }

    /**
     * Profession data, XP and a copy of the offers are taken before convertTo replaces the
     * villager. The callback then applies them to the new citizen.
     */
    private void convert(ServerLevel level, Villager v) {
        VillagerData villagerData = v.getVillagerData();
        MerchantOffers offers = v.getOffers().copy();
        int xp = v.getVillagerXp();
        Citizen c = v.convertTo(BelroTro.citizenType(), ConversionParams.single(v, true, false),
                cit -> {
                    cit.setVillagerData(villagerData);
                    cit.setVillagerXp(xp);
                    cit.setOffers(offers);
                });
        // convertTo can return null, in which case no citizen is set up and nothing else happens.
        if (c != null) {
            c.initCitizen(level, null, true);
        }
    }

    // ---------------------------------------------------------------- rattachement

    /** Ville la plus proche dans un rayon donné, ou null. */
    public Town nearest(ServerLevel level, BlockPos pos, double maxDist) {
        // Compares squared distances against maxDist squared, for example 96 becomes 9216. The
        // test is strict, so a town at exactly the limit is not returned, and on a tie the earlier
        // town in the list wins. Only towns in the caller's dimension count.
        String dim = level.dimension().identifier().toString();
        Town best = null;
        double bestD = maxDist * maxDist;
        for (Town t : data.towns) {
            if (!dim.equals(t.dimension)) {
                continue;
            }
            double d = t.distSqr(pos);
            if (d < bestD) {
                bestD = d;
                best = t;
            }
        }
        return best;
    }

    /** Trouve une ville existante autour de pos (96 blocs) ou la crée. */
    public Town findOrCreate(ServerLevel level, BlockPos pos) {
        // Tries three steps in turn: a town near the position, then a town near the closest
        // meeting point within 64 blocks, then a new unfounded town.
        Town t = nearest(level, pos, 96);
        if (t != null) {
            return t;
        }
        // Cherche une cloche proche pour ancrer le centre
        BlockPos center = pos;
        // PoiTypes.MEETING is the vanilla village bell; any bell within 64 blocks becomes the
        // anchor, whether occupied or not.
        Optional<BlockPos> bell = level.getPoiManager()
                .findClosest(h -> h.is(PoiTypes.MEETING), pos, 64,
                        PoiManager.Occupancy.ANY);
        if (bell.isPresent()) {
            center = bell.get();
        }
        // The second lookup matters because the bell can be up to 64 blocks away. For example, a
        // villager 120 blocks from a town, whose bell lies 40 blocks toward it, still joins that
        // town.
        t = nearest(level, center, 96);
        if (t != null) {
            return t;
        }
        // Passing false means no plaza is laid out and the center keeps the Y of the bell or the
        // position.
        return create(level, center, false);
    }

    /**
     * The id comes from nextId, which is persisted and only grows, so ids are not reused after a
     * town is removed.
     */
    public Town create(ServerLevel level, BlockPos center, boolean founded) {
        Town t = new Town();
        t.id = data.nextId++;
        t.name = Names.town(level.getRandom());
        t.dimension = level.dimension().identifier().toString();
        t.setCenter(center);
        t.palette = Palette.detect(level, center);
        if (founded) {
            // Place-forum dégagée de 9x9 à hauteur du sol
            int y = Blueprints.surface(level, center.getX(), center.getZ()) - 1;
            // The plaza's origin is its corner, 4 blocks west and north of the center, so its 9x9
            // area is centered on the center column.
            t.buildings.add(new Town.Building(BuildingType.PLAZA,
                    new BlockPos(center.getX() - 4, y, center.getZ() - 4), 0));
            // The center's Y is set one block above the plaza level. For example, a surface of 70
            // gives a plaza at 69 and a center at 70.
            t.cy = y + 1;
        }
        // The town is added only after it is set up, so nearest never sees it half-built.
        data.towns.add(t);
        markDirty();
        // Only players within 96 blocks of the center hear about the new town.
        broadcast(level, center, 96, Component.literal("Une nouvelle civilisation est née : ")
                .withStyle(ChatFormatting.GOLD)
                .append(Component.literal(t.name).withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD)));
        return t;
    }

    public void remove(Town t) {
        data.towns.remove(t);
        markDirty();
    }

    // ---------------------------------------------------------------- helpers diffusion

    /** Point de dépôt : salle des coffres si présente, sinon stockage achevé, sinon centre de la ville. */
    public BlockPos depositPos(Town t) {
        // Tries the chest room first, then the first finished STORAGE in list order, and falls
        // back to the town center.
        Town.Building room = Storage.chestRoom(t);
        if (room != null) {
            return Blueprints.centerOf(room);
        }
        for (Town.Building b : t.buildings) {
            if (b.done && b.kind() == BuildingType.STORAGE) {
                return Blueprints.centerOf(b);
            }
        }
        return t.center();
    }

    // ---------------------------------------------------------------- tick de ville

    private void townTick(ServerLevel level, Town t) {
        // AABB of a block position inflated by 128, 64 and 128 gives a box 257 wide and 129 tall
        // around the center. Only living citizens carrying this town's id are counted.
        AABB box = new AABB(t.center()).inflate(128, 64, 128);
        List<Citizen> citizens = level.getEntitiesOfClass(Citizen.class, box,
                c -> c.getTownId() == t.id && c.isAlive());
        // With no citizens found, lastPopulation keeps its previous value and nothing else runs.
        if (citizens.isEmpty()) {
            return;
        }
        // lastPopulation feeds planNext's choice of houses and farms.
        t.lastPopulation = citizens.size();

        // Adulte sans métier : lui donner le métier le plus utile au village
        for (Citizen c : citizens) {
            // Babies are left jobless; each jobless adult gets the first job that neededJob finds
            // short.
            if (!c.isBaby() && c.getJob() == Job.NONE) {
                c.setJob(neededJob(citizens));
            }
        }

        // Convertir un surplus de métier vers le besoin le plus criant
        // (sans oscillation : cooldown par ville)
        rebalanceJobs(level, t, citizens);

        // Âge du fer : forge construite + 12 fer -> outils de métal pour tous
        if (!t.ironAge && t.count(BuildingType.FORGE.name(), true) > 0
                && Storage.available(level, t, Storage.Res.IRON) >= 12) {
            // The iron age is a one-time event, guarded by the persisted flag. It needs at least
            // one finished forge and 12 iron available, and the 12 iron are taken at once.
            t.ironAge = true;
            Storage.take(level, t, Storage.Res.IRON, 12);
            for (Citizen c : citizens) {
                // Every citizen in the box is equipped, babies included.
                c.equipTool();
            }
            broadcast(level, t.center(), 128, Component.literal(
                    t.name + " entre dans l'âge du fer ! Les citoyens ont forgé des outils en fer.")
                    .withStyle(ChatFormatting.GOLD));
            markDirty();
        }

        // Expédition : seul le statut EXPLORER la matérialise
        long gt = level.getGameTime();
        // Only citizens inside the townTick box are checked for an explorer.
        boolean hasExplorer = citizens.stream().anyMatch(c -> c.getJob() == Job.EXPLORER);
        long adults = citizens.stream().filter(c -> !c.isBaby()).count();
        // A departure needs all of these: no explorer, no expedition under way, the cooldown
        // elapsed, at least 6 adults, fewer than 4 colonies, 30 food and 100 wood. None of these
        // resources are taken here. forceExplorer only changes a job, and the timer itself is set
        // by startExpedition.
        if (!hasExplorer && t.expeditionUntil == 0 && gt >= t.nextExpedition
                && adults >= 6 && t.colonies < 4
                && Storage.available(level, t, Storage.Res.FOOD) >= 30
                && Storage.available(level, t, Storage.Res.WOOD) >= 100) {
            forceExplorer(level, t, citizens);
        }

        // Naissance : pop sous le plafond des lits, réserve alimentaire, délai écoulé
        long now = level.getGameTime();
        // Housing is the cap on population for births.
        int housing = t.housing();
        // A birth needs fewer citizens than housing, at least 12 food and more than 3600 ticks,
        // about three minutes, since the last birth.
        if (citizens.size() < housing && Storage.available(level, t, Storage.Res.FOOD) >= 12
                && now - t.lastBirth > 3600) {
            // create can return null, in which case no food is spent and lastBirth is unchanged.
            Citizen baby = BelroTro.citizenType().create(level, EntitySpawnReason.BREEDING);
            if (baby != null) {
                BlockPos p = t.center().above();
                // The baby appears at the middle of the block above the town center, facing a
                // random direction.
                baby.snapTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5,
                        level.getRandom().nextFloat() * 360f, 0);
                // A vanilla age of -24000 keeps the mob a baby for one in-game day as it counts up
                // to 0.
                baby.setAge(-24000);
                level.addFreshEntity(baby);
                baby.initCitizen(level, Job.NONE, false);
                baby.forceTown(t);
                // The 12 food checked above is taken only after the baby has been added to the
                // world.
                Storage.take(level, t, Storage.Res.FOOD, 12);
                t.lastBirth = now;
                markDirty();
                // The count shown adds one, because the citizens list was gathered before the
                // birth.
                broadcast(level, t.center(), 96, Component.literal(
                        "Un enfant est né à " + t.name + " : bienvenue à "
                                + baby.getCitizenName() + " ! (population " + (citizens.size() + 1) + ")")
                        .withStyle(ChatFormatting.LIGHT_PURPLE));
            }
        }
    }

    /**
     * Job counts include every citizen passed in. The first choice is the first adult whose job
     * has at least two holders, tried in the order lumberjack, miner, guard, farmer, builder. For
     * example, with three lumberjacks and one miner, a lumberjack leaves. Otherwise any adult who
     * is not a builder is picked, and false is returned if there is none. Only the job changes
     * here.
     */
    public boolean forceExplorer(ServerLevel level, Town t, List<Citizen> citizens) {
        // Meilleur candidat : métier surreprésenté (le village ne perd pas son métier unique)
        Map<Job, Integer> count = new HashMap<>();
        for (Citizen c : citizens) {
            count.merge(c.getJob(), 1, Integer::sum);
        }
        Citizen pick = null;
        for (Job j : new Job[]{Job.LUMBERJACK, Job.MINER, Job.GUARD, Job.FARMER, Job.BUILDER}) {
            if (count.getOrDefault(j, 0) >= 2) {
                for (Citizen c : citizens) {
                    if (!c.isBaby() && c.getJob() == j) {
                        pick = c;
                        break;
                    }
                }
                if (pick != null) {
                    break;
                }
            }
        }
        if (pick == null) {
            for (Citizen c : citizens) {
                if (!c.isBaby() && c.getJob() != Job.BUILDER) { // ni bébé ni constructeur
                    pick = c;
                    break;
                }
            }
        }
        if (pick == null) {
            return false;
        }
        pick.setJob(Job.EXPLORER);
        pick.sayTo(level, "J'ai décidé de devenir explorateur ! Je vais fonder une nouvelle ville.", true);
        return true;
    }

    /** Nom de la direction (8 secteurs) pour un angle en radians. */
    public static String directionName(double angle) {
        // An angle of 0 points east (+X) and π/2 points south (+Z). Each sector is π/4 wide and
        // round picks the nearest, while floorMod folds negative angles back in. For example, -π/2
        // gives -2, which folds to 6, "nord"; 2.0 rad gives 2.55, which rounds to 3, "sud-ouest".
        String[] n = {"est", "sud-est", "sud", "sud-ouest", "ouest", "nord-ouest", "nord", "nord-est"};
        int i = (int) Math.round(angle / (Math.PI / 4));
        return n[Math.floorMod(i, 8)];
    }

    // ---------------------------------------------------------------- expéditions

    /** Direction de fondation : la plus éloignée des villes existantes + aléa. */
    public double expeditionAngle(ServerLevel level, Town t) {
        // Tries eight directions, each nudged by up to 0.3 rad. Each is scored by the squared
        // distance from a point 200 blocks out to the nearest other town in the dimension, plus up
        // to 100 of noise, and the highest score wins. With no other town, minD stays 1e9 for all
        // eight, so only the noise decides.
        double best = 0;
        double bestScore = -1;
        String dim = level.dimension().identifier().toString();
        for (int i = 0; i < 8; i++) {
            double a = i * Math.PI / 4 + level.getRandom().nextDouble() * 0.3;
            double px = t.cx + Math.cos(a) * 200;
            double pz = t.cz + Math.sin(a) * 200;
            double minD = 1e9;
            for (Town o : data.towns) {
                if (o == t || !dim.equals(o.dimension)) {
                    continue;
                }
                minD = Math.min(minD, (o.cx - px) * (o.cx - px) + (o.cz - pz) * (o.cz - pz));
            }
            double score = minD + level.getRandom().nextDouble() * 100;
            if (score > bestScore) {
                bestScore = score;
                best = a;
            }
        }
        return best;
    }

    /** L'explorateur part seul : rien ne se construit tout de suite. */
    public void startExpedition(ServerLevel level, Town t, Citizen explorer, double angle) {
        // A second call while an expedition is under way changes nothing, and the explorer is not
        // removed.
        if (t.expeditionUntil > 0) {
            return;
        }
        // 2400 ticks is about two minutes; the expedition is resolved from onServerTick once game
        // time reaches this value.
        t.expeditionUntil = level.getGameTime() + 2400; // ~2 min
        t.expeditionAngle = angle;
        t.explorerName = explorer.getCitizenName();
        markDirty();
        // Announced to players within 160 blocks of the explorer, with its heading named by
        // directionName.
        broadcast(level, explorer.blockPosition(), 160, Component.literal("\uD83E\uDDED " + explorer.getCitizenName()
                + " l'explorateur a quitté " + t.name + " vers le " + directionName(angle)
                + "... Il cherche un endroit pour fonder une colonie.").withStyle(ChatFormatting.DARK_AQUA));
        // The bed is released before the entity goes away. Only the explorer's name survives, for
        // resolveExpedition to give to a returning or settling citizen.
        releaseBed(explorer);
        explorer.discard();
    }

    /** Cherche un plateau plausible dans le cône de direction, 140-250 blocs du centre. */
    private BlockPos findColonySite(ServerLevel level, Town mother) {
        // Tries 25 candidates, first by distance in the order 190, 220, 160, 250, 140, then by
        // angle offsets of 0, ±0.35 and ±0.7 rad around the chosen heading. It returns the first
        // that passes. A candidate fails if any town in the dimension, the mother included, lies
        // within 130 blocks.
        String dim = level.dimension().identifier().toString();
        int[] dists = {190, 220, 160, 250, 140};
        double[] offs = {0, 0.35, -0.35, 0.7, -0.7};
        for (int d : dists) {
            for (double o : offs) {
                double a = mother.expeditionAngle + o;
                int x = mother.cx + (int) (Math.cos(a) * d);
                int z = mother.cz + (int) (Math.sin(a) * d);
                boolean tooClose = false;
                for (Town other : data.towns) {
                    if (!dim.equals(other.dimension)) {
                        continue;
                    }
                    double dx = other.cx - x;
                    double dz = other.cz - z;
                    // 130L*130L is 16900; the distance is compared squared to avoid a square root.
                    if (dx * dx + dz * dz < 130L * 130L) {
                        tooClose = true;
                    }
                }
                if (tooClose) {
                    continue;
                }
                int min = Integer.MAX_VALUE;
                int max = Integer.MIN_VALUE;
                boolean ok = true;
                // Samples a 5x5 grid at 6-block spacing over ±12 blocks, 25 columns, and stops at
                // the first rejected column.
                for (int dx = -12; dx <= 12 && ok; dx += 6) {
                    for (int dz = -12; dz <= 12; dz += 6) {
                        int y = Blueprints.surface(level, x + dx, z + dz) - 1;
                        BlockState top = level.getBlockState(new BlockPos(x + dx, y, z + dz));
                        // && binds tighter than ||, so fluid is rejected at every sample while
                        // leaves are rejected only at the center column.
                        if (!top.getFluidState().isEmpty() || top.is(BlockTags.LEAVES) && dx == 0 && dz == 0) {
                            ok = false;
                            break;
                        }
                        min = Math.min(min, y);
                        max = Math.max(max, y);
                    }
                }
                // The site is accepted when the heights vary by at most 6 blocks and the lowest is
                // at least 10 above the world's minimum Y. The returned Y is the surface itself,
                // not the block below it.
                if (ok && max - min <= 6 && min >= level.getMinY() + 10) {
                    int y = Blueprints.surface(level, x, z);
                    return new BlockPos(x, y, z);
                }
            }
        }
        return null;
    }

    /** Retour de l'explorateur : colonie fondée, ou rien trouvé. */
    private void resolveExpedition(ServerLevel level, Town mother) {
        // The expedition is cleared before the site search, so either outcome ends it. The next
        // one can start about one in-game day later.
        mother.expeditionUntil = 0;
        mother.nextExpedition = level.getGameTime() + 24000; // prochain départ dans ~1 jour
        // explorerName can be null, for example in data saved without it, so a generic label
        // stands in.
        String explorer = mother.explorerName == null ? "L'explorateur" : mother.explorerName;
        BlockPos site = findColonySite(level, mother);
        if (site == null) {
            // Rien trouvé : l'explorateur revient gentiment
            Citizen back = CivCommands.spawn(level, mother.center().above(), Job.LUMBERJACK, mother);
            if (back != null) {
                back.setCitizenName(explorer);
            }
            broadcast(level, mother.center(), 160, Component.literal("\uD83E\uDDED " + explorer
                    + " est revenu à " + mother.name + " : il n'a pas trouvé de bon endroit pour une colonie.")
                    .withStyle(ChatFormatting.DARK_AQUA));
            markDirty();
            return;
        }
        // Fondation : la ville mère fournit 80 bois et 25 nourriture
        Town colony = create(level, site, true);
        colony.parentId = mother.id;
        mother.colonies++;
        // The 80 wood and 25 food are taken at founding, not at departure.
        Storage.take(level, mother, Storage.Res.WOOD, 80);
        Storage.take(level, mother, Storage.Res.FOOD, 25);
        // Colons de démarrage (le premier porte le nom de l'explorateur)
        Job[] settlers = {Job.BUILDER, Job.LUMBERJACK, Job.FARMER, Job.MINER, Job.BUILDER};
        // Five settlers are spawned, each at a random offset of -2 to 2 on both axes, then raised
        // to the surface of that column.
        for (int i = 0; i < settlers.length; i++) {
            BlockPos p = site.offset(level.getRandom().nextInt(5) - 2, 0, level.getRandom().nextInt(5) - 2);
            p = new BlockPos(p.getX(), Blueprints.surface(level, p.getX(), p.getZ()), p.getZ());
            Citizen c = CivCommands.spawn(level, p, settlers[i], colony);
            // Only the first settler, a builder, takes the explorer's name.
            if (i == 0 && c != null) {
                c.setCitizenName(explorer);
            }
        }
        // Route initiale : les deux premiers segments reliant les deux places
        int mx = (mother.cx + colony.cx) / 2;
        int mz = (mother.cz + colony.cz) / 2;
        // Each town gets a ROAD building that starts at its own center and targets the integer
        // midpoint. For example, cx 0 and 201 give mx 100, since integer division truncates.
        Town.Building r1 = new Town.Building(BuildingType.ROAD, mother.center(), 0);
        r1.tx = mx;
        r1.tz = mz;
        mother.buildings.add(r1);
        Town.Building r2 = new Town.Building(BuildingType.ROAD, colony.center(), 0);
        r2.tx = mx;
        r2.tz = mz;
        colony.buildings.add(r2);
        markDirty();

        // The distance is the truncated square root of the squared distance from the mother's
        // center.
        int dist = (int) Math.sqrt(mother.distSqr(site));
        Component msg = Component.literal("\uD83E\uDDED " + explorer + " a fondé la colonie ")
                .withStyle(ChatFormatting.DARK_AQUA)
                .append(Component.literal(colony.name).withStyle(ChatFormatting.YELLOW, ChatFormatting.BOLD))
                .append(Component.literal(" à " + dist + " blocs au " + directionName(mother.expeditionAngle)
                        + " de " + mother.name + " (" + site.getX() + " " + site.getY() + " " + site.getZ()
                        + ") ! Une route va relier les deux villes.").withStyle(ChatFormatting.DARK_AQUA));
        // Unlike broadcast, this message reaches every player in the level, whatever the distance.
        for (ServerPlayer p : level.players()) {
            p.sendSystemMessage(msg);
        }
    }

    /** Bâtiment achevé tiré au hasard, à réparer s'il manque au moins 3 blocs ; sinon null. */
    public Town.Building findRepair(ServerLevel level, Town t) {
        // Candidates are finished buildings with ver of at least 2, excluding roads, whose origin
        // is loaded. One is picked at random and its repair plan is generated fresh, outside
        // planCache. Placements of water are ignored. The building is returned only when 3 or more
        // placements still need work, so a random pick can give null even if another building is
        // damaged.
        List<Town.Building> done = new ArrayList<>();
        for (Town.Building b : t.buildings) {
            if (b.done && b.ver >= 2 && b.kind() != BuildingType.ROAD && level.isLoaded(b.origin())) {
                done.add(b);
            }
        }
        if (done.isEmpty()) {
            return null;
        }
        Town.Building b = done.get(level.getRandom().nextInt(done.size()));
        int missing = 0;
        for (Blueprints.Placement pl : Blueprints.generate(level, b, t, true)) {
            if (pl.state().is(Blocks.WATER)) {
                continue;
            }
            if (Blueprints.needsWork(level, pl)) {
                missing++;
            }
        }
        return missing >= 3 ? b : null;
    }

    /** Besoins du moment : mix cible de JOB_ORDER, ajusté si une réserve est en détresse. */
    private Map<Job, Integer> wanted(ServerLevel level, Town t, int adults) {
        // The first `adults` entries of JOB_ORDER are counted, wrapping after 15. For example, 5
        // adults give builder 2, lumberjack 1, miner 1, farmer 1. With 0 adults, one builder is
        // still wanted.
        Map<Job, Integer> want = new HashMap<>();
        for (int i = 0; i < Math.max(1, adults); i++) {
            want.merge(JOB_ORDER[i % JOB_ORDER.length], 1, Integer::sum);
        }
        // Réserves en détresse : invariants du mix + 1 sur la ressource critique
        if (adults >= 5) {
            // Adjusted only from 5 adults up. Only the first shortage counts, checked in the order
            // wood below 40, stone below 40, food below 15.
            Job need = null;
            if (Storage.available(level, t, Storage.Res.WOOD) < 40) {
                need = Job.LUMBERJACK;
            } else if (Storage.available(level, t, Storage.Res.STONE) < 40) {
                need = Job.MINER;
            } else if (Storage.available(level, t, Storage.Res.FOOD) < 15) {
                need = Job.FARMER;
            }
            if (need != null) {
                // The first donor among guard, farmer, miner and lumberjack with more than one
                // slot, and not the needed job, gives one slot. With 15 adults (B4 L4 M3 F2 G2)
                // and low wood, G2 drops to G1 and L4 rises to L5. With 5 adults, no donor has
                // more than one slot, so the mix stays as it is.
                for (Job give : new Job[]{Job.GUARD, Job.FARMER, Job.MINER, Job.LUMBERJACK}) {
                    if (give != need && want.getOrDefault(give, 0) > 1) {
                        want.merge(give, -1, Integer::sum);
                        want.merge(need, 1, Integer::sum);
                        return want;
                    }
                }
            }
        }
        return want;
    }

    /** Convertit un citoyen en surplus vers le métier manquant — une fois toutes les ~60 s. */
    private void rebalanceJobs(ServerLevel level, Town t, List<Citizen> citizens) {
        // There is a 1200-tick cooldown per town. The timestamp changes only when a switch
        // happens, so a town with nothing to change is checked again on every town tick.
        long now = level.getGameTime();
        if (now - lastRebalance.getOrDefault(t.id, 0L) < 1200) {
            return;
        }
        List<Citizen> adults = new ArrayList<>();
        for (Citizen c : citizens) {
            // Ne jamais reconvertir un explorateur (ni un citoyen sans métier)
            if (!c.isBaby() && c.getJob() != Job.EXPLORER && c.getJob() != Job.NONE) {
                // Only working adults are sized and counted, so explorers and the jobless neither
                // fill nor create slots.
                adults.add(c);
            }
        }
        Map<Job, Integer> want = wanted(level, t, adults.size());
        Map<Job, Integer> have = new HashMap<>();
        for (Citizen c : adults) {
            have.merge(c.getJob(), 1, Integer::sum);
        }
        Job missing = null;
        Job surplus = null;
        // The missing job is the first below its target in the order builder, lumberjack, miner,
        // farmer, guard. The surplus job is the first above its target in the order guard, farmer,
        // miner, lumberjack, builder. For example, with wanted L5 G1 and present L4 G2, lumberjack
        // is missing and guard is in surplus.
        for (Job j : new Job[]{Job.BUILDER, Job.LUMBERJACK, Job.MINER, Job.FARMER, Job.GUARD}) {
            if (missing == null && have.getOrDefault(j, 0) < want.getOrDefault(j, 0)) {
                missing = j;
            }
        }
        for (Job j : new Job[]{Job.GUARD, Job.FARMER, Job.MINER, Job.LUMBERJACK, Job.BUILDER}) {
            if (surplus == null && have.getOrDefault(j, 0) > want.getOrDefault(j, 0)) {
                surplus = j;
            }
        }
        // Nothing changes unless one job is short and another is in excess at the same time.
        if (missing == null || surplus == null) {
            return;
        }
        for (Citizen c : adults) {
            // Citizens for whom wantsToDeposit is true are passed over. If every surplus citizen
            // is passed over, no switch happens and the cooldown is not restarted.
            if (c.getJob() == surplus && !c.wantsToDeposit()) {
                lastRebalance.put(t.id, now);
                c.setJob(missing);
                c.sayTo(level, "La ville a besoin d'un " + missing.title.toLowerCase() + " : je change de métier !", false);
                return;
            }
        }
    }

    /** Métier le plus utile selon le mix actuel de la ville. */
    public Job neededJob(List<Citizen> citizens) {
        // Counts adults and the jobs they hold, sizes the wanted mix from JOB_ORDER without the
        // distress rule, and returns the first job in JOB_ORDER order that is still short. For
        // example, a builder, a lumberjack and one new jobless adult make 3 adults, wanted B2 L1,
        // present B1 L1, so the result is builder.
        Map<Job, Integer> have = new HashMap<>();
        int adults = 0;
        for (Citizen c : citizens) {
            if (c.isBaby()) {
                continue;
            }
            adults++;
            if (c.getJob() != Job.NONE) {
                have.merge(c.getJob(), 1, Integer::sum);
            }
        }
        // Mix cible proportionnel à la population (bâtisseurs et bûcherons en majorité),
        // puis on comble le premier déficit
        Map<Job, Integer> want = new HashMap<>();
        for (int i = 0; i < Math.max(1, adults); i++) {
            want.merge(JOB_ORDER[i % JOB_ORDER.length], 1, Integer::sum);
        }
        for (int i = 0; i < Math.max(1, adults); i++) {
            Job j = JOB_ORDER[i % JOB_ORDER.length];
            if (have.getOrDefault(j, 0) < want.getOrDefault(j, 0)) {
                return j;
            }
        }
        // randomIndex is never negative, so % 5 gives one of JOB_ORDER's first five slots. Builder
        // holds two of those five, so it comes up twice as often as lumberjack, miner or farmer.
        return JOB_ORDER[randomIndex(citizens.size()) % 5];
    }

    private static int randomIndex(int n) {
        // Math.random lies in [0, 1), giving 0 to 999, plus n.
        return (int) (Math.random() * 1000) + n;
    }

    public List<Citizen> citizensOf(ServerLevel level, Town t) {
        // Uses a larger box than townTick, 160 wide and 96 tall, so it can find citizens that
        // townTick does not count.
        AABB box = new AABB(t.center()).inflate(160, 96, 160);
        return level.getEntitiesOfClass(Citizen.class, box,
                c -> c.getTownId() == t.id && c.isAlive());
    }

    // ---------------------------------------------------------------- plans

    private static String key(Town t, Town.Building b) {
        // Builds the key from the town id and the building's origin. Two buildings at the same
        // origin in one town would share a plan, a cursor and a site claim.
        return t.id + ":" + b.x + "," + b.y + "," + b.z;
    }

    public List<Blueprints.Placement> plan(ServerLevel level, Town t, Town.Building b) {
        // The plan is generated once per key and cached. b.repairing is read only at that moment,
        // and the plan stays until finish removes it.
        return planCache.computeIfAbsent(key(t, b),
                k -> Blueprints.generate(level, b, t, b.repairing));
    }

    public int cursor(Town t, Town.Building b) {
        // A building without a stored cursor starts at index 0 of its plan.
        return planCursor.getOrDefault(key(t, b), 0);
    }

    public void setCursor(Town t, Town.Building b, int c) {
        planCursor.put(key(t, b), c);
    }

    public void finish(ServerLevel level, Town t, Town.Building b) {
        // Clearing repairing and dropping the cached plan and cursor means a later repair of this
        // building builds a fresh plan. The site claim stays, but siteFor skips finished
        // buildings.
        b.done = true;
        boolean repaired = b.repairing;
        b.repairing = false;
        planCache.remove(key(t, b));
        planCursor.remove(key(t, b));
        markDirty();
        broadcast(level, b.origin(), 96,
                Component.literal("[" + t.name + "] ").withStyle(ChatFormatting.YELLOW)
                        .append(Component.literal((repaired ? "Réparation terminée : "
                                : "Construction terminée : ") + b.kind().title + " !")
                        .withStyle(ChatFormatting.GREEN)));
        // A null player makes the sound play for everyone nearby.
        level.playSound(null, b.origin(), SoundEvents.PLAYER_LEVELUP, SoundSource.NEUTRAL, 0.8f, 1.2f);
    }

    // ---------------------------------------------------------------- terrains & arbres

    private static boolean aliveBuilder(ServerLevel level, UUID id) {
        // The claimant must be loaded in this level, alive and still a builder; otherwise its
        // claim counts as free.
        return level.getEntity(id) instanceof Citizen c && c.isAlive() && c.getJob() == Job.BUILDER;
    }

    /** Terrain du prochain bâtiment à bâtir pour ce constructeur (ou null). */
    public Town.Building siteFor(ServerLevel level, Town t, Citizen builder) {
        // Walks the buildings in list order. The builder's own unfinished claim is returned first,
        // even if an earlier free site exists. Otherwise it takes the first unfinished site whose
        // claim is absent or held by something aliveBuilder rejects, and records the claim before
        // returning.
        Town.Building free = null;
        for (Town.Building b : t.buildings) {
            if (b.done) {
                continue;
            }
            UUID owner = siteClaims.get(key(t, b));
            if (builder.getUUID().equals(owner)) {
                return b; // son propre chantier, à terminer d'abord
            }
            if (free == null && (owner == null || !aliveBuilder(level, owner))) {
                free = b; // premier terrain libre de la file
            }
        }
        if (free != null) {
            siteClaims.put(key(t, free), builder.getUUID());
        }
        return free;
    }

    /**
     * Overwrites any existing claim, with no check on the previous holder.
     */
    public void claimSite(Town t, Town.Building b, Citizen builder) {
        siteClaims.put(key(t, b), builder.getUUID());
    }

    /** Un autre bûcheron travaille-t-il déjà à moins de 6 blocs de ces troncs (XZ) ? */
    public boolean treeTaken(ServerLevel level, BlockPos base, UUID me) {
        // A claim blocks the tree when its base lies within 6 blocks on both X and Z, a 13x13
        // square with Y ignored. The claimant only needs to be loaded and alive, and the caller's
        // own claims never block it.
        for (Map.Entry<Long, UUID> e : treeClaims.entrySet()) {
            if (e.getValue().equals(me)) {
                continue;
            }
            BlockPos p = BlockPos.of(e.getKey());
            if (Math.abs(p.getX() - base.getX()) <= 6 && Math.abs(p.getZ() - base.getZ()) <= 6) {
                // Revendication valable seulement si l'autre bûcheron est encore vivant
                Entity other = level.getEntity(e.getValue());
                if (other != null && other.isAlive()) {
                    return true;
                }
            }
        }
        return false;
    }

    public void claimTree(BlockPos base, UUID me) {
        // All previous claims by this citizen are dropped first, so each lumberjack holds at most
        // one tree; a null base only releases.
        treeClaims.values().removeIf(u -> u.equals(me));
        if (base != null) {
            treeClaims.put(base.asLong(), me);
        }
    }

    // ---------------------------------------------------------------- planification

    /** Décide et autorise la construction du prochain bâtiment ; null si impossible. */
    public Town.Building planNext(ServerLevel level, Town t) {
        // 72 is the cap on entries of every kind, roads and the plaza included.
        if (t.buildings.size() >= 72) {
            return null;
        }
        BuildingType type = BuildingType.planned(t.planIndex);
        boolean override = false;
        // Pas encore de stockage (ver >= 2) : il passe en priorité, sauf après
        // 3 échecs de planification consécutifs.
        boolean hasRoom = false;
        // Any STORAGE with ver of at least 2 counts as a room, finished or not.
        for (Town.Building x : t.buildings) {
            if (x.kind() == BuildingType.STORAGE && x.ver >= 2) {
                hasRoom = true;
            }
        }
        // Storage is forced once there are two buildings, unless one is already planned.
        // Consecutive failures end the override: after 3 failed storage tries the planned type is
        // tried, and if that also fails the count reaches 4, resets, and planIndex moves on.
        if (!hasRoom && t.buildings.size() >= 2 && type != BuildingType.STORAGE
                && planFailures.getOrDefault(t.id, 0) < 3) {
            type = BuildingType.STORAGE;
            override = true;
        } else if (t.planIndex >= 2) {
            // After the first two plan steps, two rules can replace the planned type. If
            // population is at least housing minus one (for example 7 of 8), a house or large
            // house is chosen at random. Otherwise, with food below 15 and fewer farms than 1 plus
            // population/4 (3 for a population of 9), a farm is chosen.
            if (t.lastPopulation >= t.housing() - 1 && type != BuildingType.HOUSE
                    && type != BuildingType.HOUSE_BIG) {
                // Presque plein : prochaine maison entre modeste et grande
                type = level.getRandom().nextBoolean() ? BuildingType.HOUSE_BIG : BuildingType.HOUSE;
                override = true;
            } else if (t.food < 15
                    && t.count(BuildingType.FARM.name(), false) < 1 + t.lastPopulation / 4
                    && type != BuildingType.FARM) {
                // Ferme supplémentaire si la nourriture manque pour la population
                type = BuildingType.FARM;
                override = true;
            }
        }
        // A type that can't be placed this call is tried again on the next call, unless the
        // failure count moves the plan on.
        Town.Building b = findPlot(level, t, type);
        if (b != null) {
            // The new site joins the list unfinished and unclaimed, for siteFor to hand out.
            t.buildings.add(b);
            if (!override) {
                t.planIndex++; // l'override ne saute pas la suite prévue du plan
            }
            // Any success clears the failure streak, including one reached under an override.
            planFailures.remove(t.id);
            markDirty();
        } else if (planFailures.merge(t.id, 1, Integer::sum) >= 4) {
            // Terrain saturé : on passe au suivant du plan pour éviter l'impasse permanente
            planFailures.remove(t.id);
            t.planIndex++;
            markDirty();
        }
        return b;
    }

    /**
     * Every non-road building is treated as a square of its larger side with a 3-block margin. For
     * example, a building at x=10 with side 7 clashes in X with a candidate of size 5 whose ox is
     * 3 to 19. Mines are points that need size/2+6 clear from the candidate's center on both axes.
     */
    private boolean overlaps(Town t, int ox, int oz, int size) {
        for (Town.Building b : t.buildings) {
            BuildingType bt = b.kind();
            if (bt == BuildingType.ROAD) {
                continue;
            }
            int bs = Math.max(bt.width, bt.depth);
            if (ox < b.x + bs + 3 && ox + size + 3 > b.x
                    && oz < b.z + bs + 3 && oz + size + 3 > b.z) {
                return true;
            }
        }
        for (Town.Mine m : t.mines) {
            // size/2 uses integer division, so for size 5 the clearance is 2+6 = 8.
            if (Math.abs(ox + size / 2 - m.x) < size / 2 + 6
                    && Math.abs(oz + size / 2 - m.z) < size / 2 + 6) {
                return true;
            }
        }
        return false;
    }

    /** Cherche une parcelle plate autour du centre pour ce type de bâtiment ; null si rien. */
    private Town.Building findPlot(ServerLevel level, Town t, BuildingType type) {
        // Makes up to 300 random tries. The radius is 10 + 0.22·attempt + 0..5, so the last try
        // reaches about 80 blocks from the center. The footprint plus a one-block border is
        // checked, from ox-1 to ox+size on each axis.
        int size = Math.max(type.width, type.depth);
        BlockPos c = t.center();
        RandomSource r = level.getRandom();
        for (int attempt = 0; attempt < 300; attempt++) {
            double radius = 10 + attempt * 0.22 + r.nextInt(6);
            double ang = r.nextDouble() * Math.PI * 2;
            int px = c.getX() + (int) Math.round(Math.cos(ang) * radius);
            int pz = c.getZ() + (int) Math.round(Math.sin(ang) * radius);
            int ox = px - size / 2;
            int oz = pz - size / 2;
            if (overlaps(t, ox, oz, size)) {
                continue;
            }
            // Keeps the plot's center off the plaza. For example, for size 7 it is rejected when
            // both |dx| and |dz| are under 9.
            if (Math.abs(px - c.getX()) < size / 2 + 6 && Math.abs(pz - c.getZ()) < size / 2 + 6) {
                continue; // pas sur la place
            }
            // Terrain plat : dénivelé <= 4 et hauteur proche du centre de ville
            int min = Integer.MAX_VALUE;
            int max = Integer.MIN_VALUE;
            long sum = 0;
            int n = 0;
            boolean ok = true;
            for (int x = ox - 1; x <= ox + size && ok; x++) {
                for (int z = oz - 1; z <= oz + size && ok; z++) {
                    BlockPos col = new BlockPos(x, c.getY(), z);
                    // One unloaded column rejects the whole plot.
                    if (!level.isLoaded(col)) {
                        ok = false;
                        break;
                    }
                    // This heightmap minus one gives the topmost block that blocks motion, leaves
                    // skipped.
                    int h = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
                    // A column is rejected when its top is fluid, not natural, or a log. The one
                    // exception is a log standing on dirt, which is accepted as a tree base.
                    BlockState top = level.getBlockState(new BlockPos(x, h, z));
                    // Terrain naturel sec, ou base d'un tronc posée sur de la terre
                    if ((!top.getFluidState().isEmpty() || !Blueprints.isNatural(top)
                            || top.is(BlockTags.LOGS))
                            && (!top.is(BlockTags.LOGS)
                            || !level.getBlockState(new BlockPos(x, h - 1, z)).is(BlockTags.DIRT))) {
                        ok = false;
                        break;
                    }
                    boolean blocked = false;
                    // The five blocks above the ground must be natural, so nothing built stands in
                    // the way.
                    for (int dy = 1; dy <= 5; dy++) {
                        BlockState above = level.getBlockState(new BlockPos(x, h + dy, z));
                        if (!Blueprints.isNatural(above)) {
                            blocked = true;
                            break;
                        }
                    }
                    if (blocked) {
                        ok = false;
                        break;
                    }
                    min = Math.min(min, h);
                    max = Math.max(max, h);
                    sum += h;
                    n++;
                }
            }
            // The plot is accepted when the heights vary by at most 4 and the lowest lies within
            // 14 blocks of the center's Y.
            if (!ok || n == 0 || max - min > 4 || Math.abs(min - c.getY()) > 14) {
                continue;
            }
            // The floor sits at the rounded mean height. For example, 64, 64, 65 and 66 sum to
            // 259, giving 64.75, which rounds to 65.
            int y = (int) Math.round((double) sum / n);
            // Façade tournée vers le centre
            int dx = c.getX() - px;
            int dz = c.getZ() - pz;
            int rot;
            // The entrance faces the center along the axis with the larger offset, with ties going
            // to Z. For example, a plot west of the center has dx > 0, so rot is 1 and the
            // entrance is on the east side.
            if (Math.abs(dx) > Math.abs(dz)) {
                rot = dx > 0 ? 1 : 3; // entrée à l'est / ouest
            } else {
                rot = dz > 0 ? 2 : 0; // entrée au sud / nord
            }
            // The origin is the corner ox, oz, while px, pz stays the footprint's middle.
            return new Town.Building(type, new BlockPos(ox, y, oz), rot);
        }
        return null;
    }

    /** Retrouve la mine n°wanted si elle n'est pas finie, sinon en crée une ; null si pas de place. */
    public Town.Mine mineFor(ServerLevel level, Town t, int wanted) {
        // An existing unfinished mine is reused. An out-of-range index or a finished mine leads to
        // a new mine, appended at index size-1, which need not equal wanted.
        if (wanted >= 0 && wanted < t.mines.size() && !t.mines.get(wanted).finished) {
            return t.mines.get(wanted);
        }
        BlockPos c = t.center();
        RandomSource r = level.getRandom();
        for (int attempt = 0; attempt < 80; attempt++) {
            // The radius runs from 14 to 29 blocks.
            double radius = 14 + r.nextInt(16);
            double ang = r.nextDouble() * Math.PI * 2;
            int px = c.getX() + (int) Math.round(Math.cos(ang) * radius);
            int pz = c.getZ() + (int) Math.round(Math.sin(ang) * radius);
            // The mine is checked as a 4-block square around the chosen point.
            if (overlaps(t, px - 2, pz - 2, 4)) {
                continue;
            }
            BlockPos col = new BlockPos(px, c.getY(), pz);
            if (!level.isLoaded(col)) {
                continue;
            }
            int h = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, px, pz) - 1;
            BlockState top = level.getBlockState(new BlockPos(px, h, pz));
            // The entrance column must have a dry, natural, non-leaf top block.
            if (!top.getFluidState().isEmpty() || !Blueprints.isNatural(top) || top.is(BlockTags.LEAVES)) {
                continue;
            }
            int dx = px - c.getX();
            int dz = pz - c.getZ();
            int dir;
            // Here dx points from the center outward, so unlike a building's rotation this faces
            // away from the town. It uses the same codes as mineDirection: 1 east, 2 south, 3
            // west, 0 north.
            if (Math.abs(dx) > Math.abs(dz)) {
                dir = dx > 0 ? 1 : 3;
            } else {
                dir = dz > 0 ? 2 : 0;
            }
            Town.Mine m = new Town.Mine(new BlockPos(px, h, pz), dir);
            t.mines.add(m);
            markDirty();
            return m;
        }
        return null;
    }

    public static Direction mineDirection(Town.Mine m) {
        // The mask keeps the value in 0 to 3, and 0 as well as any other case maps to north.
        return switch (m.dir & 3) {
            case 1 -> Direction.EAST;
            case 2 -> Direction.SOUTH;
            case 3 -> Direction.WEST;
            default -> Direction.NORTH;
        };
    }

    /** Profondeur de la mine jusqu'à la couche visée, bornée entre 6 et 48 blocs. */
    public static int mineDepth(ServerLevel level, Town.Mine m) {
        // The target Y is at least 12 and at least 10 above the world's floor, and the depth is
        // clamped to 6–48. For example, with min Y -64 the target is 12; a mine at y 70 gives 58,
        // clamped to 48, and one at y 15 gives 3, raised to 6.
        int target = Math.max(level.getMinY() + 10, 12);
        return Math.max(6, Math.min(48, m.y - target));
    }

    // ---------------------------------------------------------------- lits

    public BlockPos claimBed(ServerLevel level, Town t, Citizen c) {
        // Libère d'abord l'éventuel lit déjà réservé
        bedClaims.values().removeIf(u -> u.equals(c.getUUID()));
        // Looks for the closest HOME point within 64 blocks that nobody in bedClaims holds.
        // Vanilla occupancy is ignored, so only this map keeps two citizens from sharing a bed. If
        // nothing is found the citizen ends up with no bed, since its old claim was already
        // released.
        Optional<BlockPos> bed = level.getPoiManager()
                .findClosest(h -> h.is(PoiTypes.HOME),
                        p -> {
                            UUID owner = bedClaims.get(p.asLong());
                            return owner == null || owner.equals(c.getUUID());
                        },
                        c.blockPosition(), 64, PoiManager.Occupancy.ANY);
        if (bed.isPresent()) {
            bedClaims.put(bed.get().asLong(), c.getUUID());
            return bed.get();
        }
        return null;
    }

    /**
     * Removes any claim held by this citizen's UUID.
     */
    public void releaseBed(Citizen c) {
        bedClaims.values().removeIf(u -> u.equals(c.getUUID()));
    }

    // ---------------------------------------------------------------- dépôts

    /** Encaisse un item déposé dans la ville. Retourne true si accepté. */
    public static boolean deposit(Town t, ItemStack stack) {
        // An empty stack is refused. Each accepted item adds to one stock at a fixed rate, and the
        // stack itself is not changed here. Anything unlisted returns false and changes nothing.
        if (stack.isEmpty()) {
            return false;
        }
        int n = stack.getCount();
        Item it = stack.getItem();
        if (stack.is(ItemTags.LOGS)) {
            // A log counts as four wood, one per plank it would make.
            t.wood += 4 * n;
        } else if (stack.is(ItemTags.PLANKS)) {
            t.wood += n;
        } else if (it == Items.STICK) {
            // Sticks count a quarter each with truncation. For example, 7 sticks give 1 wood, and
            // 3 give 0 but are still accepted.
            t.wood += n / 4;
        } else if (it == Items.COBBLESTONE || it == Items.COBBLED_DEEPSLATE || it == Items.STONE
                || it == Items.DEEPSLATE || it == Items.ANDESITE || it == Items.DIORITE
                || it == Items.GRANITE || it == Items.TUFF || it == Items.BLACKSTONE
                || it == Items.SANDSTONE || it == Items.CALCITE) {
            t.stone += n;
        } else if (it == Items.RAW_IRON || it == Items.IRON_INGOT || it == Items.IRON_ORE
                || it == Items.DEEPSLATE_IRON_ORE) {
            t.iron += n;
        } else if (it == Items.RAW_COPPER) {
            t.stone += n; // le cuivre compte comme de la pierre
        } else if (it == Items.COAL || it == Items.CHARCOAL) {
            t.coal += n;
        } else if (it == Items.RAW_GOLD || it == Items.GOLD_INGOT || it == Items.GOLD_NUGGET) {
            // The minimum of 1 applies to every gold item. For example, 20 nuggets give 2 gold and
            // 5 nuggets give 1.
            t.gold += Math.max(1, it == Items.GOLD_NUGGET ? n / 9 : n);
        } else if (it == Items.DIAMOND || it == Items.EMERALD || it == Items.LAPIS_LAZULI
                || it == Items.REDSTONE || it == Items.AMETHYST_SHARD) {
            t.gems += n;
        } else if (it == Items.WHEAT || it == Items.CARROT || it == Items.POTATO
                || it == Items.BEETROOT || it == Items.APPLE || it == Items.SWEET_BERRIES
                || it == Items.MELON_SLICE) {
            t.food += n;
        } else if (it == Items.BREAD || it == Items.BAKED_POTATO || it == Items.PUMPKIN) {
            // Bread, baked potatoes and pumpkins count three food each; a hay block counts nine.
            t.food += 3 * n;
        } else if (it == Items.HAY_BLOCK) {
            t.food += 9 * n;
        } else {
            return false;
        }
        // The method is static, so it reaches the current instance through get().
        TownManager.get().markDirty();
        return true;
    }

    // ---------------------------------------------------------------- mémoire & diffusion

    public void rememberName(Town t, Player p) {
        // Keyed by the UUID string, so a player who changes name simply overwrites the old entry.
        t.playerNames.put(p.getUUID().toString(), p.getPlainTextName());
    }

    /** Un joueur frappe un citoyen : sa ville retient le nom du joueur et baisse sa réputation. */
    public void onCitizenHurtByPlayer(ServerLevel level, Citizen c, Player p) {
        // A citizen with no town changes nothing.
        Town t = c.town();
        if (t == null) {
            return;
        }
        rememberName(t, p);
        t.addRep(p.getUUID(), -4);
        markDirty();
    }

    /** Un citoyen a été tué : forte rancune dans SA ville (le meurtre y est enregistré),
     * puis une rancune moindre dans les autres villes de la dimension. */
    public void onCitizenKilled(ServerLevel level, Citizen c, Player killer) {
        // The victim label is built first. The victim's own town takes -60 and records the murder,
        // and every other town in the dimension takes -25 and learns the killer's name. With no
        // town, only the other towns react.
        Town t = c.town();
        String victim = c.getCitizenName() + " le " + c.getJob().title.toLowerCase();
        if (t != null) {
            rememberName(t, killer);
            t.addRep(killer.getUUID(), -60);
            t.addMurder(killer.getUUID(), c.getCitizenName());
        }
        // Les autres villes de la dimension se méfient aussi du meurtrier
        String dim = level.dimension().identifier().toString();
        for (Town o : data.towns) {
            if (o == t || !dim.equals(o.dimension)) {
                continue;
            }
            rememberName(o, killer);
            o.addRep(killer.getUUID(), -25);
        }
        markDirty();
        // Sent to players within 128 blocks of the victim, with the town's warning added only when
        // it exists.
        MutableComponent msg = Component.literal("\u2620 " + victim + " a été tué par "
                + killer.getPlainTextName() + " !").withStyle(ChatFormatting.DARK_RED);
        if (t != null) {
            msg.append(Component.literal(" " + t.name + " s'en souviendra...")
                    .withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
        }
        broadcast(level, c.blockPosition(), 128, msg);
    }

    /** Un seul cri par ville et par joueur toutes les 30 s. */
    public boolean canShout(Town t, Player p, long now) {
        // Keyed per town and player. 600 ticks is 30 seconds. A granted shout records its time,
        // while a refused one leaves the timer unchanged.
        String k = t.id + ":" + p.getUUID();
        Long last = shoutCooldown.get(k);
        if (last != null && now - last < 600) {
            return false;
        }
        shoutCooldown.put(k, now);
        return true;
    }

    /**
     * Uses squared 3D block distances, with the edge included, and reaches only players in this
     * level.
     */
    public static void broadcast(ServerLevel level, BlockPos pos, double radius, Component msg) {
        for (ServerPlayer p : level.players()) {
            if (p.blockPosition().distSqr(pos) <= radius * radius) {
                p.sendSystemMessage(msg);
            }
        }
    }

    // ---------------------------------------------------------------- persistance

    private static final class SaveData {
        /**
         * Gson builds SaveData through its no-arg constructor, so fields missing from the JSON
         * keep these starting values.
         */
        int nextId = 1;
        boolean convertVillagers = true;
        List<Town> towns = new ArrayList<>();
    }

    /**
     * One queued conversion: the level to search and the villager's UUID.
     */
    private record Pending(ServerLevel level, UUID id) {
    }
}

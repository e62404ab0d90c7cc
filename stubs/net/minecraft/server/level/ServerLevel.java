// Stand-in for Minecraft's net.minecraft.server.level.ServerLevel (BelroTro test host): the generated overworld, its changes, entities and time.
package net.minecraft.server.level;

import com.google.gson.Gson;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

/**
 * Keeps one overworld in memory: blocks come from a fixed layered terrain unless changed, and the
 * changes, containers, time and entities go to one JSON file. Unlike the game's level, it has no
 * chunks, sends nothing to clients, updates no neighbours and has a single plains biome.
 */
public class ServerLevel extends Level {
    public static final long SEED = 0x5EEDBE1207L;
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 319;
    private static final int TREE_MAX_Y = 64 + 6 + 2;

    private final RandomSource random = RandomSource.create();
    private final Holder<Biome> plains = Holder.of(ResourceKey.create(
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("worldgen/biome")),
            Identifier.withDefaultNamespace("plains")), new Biome("plains"));
    private long gameTime;
    private long dayTime;
    /** Blocks that differ from the generated terrain, by BlockPos.asLong. */
    private final Map<Long, BlockState> changed = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    /** Changed blocks whose state ticks randomly (crops). */
    private final Set<Long> ticking = new LinkedHashSet<>();
    /** MOTION_BLOCKING_NO_LEAVES per column (key: asLong(x, 0, z)); a column is cached before its first change. */
    private final Map<Long, Integer> heights = new HashMap<>();
    private final PoiManager poiManager = new PoiManager();
    private final List<Entity> entities = new ArrayList<>();
    private final List<ServerPlayer> players = new ArrayList<>();

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public RandomSource getRandom() {
        return random;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    @Override
    public long getDayTime() {
        return dayTime;
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    public int getMinY() {
        return MIN_Y;
    }

    public int getMaxY() {
        return MAX_Y;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        // Every position is plains here, while the game looks up the biome its generator placed
        // there.
        return plains;
    }

    public PoiManager getPoiManager() {
        return poiManager;
    }

    /** Every chunk counts as loaded: nothing to load. */
    public void getChunk(int chunkX, int chunkZ) {
    }

    public boolean isLoaded(BlockPos pos) {
        // Only the y range counts; the game also needs the position inside its horizontal world
        // limit and its chunk loaded.
        return pos.getY() >= MIN_Y && pos.getY() <= MAX_Y;
    }

    /** Where players join: the surface at x 0, z 0. */
    public BlockPos getSharedSpawnPos() {
        return getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, BlockPos.ZERO);
    }

    // ------------------------------------------------------------ terrain

    private static long mix(long z) {
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    private static long hash(long salt, int x, int y, int z) {
        return mix(SEED ^ mix(salt ^ mix(x * 0x9E3779B97F4A7C15L ^ mix(y * 0xC2B2AE3D27D4EB4FL ^ mix(z * 0x165667B19E3779F9L)))));
    }

    private static double unit(long h) {
        return (h >>> 11) * 0x1.0p-53;
    }

    /** The generated terrain: a pure function of the position and SEED. */
    public static BlockState generated(int x, int y, int z) {
        // The game's terrain is noise-based, with a bedrock floor spread over several of the
        // lowest layers; here every column is the same bedrock, stone, dirt and grass stack, plus
        // ore veins and oaks.
        if (y < MIN_Y || y > MAX_Y) return Blocks.AIR.defaultBlockState();
        if (y == MIN_Y) return Blocks.BEDROCK.defaultBlockState();
        if (y <= 59) return ore(x, y, z);
        if (y <= 62) return Blocks.DIRT.defaultBlockState();
        if (y == 63) return Blocks.GRASS_BLOCK.defaultBlockState();
        if (y <= TREE_MAX_Y) {
            BlockState tree = tree(x, y, z);
            if (tree != null) return tree;
        }
        return Blocks.AIR.defaultBlockState();
    }

    /** Stone with ore clusters: each 4x4x4 cell may hold one small vein, rarer ores only deeper down. */
    private static BlockState ore(int x, int y, int z) {
        int cx = x >> 2, cy = y >> 2, cz = z >> 2;
        long h = hash(1, cx, cy, cz);
        double u = unit(h);
        int depth = cy * 4 + 2;
        Block ore;
        if (u < 0.010 && depth < 0) ore = Blocks.DIAMOND_ORE;
        else if (u < 0.025 && depth < 16) ore = Blocks.GOLD_ORE;
        else if (u < 0.075 && depth < 50) ore = Blocks.IRON_ORE;
        else if (u < 0.155) ore = Blocks.COAL_ORE;
        else return Blocks.STONE.defaultBlockState();
        long c = mix(h);
        int ox = (cx << 2) + (int) (c & 3), oy = (cy << 2) + (int) ((c >>> 2) & 3), oz = (cz << 2) + (int) ((c >>> 4) & 3);
        int dx = x - ox, dy = y - oy, dz = z - oz;
        if (dx * dx + dy * dy + dz * dz <= 2 && unit(hash(2, x, y, z)) < 0.75) return ore.defaultBlockState();
        return Blocks.STONE.defaultBlockState();
    }

    /** Oak trees on the grass: 0 to 3 per chunk, trunk 4-6 logs from y 64, non-persistent leaves round the top. */
    private static BlockState tree(int x, int y, int z) {
        int chunkX = x >> 4, chunkZ = z >> 4;
        long h = hash(3, chunkX, 0, chunkZ);
        int count = (int) (h & 3);
        BlockState leaves = null;
        for (int i = 0; i < count; i++) {
            long t = hash(4 + i, chunkX, 0, chunkZ);
            int tx = (chunkX << 4) + 2 + (int) Math.floorMod(t, 12L);
            int tz = (chunkZ << 4) + 2 + (int) Math.floorMod(t >>> 8, 12L);
            int top = 64 + 3 + (int) Math.floorMod(t >>> 16, 3L);
            int dx = Math.abs(x - tx), dz = Math.abs(z - tz), dy = y - top;
            if (dx == 0 && dz == 0 && y <= top) return Blocks.OAK_LOG.defaultBlockState();
            boolean leaf = switch (dy) {
                case -1, 0 -> dx <= 2 && dz <= 2 && !(dx == 2 && dz == 2);
                case 1 -> dx <= 1 && dz <= 1;
                case 2 -> dx + dz <= 1;
                default -> false;
            };
            if (leaf) leaves = Blocks.OAK_LEAVES.defaultBlockState();
        }
        return leaves;
    }

    // ------------------------------------------------------------ blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = changed.get(pos.asLong());
        return s != null ? s : generated(pos.getX(), pos.getY(), pos.getZ());
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // flags is never read: no neighbour or shape updates and no client sync follow, though in
        // the game its bits drive those.
        if (!isLoaded(pos)) return false;
        BlockState old = getBlockState(pos);
        if (old == state) return false;
        int x = pos.getX(), y = pos.getY(), z = pos.getZ();
        long key = pos.asLong();
        long column = BlockPos.asLong(x, 0, z);
        int height = columnHeight(x, z);
        if (state == generated(x, y, z)) changed.remove(key);
        else changed.put(key, state);

        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(key);
            BlockEntity be = state.getBlock().newBlockEntity(pos.immutable());
            if (be != null) blockEntities.put(key, be);
        }
        if (state.getBlock().isRandomlyTicking(state)) ticking.add(key);
        else ticking.remove(key);

        BlockPos at = pos.immutable();
        if (blocksMotion(at, state)) {
            if (y + 1 > height) heights.put(column, y + 1);
        } else if (y + 1 == height) {
            heights.put(column, scanDown(x, y - 1, z));
        }
        poiManager.update(at, state);
        return true;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos.asLong());
    }

    /** Sets air; with drop, the block's drops (and a container's contents) fall as item entities. */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (drop) {
            BlockEntity be = getBlockEntity(pos);
            ItemStack tool = breaker instanceof LivingEntity living ? living.getMainHandItem() : ItemStack.EMPTY;
            List<ItemStack> drops = new ArrayList<>(Block.getDrops(state, this, pos, be, breaker, tool));
            if (be instanceof Container container) {
                for (int i = 0; i < container.getContainerSize(); i++) drops.add(container.getItem(i));
            }
            for (ItemStack stack : drops) {
                if (stack.isEmpty()) continue;
                addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.25, pos.getZ() + 0.5, stack));
            }
        }
        // Always leaves air; the game leaves the block's fluid instead, so a waterlogged block
        // turns into water.
        return setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    /** Block breaking progress is drawn by the client: accepted and ignored. */
    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
    }

    // ------------------------------------------------------------ heightmap

    private boolean blocksMotion(BlockPos pos, BlockState state) {
        if (state.getBlock() instanceof LeavesBlock) return false;
        return !state.getCollisionShape(this, pos).isEmpty() || !state.getFluidState().isEmpty();
    }

    private int scanDown(int x, int fromY, int z) {
        for (int y = fromY; y >= MIN_Y; y--) {
            BlockPos p = new BlockPos(x, y, z);
            if (blocksMotion(p, getBlockState(p))) return y + 1;
        }
        return MIN_Y;
    }

    private int columnHeight(int x, int z) {
        return heights.computeIfAbsent(BlockPos.asLong(x, 0, z), k -> scanDown(x, TREE_MAX_Y, z));
    }

    /** The y just above the highest block that blocks motion or holds a fluid, leaves left out. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // type is ignored, so every heightmap kind gives this one with leaves left out; in the
        // game MOTION_BLOCKING and WORLD_SURFACE count leaves.
        return columnHeight(x, z);
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    // ------------------------------------------------------------ entities

    @Override
    public boolean addFreshEntity(Entity entity) {
        if (entities.contains(entity)) return false;
        entities.add(entity);
        if (entity instanceof ServerPlayer p) players.add(p);
        for (ServerEntityEvents.Load listener : ServerEntityEvents.ENTITY_LOAD.listeners()) listener.onLoad(entity, this);
        EntityJoinLevelEvent.BUS.post(new EntityJoinLevelEvent(entity, this));
        return true;
    }

    public void addNewPlayer(ServerPlayer player) {
        addFreshEntity(player);
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public Entity getEntity(UUID id) {
        for (Entity e : entities) if (e.getUUID().equals(id)) return e;
        return null;
    }

    @Override
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e.isRemoved() || !type.isInstance(e) || !e.getBoundingBox().intersects(box)) continue;
            T t = type.cast(e);
            if (filter.test(t)) out.add(t);
        }
        return out;
    }

    /** The nearest player within maxDist (any distance if negative), spectators left out. */
    public Player getNearestPlayer(Entity origin, double maxDist) {
        Player best = null;
        double bestDist = maxDist < 0 ? Double.MAX_VALUE : maxDist * maxDist;
        for (ServerPlayer p : players) {
            if (p.isRemoved() || p.isSpectator()) continue;
            double d = p.distanceToSqr(origin);
            if (d < bestDist) {
                best = p;
                bestDist = d;
            }
        }
        return best;
    }

    // ------------------------------------------------------------ client-side effects (accepted and ignored)

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void sendParticles(ParticleOptions particle, double x, double y, double z, int count,
                              double dx, double dy, double dz, double speed) {
    }

    // ------------------------------------------------------------ tick

    /** One tick: time, random ticks of changed blocks (crops), then every entity not removed; removed ones are dropped. */
    public void tick() {
        gameTime++;
        // Day time always advances here; the game stops it when its daylight cycle game rule is
        // off.
        dayTime++;
        // Every listed block gets a random tick on every tick, while the game picks a few random
        // positions per section each tick, so growth here is far faster; generated blocks such as
        // the terrain's leaves and grass never tick.
        for (Long key : new ArrayList<>(ticking)) {
            BlockState state = changed.get(key);
            if (state != null && state.getBlock().isRandomlyTicking(state)) {
                state.getBlock().randomTick(state, this, BlockPos.of(key), random);
            }
        }
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.isRemoved()) e.tick();
        }
        entities.removeIf(Entity::isRemoved);
        players.removeIf(Entity::isRemoved);
    }

    // ------------------------------------------------------------ saving (one JSON file in the world folder)

    private static final Gson GSON = new Gson();

    private record Saved(long gameTime, long dayTime, List<SavedBlock> blocks, List<SavedEntity> entities) { }

    /** A changed block: its id, the index of each property's value, and a container's slots. */
    private record SavedBlock(int x, int y, int z, String block, int[] values, List<Object> items) { }

    private record SavedEntity(String type, Map<String, Object> data) { }

    /** Writes the time, the blocks that differ from the terrain with their containers, and every entity but the players. */
    public void save(Path file) {
        List<SavedBlock> blocks = new ArrayList<>();
        for (Map.Entry<Long, BlockState> e : changed.entrySet()) {
            BlockPos pos = BlockPos.of(e.getKey());
            BlockState state = e.getValue();
            List<Property<?>> props = state.getBlock().getStateProperties();
            int[] values = new int[props.size()];
            for (int i = 0; i < values.length; i++) values[i] = props.get(i).getPossibleValues().indexOf(state.getValue(props.get(i)));
            List<Object> items = null;
            if (getBlockEntity(pos) instanceof Container c) {
                items = new ArrayList<>();
                for (int i = 0; i < c.getContainerSize(); i++) items.add(ItemStack.CODEC.encode(c.getItem(i)));
            }
            blocks.add(new SavedBlock(pos.getX(), pos.getY(), pos.getZ(), state.getBlock().getId().toString(), values, items));
        }
        List<SavedEntity> saved = new ArrayList<>();
        for (Entity e : entities) {
            Identifier type = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType());
            if (e.isRemoved() || e instanceof Player || type == null) continue;
            ValueOutput out = new ValueOutput();
            e.saveWithoutId(out);
            saved.add(new SavedEntity(type.toString(), out.asMap()));
        }
        try {
            Files.createDirectories(file.getParent());
            try (Writer w = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                GSON.toJson(new Saved(gameTime, dayTime, blocks, saved), w);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Reads back what save wrote, if the file is there: the blocks through setBlock (points of interest, crops and
     * the heightmap follow), the containers, then each entity, made with LOAD, loaded and added (the load hooks fire).
     */
    public void load(Path file) {
        if (!Files.exists(file)) return;
        Saved saved;
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            saved = GSON.fromJson(r, Saved.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        gameTime = saved.gameTime();
        dayTime = saved.dayTime();
        for (SavedBlock b : saved.blocks()) {
            Block block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(b.block()));
            List<Comparable<?>> values = new ArrayList<>();
            for (int i = 0; i < b.values().length; i++) values.add(block.getStateProperties().get(i).getPossibleValues().get(b.values()[i]));
            BlockPos pos = new BlockPos(b.x(), b.y(), b.z());
            setBlock(pos, block.stateOf(values), 3);
            if (b.items() != null && getBlockEntity(pos) instanceof Container c) {
                for (int i = 0; i < b.items().size(); i++) c.setItem(i, ItemStack.CODEC.decode(b.items().get(i)));
            }
        }
        for (SavedEntity s : saved.entities()) {
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(s.type()));
            Entity e = type == null ? null : type.create(this, EntitySpawnReason.LOAD);
            if (e == null) continue;
            e.load(new ValueInput(s.data()));
            addFreshEntity(e);
        }
    }
}

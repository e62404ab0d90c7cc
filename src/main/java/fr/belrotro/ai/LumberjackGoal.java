/*
 * Drives a lumberjack citizen through a state machine. FIND looks for the nearest unclaimed
 * natural tree and claims it, WALK goes to its base, and CHOP breaks the gathered logs one by one
 * from the lowest up. EXPLORE walks to a random spot around town when FIND found nothing. Claims
 * are held in TownManager under the citizen's UUID and released with a null position when a tree
 * is finished or the goal stops. After a tree falls, the drops are picked up, the base is
 * replanted and spare saplings are planted, in that order.
 */
package fr.belrotro.ai;

import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;
import fr.belrotro.town.Blueprints;
import fr.belrotro.town.Town;
import fr.belrotro.town.TownManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/** Lumberjack: hunts trees (claimed per citizen), chops the whole tree,
 *  replants the matching sapling, plants spare saplings around the cut, and brings
 *  the wood home when the backpack fills or after a few trees. */
public class LumberjackGoal extends CitizenWorkGoal {
    private enum State { FIND, WALK, CHOP, EXPLORE }

    /**
     * Starts at FIND and is reset there by start(), so each restart searches again.
     */
    private State state = State.FIND;
    /**
     * Base log of the claimed tree; also the centre for loot pickup, replanting and spare planting
     * after the cut.
     */
    private BlockPos treeBase;
    /**
     * Block of the claimed base log, kept so replant can derive the matching sapling once the logs
     * are gone.
     */
    private Block logType;
    /**
     * Logs still to break, lowest first; entries that stopped being logs are skipped at the start
     * of each CHOP tick.
     */
    private final Deque<BlockPos> logs = new ArrayDeque<>();
    private BlockPos exploreTarget;
    /**
     * Ticks FIND waits before scanning; the scan runs once the value is used at zero, so 40 means
     * a search on the 41st tick.
     */
    private int cooldown;
    /**
     * Trees felled since the last deposit request; a fourth tree forces a deposit.
     */
    private int treesCut;

    public LumberjackGoal(Citizen c) { super(c, Job.LUMBERJACK); }

    @Override
    public void stop() {
        super.stop();
        // Releasing the claim here lets other lumberjacks take a tree this citizen walked away
        // from.
        TownManager.get().claimTree(null, citizen.getUUID());
    }

    @Override
    public void start() {
        state = State.FIND;
        citizen.setLastWork("cherche un arbre");
    }

    @Override
    public void tick() {
        ServerLevel level = level();
        Town t = town();
        if (t == null) return;
        switch (state) {
            case FIND -> {
                // Post-decrement: a value of 0 lets the search run this tick, while 10 (set after
                // a cut) delays it by 10 ticks.
                if (cooldown-- > 0) return;
                cooldown = 40;
                // Radius 18 scans a 37×37 area of columns, 15 layers tall, around the citizen.
                BlockPos base = findTree(level, citizen.blockPosition(), 18, citizen);
                if (base == null) {
                    // No tree nearby: walk to a random spot around town; EXPLORE
                    // goes back to searching early when a tree comes into view.
                    double ang = citizen.getRandom().nextDouble() * Math.PI * 2;
                    // Explore targets lie 18 to 45 blocks from the town centre and are then raised
                    // to the ground surface, ignoring leaves.
                    int r = 18 + citizen.getRandom().nextInt(28);
                    BlockPos c = t.center();
                    exploreTarget = c.offset((int) (Math.cos(ang) * r), 0, (int) (Math.sin(ang) * r));
                    exploreTarget = level.getHeightmapPos(
                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                            exploreTarget);
                    state = State.EXPLORE;
                    citizen.setLastWork("part chercher des arbres");
                    return;
                }
                treeBase = base;
                // Claiming before walking makes other citizens' findTree calls treat this base as
                // taken.
                TownManager.get().claimTree(base, citizen.getUUID());
                logType = level.getBlockState(base).getBlock();
                logs.clear();
                // The log list is fixed now; logs that vanish later are skipped in CHOP, while
                // logs that appear later are not added.
                logs.addAll(collectTree(level, base));
                state = State.WALK;
                citizen.setLastWork("va couper un arbre");
            }
            case WALK -> {
                if (treeBase == null) { state = State.FIND; return; }
                if (approach(treeBase, 2.6, 0.5)) {
                    state = State.CHOP;
                    citizen.setLastWork("abat un arbre");
                }
            }
            case CHOP -> {
                // skip positions that are no longer logs
                while (!logs.isEmpty() && !level.getBlockState(logs.peekFirst()).is(BlockTags.LOGS))
                    logs.pollFirst();
                // An empty list means every gathered log is gone, whether this citizen broke it or
                // something else did.
                if (logs.isEmpty()) {
                    // tree done: pick up the drops, replant, next tree
                    TownManager.get().claimTree(null, citizen.getUUID());
                    // Pickup comes first so the dropped saplings are in the backpack for
                    // plantExtra. replant runs before plantExtra so the new sapling at the base
                    // counts as crowding and keeps spares away from it.
                    pickUpLoot(level);
                    replant(level);
                    plantExtra(level);
                    treesCut++;
                    level.playSound(null, treeBase, SoundEvents.VILLAGER_WORK_FLETCHER,
                            SoundSource.NEUTRAL, 1f, 1f);
                    // Example: 3 trees with 25 items in the backpack trigger a deposit; a fourth
                    // tree triggers one whatever the item count.
                    if (citizen.backpackCount() >= 24 || treesCut >= 4) {
                        treesCut = 0;
                        citizen.requestDeposit();
                    }
                    state = State.FIND;
                    cooldown = 10;
                    return;
                }
                BlockPos next = logs.peekFirst();
                // work within reach: trunk first, then the crown as it's exposed
                if (distTo(next) > 6.5) {
                    // Over 6.5 blocks away, the citizen walks to the surface under the log. While
                    // still walking and over 9 away it waits. If the walk is done and the log is
                    // still over 9 away, the log is dropped as out of reach. Between 6.5 and 9 the
                    // code falls through and breaks it.
                    BlockPos under = level.getHeightmapPos(
                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, next);
                    if (!approach(under, 2.5, 0.5) && distTo(next) > 9) return;
                    if (distTo(next) > 9) { logs.pollFirst(); return; }
                }
                // Breaking can take several ticks; the entry is removed only once breakStep
                // reports true.
                if (breakStep(next)) logs.pollFirst();
            }
            case EXPLORE -> {
                // Reaching the target, or having none, sends the goal back to FIND with no delay.
                if (exploreTarget == null || approach(exploreTarget, 3.0, 0.5)) {
                    state = State.FIND;
                    cooldown = 0;
                }
                // spotted timber on the way → go straight back and cut it
                if (citizen.tickCount % 40 == 0) {
                    // This smaller 12-block scan only switches the state; the base it finds is not
                    // kept, and FIND repeats its own 18-block search on the next tick.
                    BlockPos base = findTree(level, citizen.blockPosition(), 12, citizen);
                    if (base != null) {
                        state = State.FIND;
                        cooldown = 0;
                    }
                }
            }
        }
    }

    /** Stashes saplings, apples, sticks and logs lying around the felled tree into the backpack. */
    private void pickUpLoot(ServerLevel level) {
        // The box is the base block grown by 8 horizontally and 6 vertically, so 17×13×17 blocks.
        // Each matching item's stack is copied into the backpack and the item entity is removed.
        if (treeBase == null) return;
        for (ItemEntity item : level.getEntitiesOfClass(
                ItemEntity.class, new AABB(treeBase).inflate(8, 6, 8))) {
            ItemStack st = item.getItem();
            if (st.is(ItemTags.SAPLINGS) || st.is(Items.APPLE)
                    || st.is(Items.STICK) || st.is(ItemTags.LOGS)) {
                citizen.stash(level, st.copy());
                item.discard();
            }
        }
    }

    /** Plants a couple of spare saplings in free spots around the felled tree. */
    private void plantExtra(ServerLevel level) {
        if (treeBase == null) return;
        SimpleContainer bp = citizen.getBackpack();
        // Only the first sapling stack found is used; the break after it ends the slot loop
        // whether or not anything was planted.
        for (int i = 0; i < bp.getContainerSize(); i++) {
            ItemStack st = bp.getItem(i);
            if (st.is(ItemTags.SAPLINGS) && st.getItem() instanceof BlockItem bi) {
                int planted = 0;
                // Up to 10 random spots are tried for at most 2 plantings, stopping early if the
                // stack runs out.
                for (int tries = 0; tries < 10 && planted < 2 && !st.isEmpty(); tries++) {
                    // Offsets run from −6 to 6 on each horizontal axis, and the spot is then
                    // raised to the surface ignoring leaves.
                    BlockPos c = treeBase.offset(
                            citizen.getRandom().nextInt(13) - 6, 0, citizen.getRandom().nextInt(13) - 6);
                    c = level.getHeightmapPos(
                            Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, c);
                    if (level.getBlockState(c).isAir()
                            && level.getBlockState(c.below()).is(BlockTags.DIRT)) {
                        // keep at least ~2 free columns between trees so they grow full
                        boolean crowded = false;
                        // The scanned box is 5×5 columns from one block below to three above the
                        // spot, 125 blocks; any log, sapling or man-made block in it rejects the
                        // spot.
                        for (BlockPos q :
                                BlockPos.betweenClosed(
                                        c.offset(-2, -1, -2), c.offset(2, 3, 2))) {
                            BlockState qs = level.getBlockState(q);
                            if (qs.is(BlockTags.LOGS) || qs.is(BlockTags.SAPLINGS)
                                    || Blueprints.isManMade(qs)) {
                                crowded = true;
                                break;
                            }
                        }
                        if (crowded) continue;
                        BlockState s = bi.getBlock().defaultBlockState();
                        if (s.canSurvive(level, c)) {
                            level.setBlockAndUpdate(c, s);
                            st.shrink(1);
                            planted++;
                        }
                    }
                }
                break;
            }
        }
    }

    /** Sapling matching the cut log type goes back at the trunk base (if still dirt). */
    private void replant(ServerLevel level) {
        if (treeBase == null || logType == null) return;
        // Replanting happens only if the base block is now air and still sits on a dirt-tagged
        // block.
        if (!level.getBlockState(treeBase).isAir()) return;
        if (!level.getBlockState(treeBase.below()).is(BlockTags.DIRT)) return;
        Identifier id = BuiltInRegistries.BLOCK.getKey(logType);
        // oak_log→oak_sapling, dark_oak_log→dark_oak_sapling, mangrove_log→mangrove_propagule, stripped_oak_log→oak_sapling
        String path = id.getPath().replace("stripped_", "");
        // Stems map to fungi, for example crimson_stem becomes crimson_fungus; mangrove is handled
        // separately because its sapling block is a propagule.
        String saplingPath = path.equals("mangrove_log") ? "mangrove_propagule"
                : path.replace("_log", "_sapling").replace("_stem", "_fungus");
        // If no block is registered under the derived name in the log's namespace, the oak sapling
        // is used.
        var sapling = BuiltInRegistries.BLOCK.getOptional(Identifier.fromNamespaceAndPath(id.getNamespace(), saplingPath))
                .orElse(Blocks.OAK_SAPLING);
        BlockState s = sapling.defaultBlockState();
        if (s.canSurvive(level, treeBase)) {
            level.setBlockAndUpdate(treeBase, s);
            level.playSound(null, treeBase, SoundEvents.GRASS_PLACE,
                    SoundSource.BLOCKS, 1f, 1f);
        }
    }

    /**
     * Returns the nearest natural tree base in the box, or null. A candidate is a log on a
     * dirt-tagged block, and height counts double: dx=3, dz=4, dy=2 gives 9+16+8=33. Claims by
     * other citizens are checked only when self is non-null. The costlier isNaturalTree test runs
     * only for candidates closer than the best so far.
     */
    public static BlockPos findTree(ServerLevel level, BlockPos around, int radius, Citizen self) {
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++)
            for (int dz = -radius; dz <= radius; dz++)
                for (int dy = -6; dy <= 8; dy++) {
                    m.set(around.getX() + dx, around.getY() + dy, around.getZ() + dz);
                    BlockState s = level.getBlockState(m);
                    if (!s.is(BlockTags.LOGS)) continue;
                    if (!level.getBlockState(m.below()).is(BlockTags.DIRT)) continue; // base only
                    double d = dx * dx + dz * dz + (double) dy * dy * 2;
                    if (d >= bestD) continue;
                    BlockPos base = m.immutable();
                    if (self != null && TownManager.get().treeTaken(level, base, self.getUUID())) continue;
                    if (isNaturalTree(level, base)) {
                        bestD = d;
                        best = base;
                    }
                }
        return best;
    }

    /** Natural = at least 2 logs above the base, no man-made blocks around the trunk or
     *  the crown, and at least 6 natural leaves around the top of the trunk. */
    private static boolean isNaturalTree(ServerLevel level, BlockPos base) {
        BlockPos p = base;
        int h = 0;
        // Climbs at most 30 logs; p ends on the top log, which centres the crown check, and h
        // counts the logs above the base.
        while (level.getBlockState(p.above()).is(BlockTags.LOGS) && h < 30) { p = p.above(); h++; }
        if (h < 2) return false;
        // no man-made block next to the trunk; the outer ring is only checked up to 3 blocks high
        for (int y = 0; y <= h; y++) {
            BlockPos t = base.above(y);
            for (int dx = -2; dx <= 2; dx++)
                for (int dz = -2; dz <= 2; dz++) {
                    if (dx == 0 && dz == 0) continue;
                    if ((Math.abs(dx) == 2 || Math.abs(dz) == 2) && y > 3) continue;
                    BlockState s = level.getBlockState(t.offset(dx, 0, dz));
                    if (Blueprints.isManMade(s)) return false;
                }
        }
        // the crown must hold natural leaves and no man-made blocks
        int leaves = 0;
        // The crown box is 5×5 horizontally and runs from one below to two above the top log, 100
        // blocks in all. Persistent leaves are not counted and go on to the man-made test.
        for (int dx = -2; dx <= 2; dx++)
            for (int dy = -1; dy <= 2; dy++)
                for (int dz = -2; dz <= 2; dz++) {
                    BlockState s = level.getBlockState(p.offset(dx, dy, dz));
                    if (s.getBlock() instanceof LeavesBlock
                            && s.hasProperty(LeavesBlock.PERSISTENT)
                            && !s.getValue(LeavesBlock.PERSISTENT)) {
                        leaves++; // non-persistent = natural leaves
                    } else if (Blueprints.isManMade(s)) return false;
                }
        return leaves >= 6;
    }

    /**
     * Checks only the six face-adjacent neighbours of p.
     */
    private static boolean touchesManMade(ServerLevel level, BlockPos p) {
        for (Direction d : Direction.values())
            if (Blueprints.isManMade(level.getBlockState(p.relative(d)))) return true;
        return false;
    }

    /**
     * Breadth-first walk from the base over logs that touch by face, edge or corner on the same
     * layer or the one above, never below, within 7 blocks of the base horizontally. The base
     * itself is added without the man-made test.
     */
    private static List<BlockPos> collectTree(ServerLevel level, BlockPos base) {
        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> q = new ArrayDeque<>();
        List<BlockPos> out = new ArrayList<>();
        q.add(base);
        seen.add(base);
        // Collection stops once 96 positions are gathered, so a single tree never queues more than
        // 96 logs.
        while (!q.isEmpty() && out.size() < 96) {
            BlockPos p = q.poll();
            out.add(p);
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = 0; dy <= 1; dy++)
                    for (int dz = -1; dz <= 1; dz++) {
                        BlockPos n = p.offset(dx, dy, dz);
                        if (seen.contains(n)) continue;
                        if (Math.abs(n.getX() - base.getX()) > 7 || Math.abs(n.getZ() - base.getZ()) > 7) continue;
                        if (n.getY() < base.getY()) continue;
                        if (!level.getBlockState(n).is(BlockTags.LOGS)) continue;
                        if (touchesManMade(level, n)) continue; // logs next to man-made blocks stay standing
                        seen.add(n);
                        q.add(n);
                    }
        }
        out.sort(Comparator.comparingInt(BlockPos::getY)); // lowest logs first
        return out;
    }
}

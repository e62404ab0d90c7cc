/*
 * Works a miner citizen through its town's assigned mine. A single step counter on the shared
 * Town.Mine object drives the digging: stepBlocks lists what to carve for the current step,
 * standPos gives where to stand, and the counter advances, marked dirty in TownManager, once no
 * block of the step still needs mining. Ore found around any broken block is queued and dug out
 * before the step resumes. When the step reaches mine depth plus the tunnel length, the mine is
 * marked finished, the citizen's mine index is cleared and a deposit is requested.
 */
package fr.belrotro.ai;

import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;
import fr.belrotro.town.Town;
import fr.belrotro.town.TownManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Miner: digs a staircase three blocks high down to the mine depth, then a two-high
 *  tunnel with side chambers. Seals fluids next to every dug block, scans 3x3x3 around
 *  each break for connected ores (vein-following mining), and lights the shaft with torches. */
public class MinerGoal extends CitizenWorkGoal {
    /** Blocks of plain shaft after reaching the ore layer. */
    private static final int TUNNEL_LENGTH = 44;

    /**
     * Mine being worked; when null or finished, a new one is looked up through TownManager on the
     * next tick.
     */
    private Town.Mine mine;
    /**
     * Counts ticks without a mine; the status text is refreshed once every 200 of them.
     */
    private int idle;
    private final ArrayDeque<BlockPos> vein = new ArrayDeque<>(); // ore blocks to follow next
    /**
     * Ores queued for the current vein. No more are added once it passes 40, so a vein queues at
     * most 41, and it resets when the queue empties.
     */
    private int veinCount;

    /**
     * Matches any block whose registry path ends in _ore, so deepslate variants and ores of other
     * namespaces count; ancient debris is added separately since its name lacks that suffix.
     */
    public static boolean isOre(BlockState s) {
        String path = BuiltInRegistries.BLOCK.getKey(s.getBlock()).getPath();
        return path.endsWith("_ore") || s.is(Blocks.ANCIENT_DEBRIS);
    }

    /**
     * Checks the 27 blocks of the 3×3×3 cube around p, p included, and appends unqueued ores to
     * the tail, so a vein is dug in breadth-first order. The announcement is made only for the
     * first ore of a new vein, and only for diamond, emerald or gold.
     */
    private void scanOres(ServerLevel level, BlockPos p) {
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos n = p.offset(dx, dy, dz);
                    if (vein.contains(n) || veinCount > 40) continue;
                    BlockState s = level.getBlockState(n);
                    if (isOre(s)) {
                        if (vein.isEmpty()) {
                            String name = s.getBlock().getName().getString();
                            String path = BuiltInRegistries.BLOCK
                                    .getKey(s.getBlock()).getPath();
                            if (path.contains("diamond") || path.contains("emerald") || path.contains("gold"))
                                citizen.sayTo(level, "J'ai trouvé un filon de " + name.toLowerCase() + " !!", true);
                        }
                        vein.add(n);
                        veinCount++;
                    }
                }
    }

    public MinerGoal(Citizen c) { super(c, Job.MINER); }

    @Override
    protected boolean needsDaylight() { return citizen.getY() > citizen.homeOrCenter().getY() - 6; }

    @Override
    public void start() {
        mine = null;
        citizen.setLastWork("descend à la mine");
    }

    /** Blocks to carve for step {@code s} of a mine (dig: 3 high; tunnel: 2 high). */
    public static List<BlockPos> stepBlocks(ServerLevel level, Town.Mine m, int s) {
        List<BlockPos> out = new ArrayList<>();
        Direction dir = TownManager.mineDirection(m);
        int depth = TownManager.mineDepth(level, m);
        BlockPos e = m.entrance();
        // Step s carves the column s+1 blocks ahead with feet one lower per step. For example, s=0
        // clears from entrance level to two above, one block out; s=1 clears one level lower, two
        // blocks out, forming a stair.
        if (s < depth) { // DIG — carve up one block, stand on the step below
            BlockPos col = e.relative(dir, s + 1);
            int feet = e.getY() - s;
            for (int y = 0; y < 3; y++) out.add(new BlockPos(col.getX(), feet + y, col.getZ()));
        } else { // TUNNEL — horizontal shaft at ore level, side chambers every 4 blocks
            int t = s - depth;
            // The tunnel floor matches the last stair's feet at e.y−depth+1. With depth 10, steps
            // 12, 16, 20 and so on (t=2, 6, 10) add 5 blocks on each side, two high, for 22 blocks
            // in all.
            BlockPos col = e.relative(dir, depth + 1 + t);
            int feet = e.getY() - depth + 1;
            BlockPos f = new BlockPos(col.getX(), feet, col.getZ());
            out.add(f);
            out.add(f.above());
            if (t % 4 == 2) for (Direction side : new Direction[]{dir.getClockWise(), dir.getCounterClockWise()})
                for (int k = 1; k <= 5; k++) {
                    BlockPos b = f.relative(side, k);
                    out.add(b);
                    out.add(b.above());
                }
        }
        return out;
    }

    /** Foot position while working step {@code s}. */
    public static BlockPos standPos(ServerLevel level, Town.Mine m, int s) {
        Direction dir = TownManager.mineDirection(m);
        int depth = TownManager.mineDepth(level, m);
        BlockPos e = m.entrance();
        // For s of 1 or more, the result is the floor block carved by step s−1; for example s=3
        // gives the column 3 ahead at e.y−2, which is step 2's feet.
        if (s == 0) return e.above(); // stand outside the hole
        if (s <= depth) {
            int i = s - 1;
            BlockPos col = e.relative(dir, i + 1);
            return new BlockPos(col.getX(), e.getY() - i, col.getZ());
        }
        int t = s - depth - 1;
        BlockPos col = e.relative(dir, depth + 1 + t);
        return new BlockPos(col.getX(), e.getY() - depth + 1, col.getZ());
    }

    private static boolean shouldMine(ServerLevel level, BlockPos p) {
        BlockState s = level.getBlockState(p);
        // Torches are skipped so the miner's own lights are never broken again.
        if (s.isAir() || s.is(Blocks.TORCH) || s.is(Blocks.WALL_TORCH)) return false;
        // A plain fluid block, whose block is the fluid's own block, always needs clearing;
        // waterlogged blocks fall through to the hardness test.
        if (!s.getFluidState().isEmpty()
                && s.getBlock() == s.getFluidState().createLegacyBlock().getBlock()) return true;
        // Unbreakable blocks report a negative destroy speed and are skipped, so the step can
        // still complete around them.
        return s.getDestroySpeed(level, p) >= 0f;
    }

    @Override
    public void tick() {
        ServerLevel level = level();
        Town t = town();
        if (t == null) return;
        if (mine == null || mine.finished) {
            mine = TownManager.get().mineFor(level, t, citizen.getMineIndex());
            if (mine == null) {
                if (idle++ % 200 == 0) citizen.setLastWork("cherche un endroit pour creuser");
                return;
            }
            citizen.setMineIndex(t.mines.indexOf(mine));
        }
        // Vein following first — chase connected ore out of the wall.
        while (!vein.isEmpty()) {
            BlockPos o = vein.peekFirst();
            // Queued ores that are already gone or more than 6.5 blocks away are dropped; only the
            // head ore is worked, one per tick.
            if (!isOre(level.getBlockState(o)) || distTo(o) > 6.5) { vein.pollFirst(); continue; }
            citizen.setLastWork("suit un filon de minerai");
            sealFluids(level, o);
            if (breakStep(o)) {
                vein.pollFirst();
                scanOres(level, o);
            }
            return;
        }
        // Reached only with an empty vein queue, which lets the next vein queue its full count
        // again.
        veinCount = 0;
        int depth = TownManager.mineDepth(level, mine);
        // With depth 10, the mine is finished once the step reaches 54.
        if (mine.step >= depth + TUNNEL_LENGTH) {
            mine.finished = true;
            citizen.setMineIndex(-1);
            citizen.requestDeposit();
            TownManager.get().markDirty();
            return;
        }
        List<BlockPos> todo = stepBlocks(level, mine, mine.step);
        BlockPos target = null;
        for (BlockPos p : todo) if (shouldMine(level, p)) { target = p; break; }
        if (target == null) { // step done: advance, torch every 6 blocks along the shaft
            BlockPos floor = standPos(level, mine, mine.step + 1);
            // The torch goes on the floor this step just carved (standPos of step+1), on steps 3,
            // 9, 15 and so on, when that spot is air above a solid block.
            if (mine.step % 6 == 3 && level.getBlockState(floor).isAir()
                    && level.getBlockState(floor.below()).isSolidRender())
                level.setBlockAndUpdate(floor, Blocks.TORCH.defaultBlockState());
            mine.step++;
            TownManager.get().markDirty();
            citizen.setLastWork("creuse la mine (" + mine.step + " blocs)");
            // A backpack holding 96 or more items also triggers a deposit after a finished step.
            if (citizen.backpackCount() >= 96) citizen.requestDeposit();
            return;
        }
        BlockPos stand = standPos(level, mine, mine.step);
        // Over 5 blocks from the target, the miner walks to the stand position; if it has arrived
        // and is still over 6 away, unstuck is called there.
        if (distTo(target) > 5) {
            if (approach(stand, 1.6, 0.5) && distTo(target) > 6) unstuck(stand);
            return;
        }
        // Neighbouring fluids are turned into cobblestone before the block is broken, so they
        // cannot pour into the cleared space.
        sealFluids(level, target);
        BlockState s = level.getBlockState(target);
        if (!s.getFluidState().isEmpty()) { // stray fluid block that couldn't be sealed from here
            level.setBlockAndUpdate(target, Blocks.AIR.defaultBlockState());
            return;
        }
        // Each broken block is scanned for adjoining ore, which starts or extends a vein.
        if (breakStep(target)) scanOres(level, target);
    }

    /** Replaces any fluid next to the dug block with cobblestone. */
    private void sealFluids(ServerLevel level, BlockPos p) {
        for (Direction d : Direction.values()) {
            BlockPos n = p.relative(d);
            if (!level.getFluidState(n).isEmpty())
                level.setBlockAndUpdate(n, Blocks.COBBLESTONE.defaultBlockState());
        }
    }
}

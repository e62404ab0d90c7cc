/*
 * Switches between choosing a farm target and acting on it. findWork picks the nearest ripe crop
 * or empty farmland, and tick walks there, then harvests and replants, or plants wheat. Between
 * searches a cooldown runs, during which the farmer walks toward a random point near the town
 * center. A deposit is requested after 24 harvests, or when no work is left after at least one
 * harvest.
 */
package fr.belrotro.ai;

import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;
import fr.belrotro.town.BuildingType;
import fr.belrotro.town.Town;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmlandBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Champs : récolte les cultures mûres et plante du blé sur les terres labourées vides. */
public class FarmerGoal extends CitizenWorkGoal {

    private BlockPos target;
    /**
     * Set by findWork together with target; it tells whether arriving means planting or
     * harvesting.
     */
    private boolean planting;
    private int cooldown;
    /**
     * Harvests since the last deposit request.
     */
    private int harvested;
    private BlockPos wander;

    public FarmerGoal(Citizen c) {
        super(c, Job.FARMER);
    }

    @Override
    public void start() {
        target = null;
        citizen.setLastWork("s'occupe des champs");
    }

    @Override
    public void tick() {
        ServerLevel level = level();
        Town t = town();
        if (t == null) return;

        if (target == null) {
            // Post-decrement: 60 ticks follow a search, and 4 follow each completed action.
            if (cooldown-- > 0) {
                // se promène en attendant, au lieu de rester planté
                if (wander != null) approach(wander, 2.0, 0.5);
                return;
            }
            cooldown = 60;
            target = findWork(level, t);
            if (target == null) {
                if (harvested > 0) {
                    harvested = 0;
                    citizen.requestDeposit();
                }
                // rien à faire → se promène autour du centre de la ville
                BlockPos c = t.center();
                // nextInt(21) - 10 gives an offset of -10..10 on each axis, at the center's
                // height.
                wander = c.offset(citizen.getRandom().nextInt(21) - 10, 0,
                        citizen.getRandom().nextInt(21) - 10);
                citizen.setLastWork("attend que le blé pousse");
            }
            return;
        }

        if (!approach(target, 2.2, 0.5)) return;
        BlockState s = level.getBlockState(target);
        // The block is checked again on arrival, since it may have changed during the walk. If it
        // no longer fits, nothing happens and the target is still dropped.
        if (planting) {
            if (s.isAir() && level.getBlockState(target.below()).getBlock() instanceof FarmlandBlock) {
                level.setBlockAndUpdate(target, Blocks.WHEAT.defaultBlockState());
                level.playSound(null, target, SoundEvents.CROP_PLANTED, SoundSource.BLOCKS, 1f, 1f);
            }
        } else if (s.getBlock() instanceof CropBlock crop && crop.isMaxAge(s)) {
            // Drops are computed before the block is destroyed, because they depend on its state.
            List<ItemStack> drops = Block.getDrops(s, level, target, null, citizen, citizen.getMainHandItem());
            level.destroyBlock(target, false, citizen);
            for (ItemStack d : drops) citizen.stash(level, d);
            // Replants the same crop at age 0, so harvesting needs no seeds.
            level.setBlockAndUpdate(target, crop.getStateForAge(0)); // replante
            harvested++;
            if (harvested >= 24) {
                harvested = 0;
                citizen.requestDeposit();
            }
        }
        target = null;
        cooldown = 4;
    }

    private BlockPos findWork(ServerLevel level, Town t) {
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        boolean bestPlant = false;
        BlockPos me = citizen.blockPosition();
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        // cherche d'abord autour de soi ; à défaut, autour du centre de la ville
        for (int pass = 0; pass < 2; pass++) {
            // The first pass covers radius 14 around the farmer; the second, radius 28 around the
            // center, runs only if the first found nothing. Both passes cover heights -3..+3.
            BlockPos origin = pass == 0 ? me : t.center();
            int rad = pass == 0 ? 14 : 28;
            for (int dx = -rad; dx <= rad; dx++)
                for (int dz = -rad; dz <= rad; dz++)
                    for (int dy = -3; dy <= 3; dy++) {
                        m.set(origin.getX() + dx, origin.getY() + dy, origin.getZ() + dz);
                        BlockState s = level.getBlockState(m);
                        boolean ripe = s.getBlock() instanceof CropBlock crop && crop.isMaxAge(s);
                        boolean plant = !ripe && s.isAir()
                                && level.getBlockState(m.below()).getBlock() instanceof FarmlandBlock;
                        if (ripe || plant) {
                            // Empty farmland gets +40 on the squared distance, so ripe crops win
                            // unless they are much farther away. A ripe crop 6 blocks off (36)
                            // beats farmland 2 blocks off (4+40=44). On a tie, the first cell
                            // found is kept.
                            double d = m.distSqr(me) + (plant ? 40 : 0);
                            if (d < bestD) {
                                bestD = d;
                                // m is reused for every cell, so the chosen position must be
                                // copied.
                                best = m.immutable();
                                bestPlant = plant;
                            }
                        }
                    }
            if (best != null) break;
        }
        if (best == null) {
            // As a last resort, finished farms are checked for ripe crops only, in the 7×7 cells
            // one block above their origin. The first one found is returned, whatever its
            // distance, and planting is turned off.
            for (Town.Building b : t.buildings) {
                if (!b.done || b.kind() != BuildingType.FARM) continue;
                BlockPos o = b.origin();
                for (int x = 1; x <= 7; x++)
                    for (int z = 1; z <= 7; z++) {
                        BlockPos p = o.offset(x, 1, z);
                        BlockState s = level.getBlockState(p);
                        if (s.getBlock() instanceof CropBlock crop && crop.isMaxAge(s)) {
                            planting = false;
                            return p;
                        }
                    }
            }
        }
        planting = bestPlant;
        return best;
    }
}

// Stand-in for Minecraft's net.minecraft.world.entity.ai.village.poi.PoiManager (BelroTro test host): the placed points of interest.
package net.minecraft.world.entity.ai.village.poi;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

public class PoiManager {
    /** Only ANY: the host does not track tickets. */
    public enum Occupancy { ANY }

    private final Map<Long, Holder<PoiType>> pois = new HashMap<>();

    /** Called by the level when the block at pos becomes state: a bed head is a HOME, a bell a MEETING. */
    public void update(BlockPos pos, BlockState state) {
        long key = pos.asLong();
        pois.remove(key);
        // Only beds and bells are tracked; Minecraft's manager also records job sites and other
        // types.
        if (state.getBlock() instanceof BedBlock && state.getValue(BedBlock.PART) == BedPart.HEAD) {
            pois.put(key, PoiTypes.HOME_HOLDER);
        } else if (state.getBlock() instanceof BellBlock) {
            pois.put(key, PoiTypes.MEETING_HOLDER);
        }
    }

    public Optional<BlockPos> findClosest(Predicate<Holder<PoiType>> type, BlockPos pos, int radius, Occupancy occupancy) {
        return findClosest(type, p -> true, pos, radius, occupancy);
    }

    public Optional<BlockPos> findClosest(Predicate<Holder<PoiType>> type, Predicate<BlockPos> posFilter, BlockPos pos,
                                          int radius, Occupancy occupancy) {
        BlockPos best = null;
        double bestDist = (double) radius * radius;
        for (Map.Entry<Long, Holder<PoiType>> e : pois.entrySet()) {
            BlockPos p = BlockPos.of(e.getKey());
            double d = p.distSqr(pos);
            if (d > bestDist || (best != null && d == bestDist)) continue;
            if (!type.test(e.getValue()) || !posFilter.test(p)) continue;
            best = p;
            bestDist = d;
        }
        return Optional.ofNullable(best);
    }
}

// Stand-in for Minecraft's net.minecraft.world.level.Level (BelroTro test host): what entities see of their world.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

/**
 * Entities reach blocks, entities and time through abstract methods that a concrete world
 * supplies. isClientSide is fixed at false, unlike the game, whose client-side levels return true.
 */
public abstract class Level {
    public static final ResourceKey<Registry<Level>> DIMENSION =
            ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("overworld"));

    /** The stand-in only runs the server side. */
    public boolean isClientSide() {
        return false;
    }

    /** Bright from day time 0 to 12999 and again from 23000 (modulo 24000). */
    public boolean isBrightOutside() {
        long t = Math.floorMod(getDayTime(), 24000L);
        return t < 13000L || t >= 23000L;
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public abstract long getGameTime();

    public abstract long getDayTime();

    public abstract BlockState getBlockState(BlockPos pos);

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    public abstract boolean setBlock(BlockPos pos, BlockState state, int flags);

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public abstract <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter);

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    public abstract boolean addFreshEntity(Entity entity);
}

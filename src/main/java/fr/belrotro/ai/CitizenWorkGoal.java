package fr.belrotro.ai;

import fr.belrotro.entity.Citizen;
import fr.belrotro.entity.Job;
import fr.belrotro.town.Town;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Base commune aux tâches de travail : déplacement avec secours en cas de
 * blocage (téléportation vers une case debout), casse progressive animée et
 * test de case debout.
 */
public abstract class CitizenWorkGoal extends Goal {

    protected final Citizen citizen;
    protected final Job job;

    /**
     * Movement state used by approach; changing the target resets repath, stuck and lastDist.
     */
    private BlockPos navTarget;
    private int repath;
    private int stuck;
    private double lastDist = Double.MAX_VALUE;
    private boolean forceReach;
    private BlockPos breaking;
    private int breakTicks;

    protected CitizenWorkGoal(Citizen citizen, Job job) {
        this.citizen = citizen;
        this.job = job;
        // Goals sharing MOVE or LOOK don't run together with this one.
        setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /** Conditions communes : métier exact, adulte, une ville, ni cible, ni sommeil, ni dépôt, ni échange. */
    protected boolean baseConditions() {
        // Also checked by canContinueToUse, so the task stops mid-way as soon as any condition
        // breaks, such as a target appearing or a deposit being requested.
        return citizen.getJob() == job && !citizen.isBaby()
                && citizen.getTarget() == null
                && !citizen.isSleeping() && citizen.town() != null
                && !citizen.wantsToDeposit() && !citizen.isTrading();
    }

    /** Tâche de jour par défaut ; une sous-classe peut la surcharger. */
    protected boolean needsDaylight() {
        return true;
    }

    @Override
    public boolean canUse() {
        return baseConditions()
                && (!needsDaylight() || citizen.isWorkTime())
                && canStart();
    }

    @Override
    public boolean canContinueToUse() {
        return baseConditions() && (!needsDaylight() || citizen.isWorkTime());
    }

    protected boolean canStart() {
        return true;
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        // tick runs every game tick, so subclass timers count game ticks.
        return true;
    }

    @Override
    public void stop() {
        resetBreaking();
        citizen.getNavigation().stop();
        navTarget = null;
    }

    protected Town town() {
        return citizen.town();
    }

    protected ServerLevel level() {
        return (ServerLevel) citizen.level();
    }

    protected double distTo(BlockPos p) {
        return Math.sqrt(citizen.distanceToSqr(
                p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5));
    }

    /**
     * Avance vers une position. Re-trace la navigation régulièrement.
     * Retourne true quand {@code reach} est atteint.
     */
    protected boolean approach(BlockPos p, double reach, double speed) {
        double d = distTo(p);
        // After a failed unstuck, forceReach accepts being within 10 blocks of that same target.
        if (d <= reach || (forceReach && p.equals(navTarget) && d < 10)) {
            citizen.getNavigation().stop();
            navTarget = null;
            stuck = 0;
            return true;
        }
        if (!p.equals(navTarget)) {
            navTarget = p;
            forceReach = false;
            repath = 0;
            stuck = 0;
            lastDist = d;
        }
        // The path is recomputed every 20 ticks, or as soon as navigation reports done.
        if (--repath <= 0 || citizen.getNavigation().isDone()) {
            repath = 20;
            citizen.getNavigation().moveTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5, speed);
        }
        // Anti-stuck : s'il ne se rapproche pas pendant 10 s, téléportation à
        // une case debout libre autour de la cible (sol dur garanti).
        if (citizen.tickCount % 20 == 0) {
            // Checked every 20 entity ticks: less than 0.5 blocks gained adds 20, progress removes
            // 20; ten stalled checks (200 ticks) trigger unstuck.
            if (d > lastDist - 0.5) stuck += 20; else stuck = Math.max(0, stuck - 20);
            lastDist = d;
            if (stuck >= 200) {
                stuck = 0;
                if (!unstuck(p)) forceReach = true; // au pire, accepte d'être à portée
            }
        }
        return false;
    }

    /** Téléporte le citoyen (POOF) vers la première case debout libre autour de {@code target}. */
    protected boolean unstuck(BlockPos target) {
        ServerLevel level = level();
        // Rings of radius 1 to 3 around the target, from one above down to three below; the first
        // acceptable cell wins.
        for (int r = 1; r <= 3; r++) {
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    for (int dy = 1; dy >= -3; dy--) {
                        BlockPos p = target.offset(dx, dy, dz);
                        if (standable(level, p)) {
                            level.sendParticles(ParticleTypes.POOF,
                                    citizen.getX(), citizen.getY() + 1, citizen.getZ(),
                                    6, 0.3, 0.5, 0.3, 0.02);
                            // ne téléporte pas bien au-dessus du citoyen,
                            // sauf si la case reste à hauteur de la cible
                            if (p.getY() > citizen.getY() + 4.0
                                    && p.getY() > target.getY() + 1) {
                                continue;
                            }
                            // Reached only if the height rule passed; for example, with target y
                            // 64 and citizen y 60, y 65 is allowed but y 66 is skipped.
                            citizen.teleportTo(p.getX() + 0.5, p.getY(), p.getZ() + 0.5);
                            citizen.resetFallDistance();
                            citizen.getNavigation().stop();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** Case de pied sûre : face solide dessous, espace libre au pied et à la tête, pas de fluide. */
    public static boolean standable(ServerLevel level, BlockPos feet) {
        // Feet and head cells need empty collision, and the block below must be sturdy on top;
        // fluid at the feet rejects the cell.
        BlockState below = level.getBlockState(feet.below());
        return below.isFaceSturdy(level, feet.below(), Direction.UP)
                && level.getBlockState(feet).getCollisionShape(level, feet).isEmpty()
                && level.getBlockState(feet.above()).getCollisionShape(level, feet.above()).isEmpty()
                && level.getFluidState(feet).isEmpty();
    }

    protected void resetBreaking() {
        if (breaking != null) {
            // Progress -1 removes the crack overlay this entity id drew.
            level().destroyBlockProgress(citizen.getId(), breaking, -1);
            breaking = null;
            breakTicks = 0;
        }
    }

    /** Ticks nécessaires pour casser ce bloc avec l'outil équipé. */
    protected int breakTime(BlockState state, BlockPos pos) {
        // Example: hardness 2 with speed 1 gives 12 + 60 = 72 ticks; speed 4 gives 27. The result
        // is clamped to 6–80, so negative hardness gives 6.
        float hardness = state.getDestroySpeed(level(), pos);
        ItemStack tool = citizen.getMainHandItem();
        float speed = Math.max(1f, tool.getDestroySpeed(state));
        int t = (int) (12 + hardness * 30 / speed);
        return Math.max(6, Math.min(80, t));
    }

    /**
     * Une étape de casse à portée : regarde le bloc, joue son et particules,
     * et quand le temps est écoulé détruit le bloc, donne les drops au citoyen
     * et libère la position. Retourne true quand le bloc est abattu.
     */
    protected boolean breakStep(BlockPos pos) {
        ServerLevel level = level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir()) {
            resetBreaking();
            return true;
        }
        // Switching to another position restarts progress and clears the old crack overlay.
        if (!pos.equals(breaking)) {
            resetBreaking();
            breaking = pos;
            breakTicks = 0;
        }
        citizen.getLookControl().setLookAt(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        breakTicks++;
        int total = breakTime(state, pos);
        if (breakTicks % 5 == 0) {
            level.playSound(null, pos, state.getSoundType().getHitSound(),
                    SoundSource.NEUTRAL, 0.6f, 0.9f);
            level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, state),
                    pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    4, 0.3, 0.3, 0.3, 0.05);
        }
        // The crack stage is proportional and capped at 9; for example, 20 of 40 ticks shows stage
        // 5.
        level.destroyBlockProgress(citizen.getId(), pos, Math.min(9, breakTicks * 10 / total));
        if (breakTicks >= total) {
            // Drops are computed before destroyBlock, while the state and block entity still
            // exist.
            BlockEntity be = level.getBlockEntity(pos);
            List<ItemStack> drops = Block.getDrops(state, level, pos, be, citizen,
                    citizen.getMainHandItem());
            // Drop is false so items go to the citizen's stash instead of the ground.
            level.destroyBlock(pos, false, citizen);
            for (ItemStack d : drops) citizen.stash(level, d);
            resetBreaking();
            return true;
        }
        return false;
    }
}

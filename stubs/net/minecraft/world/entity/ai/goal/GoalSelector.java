// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.GoalSelector (BelroTro test host): picks and runs goals by priority and flags.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        goals.add(new WrappedGoal(priority, goal));
        goals.sort(Comparator.comparingInt(WrappedGoal::getPriority)); // stable: equal priorities keep their order
    }

    /** Stops goals that can't continue, starts goals that can (taking over lower-priority flag holders), then ticks. */
    public void tick() {
        // There are no disabled flags here; Minecraft's selector also stops running goals, and
        // skips new ones, that use a disabled flag.
        for (WrappedGoal w : new ArrayList<>(goals))
            if (w.isRunning() && !w.getGoal().canContinueToUse()) w.stop();
        lockedFlags.values().removeIf(w -> !w.isRunning());
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.isRunning() || !flagsAvailable(w) || !w.getGoal().canUse()) continue;
            for (Goal.Flag flag : w.getGoal().getFlags()) {
                WrappedGoal holder = lockedFlags.get(flag);
                if (holder != null) holder.stop();
                lockedFlags.put(flag, w);
            }
            w.start();
        }
        tickRunningGoals(true);
    }

    private boolean flagsAvailable(WrappedGoal w) {
        for (Goal.Flag flag : w.getGoal().getFlags()) {
            WrappedGoal holder = lockedFlags.get(flag);
            if (holder != null && holder.isRunning() && !holder.canBeReplacedBy(w)) return false;
        }
        return true;
    }

    /** Ticks the running goals: all of them, or only those that need an update every tick. */
    public void tickRunningGoals(boolean all) {
        for (WrappedGoal w : new ArrayList<>(goals))
            if (w.isRunning() && (all || w.getGoal().requiresUpdateEveryTick())) w.getGoal().tick();
    }
}

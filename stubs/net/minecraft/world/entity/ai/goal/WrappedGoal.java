// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.WrappedGoal (BelroTro test host): a goal with its priority and running state.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal {
    private final int priority;
    private final Goal goal;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
    }

    public int getPriority() { return priority; }
    public Goal getGoal() { return goal; }
    public boolean isRunning() { return running; }

    /** A running goal gives way to a goal of higher priority (lower number). */
    public boolean canBeReplacedBy(WrappedGoal other) {
        return goal.isInterruptable() && other.priority < priority;
    }

    public void start() {
        if (running) return;
        running = true;
        goal.start();
    }

    public void stop() {
        if (!running) return;
        running = false;
        goal.stop();
    }
}

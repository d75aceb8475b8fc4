// Stand-in for Minecraft's prioritised goal.
package net.minecraft.world.entity.ai.goal;

public class WrappedGoal extends Goal {
    private final Goal goal;
    private final int priority;
    private boolean running;

    public WrappedGoal(int priority, Goal goal) {
        this.priority = priority;
        this.goal = goal;
        // Flags are copied once in this stub, while Minecraft reads them from the wrapped goal
        // each time.
        setFlags(goal.getFlags());
    }

    public boolean canBeReplacedBy(WrappedGoal other) {
        return isInterruptable() && other.priority < priority;
    }

    @Override
    public boolean canUse() {
        return goal.canUse();
    }

    @Override
    public boolean canContinueToUse() {
        return goal.canContinueToUse();
    }

    @Override
    public boolean isInterruptable() {
        return goal.isInterruptable();
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            goal.start();
        }
    }

    @Override
    public void stop() {
        if (running) {
            running = false;
            goal.stop();
        }
    }

    @Override
    public void tick() {
        goal.tick();
    }

    public boolean isRunning() {
        return running;
    }
}

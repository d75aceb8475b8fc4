// Stand-in for Minecraft's goal selector: runs the goals that can, by priority and flag.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    /**
     * No disabled flags here, unlike Minecraft's selector, which stops and skips goals whose flags
     * are disabled.
     */
    public void tick() {
        for (WrappedGoal goal : availableGoals) {
            if (goal.isRunning() && !goal.canContinueToUse()) {
                goal.stop();
            }
        }
        lockedFlags.values().removeIf(goal -> !goal.isRunning());
        for (WrappedGoal goal : availableGoals) {
            if (!goal.isRunning() && goal.getFlags().stream().allMatch(
                    flag -> !lockedFlags.containsKey(flag) || lockedFlags.get(flag).canBeReplacedBy(goal)) && goal.canUse()) {
                for (Goal.Flag flag : goal.getFlags()) {
                    WrappedGoal previous = lockedFlags.get(flag);
                    if (previous != null) {
                        previous.stop();
                    }
                    lockedFlags.put(flag, goal);
                }
                goal.start();
            }
        }
        for (WrappedGoal goal : availableGoals) {
            if (goal.isRunning()) {
                goal.tick();
            }
        }
    }
}

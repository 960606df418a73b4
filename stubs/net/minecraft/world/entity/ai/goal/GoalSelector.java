// Stand-in for Minecraft's GoalSelector: runs a mob's goals each tick by priority and control flags.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    public Set<WrappedGoal> getAvailableGoals() {
        return availableGoals;
    }

    /**
     * Stops goals that may not go on, starts usable goals whose flags are free or held by a lower
     * priority goal, then ticks the running ones.
     */
    public void tick() {
        for (WrappedGoal w : availableGoals) {
            if (w.isRunning() && !w.canContinueToUse()) w.stop();
        }
        lockedFlags.values().removeIf(w -> !w.isRunning());
        for (WrappedGoal w : availableGoals) {
            if (w.isRunning() || !canReplaceAll(w) || !w.canUse()) continue;
            for (Goal.Flag flag : w.getFlags()) {
                WrappedGoal old = lockedFlags.get(flag);
                if (old != null) old.stop();
                lockedFlags.put(flag, w);
            }
            w.start();
        }
        for (WrappedGoal w : availableGoals) {
            if (w.isRunning()) w.tick();
        }
    }

    private boolean canReplaceAll(WrappedGoal goal) {
        for (Goal.Flag flag : goal.getFlags()) {
            WrappedGoal held = lockedFlags.get(flag);
            if (held != null && !held.canBeReplacedBy(goal)) return false;
        }
        return true;
    }
}

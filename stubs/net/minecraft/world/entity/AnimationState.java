// Stand-in for Minecraft's AnimationState: whether an animation runs and how long it has played.
package net.minecraft.world.entity;

public class AnimationState {
    private long lastTime = Long.MAX_VALUE;
    private long accumulatedTime;

    public void start(int tickCount) {
        lastTime = tickCount * 50L;
        accumulatedTime = 0;
    }

    public void startIfStopped(int tickCount) {
        if (!isStarted()) start(tickCount);
    }

    public void stop() {
        lastTime = Long.MAX_VALUE;
    }

    public void animateWhen(boolean condition, int tickCount) {
        if (condition) startIfStopped(tickCount);
        else stop();
    }

    public boolean isStarted() {
        return lastTime != Long.MAX_VALUE;
    }

    public void updateTime(float ageInTicks, float speed) {
        if (!isStarted()) return;
        long now = (long) (ageInTicks * 50F);
        accumulatedTime += (long) ((now - lastTime) * speed);
        lastTime = now;
    }

    public long getAccumulatedTime() {
        return accumulatedTime;
    }
}

// Stand-in for Minecraft's FloatGoal: a mob standing in a fluid swims upward.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        setFlags(EnumSet.of(Flag.JUMP));
    }

    @Override
    public boolean canUse() {
        return !mob.level().getBlockState(mob.blockPosition()).getFluidState().isEmpty();
    }

    @Override
    public void tick() {
        if (mob.getRandom().nextFloat() < 0.8f) mob.setDeltaMovement(mob.getDeltaMovement().add(0, 0.04, 0));
    }
}

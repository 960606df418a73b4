// Stand-in for Minecraft's NearestAttackableTargetGoal: targets the nearest attackable entity of a kind in range.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected LivingEntity target;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        super(mob, mustSee);
        this.targetType = targetType;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean canUse() {
        // The game rolls reducedTickDelay(10), so 1 in 5 for each update every other tick; this
        // stub rolls 1 in 10 on every tick.
        if (mob.getRandom().nextInt(10) != 0) return false;
        double range = getFollowDistance();
        target = mob.level().getEntitiesOfClass(targetType, mob.getBoundingBox().inflate(range, 4, range),
                        e -> canAttack(e) && mob.distanceToSqr(e) <= range * range && (!mustSee || mob.hasLineOfSight(e)))
                .stream().min(Comparator.comparingDouble(e -> mob.distanceToSqr(e))).orElse(null);
        return target != null;
    }

    @Override
    public void start() {
        mob.setTarget(target);
        super.start();
    }
}

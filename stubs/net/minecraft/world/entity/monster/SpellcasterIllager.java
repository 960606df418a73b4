// Stand-in for Minecraft's SpellcasterIllager: a monster that casts at its target now and then through a spell goal, and is casting while its spell timer runs.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;

public abstract class SpellcasterIllager extends Monster {
    protected int spellCastingTickCount;

    protected SpellcasterIllager(EntityType<? extends SpellcasterIllager> type, Level level) {
        super(type, level);
    }

    public boolean isCastingSpell() {
        return spellCastingTickCount > 0;
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (spellCastingTickCount > 0) spellCastingTickCount--;
    }

    /**
     * A spell at a live target when none is being cast and the last one's interval is over: the spell timer is set to
     * the casting time, and after a 20-tick warmup the spell is performed.
     */
    protected abstract class SpellcasterUseSpellGoal extends Goal {
        protected int attackWarmupDelay;
        protected int nextAttackTickCount;

        @Override
        public boolean canUse() {
            LivingEntity target = getTarget();
            return target != null && target.isAlive() && !isCastingSpell() && tickCount >= nextAttackTickCount;
        }

        @Override
        public boolean canContinueToUse() {
            LivingEntity target = getTarget();
            return target != null && target.isAlive() && attackWarmupDelay > 0;
        }

        @Override
        public void start() {
            attackWarmupDelay = 20;
            spellCastingTickCount = getCastingTime();
            nextAttackTickCount = tickCount + getCastingInterval();
        }

        @Override
        public void tick() {
            if (--attackWarmupDelay == 0) performSpellCasting();
        }

        protected abstract void performSpellCasting();

        protected abstract int getCastingTime();

        protected abstract int getCastingInterval();
    }
}

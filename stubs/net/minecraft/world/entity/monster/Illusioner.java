// Stand-in for Minecraft's Illusioner: a spellcaster illager that targets players and casts blindness at them.
package net.minecraft.world.entity.monster;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Illusioner extends SpellcasterIllager {

    public Illusioner(EntityType<? extends Illusioner> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(5, new IllusionerBlindnessSpellGoal());
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * Unlike the game's, casts at the same target again and ignores local difficulty.
     */
    class IllusionerBlindnessSpellGoal extends SpellcasterUseSpellGoal {
        @Override
        protected void performSpellCasting() {
            getTarget().addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 400), Illusioner.this);
        }

        @Override
        protected int getCastingTime() {
            return 20;
        }

        @Override
        protected int getCastingInterval() {
            return 180;
        }
    }
}

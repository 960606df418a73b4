// Stand-in for Minecraft's Evoker: a spellcaster illager that targets players and casts its fangs at them.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class Evoker extends SpellcasterIllager {

    public Evoker(EntityType<? extends Evoker> type, Level level) {
        super(type, level);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(5, new EvokerAttackSpellGoal());
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** The fangs: 6 magic damage to the target, from the evoker (no fang entity is made). */
    class EvokerAttackSpellGoal extends SpellcasterUseSpellGoal {
        @Override
        protected void performSpellCasting() {
            getTarget().hurt(damageSources().indirectMagic(Evoker.this, Evoker.this), 6F);
        }

        @Override
        protected int getCastingTime() {
            return 40;
        }

        @Override
        protected int getCastingInterval() {
            return 100;
        }
    }
}

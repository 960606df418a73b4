// Stand-in for Iron's Spells' mage mobs: a monster that winds up and casts its one spell at its target.
package io.redspace.ironsspellbooks.entity.mobs;

import io.redspace.ironsspellbooks.api.entity.IMagicEntity;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class SpellCastingMob extends Monster implements IMagicEntity {
    /** A cast takes a one-second wind-up, during which it can be interrupted. */
    private static final int WIND_UP = 20;

    private final String spell;
    private final MagicData magicData = new MagicData(true);
    private int castTicks;

    public SpellCastingMob(EntityType<? extends Monster> type, Level level, String spell) {
        super(type, level);
        this.spell = spell;
    }

    public static AttributeSupplier.Builder attributes(double health) {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, health)
                .add(Attributes.MOVEMENT_SPEED, 0.25)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 0.8));
        goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // A 1-in-40 roll each tick with a target starts a 20-tick wind-up, then one fixed spell
        // fires at level 1; Iron's Spells' mages instead pick among several spells with their own
        // levels and cast times.
        if (castTicks > 0) {
            if (--castTicks == 0 && getTarget() != null) {
                AbstractSpell cast = SpellRegistry.getSpell(spell);
                cast.onCast(level(), 1, this, CastSource.MOB, magicData);
                cast.onServerCastComplete(level(), 1, this, magicData, false);
            }
        } else if (getTarget() != null && random.nextInt(40) == 0) {
            castTicks = WIND_UP;
        }
    }

    @Override
    public boolean isCasting() {
        return castTicks > 0;
    }

    @Override
    public void cancelCast() {
        castTicks = 0;
    }
}

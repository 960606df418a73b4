package dev.renleza.antimage.content;

import dev.renleza.antimage.compat.ArsCompat;
import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.NullEnergy;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A small crawler the Hexcaster broods. Each bite feeds on its victim's null energy and mana and
 * heals it when it took something. Silence does not stop it: it unravels it outright.
 */
public final class ManaLeechEntity extends Monster {

    public ManaLeechEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.xpReward = 3;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 8.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.FOLLOW_RANGE, 16.0)
                .add(Attributes.ATTACK_DAMAGE, 1.0);
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.1, false));
        this.goalSelector.addGoal(7, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(8, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public boolean doHurtTarget(Entity target) {
        if (!super.doHurtTarget(target)) return false;
        if (target instanceof Player player && this.level() instanceof ServerLevel server) {
            // A bite takes up to 5 energy and 10 mana from each mana integration; it never takes
            // more than the player has.
            int drained = Math.min(5, NullEnergy.get(player));
            NullEnergy.set(player, NullEnergy.get(player) - drained);
            float mana = IronsCompat.drainMana(player, 10f) + ArsCompat.drainMana(player, 10f);
            if (drained > 0 || mana > 0) {
                this.heal(2.0F);
                Fx.beam(player, this, 0xFFD98CF2, 0.08f, 8);
            }
        }
        return true;
    }

    /**
     * Kills the leech at once. The source, who may be null, gets the kill; the death goes through
     * die() so it counts as a kill and drops its loot, whatever the damage rules would say.
     */
    public void unravel(Player source) {
        if (!(this.level() instanceof ServerLevel server) || !this.isAlive()) return;
        DamageSource cause = source == null
                ? this.damageSources().magic()
                : this.damageSources().indirectMagic(source, source);
        Fx.burst(server, this.position().add(0, 0.2, 0), Fx.MOTE, 0xFFD98CF2, 14, 0.15f);
        this.setHealth(0);
        this.die(cause);
    }
}

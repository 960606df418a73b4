/*
 * Cuts off enemy summons within RADIUS and punishes the summoners behind them. master resolves a
 * summoner from a vex owner, a "NullSummoner" UUID tag, or the Iron's and Ars compat lookups.
 * Summons with at most 14 max health are removed outright, and sturdier ones are slowed, weakened
 * and made to drop their target. Living masters are tallied in a map, and each enemy master is
 * then silenced for 20 ticks per summon, up to 100. With no summons cut, the cast fails and
 * returns false before any silence, refund or learning.
 */
package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.compat.ArsCompat;
import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.NullEnergy;
import dev.renleza.antimage.gameplay.School;

import java.util.HashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.phys.Vec3;

/**
 * Summoning neutralizer: weak enemy summons are dispelled, sturdier ones are
 * slowed and weakened; their masters are silenced in proportion to summons cut.
 */
public final class SeveredCallArt extends Art
{
    public static final double RADIUS = 10.0;

    public SeveredCallArt()
    {
        super(16, "severed_call", School.SUPPRESSION, 40, 320, 190, CastAnim.WARD);
    }

    /** The summoner behind this minion (vexes, tagged summons, Iron's and Ars summons). */
    public static Entity master(Entity e)
    {
        // A vex returns its owner directly, which can be null.
        if (e instanceof Vex v) return v.getOwner();
        // The tagged UUID is looked up only on a server level; an entity that cannot be found
        // gives null.
        if (e.getPersistentData().hasUUID("NullSummoner")
                && e.level() instanceof ServerLevel level)
        {
            return level.getEntity(e.getPersistentData().getUUID("NullSummoner"));
        }
        var iron = IronsCompat.summoner(e);
        // Falls back to Iron's first, then Ars.
        return iron != null ? iron : ArsCompat.summoner(e);
    }

    @Override
    public boolean cast(ServerPlayer p)
    {
        var level = p.serverLevel();
        // Counts the summons cut per master, keyed by the master entity.
        var masters = new HashMap<LivingEntity, Integer>();
        int cut = 0;
        for (var e : level.getEntitiesOfClass(LivingEntity.class,
                p.getBoundingBox().inflate(RADIUS),
                c -> p.distanceToSqr(c) <= RADIUS * RADIUS
                        && Arts.enemy(p, c) && master(c) != null))
        {
            var m = master(e);
            Vec3 at = e.position().add(0, e.getBbHeight() * 0.6, 0);
            // Dead or non-living masters are not tallied or beamed, but their summon is still cut
            // below.
            if (m instanceof LivingEntity lm && lm.isAlive())
            {
                masters.merge(lm, 1, Integer::sum);
                Fx.beam(level, at, lm.position().add(0, lm.getBbHeight() * 0.7, 0),
                        -5222440, 0.1F, 10);
            }
            // Summons at 14 max health or less are removed with discard rather than killed.
            if (e.getMaxHealth() <= 14f)
            {
                Fx.burst(level, at, Fx.SHARD, -2053899, 18, 0.3F);
                e.discard();
            }
            else
            {
                // Slowness amplifier 3 and Weakness amplifier 1 for 120 ticks, with the player as
                // the source.
                e.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 120, 3), p);
                e.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 120, 1), p);
                // Clearing the target makes the summon stop pursuing what it was attacking.
                if (e instanceof Mob mob) mob.setTarget(null);
                Fx.chains(e, -5222440, 60);
            }
            cut++;
        }

        if (cut == 0)
        {
            Arts.fail(p, Component.translatable("message.renleza.no_summons"));
            return false;
        }
        // Silence scales with summons cut, capped at 100 ticks.
        masters.forEach((m, n) ->
        {
            // Each master is checked again as an enemy. Example: 3 summons give 60 ticks, and 6 or
            // more give the 100-tick cap.
            if (Arts.enemy(p, m))
                Arts.silence(p, m, Math.min(100, 20 * n));
        });
        // The refund is 4 per summon capped at 20, so 7 summons give 20, while learning grows by 3
        // per summon with no cap.
        NullEnergy.refund(p, Math.min(20, cut * 4));
        Arts.learn(p, cut * 3);

        Fx.ring(level, p.position(), (float) RADIUS, -5222440, 16);
        Fx.burst(level, p.position().add(0, 1.2, 0), Fx.RUNE, -2053899, 14, 0.15F);
        ModSounds.play(p, ModSounds.ART_SEVERANCE, 1f, 1.3f);
        return true;
    }
}

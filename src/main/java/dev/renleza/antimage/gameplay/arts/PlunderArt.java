/*
 * Either takes a buff from the target within 14 blocks or drains its magic. The strongest
 * beneficial timed effect, as scored by best, is moved to the caster, capped at 300 ticks and
 * amplifier 1. If there is no such effect but the target has magic, 10% is drained and 10 Null
 * Energy is refunded. Otherwise the cast fails and returns false.
 */
package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.NullEnergy;
import dev.renleza.antimage.gameplay.School;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

/** Steal the target's strongest timed buff, or drain its magic. */
public final class PlunderArt extends Art
{
    public static final int MAX_TICKS = 300;
    public static final int MAX_AMPLIFIER = 1;

    public PlunderArt()
    {
        super(18, "plunder", School.DEVOURER, 30, 240, 170, CastAnim.SIPHON);
    }

    /** The most powerful stealable timed effect on the target ((amplifier + 1) × capped duration). */
    public static MobEffectInstance best(LivingEntity t)
    {
        MobEffectInstance best = null;
        // Starting at -1 means any qualifying effect wins, even one scoring 0.
        long score = -1;
        for (MobEffectInstance e : t.getActiveEffects())
        {
            // Harmful and neutral effects and infinite-duration effects are never candidates.
            if (!e.getEffect().value().isBeneficial() || e.isInfiniteDuration()) continue;
            // The cast to long happens before the multiply. Example: amplifier 2 with 600 ticks
            // scores 3 × 300 = 900, and amplifier 0 with 800 ticks scores 300. The strict > keeps
            // the first effect found on a tie.
            long s = (long) (e.getAmplifier() + 1) * Math.min(MAX_TICKS, e.getDuration());
            if (s > score) { score = s; best = e; }
        }
        return best;
    }

    @Override
    public boolean cast(ServerPlayer p)
    {
        var t = Arts.target(p, 14.0);
        if (t == null)
        {
            Arts.fail(p, Component.translatable("message.renleza.no_target"));
            return false;
        }
        var level = p.serverLevel();

        MobEffectInstance stolen = best(t);
        if (stolen != null)
        {
            // The target loses the whole effect, although the caster's copy below is capped at 300
            // ticks and amplifier 1.
            t.removeEffect(stolen.getEffect());
            p.addEffect(new MobEffectInstance(stolen.getEffect(),
                    Math.min(MAX_TICKS, stolen.getDuration()),
                    Math.min(MAX_AMPLIFIER, stolen.getAmplifier())));
            Arts.learn(p, 5);
            Fx.burst(level, p.position().add(0, 1, 0), Fx.SPARK, -8392484, 16, 0.2F);
        }
        else if (Arts.hasMagic(t))
        {
            // This branch is reached only when the target has no stealable buff.
            Arts.drainFraction(p, t, 0.10f);
            NullEnergy.refund(p, 10);
        }
        else
        {
            Arts.fail(p, Component.translatable("message.renleza.no_buffs"));
            return false;
        }

        Fx.beamSustained(t, p, -8392484, 0.1F, 12);
        Fx.burst(level, t.position().add(0, t.getBbHeight() * 0.6, 0), Fx.SHARD, -8392484, 14, 0.25F);
        ModSounds.play(p, ModSounds.ART_SIPHON, 1f, 1.4f);
        return true;
    }
}

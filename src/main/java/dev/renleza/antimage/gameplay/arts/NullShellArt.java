/*
 * Shields the caster with a damage pool that drains as hits land and turns what it absorbs into
 * Null Energy. Casting applies the NULL_SHELL effect and writes the pool's capacity under the
 * "NullShell" key in the player's Arts data. absorb draws incoming damage from that pool and
 * breaks the shell once it runs dry. remaining reports the pool only while the effect is present.
 * tickShell zeroes a pool left behind after the effect has ended. The effect and the stored float
 * work as a pair, so any code that sets one must also set the other.
 */
package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.content.ModEffects;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.NullEnergy;
import dev.renleza.antimage.gameplay.School;
import dev.renleza.antimage.gameplay.Talents;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;

/**
 * Null Shell: a dome that swallows damage up to its remaining capacity.
 * Whatever is absorbed from incoming hits is banked as Null Energy at
 * double value.
 */
public final class NullShellArt extends Art
{
    /**
     * Length of the shell effect and its dome visual in ticks, used for both the caster and a
     * pledged ally.
     */
    public static final int DURATION = 160;

    public NullShellArt()
    {
        super(10, "shell", School.SPELLBREAKER, 35, 400, 120, CastAnim.GUARD);
    }

    @Override
    public boolean cast(ServerPlayer p)
    {
        // With Shattered Mirror the shell cannot be cast at all, and the method fails before any
        // effect or pool is written.
        if (Talents.shatteredMirror(p))
        {
            Arts.fail(p, Component.translatable("message.renleza.shell_mirror"));
            return false;
        }
        p.addEffect(new MobEffectInstance(ModEffects.NULL_SHELL, DURATION, 0, false, false, true));
        // The capacity comes from talents; remaining reads this value only while the effect above
        // is present.
        Arts.data(p).putFloat("NullShell", Talents.shellCapacity(p));

        if (Talents.pledge(p))
        {
            // Takes the first player within 8 blocks that is not the caster, not an enemy and not
            // a spectator, so only one ally is shielded, chosen by list order.
            var ally = p.level().getEntitiesOfClass(Player.class,
                    p.getBoundingBox().inflate(8.0),
                    q -> q != p && !Arts.enemy(p, q) && !q.isSpectator())
                    .stream().findFirst().orElse(null);
            if (ally != null)
            {
                ally.addEffect(new MobEffectInstance(ModEffects.NULL_SHELL, DURATION, 0, false, false, true));
                // The ally's pool is half the caster's capacity, for example 20 becomes 10.
                Arts.data(ally).putFloat("NullShell", Talents.shellCapacity(p) * 0.5F);
                Fx.dome(ally, 1.35F, -3555344, DURATION);
                Fx.beam(p, ally, -3555344, 0.1F, 10);
            }
        }

        Fx.dome(p, 1.35F, -3555344, DURATION);
        Fx.burst(p.serverLevel(), p.position().add(0, 1, 0), Fx.SPARK, -3555344, 14, 0.15F);
        ModSounds.play(p, ModSounds.ART_SHELL, 1f, 1f);
        return true;
    }

    /** Remaining absorption capacity (0 when no shell is up). */
    public static float remaining(Player p)
    {
        // Returns 0 whenever the effect is missing, even if an old value is still stored.
        return p.hasEffect(ModEffects.NULL_SHELL)
                ? Arts.data(p).getFloat("NullShell") : 0f;
    }

    /** Soaks from an incoming amount; returns the leftover that still hits HP. */
    public static float absorb(ServerPlayer p, float damage)
    {
        float pool = remaining(p);
        // With no shell up the damage passes through unchanged and no energy is gained.
        if (pool <= 0f) return damage;
        // Example: pool 6 and damage 10 give absorbed 6, pool 0, energy round(12) = 12, and 4
        // damage returned to hit HP.
        float absorbed = Math.min(pool, damage);
        Arts.data(p).putFloat("NullShell", pool - absorbed);
        NullEnergy.add(p, Math.round(absorbed * 2f));
        Fx.burst(p.serverLevel(), p.position().add(0, 1, 0), Fx.SHARD, -3555344, 6, 0.2F);

        // The 0.01 threshold counts tiny float remainders as an empty pool, so the shell breaks
        // instead of lingering on a crumb.
        if (pool - absorbed <= 0.01f)
        {
            p.removeEffect(ModEffects.NULL_SHELL);
            // Shatter: burst and break sound.
            Fx.burst(p.serverLevel(), p.position().add(0, 1, 0), Fx.SHARD, -3555344, 24, 0.35F);
            ModSounds.play(p, ModSounds.ART_SHELL_BREAK, 1f, 1f);
        }
        return damage - absorbed;
    }

    /** Resets the pool whenever the effect is gone. */
    public static void tickShell(ServerPlayer p)
    {
        // Clears a leftover pool once the effect is gone, so a NULL_SHELL effect later applied
        // without writing a pool cannot reuse the old capacity; the check above avoids a write
        // when the pool is already 0.
        if (!p.hasEffect(ModEffects.NULL_SHELL) && Arts.data(p).getFloat("NullShell") > 0f)
        {
            Arts.data(p).putFloat("NullShell", 0f);
        }
    }
}

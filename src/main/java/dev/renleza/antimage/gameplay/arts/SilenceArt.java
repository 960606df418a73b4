/*
 * Silences each enemy found for RADIUS around the caster for a talent-set number of ticks and
 * marks each one with runes. With Unblinking Gaze it also starts a gaze on a single target. The
 * cast returns true even when no enemy is in range.
 */
package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.School;
import dev.renleza.antimage.gameplay.TalentEffects;
import dev.renleza.antimage.gameplay.Talents;

import net.minecraft.server.level.ServerPlayer;

/** Silences nearby enemies; with Unblinking Gaze, also starts a gaze on the target. */
public final class SilenceArt extends Art
{
    public static final double RADIUS = 8.0;

    public SilenceArt()
    {
        super(1, "silence", School.SUPPRESSION, 35, 160, 0, CastAnim.RAISE);
    }

    @Override
    public boolean cast(ServerPlayer p)
    {
        // One duration from talents applies to every silenced enemy.
        int ticks = Talents.silenceTicks(p);
        for (var t : Arts.enemiesAround(p, RADIUS))
        {
            Arts.silence(p, t, ticks);
            Fx.burst(p.serverLevel(), t.position().add(0, t.getBbHeight() + 0.3, 0),
                    Fx.RUNE, -2053899, 8, 0.05F);
        }
        if (Talents.unblinkingGaze(p))
        {
            // The gaze target is sought up to 16 blocks away, past the 8-block silence radius, and
            // nothing happens if none is found.
            var gaze = Arts.target(p, 16.0);
            if (gaze != null) TalentEffects.startGaze(p, gaze);
        }
        Fx.ring(p.serverLevel(), p.position(), (float) RADIUS, -5222440, 16);
        Fx.circle(p.serverLevel(), p.position(), 2.2F, -5222440, 20);
        Fx.shake(p.serverLevel(), p.position(), 8, 0.25F, 6);
        ModSounds.play(p, ModSounds.ART_SILENCE, 1f, 1f);
        return true;
    }
}

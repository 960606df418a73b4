/*
 * Opens a parry window by storing an absolute game-time deadline under "NullParry" in the player's
 * Arts data, then plays a slash visual and a sound. Casting always succeeds.
 */
package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.Runes;
import dev.renleza.antimage.gameplay.School;

import net.minecraft.server.level.ServerPlayer;

/** Opens a short parry window. */
public final class ParryArt extends Art
{
    public static final int WINDOW = 12;

    public ParryArt()
    {
        super(2, "parry", School.SPELLBREAKER, 10, 80, 0, CastAnim.GUARD);
    }

    @Override
    public boolean cast(ServerPlayer p)
    {
        // The deadline is now plus 12 ticks plus rune bonus ticks; for example, game time 1000
        // with 4 rebound ticks stores 1016.
        Arts.data(p).putLong("NullParry",
                p.level().getGameTime() + WINDOW + Runes.reboundTicks(p));
        Fx.slash(p.serverLevel(), p.getEyePosition().add(p.getLookAngle().scale(0.8)),
                p.getLookAngle(), 0.9F, -3555344);
        ModSounds.play(p, ModSounds.ART_PARRY, 0.7f, 1.2f);
        return true;
    }
}

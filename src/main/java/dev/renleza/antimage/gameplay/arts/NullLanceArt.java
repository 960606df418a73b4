/*
 * Spawns a lance projectile along the caster's view, with its pierce count and fraction taken from
 * the caster's talents, and plays the lance sound.
 */
package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.content.NullLanceEntity;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.School;
import dev.renleza.antimage.gameplay.Talents;

import net.minecraft.server.level.ServerPlayer;

/** Piercing magic missile. */
public final class NullLanceArt extends Art {

    public NullLanceArt() {
        super(8, "lance", School.DEVOURER, 30, 120, 150, CastAnim.THROW);
    }

    @Override
    public boolean cast(ServerPlayer p) {
        NullLanceEntity lance = new NullLanceEntity(p.level(), p,
                Talents.lancePierce(p), Talents.lanceFraction(p));
        // Fires along the caster's pitch and yaw at speed 2.6 with zero inaccuracy, so the shot
        // has no random spread.
        lance.shootFromRotation(p, p.getXRot(), p.getYRot(), 0.0f, 2.6f, 0.0f);
        p.level().addFreshEntity(lance);
        ModSounds.play(p, ModSounds.ART_LANCE, 1.0f, 1.0f);
        return true;
    }
}

/*
 * Casting opens a null field around the caster, and contract collapses it early. The field's end
 * is kept as an absolute game tick under NullField in the caster's data, with a NullAbsolute flag
 * beside it. cast stores that tick and plays effects sized by the talent radius. contract reads
 * how much time is left, pulls and silences enemies within that same radius, and then moves the
 * stored end to the current tick.
 */
package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.School;
import dev.renleza.antimage.gameplay.Talents;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Raises a null field around the caster for a limited time. */
public final class AbsoluteNullArt extends Art {
    public static final int DURATION = 120;

    public AbsoluteNullArt() {
        super(5, "absolute", School.SUPPRESSION, 100, 1200, 400, CastAnim.RAISE);
    }

    @Override
    public boolean cast(ServerPlayer p) {
        // This is an end tick, not a countdown: a cast at tick 1000 stores 1120.
        Arts.data(p).putLong("NullField", p.level().getGameTime() + DURATION);
        Arts.data(p).putBoolean("NullAbsolute", true);
        // contract asks Talents for this radius again rather than storing it, so the collapse
        // covers whatever radius the talents give at that moment.
        int radius = Talents.absoluteRadius(p);
        ServerLevel level = p.serverLevel();
        Fx.dome(p, radius, -1638406, DURATION);
        Fx.circle(level, p.position(), radius, -1638406, 40);
        Fx.ring(level, p.position(), radius * 1.5f, -8392484, 20);
        Fx.pillar(level, p.position(), 1.2f, 24f, -1638406, 30);
        Fx.flash(level, p.position(), radius + 4, -1638406, 0.35f);
        Fx.shake(level, p.position(), radius + 8, 1.2f, 16);
        Fx.burst(level, p.position().add(0, 0.1, 0), Fx.RUNE, -8392484, 30, 0.35f);
        ModSounds.play(p, ModSounds.ART_ABSOLUTE, 1.4f, 1.0f);
        return true;
    }

    /** Collapses the field: pulls enemies inside toward the caster and silences them for the time left. */
    public static void contract(ServerPlayer p) {
        ServerLevel level = p.serverLevel();
        // Clamped at zero so a field already past its end gives 0, not a negative value; an end at
        // 1120 read at 1090 leaves 30.
        long left = Math.max(0, Arts.data(p).getLong("NullField") - level.getGameTime());
        int radius = Talents.absoluteRadius(p);
        for (LivingEntity t : Arts.enemiesAround(p, radius)) {
            // Points from the target toward the caster, with its length fixed at 0.9 however far
            // away the target is.
            Vec3 pull = p.position().subtract(t.position()).normalize().scale(0.9);
            // The horizontal pull is combined with a fixed upward lift of 0.25.
            t.push(pull.x, 0.25, pull.z);
            // Marks the velocity change so the server sends it to clients.
            t.hurtMarked = true;
            // The silence is held between 20 and 80 ticks: 30 left gives 30, 0 left gives 20, and
            // 200 left gives 80.
            Arts.silence(p, t, (int) Math.min(80, Math.max(20, left)));
        }
        // Setting the end to now leaves no time, so a second contract straight away would silence
        // for only the 20-tick floor.
        Arts.data(p).putLong("NullField", level.getGameTime());
        Fx.ring(level, p.position(), radius, -1638406, 10);
        Fx.flash(level, p.position(), radius + 2, -1638406, 0.3f);
        Fx.shake(level, p.position(), radius + 6, 1.0f, 10);
        ModSounds.play(p, ModSounds.ART_SEVERANCE, 1.2f, 0.6f);
    }
}

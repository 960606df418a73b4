/*
 * Blasts every enemy returned for RADIUS around the caster. A construct whose core is ripped
 * counts 3 and is otherwise untouched. Every other enemy is shoved outward, has up to 2 effects
 * undone, takes 8 damage if it has magic and 5 if not, and is silenced for 40 ticks with
 * Shattering Nova. Nearby constructs are then countered, and enemy magic projectiles in the box
 * are destroyed. The stripped tally feeds learning at 2 per point. The cast returns true even when
 * nothing is hit.
 */
package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.content.ArcaneConstructEntity;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.School;
import dev.renleza.antimage.gameplay.Talents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

/** Severance: a blast that strips, shoves and hurts nearby enemies and shatters their magic. */
public final class SeveranceArt extends Art
{
    public static final double RADIUS = 6.0;

    public SeveranceArt()
    {
        super(11, "severance", School.SPELLBREAKER, 50, 500, 350, CastAnim.CHANNEL);
    }

    @Override
    public boolean cast(ServerPlayer p)
    {
        var level = p.serverLevel();
        boolean nova = Talents.shatteringNova(p);
        int stripped = 0;

        // Enemies: rip construct cores, otherwise shove, strip, damage and
        // (with Shattering Nova) silence.
        for (var t : Arts.enemiesAround(p, RADIUS))
        {
            // A successful core rip skips the push, dispel, damage and silence for that construct.
            if (t instanceof ArcaneConstructEntity warden && warden.ripCore(p))
            {
                stripped += 3;
                continue;
            }
            // Horizontal offset from caster to target, with the vertical part zeroed.
            Vec3 push = t.position().subtract(p.position()).multiply(1, 0, 1);
            // A target standing on the caster's spot falls back to the look direction, so
            // normalize is not applied to a near-zero vector.
            if (push.lengthSqr() < 1.0E-4) push = p.getLookAngle();
            // Example: offset (3, 0, 4) normalizes to (0.6, 0, 0.8) and scales to (0.66, 0, 0.88),
            // or (0.96, 0, 1.28) with nova.
            push = push.normalize().scale(nova ? 1.6 : 1.1);
            // Every shoved target also gets a fixed upward push of 0.45.
            t.push(push.x, 0.45, push.z);
            // Marks the changed motion so it is sent to clients.
            t.hurtMarked = true;
            // unmake adds the number it removed, passing 2 as its limit.
            stripped += DispelArt.unmake(p, t, 2);
            t.hurt(p.damageSources().indirectMagic(p, p),
                    Arts.hasMagic(t) ? 8f : 5f);
            if (nova) Arts.silence(p, t, 40);
        }

        // Counter nearby constructs, then shatter enemy magic projectiles.
        for (var other : Arts.constructsAround(p, p.position(), RADIUS))
        {
            if (IronsCompat.counter(p, other)) stripped++;
        }
        // Projectiles are found by the bounding box grown by RADIUS on each side, not by a
        // distance check.
        for (var shot : level.getEntitiesOfClass(Projectile.class, p.getBoundingBox().inflate(RADIUS)))
        {
            if (shot.getOwner() instanceof LivingEntity o && Arts.enemy(p, o)
                    && Arts.magicProjectile(shot))
            {
                Fx.burst(level, shot.position(), Fx.SHARD, -3555344, 8, 0.25F);
                shot.discard();
            }
        }
        // Example: one core rip plus two stripped effects gives 5, which grants 10 learning.
        if (stripped > 0) Arts.learn(p, stripped * 2);

        Fx.ring(level, p.position(), (float) RADIUS, -3555344, 12);
        Fx.ring(level, p.position(), (float) RADIUS * 0.6f, -1638406, 9);
        Fx.circle(level, p.position(), 2.5F, -3555344, 16);
        Fx.burst(level, p.position().add(0, 0.4, 0), Fx.SPARK, -3555344, 36, 0.55F);
        Fx.flash(level, p.position(), 8.0F, -3555344, 0.3F);
        Fx.shake(level, p.position(), 12, 1.0F, 10);
        ModSounds.play(p, ModSounds.ART_SEVERANCE, 1.2f, 1.0f);
        return true;
    }
}

/*
 * Captures enemy projectiles near the caster into an orbit for a limited time, then throws them.
 * `cast` stores an end tick, zeroes the capture count and clears the stored list of captured
 * entity ids. Each `tick` before that end tick marks new projectiles, appends their ids and
 * re-seats every live one on a ring. Once the end tick is reached, `tick` calls `release`, which
 * picks a target for each star and launches it. Captured projectiles carry the caster's id plus
 * one, so zero means free. `stars`, `onImpact` and `captured` all read these marks off the
 * projectiles.
 */
package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.NullEnergy;
import dev.renleza.antimage.gameplay.School;
import dev.renleza.antimage.gameplay.Ultimates;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

/**
 * Spellbreaker art 14. For 5 seconds enemy projectiles nearby are captured
 * into an orbit around the caster; when it ends they are thrown back.
 */
public final class ConstellationArt extends Art {

    /**
     * 100 ticks, 5 seconds at 20 ticks per second.
     */
    public static final int DURATION = 100;
    private static final String END = "NullConstEnd";
    private static final String COUNT = "NullConstCount";
    private static final String STARS = "NullConstStars";
    /**
     * Holds the caster's entity id plus one, so the 0 that `getInt` returns for a missing key
     * means "not captured" even for entity id 0.
     */
    private static final String BY = "NullOrbitBy";
    /**
     * UUID of the original shooter, used to throw the star back at it.
     */
    private static final String OWNER = "NullOrbitOwner";
    /**
     * Game tick of a release volley. It is stored both on thrown projectiles and on the targets
     * they hit.
     */
    private static final String UNMAKE = "NullUnmakeVolley";

    public ConstellationArt() {
        super(14, "constellation", School.SPELLBREAKER, 85, 1200, 400, Art.CastAnim.WARD);
    }

    @Override
    public boolean cast(ServerPlayer p) {
        Arts.data(p).putLong(END, p.level().getGameTime() + DURATION);
        Arts.data(p).putInt(COUNT, 0);
        Arts.data(p).remove(STARS);
        Fx.ward(p, 0xFFC9BFF0, DURATION);
        Fx.ring(p.serverLevel(), p.position(), radius(p), 0xFFC9BFF0, 16);
        Fx.anim(p, Art.CastAnim.WARD, School.SPELLBREAKER.light(), DURATION);
        ModSounds.play(p, ModSounds.ART_REFLECT, 1.2F, 0.7F);
        return true;
    }

    public static boolean active(ServerPlayer p) {
        return Arts.data(p).getLong(END) > p.level().getGameTime();
    }

    private static int radius(ServerPlayer p) {
        // Rank 1 widens the capture radius from 10 to 14 blocks.
        return Ultimates.rank(p) >= 1 ? 14 : 10;
    }

    private static int capacity(ServerPlayer p) {
        // Rank 1 raises the capacity from 8 to 12 stars.
        return Ultimates.rank(p) >= 1 ? 12 : 8;
    }

    /**
     * Rebuilds the live list from the stored ids. Missing, dead or re-marked projectiles are left
     * out, but their ids stay in the array until `release` removes it.
     */
    private static List<Projectile> stars(ServerPlayer p) {
        List<Projectile> out = new ArrayList<>();
        for (int id : Arts.data(p).getIntArray(STARS)) {
            if (p.level().getEntity(id) instanceof Projectile shot && shot.isAlive()
                    && shot.getPersistentData().getInt(BY) == p.getId() + 1) {
                out.add(shot);
            }
        }
        return out;
    }

    public static void tick(ServerPlayer p) {
        CompoundTag d = Arts.data(p);
        // `release` removes `END`, so after a release `tick` returns here at once.
        if (!d.contains(END)) return;
        long now = p.level().getGameTime();
        if (now >= d.getLong(END)) {
            release(p);
            return;
        }

        // ---- attract enemy magic into the orbit ----------------------------
        int count = d.getInt(COUNT);
        int max = capacity(p);
        int r = radius(p);
        for (Projectile shot : p.level().getEntitiesOfClass(Projectile.class,
                p.getBoundingBox().inflate(r))) {
            if (count >= max) break;
            CompoundTag sd = shot.getPersistentData();
            // Skips shots already orbiting anyone and shots this art has already thrown back, so
            // reflected stars are never caught again.
            if (sd.getInt(BY) != 0 || sd.getBoolean("NullReflected")) continue;
            // nearly stationary projectiles are ignored
            if (shot.getDeltaMovement().lengthSqr() < 0.0025) continue;
            if (!(shot.getOwner() instanceof LivingEntity owner)) continue;
            if (owner == p || !Arts.enemy(p, owner)) continue;

            sd.putInt(BY, p.getId() + 1);
            // The index is fixed at capture and spaces the stars around the ring.
            sd.putInt("NullOrbitIdx", count++);
            sd.putUUID(OWNER, owner.getUUID());
            // remember it, so the orbit and release can find it later
            int[] ids = d.getIntArray(STARS);
            // A new array one longer than the old, holding all old ids plus this shot's.
            int[] grown = Arrays.copyOf(ids, ids.length + 1);
            grown[ids.length] = shot.getId();
            d.putIntArray(STARS, grown);
            NullEnergy.add(p, 3);
            Fx.burst(p.serverLevel(), shot.position(), Fx.SPARK, 0xFFC9BFF0, 8, 0.15F);
        }
        d.putInt(COUNT, count);

        // ---- orbit: re-seat every star ------------------------------------
        float time = now * 0.12F;
        for (Projectile shot : stars(p)) {
            int idx = shot.getPersistentData().getInt("NullOrbitIdx");
            // Stars are spread evenly over `count`: with count 4, index 1 sits a quarter turn
            // (π/2) ahead. Dead stars still count, so gaps can appear. `max` guards against
            // dividing by zero.
            double angle = idx * Math.PI * 2 / Math.max(1, count) + time;
            // The orbit has a radius of 2.2 at chest height 1.3, bobbing ±0.4 twice per
            // revolution.
            Vec3 at = p.position().add(Math.cos(angle) * 2.2, 1.3 + Math.sin(angle * 2) * 0.4, Math.sin(angle) * 2.2);
            shot.setPos(at);
            // Velocity, gravity and fireball acceleration are cancelled so the shot cannot drift
            // between re-seats.
            shot.setDeltaMovement(Vec3.ZERO);
            shot.setNoGravity(true);
            if (shot instanceof AbstractHurtingProjectile h) {
                h.accelerationPower = 0;
            }
        }

        if (now % 5 == 0 && count > 0) {
            Fx.ring(p.serverLevel(), p.position().add(0, 1.3, 0), 2.2F, 0xFFC9BFF0, 6);
        }
    }

    /**
     * Throws every star: at the rank 2 chosen target, else back at its owner
     * if still near, else at the nearest enemy. Rank 3 marks the volley.
     */
    public static int release(ServerPlayer p) {
        CompoundTag d = Arts.data(p);
        // Removing `END` first stops `tick` from handling this constellation again.
        d.remove(END);
        d.remove(COUNT);

        // Collected before `STARS` is removed, because `stars` reads that array.
        List<Projectile> stars = stars(p);
        d.remove(STARS);
        long volley = p.level().getGameTime();
        boolean unmake = Ultimates.rank(p) >= 3;
        // At rank 2, one target under the caster's aim (range 32) is shared by every star.
        LivingEntity chosen = Ultimates.rank(p) >= 2 ? Arts.target(p, 32) : null;

        int thrown = 0;
        for (Projectile shot : stars) {
            CompoundTag sd = shot.getPersistentData();
            LivingEntity target = chosen;
            // back at the original owner if alive and within 40 blocks
            if (target == null && sd.hasUUID(OWNER)
                    && p.serverLevel().getEntity(sd.getUUID(OWNER)) instanceof LivingEntity owner
                    && owner.isAlive() && owner.distanceToSqr(p) < 1600) {
                target = owner;
            }
            if (target == null) target = nearestEnemy(p);
            // The orbit marks are cleared before launch, so `captured` reports false from now on.
            sd.remove(BY);
            sd.remove(OWNER);
            sd.remove("NullOrbitIdx");
            // A star with no target is removed, not thrown, and is not counted in the return
            // value.
            if (target == null) {
                shot.discard();
                continue;
            }
            // Aims from the orbit spot at the target's eyes, then launches at 1.3 blocks per tick.
            Vec3 dir = target.getEyePosition().subtract(shot.position()).normalize();
            // The caster becomes the owner, which `onImpact` needs in order to act.
            shot.setOwner(p);
            shot.setNoGravity(false);
            shot.setDeltaMovement(dir.scale(1.3));
            if (shot instanceof AbstractHurtingProjectile h) {
                h.accelerationPower = 0.1;
            }
            // Flags the changed motion so the new velocity takes effect.
            shot.hasImpulse = true;
            // This flag blocks recapture in `tick`.
            sd.putBoolean("NullReflected", true);
            // Every star of one release carries the same volley tick.
            if (unmake) sd.putLong(UNMAKE, volley);
            thrown++;
        }
        if (thrown > 0) {
            Fx.burst(p.serverLevel(), p.position().add(0, 1.3, 0), Fx.SPARK, 0xFFC9BFF0, 20 + thrown * 4, 0.4F);
            Fx.shake(p.serverLevel(), p.position(), 8.0F, 0.4F, 6);
            ModSounds.play(p, ModSounds.ART_PARRY_SUCCESS, 1.2F, 0.8F);
        }
        return thrown;
    }

    private static LivingEntity nearestEnemy(ServerPlayer p) {
        LivingEntity best = null;
        // Starting at 24² with a strict less-than keeps only enemies closer than 24 blocks.
        double bestDist = 24 * 24;
        for (LivingEntity e : Arts.enemiesAround(p, 24)) {
            double dist = e.distanceToSqr(p);
            if (dist < bestDist) {
                bestDist = dist;
                best = e;
            }
        }
        return best;
    }

    /** Rank 3: a thrown star strips one beneficial effect, once per target per volley. */
    public static void onImpact(Projectile shot, Entity hit) {
        CompoundTag sd = shot.getPersistentData();
        // Acts only for rank-3 stars hitting an enemy living entity while owned by a player.
        if (!sd.contains(UNMAKE) || !(hit instanceof LivingEntity t)
                || !(shot.getOwner() instanceof ServerPlayer p) || !Arts.enemy(p, t)) return;
        long volley = sd.getLong(UNMAKE);
        // The mark is removed, so each star tries at most once.
        sd.remove(UNMAKE);
        // Two stars of the same volley hitting one target strip only one effect, since the target
        // remembers that volley's tick.
        if (t.getPersistentData().getLong(UNMAKE) == volley) return; // shared per volley, not per star
        t.getPersistentData().putLong(UNMAKE, volley);
        // Iterates a snapshot, because the loop removes effects from the live collection.
        for (MobEffectInstance effect : List.copyOf(t.getActiveEffects())) {
            if (effect.getEffect().value().getCategory() == MobEffectCategory.BENEFICIAL) {
                t.removeEffect(effect.getEffect());
                Fx.burst(p.serverLevel(), t.position().add(0, t.getBbHeight() * 0.6, 0), Fx.SPARK, 0xFFC9BFF0, 12, 0.2F);
                // Only the first beneficial effect met in iteration order is removed.
                break;
            }
        }
    }

    /** Is this projectile currently held in a constellation orbit? */
    public static boolean captured(Entity shot) {
        // Non-zero while a star is in orbit; `release` clears it.
        return shot.getPersistentData().getInt(BY) != 0;
    }
}

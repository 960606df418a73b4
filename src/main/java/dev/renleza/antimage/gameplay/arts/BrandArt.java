package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.NullEnergy;
import dev.renleza.antimage.gameplay.School;
import dev.renleza.antimage.gameplay.Ultimates;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Devourer art 13. Chains a magic-carrying enemy for 10s and siphons 6% of its
 * resource every second into null energy for the caster.
 */
public final class BrandArt extends Art {

    /**
     * 200 ticks is 10 seconds at 20 ticks per second.
     */
    public static final int DURATION = 200;

    private static final String TARGET = "NullBrandTarget";
    private static final String UNTIL = "NullBrandUntil";
    /**
     * Kept on the target so that onCast can check the brand from the target's side alone.
     */
    private static final String MARK = "NullBrandedUntil"; // target-side persistent data

    public BrandArt() {
        super(13, "brand", School.DEVOURER, 80, 1100, 400, Art.CastAnim.THROW);
    }

    @Override
    public boolean cast(ServerPlayer p) {
        LivingEntity t = Arts.target(p, 16);
        if (t == null) {
            Arts.fail(p, Component.translatable("message.renleza.no_target"));
            return false;
        }
        if (!Arts.hasMagic(t)) {
            Arts.fail(p, Component.translatable("message.renleza.no_mana"));
            return false;
        }
        // until is an absolute game time, not a length, so every later leap reuses it and the
        // chain never outlasts the first cast.
        brand(p, t, p.level().getGameTime() + DURATION);
        ModSounds.play(p, ModSounds.ART_CHAINS, 1.1F, 0.7F);
        return true;
    }

    private static void brand(ServerPlayer p, LivingEntity t, long until) {
        CompoundTag d = Arts.data(p);
        d.putInt(TARGET, t.getId());
        d.putLong(UNTIL, until);

        t.getPersistentData().putUUID("NullBrandBy", p.getUUID());
        t.getPersistentData().putLong(MARK, until);

        int rank = Ultimates.rank(p);
        // rank 1: the linked enemy glows for the rest of the brand.
        int left = (int) Math.max(1, until - p.level().getGameTime());
        if (rank >= 1) {
            t.addEffect(new MobEffectInstance(MobEffects.GLOWING, left, 0, false, false));
        }
        // rank 3: the target is famished until the brand ends.
        if (rank >= 3) {
            t.getPersistentData().putLong("NullFamineUntil", until);
        }
        Fx.chains(t, 0xFF7FF0DC, left);
        Fx.beam(p, t, 0xFF7FF0DC, 0.2F, 10);
        Fx.burst(p.serverLevel(), t.position().add(0, t.getBbHeight() + 0.3, 0), Fx.RUNE, 0xFF7FF0DC, 14, 0.1F);
    }

    /** Is the caster's brand still running? */
    public static boolean active(ServerPlayer p) {
        return Arts.data(p).getLong(UNTIL) > p.level().getGameTime();
    }

    public static void tick(ServerPlayer p) {
        CompoundTag d = Arts.data(p);
        if (!d.contains(UNTIL)) return;
        long now = p.level().getGameTime();
        long until = d.getLong(UNTIL);
        if (now >= until) {
            end(p);
            return;
        }
        // Looked up by entity id, which gives null once the target is gone from this level.
        Entity e = p.level().getEntity(d.getInt(TARGET));
        if (!(e instanceof LivingEntity t) || !t.isAlive()) {
            // rank 2: a lost or dead target passes the chain on to a nearby enemy.
            if (Ultimates.rank(p) >= 2 && e != null && leap(p, e, until)) return;
            end(p);
            return;
        }
        // Drains once per second, aligned to game time rather than to the cast.
        if (now % 20 != 0) return;
        float drained = Arts.drainFraction(p, t, 0.06F);
        if (drained > 0) {
            // Energy is half the drained percentage points, at least 1. A 6% drain (0.06) gives
            // round(3.0) = 3.
            NullEnergy.add(p, Math.max(1, Math.round(drained * 100 * 0.5F)));
            Fx.beamSustained(t, p, 0xFF7FF0DC, 0.18F, 20);
        }
        // nearly drained: hollow them
        if (Arts.resourceRatio(t) < 0.10F) {
            hollow(p, t, until);
        }
    }

    /** Emptied target: silenced, marked hollow for 6s, chain released. */
    private static void hollow(ServerPlayer p, LivingEntity t, long until) {
        long now = p.level().getGameTime();
        Arts.silence(p, t, 80);
        t.getPersistentData().putLong("NullHollowUntil", now + 120); // 6s
        Arts.data(p).remove("NullCD6");

        ServerLevel level = p.serverLevel();
        Fx.flash(level, t.position().add(0, 1, 0), 6.0F, 0xFF7FF0DC, 0.25F);
        Fx.burst(level, t.position().add(0, t.getBbHeight() * 0.6, 0), Fx.SHARD, 0xFFE6FFFA, 30, 0.35F);
        ModSounds.play(p, ModSounds.ART_EXECUTION, 0.9F, 1.4F);
        p.displayClientMessage(Component.translatable("message.renleza.hollowed"), true);

        // chains shatter: leap instantly at rank 2
        clear(t);
        if (Ultimates.rank(p) >= 2 && leap(p, t, until)) return;
        end(p);
    }

    /**
     * Rank 2: move the chain to the nearest other living enemy within 10 blocks
     * that carries magic and still has some resource left.
     */
    private static boolean leap(ServerPlayer p, Entity from, long until) {
        LivingEntity next = null;
        // This is a squared distance of 10 blocks, matching inflate(10), so the corners of the box
        // are excluded.
        double best = 100;
        for (LivingEntity e : p.level().getEntitiesOfClass(LivingEntity.class,
                from.getBoundingBox().inflate(10),
                e -> e != from && e.isAlive() && Arts.enemy(p, e) && Arts.hasMagic(e)
                        && Arts.resourceRatio(e) > 0.05F)) {
            double dist = e.distanceToSqr(from);
            if (dist < best) {
                best = dist;
                next = e;
            }
        }
        if (next == null) return false;
        if (p.level() instanceof ServerLevel level) {
            Fx.beam(level, from.position().add(0, from.getBbHeight() * 0.6, 0),
                    next.position().add(0, next.getBbHeight() * 0.6, 0), 0xFF7FF0DC, 0.12F, 8);
        }
        // Passing the same until keeps the remaining time instead of restarting the 10 seconds.
        brand(p, next, until);
        return true;
    }

    private static void clear(LivingEntity t) {
        t.getPersistentData().remove("NullBrandBy");
        t.getPersistentData().remove(MARK);
        t.getPersistentData().remove("NullFamineUntil"); // chain snapped: no Famine window
    }

    private static void end(ServerPlayer p) {
        CompoundTag d = Arts.data(p);
        Entity e = p.level().getEntity(d.getInt(TARGET));
        if (e instanceof LivingEntity t) clear(t);
        d.remove(TARGET);
        d.remove(UNTIL);
    }

    /** Every cast the linked target performs feeds the chain (halved). */
    public static void onCast(LivingEntity caster) {
        CompoundTag d = caster.getPersistentData();
        long now = caster.level().getGameTime();
        // Ignored if never branded or past MARK, which also covers marks left on an entity that
        // end never reached.
        if (!d.hasUUID("NullBrandBy") || d.getLong(MARK) <= now) return;
        if (d.getLong("NullBrandCastAt") == now) return;   // at most once per tick
        d.putLong("NullBrandCastAt", now);
        // Nothing is drained while the brander is not in this level.
        if (caster.level().getPlayerByUUID(d.getUUID("NullBrandBy")) instanceof ServerPlayer p) {
            float drained = Arts.drainFraction(p, caster, 0.06F);
            if (drained > 0) NullEnergy.add(p, Math.max(1, Math.round(drained * 100 * 0.5F)));
        }
    }

    /** Is this entity still marked hollow? */
    public static boolean hollowed(LivingEntity e) {
        return e.getPersistentData().getLong("NullHollowUntil") > e.level().getGameTime();
    }

    /** Is this entity under a rank 3 brand's famine mark? */
    public static boolean famished(LivingEntity e) {
        return e.getPersistentData().getLong("NullFamineUntil") > e.level().getGameTime();
    }
}

/*
 * Applies melee weapon effects for players, plus a separate charged ground slam. `onHit` checks
 * its gates first, then marks the hunter as in combat. A per-hunter hit throttle decides whether
 * the rest runs: an energy drain, an effect for the weapon kind, and the hunter's mark and void
 * edge counters. Cooldowns are game-tick timestamps in the hunter's persistent data, except for
 * the mark count and its lock, which are kept on the target. The glaive calls `breakCast` and the
 * gauntlet calls `steal`; `slam` is a standalone area attack.
 */
package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.content.ArchmageEntity;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.content.RiftAcolyteEntity;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Melee weapon effects: each hit on an enemy drains energy, and each weapon kind
 * adds its own effect (reaping, silencing, cast breaking, effect theft).
 */
public final class Weapons {
    private Weapons() {}

    /**
     * Besides its drain fraction, the kind also sets the hit throttle in `onHit`: 6 ticks for
     * dagger and gauntlet, 10 for all other kinds.
     */
    public enum Kind {
        BLADE(0.08F),
        DAGGER(0.05F),
        SCYTHE(0.06F),
        HAMMER(0.10F),
        GLAIVE(0.07F),
        GAUNTLET(0.04F),
        CLEAVER(0.09F);

        /** Base drain fraction per proc. */
        public final float burn;

        Kind(float burn) { this.burn = burn; }
    }

    /**
     * Applies the weapon effects of a hit.
     *
     * @param hunter the swinger
     * @param target the struck entity
     * @param kind the weapon class
     */
    public static void onHit(Player hunter, LivingEntity target, Kind kind) {
        // Non-enemies, and hunters who may not use arts, cause no state change at all.
        if (!Arts.enemy(hunter, target) || !Oath.canUseArts(hunter)) return;
        if (!(hunter.level() instanceof ServerLevel level)) return;
        TalentEffects.breakGaze(hunter);

        CompoundTag d = hunter.getPersistentData();
        long now = level.getGameTime();
        // This runs before the throttle check, so even throttled hits extend the 400-tick combat
        // window.
        d.putLong("NullCombatUntil", now + 400L);
        // Throttled hits stop here and skip the drain, the kind effects and both counters.
        // Example: a dagger hit at tick 100 sets the ready time to 106, so a hit at tick 104
        // returns.
        if (d.getLong("NullBladeReady") > now) return;
        d.putLong("NullBladeReady", now + (kind == Kind.DAGGER || kind == Kind.GAUNTLET ? 6L : 10L));

        // The rune term counts relative to 0.08: a rune value of 0.08 adds nothing. Example: a
        // hammer with that rune, no other bonuses, bloodless edge and a silenced target gives 0.10
        // + 0 + 0.04 = 0.14.
        float fraction = kind.burn + (Runes.bladeFraction(hunter) - 0.08F)
                + Talents.weaponBurnBonus(hunter)
                + Trinkets.weaponBurnBonus(hunter)
                + (Talents.bloodlessEdge(hunter) && Arts.isSilenced(target) ? 0.04F : 0.0F);
        float drained = Arts.drainFraction(hunter, target, fraction);
        if (drained > 0) {
            // Energy is half the drained percentage, rounded, with a floor of 1. Example: 0.05
            // drained gives 2.5, which rounds to 3; 0.005 drained gives 0.25, which rounds to 0
            // and is raised to 1.
            NullEnergy.add(hunter, Math.max(1, Math.round(drained * 100 * 0.5F)));
            Arts.learn(hunter, 2);
            Fx.burst(level, target.position().add(0, target.getBbHeight() * 0.6, 0), Fx.SHARD,
                    0xFF7FF0DC, 8, 0.25F);
        }

        // Blade, dagger and cleaver reach the default branch and get no extra effect.
        switch (kind) {
            case SCYTHE -> {
                // Also drains magic users near the target.
                for (LivingEntity n : level.getEntitiesOfClass(LivingEntity.class,
                        target.getBoundingBox().inflate(3),
                        e -> e != target && Arts.enemy(hunter, e) && Arts.hasMagic(e))) {
                    // The search area is a box grown by 3 around the target, not a sphere.
                    // Neighbours lose a fixed 0.03 fraction, and these drains give no energy.
                    if (Arts.drainFraction(hunter, n, 0.03F) > 0) Fx.beam(n, target, 0xFF7FF0DC, 0.08F, 6);
                }
                Fx.slash(level, target.position().add(0, target.getBbHeight() * 0.5, 0),
                        hunter.getLookAngle(), 2.4F, 0xFF7FF0DC);
            }
            case HAMMER -> {
                // Silences a magic target for 30 ticks at most once every 100 ticks per hunter.
                if (Arts.hasMagic(target) && d.getLong("NullHammerReady") <= now) {
                    d.putLong("NullHammerReady", now + 100L);
                    Arts.silence(hunter, target, 30);
                    Fx.ring(level, target.position(), 2.5F, 0xFFC9BFF0, 10);
                    Fx.shake(level, target.position(), 6, 0.6F, 6);
                    ModSounds.play(target, ModSounds.ART_SEVERANCE, 0.5F, 1.4F);
                }
            }
            case GLAIVE -> {
                // Cast breaking runs on its own cooldown, separate from the knockback.
                if (d.getLong("NullGlaiveBreak") <= now && breakCast(target)) {
                    d.putLong("NullGlaiveBreak", now + 80L);
                    Fx.burst(level, target.getEyePosition(), Fx.SHARD, 0xFFE6FFFA, 12, 0.3F);
                }
                if (d.getLong("NullGlaiveReady") <= now) {
                    d.putLong("NullGlaiveReady", now + 60L);
                    // Passes the vector from the target toward the hunter as the source direction,
                    // which pushes the target away from the hunter.
                    target.knockback(0.7, hunter.getX() - target.getX(), hunter.getZ() - target.getZ());
                    Fx.slash(level, target.position().add(0, target.getBbHeight() * 0.6, 0),
                            hunter.getLookAngle(), 2.0F, 0xFF7FF0DC);
                }
            }
            case GAUNTLET -> {
                // Like the glaive's cast breaking, the 80-tick cooldown starts only after a
                // successful theft.
                if (d.getLong("NullThiefReady") <= now && steal(hunter, target)) {
                    d.putLong("NullThiefReady", now + 80L);
                }
            }
            default -> {}
        }

        // Hunter's mark: every fifth mark silences the target.
        if (Talents.huntersMark(hunter) && Arts.hasMagic(target)) {
            CompoundTag td = target.getPersistentData();
            if (td.getLong("NullMarkReady") <= now) {
                int marks = td.getInt("NullMark") + 1;
                if (marks >= 5) {
                    td.putInt("NullMark", 0);
                    td.putLong("NullMarkReady", now + 200L);
                    Arts.silence(hunter, target, 40);
                    Fx.slash(level, target.position().add(0, target.getBbHeight() * 0.6, 0),
                            hunter.getLookAngle(), 1.6F, 0xFFE6FFFA);
                } else {
                    td.putInt("NullMark", marks);
                    Fx.burst(level, target.position().add(0, target.getBbHeight() + 0.2, 0), Fx.RUNE,
                            0xFF7FF0DC, marks, 0.05F);
                }
            }
        }

        // Void edge: every fourth hit on a magic user silences it.
        if (Talents.voidEdge(hunter) && Arts.hasMagic(target)) {
            // The count is per hunter and carries over between targets. Example: a stored 3
            // becomes 4, so 0 is stored and the target is silenced.
            int hits = d.getInt("NullEdgeHits") + 1;
            d.putInt("NullEdgeHits", hits % 4);
            if (hits >= 4) {
                Arts.silence(hunter, target, 30);
                Fx.slash(level, target.position().add(0, target.getBbHeight() * 0.6, 0),
                        hunter.getLookAngle(), 1.8F, 0xFFE6FFFA);
            }
        }
    }

    /**
     * Interrupts the target's cast, if it is casting.
     *
     * @return whether something was caught
     */
    public static boolean breakCast(LivingEntity target) {
        // Checks the spellcasting compat layer first, then this mod's own casters.
        if (IronsCompat.isCasting(target)) { IronsCompat.interrupt(target); return true; }
        if (target instanceof RiftAcolyteEntity caster) return caster.breakCast();
        if (target instanceof ArchmageEntity boss) return boss.breakCast();
        return false;
    }

    /**
     * Moves the first beneficial effect from the target to the thief, capped at 600 ticks.
     *
     * @param thief the wearer
     * @param target the struck entity
     * @return whether an effect changed hands
     */
    public static boolean steal(Player thief, LivingEntity target) {
        // Iterates over a copy so that removing an effect does not change the collection being
        // looped over. Only the first beneficial effect found is taken.
        for (MobEffectInstance e : List.copyOf(target.getActiveEffects())) {
            if (e.getEffect().value().getCategory() != MobEffectCategory.BENEFICIAL) continue;
            target.removeEffect(e.getEffect());
            // Infinite effects become 600 ticks; a 1200-tick effect becomes 600 and a 300-tick
            // effect stays 300. The amplifier is kept.
            int theirs = e.isInfiniteDuration() ? 600 : Math.min(600, e.getDuration());
            thief.addEffect(new MobEffectInstance(e.getEffect(), theirs, e.getAmplifier()));
            if (thief.level() instanceof ServerLevel level) {
                Fx.beam(target, thief, 0xFFC9BFF0, 0.14F, 10);
                Fx.burst(level, thief.position().add(0, 1.2, 0), Fx.RUNE, 0xFFC9BFF0, 10, 0.1F);
            }
            ModSounds.play(thief, ModSounds.ART_DISPEL, 0.6F, 1.5F);
            return true;
        }
        return false;
    }

    /**
     * Ground slam around the wielder: damages and pushes back nearby enemies, and
     * for an antimage also drains and silences magic users.
     *
     * @param p the wielder
     * @param power charge fraction
     * @return how many were struck
     */
    public static int slam(Player p, float power) {
        if (!(p.level() instanceof ServerLevel level)) return 0;
        // Example: power 1 gives a radius of 4.5 and 12 damage. The box query is narrowed to a
        // sphere by the squared-distance check.
        double radius = 3.0 + 1.5 * power;
        boolean antimage = Oath.canUseArts(p);
        int hit = 0;
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                p.getBoundingBox().inflate(radius),
                e -> e != p && Arts.enemy(p, e) && e.distanceToSqr(p) <= radius * radius
                        && p.hasLineOfSight(e))) {
            e.hurt(p.damageSources().playerAttack(p), 6 + 6 * power);
            if (antimage && Arts.hasMagic(e)) {
                Arts.drainFraction(p, e, 0.06F + 0.06F * power);
                // Example: power 0.5 gives round(40.0) = 40 ticks of silence.
                Arts.silence(p, e, Math.round(30 + 20 * power));
            }
            Vec3 away = e.position().subtract(p.position()).normalize();
            e.push(away.x * (0.6 + power * 0.6), 0.35, away.z * (0.6 + power * 0.6));
            hit++;
        }
        Vec3 at = p.position();
        Fx.ring(level, at, (float) radius, 0xFF7FF0DC, 12);
        Fx.circle(level, at, (float) radius, 0xFF7FF0DC, 20);
        Fx.burst(level, at.add(0, 0.3, 0), Fx.SHARD, 0xFFE6FFFA, 30, 0.4F);
        Fx.shake(level, at, (float) radius + 6, 0.6F + power, 10);
        ModSounds.play(level, at, ModSounds.ART_SEVERANCE, SoundSource.PLAYERS, 1.0F, 0.7F);
        // Counts every entity processed in the loop, whether or not `hurt` did any damage.
        return hit;
    }
}

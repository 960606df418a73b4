/*
 * Keeps a short reflection ward that sends projectiles, damage and harmful effects back to the
 * enemy that caused them. The ward is an absolute game-time deadline stored under KEY, and active
 * compares it with the current time. tick redirects incoming enemy projectiles, reflectDamage
 * returns a hit's full amount as magic damage, and reflectEffect copies a harmful effect onto its
 * caster. The projectile and damage paths share reward and flash. Shattered Mirror adds a splinter
 * hit to the damage path and a "NullShatter" tag to reflected projectiles.
 */
package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.NullAdvancements;
import dev.renleza.antimage.gameplay.NullEnergy;
import dev.renleza.antimage.gameplay.Quests;
import dev.renleza.antimage.gameplay.School;
import dev.renleza.antimage.gameplay.Talents;
import dev.renleza.antimage.gameplay.Trinkets;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;

/** Reflection ward: turns damage, harmful effects and projectiles back on their source. */
public final class ReflectArt extends Art
{
    public static final int DURATION = 60;
    /**
     * Data key holding the game tick at which the ward ends.
     */
    private static final String KEY = "NullReflect";

    public ReflectArt()
    {
        super(12, "reflect", School.SPELLBREAKER, 35, 260, 100, CastAnim.NONE);
    }

    @Override
    public boolean cast(ServerPlayer p)
    {
        // The ward length comes from talents, not from DURATION.
        int duration = Talents.reflectTicks(p);
        Arts.data(p).putLong(KEY, p.level().getGameTime() + duration);
        Fx.ward(p, -3555344, duration);
        Fx.anim(p, CastAnim.WARD, School.SPELLBREAKER.light(), duration);
        ModSounds.play(p, ModSounds.ART_REFLECT, 1f, 1f);
        // Casting also breaks any construct the caster is riding right away.
        breakTomb(p);
        return true;
    }

    /** Whether the reflection ward is up. */
    public static boolean active(Player p)
    {
        // A missing key reads as 0, so a player who never cast is inactive; the ward ends on the
        // tick equal to the deadline.
        return Arts.data(p).getLong(KEY) > p.level().getGameTime();
    }

    /**
     * While the ward holds, enemy projectiles nearby that are heading toward
     * the player are turned back at their owners.
     */
    public static void tick(ServerPlayer p)
    {
        if (!active(p)) return;
        // Break out of any construct the player is riding.
        breakTomb(p);
        Vec3 center = p.getEyePosition();
        for (var shot : p.level().getEntitiesOfClass(Projectile.class,
                p.getBoundingBox().inflate(4.0)))
        {
            // Marked shots are skipped, so this loop turns each projectile at most once.
            if (shot.getPersistentData().getBoolean("NullReflected")) continue; // ours
            if (!(shot.getOwner() instanceof LivingEntity owner)) continue;
            if (!Arts.enemy(p, owner)) continue;
            // Only shots heading our way catch the mirror.
            Vec3 toShield = center.subtract(shot.position());
            // A positive dot product means the shot is moving toward the eyes; shots moving away
            // or sideways give a value of 0 or less and are left alone.
            if (shot.getDeltaMovement().dot(toShield) <= 0) continue;
            reflectProjectile(p, shot, owner);
        }
    }

    /** Breaks the construct the player is riding, if any. */
    private static void breakTomb(ServerPlayer p)
    {
        Entity vehicle = p.getVehicle();
        // The flash plays only when the compat call reports that it broke the vehicle.
        if (vehicle != null && IronsCompat.breakConstruct(p, vehicle))
        {
            flash(p, p.position().add(0, 1, 0));
        }
    }

    /** Turns {@code shot} around: new owner = us, aimed back at its caster. */
    public static void reflectProjectile(ServerPlayer p, Projectile shot, LivingEntity owner)
    {
        // Unit direction from the shot's position to the original owner's eyes.
        Vec3 dir = owner.getEyePosition().subtract(shot.position()).normalize();
        // Speed has a floor of 0.9, so slow shots still fly back, and is scaled by trinkets; for
        // example, speed 0.5 with multiplier 1.2 gives 0.9 × 1.2 = 1.08.
        double speed = Math.max(0.9, shot.getDeltaMovement().length()) * Trinkets.reflectSpeed(p);
        // The player becomes the owner, so the returned shot is credited to them.
        shot.setOwner(p);
        shot.setDeltaMovement(dir.scale(speed));
        // Marks the changed motion so it is sent to clients.
        shot.hasImpulse = true;
        shot.getPersistentData().putBoolean("NullReflected", true);
        if (Talents.shatteredMirror(p))
        {
            shot.getPersistentData().putBoolean("NullShatter", true);
        }
        reward(p);
        flash(p, shot.position());
    }

    /**
     * Returns incoming damage to its enemy caster. Returns true when the hit
     * was reflected.
     */
    public static boolean reflectDamage(ServerPlayer p, DamageSource source, float amount)
    {
        // Zero or negative damage, or an inactive ward, is never reflected.
        if (!active(p) || amount <= 0.0f) return false;
        // The credited attacker must be living and not the player, which rules out sources with no
        // entity and self-damage.
        if (!(source.getEntity() instanceof LivingEntity caster) || caster == p) return false;
        if (!Arts.enemy(p, caster)) return false;

        // The projectile that carried the hit is removed so it does not keep flying.
        if (source.getDirectEntity() instanceof Projectile shot)
        {
            shot.discard();
        }
        // The full amount goes back as indirect magic damage credited to the player.
        caster.hurt(p.damageSources().indirectMagic(p, p), amount);

        if (Talents.shatteredMirror(p))
        {
            splinter(p, caster, amount);
        }

        Fx.beam(p.serverLevel(), p.getEyePosition().add(p.getLookAngle().scale(1.1)),
                caster.getEyePosition(), -3555344, 0.25F, 8);
        flash(p, p.getEyePosition().add(p.getLookAngle().scale(1.1)));
        reward(p);
        return true;
    }

    /** Shattered Mirror: each reflect also hits up to two other magic users near the caster. */
    public static void splinter(ServerPlayer p, LivingEntity caster, float amount)
    {
        // Counts other enemies within 8 blocks of the caster that have magic.
        int shards = 0;
        for (var other : p.level().getEntitiesOfClass(LivingEntity.class,
                caster.getBoundingBox().inflate(8.0),
                e -> e != caster && Arts.enemy(p, e) && Arts.hasMagic(e)))
        {
            // The post-increment lets the first two through and breaks on the third, so at most
            // two take 60% each; for example, 10 damage sends 6 to each.
            if (shards++ >= 2) break;
            other.hurt(p.damageSources().indirectMagic(p, p), amount * 0.6f);
            Fx.beam(p.serverLevel(), caster.getEyePosition(), other.getEyePosition(),
                    -3555344, 0.12F, 6);
        }
    }

    /** Turns a harmful effect applied to us back onto its enemy caster. */
    public static boolean reflectEffect(Player p, MobEffectInstance effect, Entity source)
    {
        // Only server-side players can reflect effects.
        if (!(p instanceof ServerPlayer sp)) return false;
        if (!active(p)) return false;
        if (effect.getEffect().value().getCategory() != MobEffectCategory.HARMFUL) return false;
        // The caster is the source itself if it is living, otherwise the living owner of a
        // projectile source, otherwise null.
        LivingEntity caster = source instanceof LivingEntity l ? l
                : source instanceof Projectile pr && pr.getOwner() instanceof LivingEntity o ? o : null;
        if (caster == null || caster == p || !Arts.enemy(p, caster)) return false;
        // A copy of the effect is applied to the caster, with the player as its source.
        caster.addEffect(new MobEffectInstance(effect), p);
        Fx.beam(sp.serverLevel(), p.getEyePosition(), caster.getEyePosition(), -3555344, 0.18F, 8);
        return true;
    }

    /**
     * Shared payout for projectile and damage reflects: quest progress, 6 Null Energy, 3 learning,
     * a sound pitched between 1.15 and 1.25, and the "parry" advancement.
     */
    private static void reward(ServerPlayer p)
    {
        Quests.progress(p, Quests.Goal.REFLECT, "", 1);
        NullEnergy.add(p, 6);
        Arts.learn(p, 3);
        ModSounds.play(p, ModSounds.ART_PARRY_SUCCESS, 0.9f, 1.15f + p.getRandom().nextFloat() * 0.1f);
        NullAdvancements.award(p, "parry");
    }

    private static void flash(ServerPlayer p, Vec3 at)
    {
        Fx.burst(p.serverLevel(), at, Fx.SPARK, -3555344, 16, 0.3F);
        Fx.burst(p.serverLevel(), at, Fx.RUNE, -3555344, 5, 0.12F);
        Fx.shake(p.serverLevel(), p.position(), 2, 0.35F, 5);
    }
}

package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.content.ArcaneBoltEntity;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.content.SealWheelEntity;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.phys.Vec3;

/**
 * The parry window. While it is open, enemy projectiles heading at the player are
 * destroyed or, with Fire Mirror, sent back at their caster; a close caster also
 * takes a riposte.
 */
public final class SpellParry {
    private SpellParry() {}

    /** True (and consumed) if the shot was parried or reflected. */
    public static boolean intercept(ServerPlayer p, Projectile shot) {
        long now = p.level().getGameTime();
        // The window is stored as an absolute game-time deadline and is open only while it lies in
        // the future. reward() sets it to 0, so one parry closes the window.
        if (Arts.data(p).getLong("NullParry") <= now) return false;
        // Shots carrying the NullReflected flag are never intercepted a second time.
        if (shot.getPersistentData().getBoolean("NullReflected")) return false; // already thrown
        // Only shots whose owner is a living enemy of the player are parried. Ownerless shots and
        // friendly fire pass through.
        if (!(shot.getOwner() instanceof LivingEntity caster) || !Arts.enemy(p, caster)) return false;

        // Seal wheels handle the parry themselves, unless already on their way back.
        if (shot instanceof SealWheelEntity w) {
            // A returning wheel would otherwise be parried again on its way back.
            if (w.returning()) return false;
            w.parry(p);
            reward(p);
            return true;
        }

        if (Talents.fireMirror(p) && reflectable(shot)) {
            // Reflect the bolt back at its caster.
            Vec3 back = caster.getEyePosition().subtract(p.getEyePosition()).normalize();
            // The player becomes the owner, so the reflected shot counts as the player's.
            shot.setOwner(p);
            // The shot restarts 1.2 blocks out along the new heading, in front of the player's
            // eyes rather than at its old position.
            shot.setPos(p.getEyePosition().add(back.scale(1.2)));
            shot.setDeltaMovement(back.scale(shot instanceof ArcaneBoltEntity ? 1.1 : 0.9));
            // Hurting projectiles keep their own acceleration, which is reset to a fixed 0.10 for
            // the return flight.
            if (shot instanceof AbstractHurtingProjectile h) h.accelerationPower = 0.10;
            // This marks the velocity change for syncing to clients.
            shot.hasImpulse = true;
            Fx.beam(p.serverLevel(), p.getEyePosition(), caster.getEyePosition(), 0xFFC9BFF0, 0.15f, 6);
        } else {
            Fx.burst(p.serverLevel(), shot.position(), Fx.SHARD, 0xFFE6FFFA, 10, 0.2f);
            shot.discard();
        }
        reward(p);
        // A caster within 5 blocks also eats a riposte.
        if (caster.distanceToSqr(p) < 25.0) riposte(p, caster);
        return true;
    }

    /** Counter-strike: damage, knockback, slow and a spell interrupt. */
    public static void riposte(ServerPlayer p, LivingEntity foe) {
        if (!Arts.enemy(p, foe) || foe.distanceToSqr(p) > 36) return;
        if (Talents.heldRiposte(p)) {
            // Held Riposte banks the strike for a short while instead.
            Arts.data(p).putLong("NullHeldRiposte", p.level().getGameTime() + 60);
            Fx.burst(p.serverLevel(), p.position().add(0, 1.2, 0), Fx.SPARK, 0xFFC9BFF0, 10, 0.1f);
            return;
        }
        float dmg = (float) p.getAttributeValue(Attributes.ATTACK_DAMAGE) * Talents.riposteMultiplier(p);
        foe.hurt(p.damageSources().playerAttack(p), dmg);
        foe.knockback(0.6, p.getX() - foe.getX(), p.getZ() - foe.getZ());
        // Slowness at amplifier 3 (level IV) for 30 ticks.
        foe.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 30, 3), p);
        if (Arts.hasMagic(foe)) IronsCompat.interrupt(foe);
        Vec3 at = foe.position().add(0, foe.getBbHeight() * 0.6, 0);
        Fx.slash(p.serverLevel(), at, p.getLookAngle(), 1.8f, 0xFFC9BFF0);
        Fx.beam(p.serverLevel(), p.getEyePosition(), at, 0xFFC9BFF0, 0.12f, 4);
        Fx.anim(p, Art.CastAnim.SLASH, 0xFFC9BFF0);
    }

    /** The reward for a successful parry: quest progress, cooldown echo, energy and learning. */
    public static void reward(ServerPlayer p) {
        Quests.progress(p, Quests.Goal.PARRY, "", 1);
        int ult = Ultimates.chosen(p);
        // A negative value means no ultimate is chosen. NullEchoUsed grows by 60 per use and is
        // checked before adding: 0 and 60 pass, 120 stops. That allows at most two cuts, 120 ticks
        // in total.
        if (Talents.echoOfRefusal(p) && ult >= 0 && Arts.data(p).getInt("NullEchoUsed") < 120) {
            Arts.data(p).putLong("NullCD" + ult, Arts.data(p).getLong("NullCD" + ult) - 60);
            Arts.data(p).putInt("NullEchoUsed", Arts.data(p).getInt("NullEchoUsed") + 60);
        }
        // This closes the parry window, so each window yields a single reward.
        Arts.data(p).putLong("NullParry", 0);
        NullEnergy.add(p, Talents.parryReward(p));
        Arts.learn(p, 8);
        Vec3 front = p.getEyePosition().add(p.getLookAngle().scale(0.9));
        Fx.slash(p.serverLevel(), front, p.getLookAngle(), 1.4f, 0xFFC9BFF0);
        Fx.burst(p.serverLevel(), front, Fx.SPARK, 0xFFC9BFF0, 16, 0.25f);
        Fx.shake(p.serverLevel(), p.position(), 3f, 0.5f, 6);
        ModSounds.play(p, ModSounds.ART_PARRY_SUCCESS, 1f, 1f);
        NullAdvancements.award(p, "parry");
    }

    /** Projectiles that Fire Mirror can send back. */
    public static boolean reflectable(Projectile s) {
        return s instanceof SmallFireball || s instanceof LargeFireball
                || s instanceof DragonFireball
                || s instanceof ArcaneBoltEntity;
    }

    /**
     * Runs only while the window is open and scans for shots about to hit the player.
     */
    public static void tick(ServerPlayer p) {
        long now = p.level().getGameTime();
        if (Arts.data(p).getLong("NullParry") <= now) return;
        Vec3 eye = p.getEyePosition();
        for (Projectile shot : p.level().getEntitiesOfClass(Projectile.class, p.getBoundingBox().inflate(2.5))) {
            Vec3 to = shot.position().subtract(eye);
            // The shot must be within sqrt(7.5), about 2.74 blocks, of the eyes. It must be in
            // front of the player (cosine above 0.10, roughly within 84 degrees of the look
            // direction), moving toward the eyes (velocity opposes the offset), and visible.
            if (to.lengthSqr() < 7.5 && to.normalize().dot(p.getLookAngle()) > 0.10
                    && shot.getDeltaMovement().dot(to) < 0 && p.hasLineOfSight(shot)) {
                // A successful intercept closes the window, so the scan stops after the first one.
                if (intercept(p, shot)) break;
            }
        }
    }
}

package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.School;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Grounds the target: drains it, strips levitation and slow falling, and keeps it
 * grounded for a while. A target high above the ground is driven down and silenced
 * when it lands; one near the ground is slowed and silenced at once.
 */
public final class BallastArt extends Art {
    public static final int GROUNDED = 100;   // 5s forced grounding

    private static final String TARGET = "NullBallastTarget";
    private static final String UNTIL = "NullGroundedUntil";
    /**
     * Set only when cast on a high target; the landing silence fires once, when it touches the
     * ground.
     */
    private static final String FALL = "NullBallastFall";   // high-drop pending

    public BallastArt() {
        super(19, "ballast", School.DEVOURER, 25, 220, 270, CastAnim.SLASH);
    }

    @Override
    public boolean cast(ServerPlayer p) {
        LivingEntity t = Arts.target(p, 20);
        if (t == null) {
            Arts.fail(p, Component.translatable("message.renleza.no_target"));
            return false;
        }
        ServerLevel level = p.serverLevel();
        // Drains 12% of the target's energy, high or low.
        Arts.drainFraction(p, t, 0.12f);
        // Ends any airborne effect.
        t.removeEffect(MobEffects.LEVITATION);
        t.removeEffect(MobEffects.SLOW_FALLING);
        CompoundTag d = t.getPersistentData();
        d.putLong(UNTIL, level.getGameTime() + GROUNDED);
        d.putUUID("NullBallastBy", p.getUUID());
        // More than 3 blocks of air below counts as high. Nothing solid within 16 blocks also
        // counts as high.
        boolean high = height(t) > 3.0;
        if (high) {
            d.putBoolean(FALL, true);
            // Drive them down hard.
            t.setDeltaMovement(t.getDeltaMovement().x * 0.3, -1.6, t.getDeltaMovement().z * 0.3);
            t.hurtMarked = true;
        } else {
            // Near the ground: heavy slow and a short silence.
            t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1), p);
            Arts.silence(p, t, 20);
        }
        Arts.data(p).putInt(TARGET, t.getId());
        Fx.beam(level, p.getEyePosition(), t.position().add(0, t.getBbHeight() * 0.6, 0), -8392484, 0.15f, 8);
        // Column starts at the ground, at most 6 blocks down, and rises 2 blocks past the target.
        Fx.pillar(level, t.position().subtract(0, Math.min(6, height(t)), 0), 0.6f, (float) Math.min(6, height(t)) + 2f, -8392484, 16);
        ModSounds.play(p, ModSounds.ART_LANCE_HIT, 1.0f, 0.6f);
        return true;
    }

    /** How high this entity is above the ground beneath it (at most 16). */
    private static double height(Entity t) {
        // Scans at most 16 blocks under the entity's block. It measures from the feet to the top
        // of the first block with a collision shape, taken as a full cube. Feet at y=70.0 with the
        // first solid block at y=66 (i=3) gives 70 - 67 = 3.0.
        net.minecraft.core.BlockPos pos = t.blockPosition();
        for (int i = 0; i < 16; i++) {
            if (!t.level().getBlockState(pos.below(i + 1)).getCollisionShape(t.level(), pos.below(i + 1)).isEmpty()) {
                return t.getY() - (pos.getY() - i);
            }
        }
        return 16;
    }

    public static boolean grounded(Entity e) {
        // A missing end tick reads as 0, so an entity that was never grounded is not grounded.
        return e.getPersistentData().getLong(UNTIL) > e.level().getGameTime();
    }

    /** Levitation and slow falling are blocked while grounded. */
    public static boolean blocks(Entity e, net.minecraft.core.Holder<net.minecraft.world.effect.MobEffect> effect) {
        // Only these two effects are refused, and only while grounded.
        return grounded(e) && (effect.is(MobEffects.LEVITATION) || effect.is(MobEffects.SLOW_FALLING));
    }

    public static void tick(ServerPlayer p) {
        CompoundTag pd = Arts.data(p);
        if (!pd.contains(TARGET)) return;
        Entity e = p.level().getEntity(pd.getInt(TARGET));
        if (!(e instanceof LivingEntity t) || !t.isAlive() || !grounded(t)) {
            // Drops a pending landing so the entity is not silenced when it lands later.
            if (e != null) e.getPersistentData().remove(FALL);
            pd.remove(TARGET);
            return;
        }
        CompoundTag d = t.getPersistentData();
        // Speeds up the fall of an airborne target.
        if (!t.onGround() && t.getDeltaMovement().y > -0.6) {
            t.setDeltaMovement(t.getDeltaMovement().add(0, -0.25, 0));
            t.hurtMarked = true;
        }
        if (d.getBoolean(FALL) && t.onGround()) {
            d.remove(FALL);
            // Landing after a high cast silences for 40 ticks, twice the low-cast silence.
            Arts.silence(p, t, 40);
            Fx.shake(p.serverLevel(), t.position(), 6, 0.4f, 6);
            Fx.burst(p.serverLevel(), t.position(), Fx.SHARD, -8392484, 24, 0.35f);
            Fx.ring(p.serverLevel(), t.position(), 2.5f, -8392484, 10);
            ModSounds.play(p.serverLevel(), t.position(), ModSounds.ART_EXECUTION, net.minecraft.sounds.SoundSource.PLAYERS, 0.8f, 0.6f);
        }
    }
}

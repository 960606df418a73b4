/*
 * Runs the Archmage boss as a cast state machine whose state lives in the entity's persistent NBT
 * under "Null…" keys. Three synced values (cast id, shield flag, phase) are mirrored to clients,
 * which use them to pick animations and particles. On each server AI step the boss works out its
 * phase and refreshes the boss bar every 10 ticks, then takes the first branch that applies. Those
 * branches are: a phase rise (onPhase), silence (interrupt plus lockout), an active cast (stand
 * still and telegraph until its deadline, then resolve and set a cooldown), or combat (close in,
 * then start the pending or next sequence move through begin). begin stores the aim point and
 * deadline that telegraph, rifts and resolve later read back, and resolve tries an Iron's spell
 * through ironsCast before its own fallback.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.gameplay.Archmage;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * The Archmage boss. He uses Iron's Spells where they are loaded and falls
 * back to the mod's own arts otherwise. Three phases, each with its own cast
 * sequence: every cast is telegraphed (cast duration plus particle build-up)
 * before it resolves, and crossing a phase threshold cancels the current cast,
 * erupts and queues a summon. Silencing him breaks his cast and holds further
 * casts until it lapses.
 */
public final class ArchmageEntity extends Monster {
    // Moves.
    public static final int RIFT = 1;       // opening a rift: wait it out or run
    public static final int FIREBALL = 2;   // void fire
    public static final int SHIELD = 3;     // boss channel, then a long resistance window
    public static final int COLLAPSE = 4;   // boss collapse (long windup, 7-block radius)
    public static final int BARRAGE = 5;    // low void bolts, several at once
    public static final int TELEPORT = 6;   // blink near the target, void burst behind
    public static final int SUMMON = 7;     // rift acolytes
    public static final int ICE_TOMB = 8;   // entrapment (void chains without Iron's)
    public static final int LIGHTNING = 9;  // Iron's lightning (void bolts without Iron's)
    public static final int VEXES = 10;     // Iron's vexes (summons Rift Acolytes
                                            // without Iron's)
    public static final int SLASH = 11;     // Iron's blood slash (void bolts without Iron's)

    /** Combo sequences per phase; the boss walks them in order. */
    private static final int[][] SEQUENCES = {
            {RIFT, FIREBALL, SHIELD, RIFT, BARRAGE},
            {RIFT, BARRAGE, TELEPORT, ICE_TOMB, SHIELD, LIGHTNING, RIFT},
            {COLLAPSE, SLASH, TELEPORT, ICE_TOMB, VEXES, LIGHTNING, RIFT, SHIELD}
    };

    /**
     * Holds the id of the move being cast, or 0 when idle, so move ids must stay nonzero. Every
     * write to the NullCast NBT key is paired with a write here so clients see starts and
     * interrupts.
     */
    private static final EntityDataAccessor<Integer> CAST =
            SynchedEntityData.defineId(ArchmageEntity.class, EntityDataSerializers.INT);
    /**
     * Rewritten on every server AI step from whether the boss has the resistance effect, so it
     * turns on one step after SHIELD resolves and off when the 140-tick effect ends.
     */
    private static final EntityDataAccessor<Boolean> SHIELDED =
            SynchedEntityData.defineId(ArchmageEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Starts at 1 and is overwritten each server step with Archmage.phase, so clients can read the
     * current phase through phaseSynced.
     */
    private static final EntityDataAccessor<Integer> PHASE =
            SynchedEntityData.defineId(ArchmageEntity.class, EntityDataSerializers.INT);

    // --- Animation states (driven client-side by the CAST data value) ---------
    public final AnimationState idleAnimation = new AnimationState();
    public final AnimationState chargeAnimation = new AnimationState();
    public final AnimationState releaseAnimation = new AnimationState();
    public final AnimationState slamAnimation = new AnimationState();
    public final AnimationState channelAnimation = new AnimationState();
    public final AnimationState teleportAnimation = new AnimationState();
    /**
     * Started only on the client in tickDeath and never stopped here.
     */
    public final AnimationState deathAnimation = new AnimationState();

    /**
     * Name, progress, colour and viewers are refreshed every 10 ticks by updateBossBar, and
     * viewers are cleared in die and remove.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(
            Component.translatable("entity.renleza.archmage"),
            BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_6);

    public ArchmageEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.xpReward = 80;
        // Together with removeWhenFarAway returning false, this keeps the boss from being
        // despawned for distance.
        this.setPersistenceRequired();
        this.getPersistentData().putBoolean("NullArchmage", true);
        this.bossBar.setDarkenScreen(true);
    }

    /**
     * Base stats layered on vanilla monster defaults. The follow range of 40 matches the 1600 (40
     * squared) distance cutoff used in combat.
     */
    public static AttributeSupplier.Builder attributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 240.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.25D)
                .add(Attributes.FOLLOW_RANGE, 40.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.8D)
                .add(Attributes.ARMOR, 6.0D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // 0 means no cast, so a freshly spawned boss starts idle in phase 1.
        builder.define(CAST, 0);
        builder.define(SHIELDED, false);
        builder.define(PHASE, 1);
    }

    @Override
    protected void registerGoals() {
        // No melee or movement goal is registered. Approaching and stopping happen by hand in
        // customServerAiStep, so goals only handle floating, looking around and choosing a target.
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(5, new LookAtPlayerGoal(this, Player.class, 32.0F));
        this.goalSelector.addGoal(6, new RandomLookAroundGoal(this));
        // Retaliation has priority 1 and outranks the nearest-player target goal at priority 2.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Reads synced data, so it works on both sides, and the client uses it for animations and cast
     * particles.
     */
    public int cast() {
        return this.entityData.get(CAST);
    }

    public boolean shielded() {
        return this.entityData.get(SHIELDED);
    }

    public int phaseSynced() {
        return this.entityData.get(PHASE);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        // Only the client reacts. All cast animations are stopped first so that only the one for
        // the new id runs, and an id of 0 or an unlisted value leaves them all stopped.
        if (key == CAST && this.level().isClientSide()) {
            this.chargeAnimation.stop();
            this.releaseAnimation.stop();
            this.slamAnimation.stop();
            this.channelAnimation.stop();
            this.teleportAnimation.stop();
            switch (cast()) {
                case FIREBALL, BARRAGE, LIGHTNING, SLASH -> this.releaseAnimation.start(this.tickCount);
                case RIFT -> this.slamAnimation.start(this.tickCount);
                case TELEPORT -> this.teleportAnimation.start(this.tickCount);
                case COLLAPSE -> this.channelAnimation.start(this.tickCount);
                case SHIELD, SUMMON, ICE_TOMB, VEXES -> this.chargeAnimation.start(this.tickCount);
                default -> {
                }
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide()) {
            this.idleAnimation.startIfStopped(this.tickCount);
            // Every third tick one mote orbits at radius 0.9, with its angle growing 0.12 rad per
            // tick. For example, at tick 30 the angle is 3.6 rad, placing the mote about 0.8
            // blocks toward negative X.
            if (this.tickCount % 3 == 0) {
                double angle = this.tickCount * 0.12D;
                this.level().addParticle(ModParticles.mote(0xFFB04FD8),
                        this.getX() + Math.cos(angle) * 0.9D, this.getY() + 0.4D,
                        this.getZ() + Math.sin(angle) * 0.9D,
                        0.0D, 0.03D, 0.0D);
            }
            // While a cast id is synced, runes rise every second tick within 1.2 blocks
            // horizontally and 1 to 3 blocks above the feet.
            if (cast() != 0 && this.tickCount % 2 == 0) {
                this.level().addParticle(ModParticles.rune(0xFFE0A8F5),
                        this.getRandomX(1.2D), this.getY() + 1.0D + this.random.nextDouble() * 2.0D,
                        this.getRandomZ(1.2D), 0.0D, 0.05D, 0.0D);
            }
        }
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // The remaining logic needs server-only calls such as sendParticles and game time.
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }
        // All cast state below is kept in this tag, so it is saved and restored with the entity.
        CompoundTag d = this.getPersistentData();
        long now = level.getGameTime();
        int phase = Archmage.phase(this);
        this.entityData.set(PHASE, phase);
        this.entityData.set(SHIELDED, this.hasEffect(MobEffects.DAMAGE_RESISTANCE));
        if (this.tickCount % 10 == 0) {
            updateBossBar(level, phase);
        }
        // A missing key reads as 0, and the max lifts it to 1 so the first phase-1 step is not
        // treated as a crossing. Going from reached 1 to phase 2 fires onPhase once, and the
        // stored 2 stops it from firing again. A phase that drops never fires, and the early
        // return skips the rest of that step.
        int reached = Math.max(1, d.getInt("NullPhaseReached"));
        if (phase > reached) {
            d.putInt("NullPhaseReached", phase);
            onPhase(level, phase);
            return;
        }
        // Silenced: break any cast and hold all casts.
        if (Arts.isSilenced(this)) {
            // The break effects play only when a cast was actually interrupted, not on every
            // silenced step.
            if (d.getInt("NullCast") != 0) {
                Fx.burst(level, this.position().add(0.0D, 2.2D, 0.0D), Fx.SHARD, 0xFFE0A8F5, 20, 0.3F);
                this.playSound(ModSounds.ART_SHELL_BREAK.get(), 1.2F, 0.6F);
            }
            d.putInt("NullCast", 0);
            this.entityData.set(CAST, 0);
            d.putLong("NullNextCast", now + 30); // short lockout after silence
            // Runes over the head every 10 ticks mark the boss as silenced.
            if (this.tickCount % 10 == 0) {
                level.sendParticles(ModParticles.rune(0xFFB04FD8),
                        this.getX(), this.getY() + 3.2D, this.getZ(), 3, 0.4D, 0.1D, 0.4D, 0.01D);
            }
            return;
        }
        // Mid-cast: stand rooted, telegraph, resolve at the deadline.
        int cast = d.getInt("NullCast");
        if (cast != 0) {
            // The boss stays rooted for the whole cast and keeps turning toward the current
            // target. The resolved effect still uses the aim point saved in begin.
            this.getNavigation().stop();
            if (this.getTarget() != null) {
                this.getLookControl().setLookAt(this.getTarget(), 30.0F, 30.0F);
            }
            // A telegraph every 4 ticks gives about 7 or 8 pulses in a 30-tick cast.
            if (this.tickCount % 4 == 0) {
                telegraph(level, cast);
            }
            // NullCast is cleared before resolve so the move resolves exactly once. The cooldown
            // is 16 ticks after TELEPORT, otherwise 30, 40 or 50 ticks in phase 3, 2 or 1. For
            // example, a phase-2 BARRAGE resolving at time 1000 allows the next cast at 1040 or
            // later. The phase passed in is the current one, not the phase when the cast began.
            if (now >= d.getLong("NullCastEnd")) {
                d.putInt("NullCast", 0);
                this.entityData.set(CAST, 0);
                resolve(level, cast, phase);
                d.putLong("NullNextCast", now + (cast == TELEPORT ? 16 : (phase == 3 ? 30 : (phase == 2 ? 40 : 50))));
            }
            return;
        }
        // Combat: approach, line up a shot, then walk the cast sequence.
        LivingEntity target = this.getTarget();
        // 1600 is 40 squared, so a target more than 40 blocks away is ignored entirely this step.
        if (target == null || !target.isAlive() || target.distanceToSqr(this) > 1600.0D) {
            return;
        }
        // 110 squared-distance is about 10.5 blocks. The boss casts only within that range and
        // with line of sight, and otherwise walks toward the target.
        boolean clear = this.distanceToSqr(target) <= 110.0D && this.hasLineOfSight(target);
        if (!clear) {
            this.getNavigation().moveTo(target, 1.0D);
            return;
        }
        // The boss holds position and faces the target even while still on cooldown.
        this.getNavigation().stop();
        this.getLookControl().setLookAt(target, 30.0F, 30.0F);
        if (now < d.getLong("NullNextCast")) {
            return;
        }
        int next;
        // A pending move, set by onPhase to SUMMON, goes first and is consumed without advancing
        // the sequence counter.
        int pending = d.getInt("NullPendingCast");
        if (pending != 0) {
            next = pending;
            d.putInt("NullPendingCast", 0);
        } else {
            // One counter serves every phase, so a new phase carries on from the running step
            // modulo its own length rather than from zero. For example, if the counter reads 6
            // when phase 2 starts, the move is 6 % 7 = 6, which is RIFT.
            int[] seq = SEQUENCES[phase - 1];
            int step = d.getInt("NullSequence");
            d.putInt("NullSequence", step + 1);
            next = seq[step % seq.length];
        }
        begin(level, next, target);
    }

    /** Runs one AI decision step without advancing game time (test use only). */
    public void stepForTest() {
        customServerAiStep();
    }

    /**
     * Starts a cast directly, without checking cooldown or silence. It records the move, its
     * deadline in game time and a snapshot of the target's feet position, which resolve later uses
     * as the aim. A target that moves during the windup can therefore leave a rift spot.
     */
    public void begin(ServerLevel level, int next, LivingEntity target) {
        CompoundTag d = this.getPersistentData();
        long now = level.getGameTime();
        // Windup lengths are in ticks. The default of 22 covers FIREBALL and SLASH.
        int duration = switch (next) {
            case TELEPORT -> 14;
            case RIFT, SHIELD, SUMMON, VEXES -> 30;
            case BARRAGE -> 26;
            case COLLAPSE -> 45;
            case ICE_TOMB, LIGHTNING -> 24;
            default -> 22;
        };
        d.putInt("NullCast", next);
        d.putLong("NullCastEnd", now + duration);
        this.entityData.set(CAST, next);
        Vec3 aim = target.position();
        d.putDouble("NullAimX", aim.x);
        d.putDouble("NullAimY", aim.y);
        d.putDouble("NullAimZ", aim.z);
        if (next == RIFT) {
            // From phase 2 on, two more rifts open around the aim point.
            int extra = Archmage.phase(this) >= 2 ? 2 : 0;
            d.putInt("NullRifts", 1 + extra);
            for (int i = 0; i < extra; i++) {
                double a = this.random.nextDouble() * Math.PI * 2.0D;
                Vec3 off = aim.add(Math.cos(a) * 3.8D, 0.0D, Math.sin(a) * 3.8D);
                off = new Vec3(off.x,
                        level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                                Mth.floor(off.x), Mth.floor(off.z)), off.z);
                d.putDouble("NullAim" + (i + 1) + "X", off.x);
                d.putDouble("NullAim" + (i + 1) + "Y", off.y);
                d.putDouble("NullAim" + (i + 1) + "Z", off.z);
            }
            // Warning circles last 4 ticks longer than the windup so they are still showing when
            // the rifts resolve.
            for (Vec3 spot : rifts()) {
                Fx.circle(level, spot, 2.8F, 0xFFB04FD8, duration + 4);
            }
        }
        if (next == COLLAPSE) {
            Fx.circle(level, this.position(), 7.0F, 0xFFB04FD8, duration + 4);
            Fx.ring(level, this.position(), 7.0F, 0xFFE0A8F5, duration);
        }
        this.playSound(next == COLLAPSE ? ModSounds.BOSS_COLLAPSE.get() : ModSounds.BOSS_CHARGE.get(),
                1.4F, next == COLLAPSE ? 0.7F : 1.0F);
        // Only players currently on the boss bar get the action-bar message. The translation key
        // ends in the numeric move id.
        for (ServerPlayer p : this.bossBar.getPlayers()) {
            p.displayClientMessage(Component.translatable("boss.renleza.cast" + next), true);
        }
    }

    /**
     * Rebuilds the rift spots from NBT. n is at least 1, so the primary aim is always included,
     * and with NullRifts = 3 the list is aim, NullAim1, NullAim2. NullRifts is written only by
     * RIFT casts.
     */
    private List<Vec3> rifts() {
        CompoundTag d = this.getPersistentData();
        int n = Math.max(1, d.getInt("NullRifts"));
        List<Vec3> out = new ArrayList<>();
        out.add(new Vec3(d.getDouble("NullAimX"), d.getDouble("NullAimY"), d.getDouble("NullAimZ")));
        for (int i = 1; i < n; i++) {
            out.add(new Vec3(d.getDouble("NullAim" + i + "X"),
                    d.getDouble("NullAim" + i + "Y"), d.getDouble("NullAim" + i + "Z")));
        }
        return out;
    }

    private void telegraph(ServerLevel level, int cast) {
        switch (cast) {
            // Sparks spread about 1.4 blocks around each rift spot, one set per spot.
            case RIFT -> {
                for (Vec3 spot : rifts()) {
                    level.sendParticles(ModParticles.spark(0xFFB04FD8),
                            spot.x, spot.y + 0.2D, spot.z, 6, 1.4D, 0.05D, 1.4D, 0.01D);
                }
            }
            case SHIELD -> level.sendParticles(ModParticles.rune(0xFFC9BFF0),
                    this.getX(), this.getY() + 1.6D, this.getZ(), 6, 0.9D, 0.9D, 0.9D, 0.02D);
            case COLLAPSE -> {
                // Motes rise across the whole collapse radius.
                for (int i = 0; i < 12; i++) {
                    double a = this.random.nextDouble() * Math.PI * 2.0D;
                    // Taking the square root spreads the motes evenly over the disc's area instead
                    // of bunching them near the centre. For example, a random value of 0.25 gives
                    // r = 3.5.
                    double r = 7.0D * Math.sqrt(this.random.nextDouble());
                    level.sendParticles(ModParticles.mote(0xFFB04FD8),
                            this.getX() + Math.cos(a) * r, this.getY() + 0.2D,
                            this.getZ() + Math.sin(a) * r, 1, 0.0D, 0.3D, 0.0D, 0.05D);
                }
            }
            // Every other move, teleport and summons included, shows sparks above the head.
            default -> level.sendParticles(ModParticles.spark(0xFFE0A8F5),
                    this.getX(), this.getY() + 2.2D, this.getZ(), 6, 0.6D, 0.3D, 0.6D, 0.02D);
        }
    }

    private void resolve(ServerLevel level, int cast, int phase) {
        CompoundTag d = this.getPersistentData();
        Vec3 aim = new Vec3(d.getDouble("NullAimX"), d.getDouble("NullAimY"), d.getDouble("NullAimZ"));
        switch (cast) {
            // Only players are hit, and creative, spectator, dead or allied players are skipped. A
            // player must be strictly inside the radius of a spot and in the boss's line of sight,
            // which is measured from the boss, not from the spot. Each spot runs its own check, so
            // overlapping rifts each test the same player. A rift deals 5 + phase, for example 7
            // in phase 2, while a collapse deals 10.
            case RIFT, COLLAPSE -> {
                boolean collapse = cast == COLLAPSE;
                // A collapse is centred on where the boss stands at resolve time and ignores the
                // saved aim.
                List<Vec3> spots = collapse ? List.of(this.position()) : rifts();
                double radius = collapse ? 7.0D : 2.8D;
                for (Vec3 spot : spots) {
                    Fx.pillar(level, spot, collapse ? 3.5F : 1.3F, collapse ? 14.0F : 7.0F, 0xFFB04FD8, 16);
                    Fx.ring(level, spot, (float) radius, 0xFFE0A8F5, 10);
                    Fx.burst(level, spot.add(0.0D, 0.3D, 0.0D), Fx.SHARD, 0xFFB04FD8,
                            collapse ? 60 : 20, collapse ? 0.6F : 0.4F);
                    // Screen shake reaches 6 blocks beyond the damage radius.
                    Fx.shake(level, spot, (float) radius + 6.0F, collapse ? 1.5F : 0.7F, collapse ? 16 : 8);
                    ModSounds.play(level, spot, collapse ? ModSounds.BOSS_COLLAPSE : ModSounds.BOSS_RIFT,
                            SoundSource.HOSTILE, 1.3F, collapse ? 0.5F : 1.0F);
                    for (ServerPlayer p : level.players()) {
                        if (p.isCreative() || p.isSpectator() || !p.isAlive() || p.isAlliedTo(this)) {
                            continue;
                        }
                        if (p.distanceToSqr(spot) >= radius * radius || !hasLineOfSight(p)) {
                            continue;
                        }
                        p.hurt(damageSources().indirectMagic(this, this),
                                collapse ? 10.0F : 5 + phase);
                        if (collapse) {
                            // The pull points from the player toward the boss at 0.9 strength,
                            // with its vertical part replaced by a fixed 0.35 lift. hurtMarked
                            // makes the new velocity get sent to the player's client.
                            Vec3 pull = this.position().subtract(p.position()).normalize().scale(0.9D);
                            p.push(pull.x, 0.35D, pull.z);
                        } else {
                            p.push(0.0D, 0.6D, 0.0D);
                        }
                        p.hurtMarked = true;
                    }
                }
                if (collapse) {
                    Fx.flash(level, this.position(), 12.0F, 0xFFB04FD8, 0.45F);
                }
            }
            case FIREBALL -> {
                // Phase 1 uses firebolt at spell level 6, and later phases use fireball at level
                // 2.
                if (ironsCast(phase == 1 ? "irons_spellbooks:firebolt" : "irons_spellbooks:fireball",
                        phase == 1 ? 6 : 2)) {
                    break;
                }
                Vec3 eye = this.getEyePosition();
                // The fallback fireball aims one block above the saved feet position and spawns
                // one block out along that direction from the eyes.
                Vec3 dir = aim.add(0.0D, 1.0D, 0.0D).subtract(eye).normalize();
                SmallFireball ball = new SmallFireball(level, this, dir);
                ball.setPos(eye.add(dir));
                level.addFreshEntity(ball);
                this.playSound(ModSounds.BOLT_CAST.get(), 1.2F, 0.8F);
            }
            case SHIELD -> {
                // Resistance at amplifier 1 lasts 140 ticks, and the next AI step sets SHIELDED
                // from it. The effect is applied whether or not the Iron's spell also goes off.
                this.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 140, 1));
                // Iron's entity spell on top, if available; the resistance above is
                // the baseline (and what runs when the spell is absent).
                ironsCast("irons_spellbooks:fortify", 4);
                this.playSound(ModSounds.BOSS_SHIELD.get(), 1.2F, 1.0F);
                Fx.burst(level, this.position().add(0.0D, 1.6D, 0.0D), Fx.RUNE, 0xFFC9BFF0, 24, 0.2F);
            }
            case BARRAGE -> {
                // Iron's icicle in phase 3, magic missile before; the void-bolt
                // volley when the spell does not go off.
                if (!ironsCast(phase == 3 ? "irons_spellbooks:icicle" : "irons_spellbooks:magic_missile", 6)) {
                    // The fallback volley has 5 bolts in phase 3 and 3 bolts otherwise.
                    barrage(level, phase == 3 ? 5 : 3);
                }
            }
            case LIGHTNING -> {
                if (!ironsCast(phase == 3 ? "irons_spellbooks:chain_lightning"
                                : "irons_spellbooks:lightning_bolt", 5)) {
                    barrage(level, 4);
                }
            }
            case SLASH -> {
                // Iron's blood slash; a five-bolt volley as the fallback.
                if (!ironsCast("irons_spellbooks:blood_slash", 6)) {
                    barrage(level, 5);
                }
            }
            // The phase-3 cooldown after this move is only 16 ticks, shorter than any other
            // move's.
            case TELEPORT -> teleportNear(level);
            case SUMMON -> summon(level);
            case VEXES -> {
                // Vexes when Iron's is present; summons acolytes otherwise.
                if (!ironsCast("irons_spellbooks:summon_vex", 3)) {
                    summon(level);
                }
            }
            case ICE_TOMB -> {
                if (!ironsCast("irons_spellbooks:ice_tomb", 3)) {
                    voidSnare(level);
                }
            }
            default -> {
            }
        }
    }

    /** Casts the given Iron's spell at the target; true if it went off. */
    private boolean ironsCast(String spellId, int level) {
        // Returns false without a current target or when the compat layer reports Iron's
        // unavailable, so each caller's fallback runs instead. Before casting, the look, head and
        // body yaw are all lined up on the target's eyes.
        LivingEntity target = this.getTarget();
        if (target == null || !IronsCompat.isAvailable()) {
            return false;
        }
        this.lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
        this.setYHeadRot(this.getYRot());
        this.yBodyRot = this.getYRot();
        boolean cast = IronsCompat.castSpell(this, spellId, level);
        if (cast) {
            // The rune burst plays only when the spell actually went off.
            Fx.burst((ServerLevel) this.level(), this.getEyePosition(), Fx.RUNE, 0xFFE0A8F5, 10, 0.2F);
        }
        return cast;
    }

    /** Entrapment without Iron's: void chains on the target for a short time. */
    private void voidSnare(ServerLevel level) {
        LivingEntity target = this.getTarget();
        if (target == null) {
            return;
        }
        // The chains last 40 ticks and credit the boss as the source. This is skipped silently
        // without a target.
        target.addEffect(new MobEffectInstance(ModEffects.VOID_CHAINS, 40, 0), this);
        Fx.chains(target, 0xFFB04FD8, 40);
        this.playSound(ModSounds.ART_CHAINS.get(), 1.2F, 0.8F);
    }

    /** A volley of low void bolts aimed at the target with slight spread. */
    private void barrage(ServerLevel level, int count) {
        LivingEntity target = this.getTarget();
        if (target == null) {
            return;
        }
        // Bolts leave 0.4 below eye height and aim where the target's eyes will be after 6 ticks
        // at its current velocity.
        Vec3 origin = this.getEyePosition().add(0.0D, -0.4D, 0.0D);
        Vec3 to = target.getEyePosition().add(target.getDeltaMovement().scale(6.0D));
        Vec3 base = to.subtract(origin).normalize();
        for (int i = 0; i < count; i++) {
            // Spread is symmetric around the centre bolt. With 5 bolts the offsets are -0.32,
            // -0.16, 0, 0.16 and 0.32, and with 4 bolts they are -0.24, -0.08, 0.08 and 0.24.
            double spread = (i - (count - 1) / 2.0D) * 0.16D;
            // This is the horizontal perpendicular to the aim direction, so the fan opens
            // sideways.
            Vec3 side = new Vec3(-base.z, 0.0D, base.x).normalize().scale(spread);
            ArcaneBoltEntity bolt = new ArcaneBoltEntity(level, this, 5.0F);
            bolt.setPos(origin.add(side));
            // The upward tilt grows with distance from index count/2 (integer division). With 5
            // bolts, the outermost bolt at i = 0 gets 2 × 0.02 = 0.04. Speed is 1.05 and
            // inaccuracy is 1.5.
            bolt.shoot(base.x + side.x, base.y + 0.02D * Math.abs(i - count / 2), base.z + side.z,
                    1.05F, 1.5F);
            level.addFreshEntity(bolt);
        }
        Fx.burst(level, origin, Fx.SPARK, 0xFFB04FD8, 20, 0.25F);
        this.playSound(ModSounds.BOLT_CAST.get(), 1.4F, 1.0F);
    }

    /** Blinks to a spot near (not on) the target, bursting behind and ahead. */
    private void teleportNear(ServerLevel level) {
        // Tries up to 12 random spots 5.5 to 8.5 blocks from the target. A spot is skipped if its
        // surface height differs from the target's Y by more than 6. If every try fails, the boss
        // stays put and the cast still ends with its normal cooldown.
        LivingEntity target = this.getTarget();
        if (target == null) {
            return;
        }
        Vec3 from = this.position();
        for (int attempt = 0; attempt < 12; attempt++) {
            double a = this.random.nextDouble() * Math.PI * 2.0D;
            double r = 5.5D + this.random.nextDouble() * 3.0D;
            double x = target.getX() + Math.cos(a) * r;
            double z = target.getZ() + Math.sin(a) * r;
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z));
            if (Math.abs(y - target.getY()) > 6.0D) {
                continue;
            }
            // The boss's current box is shifted to the candidate spot to test for free space there
            // before moving.
            if (level.noCollision(this, this.getBoundingBox().move(x - this.getX(), y - this.getY(), z - this.getZ()))) {
                Fx.burst(level, from.add(0.0D, 1.5D, 0.0D), Fx.RUNE, 0xFFB04FD8, 30, 0.3F);
                Fx.pillar(level, from, 1.0F, 5.0F, 0xFFB04FD8, 10);
                this.teleportTo(x, y, z);
                Fx.burst(level, this.position().add(0.0D, 1.5D, 0.0D), Fx.SPARK, 0xFFE0A8F5, 30, 0.35F);
                Fx.ring(level, this.position(), 3.0F, 0xFFB04FD8, 10);
                this.playSound(ModSounds.BOSS_TELEPORT.get(), 1.4F, 1.0F);
                return;
            }
        }
    }

    private void summon(ServerLevel level) {
        // Acolytes within 24 blocks cap the summon. At most 2 are spawned, and none once the total
        // would reach 4. For example, with 3 nearby, i = 0 spawns (3 < 4) and i = 1 stops (4 < 4
        // is false).
        int nearby = level.getEntitiesOfClass(RiftAcolyteEntity.class,
                this.getBoundingBox().inflate(24.0D)).size();
        this.playSound(ModSounds.BOSS_SUMMON.get(), 1.5F, 1.0F);
        for (int i = 0; i < 2 && nearby + i < 4; i++) {
            RiftAcolyteEntity acolyte = ModEntities.RIFT_ACOLYTE.get().create(level);
            if (acolyte == null) {
                continue;
            }
            // The two spawn angles sit half a turn apart, starting at 0.5π and 1.5π, each with up
            // to 0.6 rad of jitter. This places them on opposite sides 3.5 blocks from the boss,
            // snapped to the surface height.
            double a = (i + 0.5D) * Math.PI + this.random.nextDouble() * 0.6D;
            double x = this.getX() + Math.cos(a) * 3.5D;
            double z = this.getZ() + Math.sin(a) * 3.5D;
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z));
            acolyte.moveTo(x, y, z, this.getYRot(), 0.0F);
            acolyte.finalizeSpawn(level, level.getCurrentDifficultyAt(
                    BlockPos.containing(x, y, z)), MobSpawnType.MOB_SUMMONED, null);
            acolyte.setTarget(this.getTarget());
            // The summoner's UUID is stored on each acolyte's persistent data, and the acolyte
            // inherits the boss's current target.
            acolyte.getPersistentData().putUUID("NullSummoner", this.getUUID());
            level.addFreshEntity(acolyte);
            Fx.circle(level, acolyte.position(), 1.4F, 0xFFB04FD8, 30);
            Fx.pillar(level, acolyte.position(), 0.8F, 4.0F, 0xFFB04FD8, 12);
        }
    }

    /** Interrupts a cast in progress without damage; true if one was broken. */
    public boolean breakCast() {
        // Does the same interrupt as silence, including the 30-tick lockout, but only once.
        // Returns false on the client or when no cast is running.
        if (this.level() instanceof ServerLevel level && d().getInt("NullCast") != 0) {
            d().putInt("NullCast", 0);
            this.entityData.set(CAST, 0);
            d().putLong("NullNextCast", level.getGameTime() + 30);
            Fx.burst(level, this.position().add(0.0D, 2.2D, 0.0D), Fx.SHARD, 0xFFE0A8F5, 20, 0.3F);
            this.playSound(ModSounds.ART_SHELL_BREAK.get(), 1.2F, 0.6F);
            return true;
        }
        return false;
    }

    /** Crosses a phase threshold: interrupts everything and erupts. */
    private void onPhase(ServerLevel level, int phase) {
        // The running cast is dropped without resolving. The next combat step at least 20 ticks
        // later takes SUMMON from NullPendingCast before continuing the sequence.
        d().putInt("NullCast", 0);
        this.entityData.set(CAST, 0);
        d().putInt("NullPendingCast", SUMMON);
        d().putLong("NullNextCast", level.getGameTime() + 20);
        this.playSound(ModSounds.BOSS_PHASE.get(), 2.0F, phase == 3 ? 0.8F : 1.0F);
        Fx.ring(level, this.position(), 9.0F, 0xFFB04FD8, 16);
        Fx.pillar(level, this.position(), 1.6F, 18.0F, 0xFFE0A8F5, 24);
        Fx.flash(level, this.position(), 20.0F, 0xFFB04FD8, 0.35F);
        Fx.shake(level, this.position(), 24.0F, 1.2F, 20);
        for (Player p : level.getEntitiesOfClass(Player.class, this.getBoundingBox().inflate(6.0D))) {
            if (p.isCreative() || p.isSpectator()) {
                continue;
            }
            // Players within the box grown by 6 blocks, except creative and spectator, are pushed
            // horizontally away at 1.4 with a 0.5 lift.
            Vec3 away = p.position().subtract(this.position()).multiply(1.0D, 0.0D, 1.0D).normalize().scale(1.4D);
            p.push(away.x, 0.5D, away.z);
            p.hurtMarked = true;
        }
        for (ServerPlayer p : this.bossBar.getPlayers()) {
            p.displayClientMessage(Component.translatable("boss.renleza.phase_change", phase), true);
        }
    }

    private CompoundTag d() {
        return this.getPersistentData();
    }

    private void updateBossBar(ServerLevel level, int phase) {
        // The name shows the phase number, and the progress is current health over max health,
        // clamped to 0..1.
        this.bossBar.setName(Component.translatable("boss.renleza.phase", this.getDisplayName(), phase));
        this.bossBar.setProgress(Mth.clamp(this.getHealth() / this.getMaxHealth(), 0.0F, 1.0F));
        // The colour goes purple, pink, red as the phase goes from 1 to 3.
        this.bossBar.setColor(phase == 3 ? BossEvent.BossBarColor.RED
                : (phase == 2 ? BossEvent.BossBarColor.PINK : BossEvent.BossBarColor.PURPLE));
        // Iterates over a copy because removePlayer changes the set being walked.
        for (ServerPlayer old : List.copyOf(this.bossBar.getPlayers())) {
            // 4096 is 64 squared. Players who are removed, change dimension or move beyond 64
            // blocks lose the bar, and those within 64 in this level gain it.
            if (old.isRemoved() || old.level() != level || old.distanceToSqr(this) > 4096.0D) {
                this.bossBar.removePlayer(old);
            }
        }
        for (ServerPlayer p : level.players()) {
            if (p.distanceToSqr(this) < 4096.0D) {
                this.bossBar.addPlayer(p);
            }
        }
    }

    @Override
    protected void tickDeath() {
        // deathTime counts up on both sides. The client only plays the death animation and
        // particles, while the server runs a 60-tick sequence.
        this.deathTime++;
        if (this.level().isClientSide()) {
            this.deathAnimation.startIfStopped(this.tickCount);
            for (int i = 0; i < 3; i++) {
                this.level().addParticle(ModParticles.rune(0xFFE0A8F5),
                        this.getRandomX(1.5D), this.getY() + this.random.nextDouble() * 3.0D, this.getRandomZ(1.5D),
                        0.0D, 0.08D, 0.0D);
            }
            return;
        }
        ServerLevel level = (ServerLevel) this.level();
        // The opening pillar and 60-tick shake fire once, at the first death tick.
        if (this.deathTime == 1) {
            Fx.pillar(level, this.position(), 1.4F, 30.0F, 0xFFE0A8F5, 60);
            Fx.shake(level, this.position(), 24.0F, 0.8F, 60);
        }
        // A shard burst fires every 10 ticks during the sequence.
        if (this.deathTime % 10 == 0) {
            Fx.burst(level, this.position().add(0.0D, 1.8D, 0.0D), Fx.SHARD, 0xFFB04FD8, 12, 0.3F);
        }
        if (this.deathTime >= 60) {
            Fx.burst(level, this.position().add(0.0D, 1.8D, 0.0D), Fx.RUNE, 0xFFE0A8F5, 60, 0.6F);
            Fx.flash(level, this.position(), 24.0F, 0xFFE0A8F5, 0.6F);
            Fx.ring(level, this.position(), 12.0F, 0xFFB04FD8, 20);
            // Sends entity event 60, the same one vanilla sends when a death ends, then removes
            // the body.
            this.level().broadcastEntityEvent(this, (byte) 60);
            this.remove(Entity.RemovalReason.KILLED);
        }
    }

    @Override
    public void die(DamageSource source) {
        // The sound plays here because getDeathSound returns null, and the boss bar is cleared for
        // all players.
        super.die(source);
        if (this.level() instanceof ServerLevel) {
            this.playSound(ModSounds.BOSS_DEATH.get(), 2.0F, 1.0F);
        }
        this.bossBar.removeAllPlayers();
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Clears the bar on every removal path, not only death, so no viewer is left holding it.
        super.remove(reason);
        this.bossBar.removeAllPlayers();
    }

    @Override
    public void setCustomName(Component name) {
        // Keeps the boss bar title in step with a renamed boss until the next 10-tick refresh
        // replaces it with the phase title.
        super.setCustomName(name);
        this.bossBar.setName(this.getDisplayName());
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.BOSS_AMBIENT.get();
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.BOSS_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return null; // the death sound is played in die()
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        // The boss takes no fall damage, including after a teleport onto lower ground.
        return false;
    }

    @Override
    public boolean canBeAffected(MobEffectInstance effect) {
        // Poison and wither are always refused, and every other effect falls through to the
        // default check.
        return !effect.is(MobEffects.POISON) && !effect.is(MobEffects.WITHER) && super.canBeAffected(effect);
    }

}

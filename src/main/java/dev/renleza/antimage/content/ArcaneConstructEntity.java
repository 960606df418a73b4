package dev.renleza.antimage.content;

import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.NullEnergy;
import dev.renleza.antimage.gameplay.NullEvents;
import dev.renleza.antimage.gameplay.arts.ReflectArt;

import java.util.EnumSet;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The Arcane Construct boss. It winds up two attacks: a convergence slam at the
 * target's feet and a draining beam from range. Its shield resource is its core;
 * when the shield runs nearly dry, or a reflected seal wheel comes back, it shuts
 * down into a dormant state that takes double damage. While dormant and weakened,
 * its core can be ripped out, which kills it and drops an inert core.
 */
public final class ArcaneConstructEntity extends Monster {

    public static final int IDLE = 0;
    public static final int CONVERGENCE = 1; // 16t wind-up, then slam at the marked spot
    public static final int SLAM = 2;        // 8t recovery
    public static final int BEAM = 3;        // 40t: drains the target's NullEnergy into the core

    /**
     * Indexed by the attack constants, so a new attack needs an entry here at its own index. IDLE
     * is 1 rather than 0 so that attackAnim never divides by zero.
     */
    private static final int[] ATTACK_LENGTH = {1, 16, 8, 40};

    private static final EntityDataAccessor<Boolean> DORMANT =
            SynchedEntityData.defineId(ArcaneConstructEntity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Integer> ATTACK =
            SynchedEntityData.defineId(ArcaneConstructEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> ATTACK_TICK =
            SynchedEntityData.defineId(ArcaneConstructEntity.class, EntityDataSerializers.INT);
    /** Set while a seal wheel sent out by this construct is in the world. */
    private static final EntityDataAccessor<Boolean> WHEEL_OUT =
            SynchedEntityData.defineId(ArcaneConstructEntity.class, EntityDataSerializers.BOOLEAN);
    private long nextWheel;

    /** Default shutdown duration in ticks. */
    public static final int SHUTDOWN = 120;
    private long wakeAt;
    private long immuneUntil;

    public ArcaneConstructEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.xpReward = 40;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 160.0)
                .add(Attributes.ARMOR, 8.0)
                .add(Attributes.ATTACK_DAMAGE, 10.0)
                .add(Attributes.MOVEMENT_SPEED, 0.23)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 24.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DORMANT, false);
        builder.define(ATTACK, IDLE);
        builder.define(ATTACK_TICK, 0);
        builder.define(WHEEL_OUT, false);
    }

    public boolean wheelOut() {
        return entityData.get(WHEEL_OUT);
    }

    /** The wheel came home; if it was reflected, the construct shuts down. */
    public void wheelBack(boolean reflected) {
        entityData.set(WHEEL_OUT, false);
        if (reflected && !dormant()) {
            // 0.2 of the 80-point pool is 16 points.
            drainCore(0.2f);
            // Cleared so the immunity check in shutDown passes. A reflected wheel therefore always
            // shuts the construct down, even just after it wakes.
            immuneUntil = 0; // skip the post-wake immunity
            shutDown(60);
        }
    }

    public boolean dormant() {
        return entityData.get(DORMANT);
    }

    public int attack() {
        return entityData.get(ATTACK);
    }

    private void setAttack(int attack) {
        entityData.set(ATTACK, attack);
        // The tick is written every time, even when the attack id repeats, so a sync still goes
        // out and the client restarts its clock.
        entityData.set(ATTACK_TICK, tickCount);
    }

    /** 0..1 progress through the given attack, or 0 if it isn't the active one. */
    public float attackAnim(int which, float age) {
        if (attack() != which) {
            return 0.0f;
        }
        // Progress counts from the client tick at which the sync arrived, so age must be a client
        // tick value. Example: 8 ticks into the 16-tick convergence gives 0.5.
        return Mth.clamp((age - clientAttackStart) / ATTACK_LENGTH[which], 0.0f, 1.0f);
    }

    // ===== Client =====

    private float dormantAnim;
    private float dormantAnimO;
    /** The age the model poses at; stops advancing while dormant. */
    private float frozenAge;
    /** Client tick at which the current attack was last synced. */
    private int clientAttackStart;

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (key.equals(ATTACK_TICK) || key.equals(ATTACK)) {
            // This uses the client's own tickCount, not the server tick stored in ATTACK_TICK.
            clientAttackStart = tickCount;
        }
    }

    public float dormantAnim(float a) {
        return Mth.lerp(a, dormantAnimO, dormantAnim);
    }

    /** The age every part poses at - frozen the instant it powers down. */
    public float frozenAge() {
        return frozenAge;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide()) {
            dormantAnimO = dormantAnim;
            float target = dormant() ? 1.0f : 0.0f;
            dormantAnim += (target - dormantAnim) * (dormant() ? 0.18f : 0.1f);
            // Follow the live age while active so dormancy freezes the pose where it was.
            if (!dormant()) {
                frozenAge = tickCount;
            }
            // Faint drifting motes while active.
            if (!dormant() && tickCount % 3 == 0) {
                level().addParticle(ModParticles.mote(0xFF7FF0DC),
                        getX() + (random.nextDouble() - 0.5) * 0.6, getY() + 0.1,
                        getZ() + (random.nextDouble() - 0.5) * 0.6,
                        0.0, -0.02, 0.0);
            }
        }
    }

    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(2, new WardenGoal());
        this.goalSelector.addGoal(6, new WaterAvoidingRandomStrollGoal(this, 0.6));
        this.goalSelector.addGoal(7, new LookAtPlayerGoal(this, Player.class, 10.0f));
        this.goalSelector.addGoal(8, new RandomLookAroundGoal(this));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    // ===== Integrity / Shutdown =====

    /** Drains a fraction of the 80-point shield pool. */
    private void drainCore(float fraction) {
        // 80 times the fraction. Example: 0.15 drains 12 points.
        Arts.drain(null, this, 80.0f * fraction);
    }

    /** Refills the shield pool, capped at 80. */
    private void feedCore(float amount) {
        CompoundTag d = getPersistentData();
        // A missing key counts as a full pool of 80.
        float pool = d.contains("NullEssence") ? d.getFloat("NullEssence") : 80.0f;
        // Capped at 80. Example: a pool of 78 fed 5 becomes 80.
        d.putFloat("NullEssence", Math.min(80.0f, pool + amount));
        d.putLong("NullEssenceTime", level().getGameTime());
    }

    /** Stunned and venting: let the mage cast into it for a short window. */
    public void shutDown(int ticks) {
        if (!(level() instanceof ServerLevel sl)) {
            return;
        }
        // Immunity only blocks starting a shutdown. While already dormant, a call can still extend
        // wakeAt.
        if (!dormant() && sl.getGameTime() < immuneUntil) {
            return; // still in the post-wake immunity window
        }
        // Math.max keeps a shorter shutdown from cutting a longer one short. With 100 ticks left,
        // shutDown(60) still wakes in 100.
        wakeAt = Math.max(wakeAt, sl.getGameTime() + ticks);
        if (!dormant()) {
            entityData.set(DORMANT, true);
            setAttack(IDLE);
            getNavigation().stop();
            setTarget(null);
            setNoAi(true);
            // Horizontal motion is zeroed and vertical is kept, so it still falls.
            setDeltaMovement(getDeltaMovement().multiply(0.0, 1.0, 0.0));
            // Shutdown effects.
            Fx.burst(sl, position().add(0, 1.4, 0), Fx.SHARD, 0xFF7FF0DC, 30, 0.3f);
            Fx.flash(sl, position().add(0, 1.5, 0), 6.0f, 0xFF7FF0DC, 0.2f);
            playSound(ModSounds.ART_SHELL_BREAK.get(), 1.2f, 0.5f);
            playSound(SoundEvents.CHAIN_FALL, 1.0f, 0.6f);
        }
    }

    private void wake() {
        entityData.set(DORMANT, false);
        setNoAi(false);
        // 160 ticks is 8 seconds at 20 ticks per second.
        immuneUntil = level().getGameTime() + 160; // 8 seconds before the next window
        // The pool resets to the full 80 whatever it held before the shutdown.
        getPersistentData().putFloat("NullEssence", 80.0f); // the shield reforms full
        getPersistentData().putLong("NullEssenceTime", level().getGameTime());
        if (level() instanceof ServerLevel sl) {
            Fx.ring(sl, position(), 3.0f, 0xFF7FF0DC, 12);
        }
        playSound(ModSounds.BOSS_CHARGE.get(), 1.0f, 0.6f);
    }

    /**
     * Rips the core out while it is dormant and at or below 35% health: drops an
     * inert core and kills the construct. Returns whether the rip happened.
     */
    public boolean ripCore(ServerPlayer by) {
        // At 160 max health, the rip needs 56 health or less.
        if (!dormant() || getHealth() > getMaxHealth() * 0.35f) {
            return false;
        }
        if (!(level() instanceof ServerLevel sl)) {
            return false;
        }
        // Execution flourish: shards out, a flash at the core, a beam to the player.
        Fx.burst(sl, position().add(0, 1.2, 0), Fx.SHARD, 0xFFE6FFFA, 40, 0.45f);
        Fx.flash(sl, position().add(0, 1.2, 0), 10.0f, 0xFF7FF0DC, 0.35f);
        Fx.beam(sl, position().add(0, 1.2, 0), by.getEyePosition(), 0xFF7FF0DC, 0.25f, 10);
        ModSounds.play(sl, position(), ModSounds.ART_EXECUTION, SoundSource.HOSTILE, 1.2f, 0.6f);
        // The core is dropped before the killing blow, so it is in the world even though the
        // construct dies.
        var core = new ItemEntity(
                sl, getX(), getY() + 1.0, getZ(), new ItemStack(ModItems.INERT_CORE.get()));
        core.setDefaultPickUpDelay();
        sl.addFreshEntity(core);
        // Clear invulnerability so the hit lands; kill outright if it still survives.
        invulnerableTime = 0;
        hurt(damageSources().indirectMagic(by, by), getMaxHealth() * 10.0f);
        if (isAlive()) {
            kill();
        }
        return true;
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        // Shut down once the shield is nearly empty.
        if (tickCount % 10 == 0 && Arts.resourceRatio(this) < 0.1f) {
            shutDown(SHUTDOWN);
        }
        // Below half shield while fighting a player, send out a seal wheel (at most every 400 ticks).
        if (!dormant() && !wheelOut() && getTarget() instanceof Player
                && Arts.resourceRatio(this) < 0.5f
                && level().getGameTime() >= nextWheel) {
            // Set before spawning the wheel, and cleared only by wheelBack. This means one wheel
            // at a time, and at most one every 400 ticks.
            entityData.set(WHEEL_OUT, true);
            nextWheel = level().getGameTime() + 400;
            level().addFreshEntity(new SealWheelEntity(level(), this));
            playSound(SoundEvents.GRINDSTONE_USE, 1.0f, 0.6f);
        }
    }

    @Override
    public void aiStep() {
        // The wake timer runs here rather than in a goal, because shutDown switches the AI off.
        if (dormant() && !level().isClientSide()) {
            // Stay in place while dormant.
            setDeltaMovement(getDeltaMovement().multiply(0.0, 1.0, 0.0));
            if (level().getGameTime() >= wakeAt) {
                wake();
            }
        }
        super.aiStep();
    }

    // Double damage while dormant; magic damage is halved otherwise.
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Dormant doubling replaces the magic halving and does not stack with it. 10 magic damage
        // becomes 20 while dormant and 5 while active.
        if (dormant()) {
            amount *= 2.0f;
        } else if (NullEvents.isMagicDamage(source)) {
            amount *= 0.5f;
        }
        return super.hurt(source, amount);
    }

    // Allied with the other arcane mobs.
    @Override
    public boolean isAlliedTo(Entity other) {
        return other instanceof RiftAcolyteEntity
                || other instanceof ArchmageEntity
                || other instanceof SpellboundKnightEntity
                || other instanceof ArcaneConstructEntity
                || super.isAlliedTo(other);
    }

    // Immune to fall damage.
    @Override
    public boolean causeFallDamage(float dist, float mult, DamageSource source) {
        return false;
    }

    // ===== Sounds =====

    @Override
    protected SoundEvent getAmbientSound() {
        // Null keeps it silent while dormant.
        return dormant() ? null : SoundEvents.BEACON_AMBIENT;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.IRON_GOLEM_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.BEACON_DEACTIVATE;
    }

    @Override
    public float getVoicePitch() {
        return 0.6f;
    }

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Dormant", dormant());
        tag.putLong("WakeAt", wakeAt);
        tag.putLong("ImmuneUntil", immuneUntil);
        tag.putLong("NextWheel", nextWheel);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Dormancy and wakeAt are restored from game-time values, so a construct saved while
        // dormant still wakes on schedule after loading.
        entityData.set(DORMANT, tag.getBoolean("Dormant"));
        wakeAt = tag.getLong("WakeAt");
        immuneUntil = tag.getLong("ImmuneUntil");
        nextWheel = tag.getLong("NextWheel");
    }

    // ===== Attack goal: telegraph, then slam up close or beam from range =====

    private final class WardenGoal extends Goal {
        /**
         * The first attack waits 40 ticks after the goal starts.
         */
        private int cooldown = 40;
        private int timer;
        private Vec3 strike;

        WardenGoal() {
            setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = getTarget();
            return !dormant() && target != null && target.isAlive();
        }

        @Override
        public void stop() {
            // Resets any attack left mid-way when the goal is dropped, for example on shutdown or
            // target loss.
            setAttack(IDLE);
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            // Every timer below counts down once per call. Ticking less often would stretch every
            // attack.
            return true;
        }

        @Override
        public void tick() {
            LivingEntity target = getTarget();
            if (target == null || !(level() instanceof ServerLevel sl)) {
                return;
            }
            getLookControl().setLookAt(target, 30.0f, 30.0f);
            double dist = distanceToSqr(target);

            switch (attack()) {
                case CONVERGENCE:
                    getNavigation().stop();
                    // Pre-decrement, so the slam lands on the 16th tick after the wind-up starts.
                    if (--timer > 0) {
                        return;
                    }
                    slam(sl);
                    setAttack(SLAM);
                    timer = ATTACK_LENGTH[SLAM];
                    break;
                case SLAM:
                    if (--timer <= 0) {
                        setAttack(IDLE);
                        cooldown = 45 + random.nextInt(20);
                    }
                    break;
                case BEAM:
                    getNavigation().stop();
                    // 324 is 18 squared. A beam that started inside 16 blocks breaks past 18
                    // blocks or when line of sight is lost.
                    if (--timer <= 0 || !hasLineOfSight(target) || dist > 324.0) {
                        setAttack(IDLE);
                        cooldown = 50 + random.nextInt(20);
                        return;
                    }
                    beamTick(sl, target);
                    break;
                default:
                    // 25 is 5 squared: it closes to within 5 blocks, then holds.
                    if (dist > 25.0) {
                        getNavigation().moveTo(target, 1.0);
                    } else {
                        getNavigation().stop();
                    }
                    if (--cooldown > 0) {
                        return;
                    }
                    // Choose: close -> convergence at their feet; open -> beam from range.
                    if (dist < 49.0) {
                        // The spot is captured at wind-up, so a target that moves away during the
                        // 16 ticks dodges the slam.
                        strike = target.position();
                        setAttack(CONVERGENCE);
                        timer = ATTACK_LENGTH[CONVERGENCE];
                        // The circle lasts 20 ticks, 4 more than the wind-up, so it is still
                        // showing when the slam lands.
                        Fx.circle(sl, strike, 2.8f, 0xFFB04FD8, ATTACK_LENGTH[CONVERGENCE] + 4);
                        playSound(ModSounds.BOSS_CHARGE.get(), 1.0f, 1.2f);
                    } else if (hasLineOfSight(target) && dist < 256.0) {
                        setAttack(BEAM);
                        timer = ATTACK_LENGTH[BEAM];
                        playSound(SoundEvents.BEACON_POWER_SELECT, 1.0f, 1.4f);
                    } else {
                        cooldown = 10;
                    }
                    break;
            }
        }

        private void slam(ServerLevel sl) {
            // Falls back to its own position if no spot was ever marked.
            Vec3 at = strike == null ? position() : strike;
            Fx.ring(sl, at, 3.2f, 0xFFB04FD8, 10);
            Fx.burst(sl, at.add(0, 0.3, 0), Fx.SHARD, 0xFFE0A8F5, 24, 0.35f);
            Fx.shake(sl, at, 12.0f, 0.9f, 10);
            ModSounds.play(sl, at, ModSounds.BOSS_RIFT, SoundSource.HOSTILE, 1.2f, 0.7f);
            // A box 2.8 blocks out horizontally and 2 vertically. Only players or the current
            // target are hit, never allies.
            for (LivingEntity e : sl.getEntitiesOfClass(LivingEntity.class,
                    new AABB(at, at).inflate(2.8, 2.0, 2.8),
                    e2 -> e2 != ArcaneConstructEntity.this && !isAlliedTo(e2)
                            && (e2 instanceof Player || e2 == getTarget()))) {
                // A player with an active parry drains the core, but still takes the hit.
                if (e instanceof Player p && Arts.data(p).getLong("NullParry") > sl.getGameTime()) {
                    drainCore(0.15f);
                    Fx.beam(sl, p.getEyePosition(), ArcaneConstructEntity.this.position().add(0, 1.2, 0),
                            0xFFC9BFF0, 0.15f, 8);
                }
                e.hurt(damageSources().mobAttack(ArcaneConstructEntity.this),
                        (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
                e.push(0.0, 0.55, 0.0);
                // Marked so the upward push is sent to the client.
                e.hurtMarked = true;
            }
        }

        private void beamTick(ServerLevel sl, LivingEntity target) {
            // The timer is decremented before this call, so elapsed runs 1 to 39. The beam pulses
            // at 5, 10 … 35 (7 times) and deals damage at 10, 20 and 30.
            int elapsed = ATTACK_LENGTH[BEAM] - timer;
            if (elapsed % 4 == 0) {
                Fx.beam(ArcaneConstructEntity.this, target, 0xFFB04FD8, 0.18f, 5);
            }
            if (elapsed % 5 != 0) {
                return;
            }
            // A player with the Reflect Art active sends the drain back at the core
            // and ends the beam.
            if (target instanceof Player p && ReflectArt.active(p)) {
                // 0.35 of the pool is 28 points. The beam ends at once.
                drainCore(0.35f);
                NullEnergy.add(p, 15);
                Fx.flash(sl, position().add(0, 1.4, 0), 6.0f, 0xFFC9BFF0, 0.25f);
                Fx.beam(sl, p.getEyePosition(), position().add(0, 1.4, 0), 0xFFC9BFF0, 0.25f, 10);
                playSound(ModSounds.ART_PARRY_SUCCESS.get(), 1.2f, 0.7f);
                setAttack(IDLE);
                cooldown = 60;
                return;
            }
            if (target instanceof Player p) {
                // Capped at what the player has, so their energy never goes below zero. Each pulse
                // feeds 2 to 5 points.
                int taken = Math.min(NullEnergy.get(p), 3);
                NullEnergy.set(p, NullEnergy.get(p) - taken);
                feedCore(2 + taken); // still feeds when the player's pool is empty
            } else {
                feedCore(2.0f);
            }
            if (elapsed % 10 == 0) {
                target.hurt(damageSources().indirectMagic(ArcaneConstructEntity.this, ArcaneConstructEntity.this), 1.5f);
            }
        }
    }
}

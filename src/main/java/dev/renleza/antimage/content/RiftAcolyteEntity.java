/*
 * Defines a hostile ranged mob that keeps 6 to 14 blocks from its target, winds up for 16 ticks
 * and then casts, blinks away when the target comes within 3 blocks, and shields a hurt ally with
 * Absorption on a timer. The server-side CastGoal handles positioning and the cast cycle, and
 * mirrors the windup into the synced CASTING flag. The client reads that flag in tick() to run the
 * cast animation and particles. customServerAiStep runs the ward and blink timers alongside the
 * goal. While Arts.isSilenced reports true, wards, blinks and casting are held back.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;

import java.util.EnumSet;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Rift Acolyte — a cast-oriented rather than melee foe. It keeps its distance and fires
 * a quick bolt, is allied ({@link #isAlliedTo(Entity)}) with other acolytes and the Archmage,
 * and periodically <b>wards</b> a wounded ally with Absorption.
 */
public class RiftAcolyteEntity extends Monster {

    /**
     * Synced so the client, which never runs CastGoal, still knows when a windup is in progress;
     * only the server writes it.
     */
    private static final EntityDataAccessor<Boolean> CASTING =
            SynchedEntityData.defineId(RiftAcolyteEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Client-side animation states, driven from tick() by tickCount and the CASTING flag.
     */
    public final AnimationState idleAnimation = new AnimationState();
    public final AnimationState castAnimation = new AnimationState();

    /** Ticks until the next ward (absorption) on a wounded ally. */
    private int wardCooldown = 120;
    /** Set when a windup is broken; the cast goal resets on its next tick. */
    private boolean castBroken;

    /** Ticks until the next short blink away from a close target. */
    private int blinkCooldown = 0;

    public RiftAcolyteEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.xpReward = 10;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 28.0)
                .add(Attributes.MOVEMENT_SPEED, 0.30)
                .add(Attributes.FOLLOW_RANGE, 24.0)
                .add(Attributes.ARMOR, 2.0);
    }

    /**
     * CASTING must be registered here with its default before casting() or setCasting() can read
     * or write it.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(CASTING, false);
    }

    public boolean casting() {
        return this.entityData.get(CASTING);
    }

    public void setCasting(boolean casting) {
        this.entityData.set(CASTING, casting);
    }

    /** Interrupts an ongoing windup; returns whether one was broken. */
    public boolean breakCast() {
        // Only clears the synced flag and raises castBroken; CastGoal resets its own windup and
        // starts a fresh cooldown on its next tick, so no bolt fires from the broken windup.
        if (!casting()) {
            return false;
        }
        this.castBroken = true;
        setCasting(false);
        return true;
    }

    /**
     * CastGoal claims MOVE and LOOK at priority 2, so while it runs it shuts out the stroll and
     * look goals at priorities 5 to 7.
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(0, new FloatGoal(this));
        this.goalSelector.addGoal(2, new CastGoal());
        this.goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.goalSelector.addGoal(7, new RandomLookAroundGoal(this));

        // Hits from other acolytes or the Archmage are ignored for retaliation, and setAlertOthers
        // rallies nearby mobs onto the attacker.
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this, RiftAcolyteEntity.class, ArchmageEntity.class).setAlertOthers());
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /** Acolytes are allied with each other and with the Archmage. */
    @Override
    public boolean isAlliedTo(Entity other) {
        // ward() also relies on this check to choose whom to shield.
        return other instanceof RiftAcolyteEntity || other instanceof ArchmageEntity || super.isAlliedTo(other);
    }

    @Override
    public void tick() {
        super.tick();
        // Visuals only; the server side of the cast lives in CastGoal.
        if (this.level().isClientSide()) {
            this.idleAnimation.startIfStopped(this.tickCount);
            this.castAnimation.animateWhen(casting(), this.tickCount);
            if (casting() && this.tickCount % 2 == 0) {
                // On every other tick of a windup, a spark appears 2.3 blocks up, 0.4 blocks ahead
                // along the look vector and 0.4 blocks to the side of the body's facing.
                this.level().addParticle(ModParticles.spark(0xFFB04FD8),
                        this.getX() + this.getLookAngle().x * 0.4 - Math.sin(Math.toRadians(this.yBodyRot + 90)) * 0.4,
                        this.getY() + 2.3,
                        this.getZ() + Math.cos(Math.toRadians(this.yBodyRot + 90)) * 0.4, 0, 0.02, 0);
            }
        }
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (!(this.level() instanceof ServerLevel level)) return;

        if (this.blinkCooldown > 0) this.blinkCooldown--;

        // The pre-decrement runs even while silenced, so the counter can go below zero, and the
        // ward fires on the first tick silence ends. The cooldown is reset to 200 to 279 ticks
        // even when ward() finds nobody to shield.
        if (--this.wardCooldown <= 0 && !Arts.isSilenced(this)) {
            this.wardCooldown = 200 + this.random.nextInt(80);
            ward(level);
        }

        LivingEntity target = this.getTarget();
        // 9.0 is the squared distance, so a blink needs the target within 3 blocks.
        if (target != null && this.blinkCooldown == 0 && this.distanceToSqr(target) < 9.0 && !Arts.isSilenced(this)) {
            // The 160-tick cooldown is set before the attempt, so a null position or a failed
            // teleport also waits the full cooldown.
            this.blinkCooldown = 160;
            // The start point is captured before teleporting, so the first burst marks where the
            // acolyte left from.
            Vec3 from = this.position();
            // Picks a random spot up to 8 blocks horizontally and 4 vertically, away from the
            // target; it can be null.
            Vec3 to = DefaultRandomPos.getPosAway(this, 8, 4, target.position());
            if (to != null && this.randomTeleport(to.x, to.y, to.z, false)) {
                Fx.burst(level, from.add(0, 1, 0), Fx.RUNE, 0xFFB04FD8, 14, 0.2f);
                Fx.burst(level, this.position().add(0, 1, 0), Fx.SPARK, 0xFFE0A8F5, 14, 0.2f);
                this.playSound(ModSounds.BOSS_TELEPORT.get(), 0.8f, 1.4f);
            }
        }
    }

    /** Give a wounded allied acolyte/archmage a short Absorption shield, with a visible link. */
    private void ward(ServerLevel level) {
        // Takes the first match in list order, not the most hurt ally, within 10 blocks of its own
        // box; a full-health ally is skipped.
        LivingEntity ally = level.getEntitiesOfClass(LivingEntity.class, this.getBoundingBox().inflate(10.0),
                e -> e != this && this.isAlliedTo(e) && e.getHealth() < e.getMaxHealth()).stream().findFirst().orElse(null);
        if (ally != null) {
            // Amplifier 1 is Absorption II, lasting 200 ticks.
            ally.addEffect(new MobEffectInstance(MobEffects.ABSORPTION, 200, 1));
            Fx.beam(this, ally, 0xFFE0A8F5, 0.12f, 10);
            Fx.burst(level, ally.position().add(0, ally.getBbHeight() * 0.6, 0), Fx.RUNE, 0xFFC9BFF0, 8, 0.1f);
            this.playSound(ModSounds.ACOLYTE_WARD.get(), 1.0f, 1.0f);
        }
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.ACOLYTE_AMBIENT.get();
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.ACOLYTE_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.ACOLYTE_DEATH.get();
    }

    /** Keeps casting range, strafes, and fires after a short windup. */
    private final class CastGoal extends Goal {
        /**
         * The first cast can start no sooner than 40 ticks after the goal is first used.
         */
        private int cooldown = 40;
        /**
         * -1 means no windup is in progress; otherwise it holds the ticks left until firing.
         */
        private int windup = -1;
        /**
         * Sign of the sideways strafe, flipped at random in tick().
         */
        private int strafe = 1;

        CastGoal() {
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        /**
         * There is no canContinueToUse override, so the goal stops when the target dies, is lost,
         * or moves beyond 24 blocks.
         */
        @Override
        public boolean canUse() {
            LivingEntity t = getTarget();
            return t != null && t.isAlive() && distanceToSqr(t) < 24 * 24;
        }

        @Override
        public void stop() {
            // Clears a windup interrupted by the goal ending, so the client animation does not
            // stay stuck on.
            this.windup = -1;
            setCasting(false);
        }

        /**
         * Makes the windup and cooldown counters count every game tick.
         */
        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            LivingEntity t = getTarget();
            if (t == null) return;
            getLookControl().setLookAt(t, 30, 30);
            double dist = distanceToSqr(t);
            boolean sees = hasLineOfSight(t);

            // Reposition: enter casting range, dance sideways to avoid line issues.
            if (windup < 0) {
                if (dist < 6 * 6) {
                    Vec3 away = DefaultRandomPos.getPosAway(RiftAcolyteEntity.this, 10, 5, t.position());
                    if (away != null) {
                        getNavigation().moveTo(away.x, away.y, away.z, 1.15);
                    }
                } else if (dist > 14 * 14 || !sees) {
                    getNavigation().moveTo(t, 1.0);
                } else {
                    getNavigation().stop();
                    if (random.nextInt(40) == 0) strafe = -strafe;
                    getMoveControl().strafe(0, strafe * 0.35f);
                }
            }

            // React to a broken cast.
            if (castBroken) {
                // A windup broken this tick still held windup at 0 or more above, so there is no
                // repositioning until the next tick.
                castBroken = false;
                windup = -1;
                cooldown = castInterval();
            }

            // Silence check.
            if (Arts.isSilenced(RiftAcolyteEntity.this)) {
                // Returning before the cooldown decrement below pauses the cooldown for as long as
                // silence lasts.
                if (windup >= 0) {
                    windup = -1;
                    setCasting(false);
                }
                return;
            }

            // Windup → fire.
            if (windup >= 0) {
                // The acolyte stands still while winding up. Since windup starts at 16, the
                // decrement reaches 0 on the 16th tick, and the shot fires then.
                getNavigation().stop();
                if (--windup == 0) {
                    fire(t);
                    windup = -1;
                    setCasting(false);
                    cooldown = castInterval();
                }
                return;
            }

            // Without sight the cooldown keeps dropping below zero, so a windup starts on the
            // first tick the target comes into view.
            if (--cooldown <= 0 && sees) {
                windup = 16;
                setCasting(true);
                playSound(ModSounds.BOSS_CHARGE.get(), 0.6f, 1.6f);
            }
        }

        private void fire(LivingEntity t) {
            // attack() needs a ServerLevel, and the goal only acts on the server.
            if (RiftAcolyteEntity.this.level() instanceof ServerLevel level) {
                attack(level, t);
            }
        }
    }

    /** Interval between casts (ticks). */
    protected int castInterval() {
        // Returns 55 to 79 ticks, counted after each shot or broken cast. Subclasses may override
        // it.
        return 55 + this.random.nextInt(25);
    }

    /** One cast. Default: a spell or the bolt; subclasses may override. */
    protected void attack(ServerLevel level, LivingEntity t) {
        // Use a real Iron's Spellbooks spell when that mod is loaded; otherwise fall back
        // to the built-in bolt.
        String spell = IRONS_SPELLS[this.random.nextInt(IRONS_SPELLS.length)];
        // Tries a random spell from IRONS_SPELLS with a random value of 2 to 4. When castAt
        // returns false, the built-in bolt below is fired instead.
        if (IronsCompat.castAt(this, t, spell, 2 + this.random.nextInt(3))) {
            Fx.burst(level, this.getEyePosition(), Fx.RUNE, 0xFFE0A8F5, 8, 0.15f);
        } else {
            ArcaneBoltEntity bolt = new ArcaneBoltEntity(level, this, 4.0f);
            // The bolt spawns 0.6 blocks in front of the eyes, along the look direction.
            Vec3 from = this.getEyePosition().add(this.getLookAngle().scale(0.6));
            bolt.setPos(from);
            // Aims at the target's eyes plus 4 ticks of its current motion; a target moving 0.2
            // blocks per tick along x is led by 0.8 blocks. The bolt flies at speed 0.9 with an
            // inaccuracy of 2.0.
            Vec3 dir = t.getEyePosition().add(t.getDeltaMovement().scale(4)).subtract(from);
            bolt.shoot(dir.x, dir.y, dir.z, 0.9F, 2.0F);
            level.addFreshEntity(bolt);
            this.playSound(ModSounds.BOLT_CAST.get(), 0.9f, 1.2f);
        }
    }

    /** Iron's Spellbooks spells the acolyte may cast when that mod is present (resource-locations). */
    public static final String[] IRONS_SPELLS = {
            "irons_spellbooks:firebolt",
            "irons_spellbooks:icicle",
            "irons_spellbooks:magic_missile",
            "irons_spellbooks:poison_arrow",
            "irons_spellbooks:lightning_lance",
            "irons_spellbooks:blood_needles"
    };

}

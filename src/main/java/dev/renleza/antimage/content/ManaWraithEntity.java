/*
 * Defines a hovering hostile mob that circles its target, swoops into contact, then retreats for
 * 40 ticks, and wanders at random when it has no target. Goals only set a wanted point.
 * WraithMoveControl turns that point into added velocity, and travel applies the velocity with
 * 0.91 drag per tick and no gravity. ChargeGoal and the entity share the retreat counter. On
 * contact, players go through drain and other targets take a plain 3-point mob attack. Most
 * incoming damage is halved, fall damage is disabled, and the server burns it every 20 ticks in
 * open daylight.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.compat.ArsCompat;
import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.NullEnergy;
import dev.renleza.antimage.gameplay.NullEvents;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AnimationState;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Floating monster that swoops at its target, drains null energy and mana from
 * a player on contact, then retreats. Ignores fall damage, burns in direct sunlight.
 */
public final class ManaWraithEntity extends Monster {

    /**
     * Client-side idle animation, started from tick once the entity runs on the client and left
     * running after that.
     */
    public final AnimationState idleAnimation = new AnimationState();
    /** Ticks of forced retreat after a contact swoop. */
    private int retreat;

    /**
     * Swaps in the custom move control and turns gravity off so the wraith hovers; xpReward 8 is
     * the experience it drops.
     */
    public ManaWraithEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.moveControl = new WraithMoveControl();
        this.setNoGravity(true);
        this.xpReward = 8;
    }

    /**
     * FLYING_SPEED 0.6 is the base that WraithMoveControl multiplies by each goal's speed
     * modifier, for example 0.6 × 1.6 = 0.96 during a charge.
     */
    public static AttributeSupplier.Builder attributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 18.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3D)
                .add(Attributes.FLYING_SPEED, 0.6D)
                .add(Attributes.FOLLOW_RANGE, 32.0)
                .add(Attributes.ATTACK_DAMAGE, 3.0);
    }

    /**
     * Lower numbers win. ChargeGoal and DriftGoal both claim MOVE, so charging (3) pre-empts
     * drifting (8). Retaliating against an attacker (1) outranks picking the nearest player (2).
     */
    @Override
    protected void registerGoals() {
        this.goalSelector.addGoal(3, new ChargeGoal());
        this.goalSelector.addGoal(8, new DriftGoal());
        this.goalSelector.addGoal(9, new LookAtPlayerGoal(this, Player.class, 12.0F));
        this.targetSelector.addGoal(1, new HurtByTargetGoal(this));
        this.targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    @Override
    public void tick() {
        // Cleared at the start of every tick so the wraith always moves with block collision.
        this.noPhysics = false;
        super.tick();
        // Set again after the base tick so the no-gravity state holds for the rest of the tick.
        this.setNoGravity(true);
        if (this.level().isClientSide()) {
            this.idleAnimation.startIfStopped(this.tickCount);
            // Client only, every other tick: a slowly falling mote at a random spot around the
            // body, 0.3 to 0.9 blocks above the feet.
            if (this.tickCount % 2 == 0) {
                this.level().addParticle(ModParticles.mote(0xFF9FB0FF),
                        this.getRandomX(0.4), this.getY() + 0.3 + this.random.nextDouble() * 0.6, this.getRandomZ(0.4), 0, -0.02, 0);
            }
        }
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Server only, once per 20 ticks: it burns when it is day, the block at eye height sees
        // the sky, and it is not in water, rain or bubbles.
        if (!this.level().isClientSide() && this.isAlive() && (this.tickCount % 20 == 0)
                && this.level().isDay() && this.level().canSeeSky(BlockPos.containing(this.getX(), this.getEyeY(), this.getZ()))
                && !this.isInWaterRainOrBubble()) {
            this.hurt(this.damageSources().magic(), 2.0F);
            // The cast cannot fail, because the condition above already required the server side.
            Fx.burst((ServerLevel) this.level(), this.position().add(0, 1, 0), Fx.MOTE, 0xFFD9E2FF, 10, 0.1f);
        }
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Takes half damage unless it is a true strike, a Nullblade hit, magic
        // damage or damage that bypasses invulnerability.
        boolean trueStrike = this.getPersistentData().getLong("NullTrueStrike") >= this.level().getGameTime() - 1;
        // The true-strike mark counts if stamped this tick or the one before. A mark stamped at
        // game time 1000 passes for a hit at 1001 (1000 >= 1000) but not at 1002. A Nullblade hit
        // counts only when the source entity holds it in its main hand.
        boolean nullblade = source.getEntity() instanceof LivingEntity living && living.getMainHandItem().is(ModItems.NULLBLADE.get());
        if (!trueStrike && !nullblade && !NullEvents.isMagicDamage(source)
                && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            // For example, a 6-point hit reaches super.hurt as 3.
            amount *= 0.5F;
        }
        return super.hurt(source, amount);
    }

    /**
     * Always refuses fall damage; with the empty checkFallDamage below, falling never hurts the
     * wraith.
     */
    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    /**
     * Left empty so the base class's fall-distance handling does not run.
     */
    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    /**
     * Takes at most 15 null energy: a player with 9 loses all 9, and one with 40 drops to 25. It
     * asks each compat layer for up to 25 mana and sums what they return. The 3 magic damage and
     * 40 ticks of Slowness II apply whatever was drained. The 4-point self-heal happens only if
     * energy or mana was actually taken.
     */
    private void drain(Player player) {
        // Client calls do nothing; the bound ServerLevel is needed for the burst at the end.
        if (!(this.level() instanceof ServerLevel server)) return;
        int drained = Math.min(15, NullEnergy.get(player));
        NullEnergy.set(player, NullEnergy.get(player) - drained);
        float manaDrained = IronsCompat.drainMana(player, 25f) + ArsCompat.drainMana(player, 25f);
        player.hurt(this.damageSources().indirectMagic(this, this), 3.0F);
        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1));
        if (drained > 0 || manaDrained > 0) {
            this.heal(4.0F);
        }
        Fx.beam(player, this, 0xFF9FB0FF, 0.15f, 12);
        Fx.burst(server, player.position().add(0, 1, 0), Fx.MOTE, 0xFF7FF0DC, 12, 0.15f);
        this.playSound(ModSounds.WRAITH_DRAIN.get(), 1.0F, 1.0F);
    }

    @Override
    protected SoundEvent getAmbientSound() {
        return ModSounds.WRAITH_AMBIENT.get();
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return ModSounds.WRAITH_HURT.get();
    }

    @Override
    protected SoundEvent getDeathSound() {
        return ModSounds.WRAITH_DEATH.get();
    }

    @Override
    protected float getSoundVolume() {
        return 0.8F;
    }

    // --- Goals ---------------------------------------------------------------

    private final class ChargeGoal extends Goal {
        /**
         * Starts at 0, so the first tick with a target decrements it to -1 and starts a swoop at
         * once.
         */
        private int cooldown;
        /**
         * Not reset when the goal stops, so an unfinished swoop resumes when the goal runs again.
         */
        private boolean charging;

        ChargeGoal() {
            // Claiming MOVE keeps DriftGoal from steering at the same time.
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // canContinueToUse is not overridden, so this check also decides when charging stops:
            // target lost, dead, or Arts.isSilenced true for the wraith.
            LivingEntity t = ManaWraithEntity.this.getTarget();
            return t != null && t.isAlive() && !Arts.isSilenced(ManaWraithEntity.this);
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            LivingEntity t = ManaWraithEntity.this.getTarget();
            if (t == null) return;
            // Retreat aims 6 blocks past the wraith along the target-to-wraith line and 2 blocks
            // up. With the target at the origin and the wraith at (3,0,4), the direction is
            // (0.6,0,0.8) and the wanted point is (6.6,2,8.8).
            if (ManaWraithEntity.this.retreat > 0) {
                ManaWraithEntity.this.retreat--;
                Vec3 away = ManaWraithEntity.this.position().subtract(t.position()).normalize().scale(6).add(ManaWraithEntity.this.position()).add(0, 2, 0);
                ManaWraithEntity.this.moveControl.setWantedPosition(away.x, away.y, away.z, 1.0);
                return;
            }
            // The cooldown only counts down when neither retreating nor charging.
            if (!this.charging && --this.cooldown <= 0) {
                this.charging = true;
                ManaWraithEntity.this.playSound(ModSounds.WRAITH_AMBIENT.get(), 1.0F, 1.5F);
            }
            if (this.charging) {
                Vec3 eye = t.getEyePosition();
                // Aims half a block below the target's eyes at speed modifier 1.6, the fastest of
                // the goals.
                ManaWraithEntity.this.moveControl.setWantedPosition(eye.x, eye.y - 0.5, eye.z, 1.6);
                // Contact means the wraith's box, grown 0.3 on every side, overlaps the target's
                // box.
                if (ManaWraithEntity.this.getBoundingBox().inflate(0.3).intersects(t.getBoundingBox())) {
                    if (t instanceof Player player) {
                        ManaWraithEntity.this.drain(player);
                    } else {
                        t.hurt(ManaWraithEntity.this.damageSources().mobAttack(ManaWraithEntity.this), 3.0F);
                    }
                    this.charging = false;
                    // The 40 retreat ticks run first and then a 50 to 89 tick cooldown, so the
                    // next swoop comes 90 to 129 ticks later.
                    ManaWraithEntity.this.retreat = 40;
                    this.cooldown = 50 + ManaWraithEntity.this.random.nextInt(40);
                }
            } else {
                // Circle just out of reach while waiting for the next swoop.
                double a = ManaWraithEntity.this.tickCount * 0.05;
                // The angle advances 0.05 radians per tick, so a full lap of radius 5, 1.5 above
                // the target's eyes, takes about 126 ticks.
                ManaWraithEntity.this.moveControl.setWantedPosition(
                        t.getX() + Math.cos(a) * 5, t.getEyeY() + 1.5, t.getZ() + Math.sin(a) * 5, 0.8);
            }
        }
    }

    /**
     * One-shot idle wander toward a random air block near the wraith.
     */
    private final class DriftGoal extends Goal {
        DriftGoal() {
            this.setFlags(EnumSet.of(Goal.Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // Fires only without a target, on roughly one check in 20, and only when no wanted
            // point is pending. Because the move control switches to WAIT on arrival, a new point
            // is picked only after the old one is reached.
            return ManaWraithEntity.this.getTarget() == null && !ManaWraithEntity.this.moveControl.hasWanted()
                    && ManaWraithEntity.this.random.nextInt(20) == 0;
        }

        @Override
        public boolean canContinueToUse() {
            // start sets the destination and the goal ends at once; the move control keeps flying
            // there.
            return false;
        }

        @Override
        public void start() {
            BlockPos base = ManaWraithEntity.this.blockPosition();
            // Tries up to 3 offsets within ±7 blocks horizontally and ±4 vertically and takes the
            // first empty block's centre. If all three are solid, no point is set this time.
            for (int i = 0; i < 3; i++) {
                BlockPos pos = base.offset(ManaWraithEntity.this.random.nextInt(15) - 7,
                        ManaWraithEntity.this.random.nextInt(9) - 4, ManaWraithEntity.this.random.nextInt(15) - 7);
                if (ManaWraithEntity.this.level().isEmptyBlock(pos)) {
                    ManaWraithEntity.this.moveControl.setWantedPosition(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 0.5);
                    break;
                }
            }
        }
    }

    private final class WraithMoveControl extends MoveControl {
        WraithMoveControl() {
            super(ManaWraithEntity.this);
        }

        @Override
        public void tick() {
            // Pushes only while in MOVE_TO, so after arriving it coasts on drag until a goal sets
            // a new point.
            if (this.operation != Operation.MOVE_TO) return;
            Vec3 delta = new Vec3(this.wantedX - ManaWraithEntity.this.getX(),
                    this.wantedY - ManaWraithEntity.this.getY(), this.wantedZ - ManaWraithEntity.this.getZ());
            double length = delta.length();
            // Arrival distance is the box's average edge length (AABB.getSize). On arrival the
            // velocity is halved and the control waits.
            if (length < ManaWraithEntity.this.getBoundingBox().getSize()) {
                this.operation = Operation.WAIT;
                ManaWraithEntity.this.setDeltaMovement(ManaWraithEntity.this.getDeltaMovement().scale(0.5));
                return;
            }
            double speed = ManaWraithEntity.this.getAttributeValue(Attributes.FLYING_SPEED) * this.speedModifier;
            // Adds speed × 0.05 per tick toward the point. With travel's 0.91 drag, per-tick
            // movement settles at that amount ÷ 0.09: during a charge, 0.048 ÷ 0.09 ≈ 0.53 blocks
            // per tick.
            ManaWraithEntity.this.setDeltaMovement(ManaWraithEntity.this.getDeltaMovement().add(delta.scale(speed * 0.05 / length)));
            if (ManaWraithEntity.this.getTarget() == null) {
                Vec3 v = ManaWraithEntity.this.getDeltaMovement();
                // Without a target it faces its direction of travel; 57.295776 converts radians to
                // degrees, and negating atan2(x, z) matches Minecraft yaw.
                ManaWraithEntity.this.setYRot(-((float) Mth.atan2(v.x, v.z)) * 57.295776F);
            } else {
                // With a target it keeps facing the target horizontally, even while retreating or
                // circling.
                double dx = ManaWraithEntity.this.getTarget().getX() - ManaWraithEntity.this.getX();
                double dz = ManaWraithEntity.this.getTarget().getZ() - ManaWraithEntity.this.getZ();
                ManaWraithEntity.this.setYRot(-((float) Mth.atan2(dx, dz)) * 57.295776F);
            }
            // Body yaw is copied from the head yaw so the two stay aligned.
            ManaWraithEntity.this.yBodyRot = ManaWraithEntity.this.getYRot();
        }
    }

    /**
     * Replaces the default travel: no gravity and no ground friction, only the stored velocity
     * decaying by 0.91 each tick. The move is applied only by the instance controlling the entity,
     * while the walk animation updates every call.
     */
    @Override
    public void travel(Vec3 input) {
        if (this.isControlledByLocalInstance()) {
            this.move(MoverType.SELF, this.getDeltaMovement());
            this.setDeltaMovement(this.getDeltaMovement().scale(0.91));
        }
        this.calculateEntityAnimation(false);
    }
}

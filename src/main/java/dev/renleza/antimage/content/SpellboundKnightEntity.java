/*
 * A melee monster whose synced WARDED flag halves incoming damage. breakWard drops the flag and
 * records wardBackAt as an absolute game time; customServerAiStep restores the ward once that time
 * is reached, and the hurt sound follows the flag. Both values are saved and read back, so the
 * downtime keeps running across a reload, measured in world time. The remaining members set stats,
 * AI goals, allies, a random iron weapon and sounds.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.gameplay.Fx;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * The Spellbound Knight — an armoured melee monster. While its ward is up it
 * takes only half damage (except from sources that bypass invulnerability).
 * Once broken, the ward returns after {@link #WARD_DOWN} ticks.
 */
public final class SpellboundKnightEntity extends Monster {
    /**
     * Synced so clients choose the right hurt sound; defined as true so a new knight spawns
     * warded.
     */
    private static final EntityDataAccessor<Boolean> WARDED =
            SynchedEntityData.defineId(SpellboundKnightEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Ten seconds at 20 ticks per second.
     */
    public static final int WARD_DOWN = 200;
    /**
     * Game time at which the ward returns; only read while WARDED is false.
     */
    private long wardBackAt;

    public SpellboundKnightEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Experience dropped when a player kills it.
        this.xpReward = 15;
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 40)
                .add(Attributes.ARMOR, 8)
                .add(Attributes.ATTACK_DAMAGE, 4)
                .add(Attributes.MOVEMENT_SPEED, 0.26)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.5)
                .add(Attributes.FOLLOW_RANGE, 24);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(WARDED, true);
    }

    public boolean warded() { return entityData.get(WARDED); }

    /** Breaks the ward for {@link #WARD_DOWN} ticks; returns false if it was already down. */
    public boolean breakWard() {
        // Returning false lets callers tell a fresh break from a hit on a broken ward, and stops
        // repeated breaks from pushing the timer back.
        if (!warded()) return false;
        entityData.set(WARDED, false);
        // Broken at game time 1000, the ward returns on the first server AI step at or after 1200.
        wardBackAt = level().getGameTime() + WARD_DOWN;
        if (level() instanceof ServerLevel level) {
            Fx.burst(level, position().add(0, 1.2, 0), Fx.SHARD, 0xFFE0A8F5, 30, 0.35f);
            Fx.ring(level, position(), 2.2f, 0xFFE0A8F5, 10);
        }
        // playSound runs on either side, unlike the particles, which need a ServerLevel.
        playSound(ModSounds.ART_SHELL_BREAK.get(), 1.0f, 0.8f);
        return true;
    }

    @Override protected void registerGoals() {
        goalSelector.addGoal(0, new FloatGoal(this));
        // Lower numbers take precedence: swimming first, then melee, strolling and looking about.
        // False means it does not keep chasing a target it cannot see.
        goalSelector.addGoal(2, new MeleeAttackGoal(this, 1.0, false));
        goalSelector.addGoal(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 10f));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
        targetSelector.addGoal(1, new HurtByTargetGoal(this));
        // Retaliation ranks above seeking players; true requires line of sight to pick a player.
        targetSelector.addGoal(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    /**
     * These mob types count as allies on top of the default team rules from super.
     */
    @Override public boolean isAlliedTo(Entity other) {
        return other instanceof RiftAcolyteEntity || other instanceof ArchmageEntity
                || other instanceof SpellboundKnightEntity || other instanceof ArcaneConstructEntity
                || super.isAlliedTo(other);
    }

    @Override public boolean hurt(DamageSource source, float amount) {
        // Damage tagged to bypass invulnerability is never halved; otherwise 10 damage becomes 5
        // before super.hurt applies armour.
        if (warded() && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            amount *= 0.5f;                              // the shell turns it; break it for full
            // A coin flip shows the rune burst on about half the blocked hits.
            if (level() instanceof ServerLevel level && random.nextInt(2) == 0) {
                Fx.burst(level, position().add(0, 1.2, 0), Fx.RUNE, 0xFFE0A8F5, 6, 0.12f);
            }
        }
        return super.hurt(source, amount);
    }

    @Override protected void customServerAiStep() {
        super.customServerAiStep();
        // Checked only in the server AI step; the ward stays down while wardBackAt lies ahead.
        if (!warded() && level().getGameTime() >= wardBackAt) {
            entityData.set(WARDED, true);
            if (level() instanceof ServerLevel level) {
                Fx.ring(level, position(), 1.6f, 0xFFE0A8F5, 12);
            }
            playSound(ModSounds.ART_SHELL.get(), 0.8f, 0.7f);
        }
    }

    @Override protected void populateDefaultEquipmentSlots(RandomSource random,
                                                           DifficultyInstance difficulty) {
        setItemSlot(EquipmentSlot.MAINHAND,
                new ItemStack(random.nextBoolean() ? Items.IRON_SWORD : Items.IRON_AXE));
        // Zero chance, so the weapon never drops on death.
        setDropChance(EquipmentSlot.MAINHAND, 0f);
    }

    @Override public SpawnGroupData finalizeSpawn(ServerLevelAccessor level,
                                                  DifficultyInstance difficulty, MobSpawnType type,
                                                  SpawnGroupData data) {
        // Equips the weapon with the level's random source before the inherited spawn setup runs.
        populateDefaultEquipmentSlots(level.getRandom(), difficulty);
        return super.finalizeSpawn(level, difficulty, type, data);
    }

    // Sound: wither voice, iron ward.
    @Override protected SoundEvent getAmbientSound() { return SoundEvents.WITHER_SKELETON_AMBIENT; }
    @Override protected SoundEvent getHurtSound(DamageSource source) {
        // A shield clang while warded, an iron golem hurt once the ward is down.
        return warded() ? SoundEvents.SHIELD_BLOCK : SoundEvents.IRON_GOLEM_HURT;
    }
    @Override protected SoundEvent getDeathSound() { return SoundEvents.WITHER_SKELETON_DEATH; }
    /**
     * Lowers the pitch of every voice sound it plays.
     */
    @Override public float getVoicePitch() { return 0.6f; }

    @Override public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putBoolean("Warded", warded());
        tag.putLong("WardBack", wardBackAt);
    }

    @Override public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // A tag without Warded keeps the default true; a missing WardBack reads as 0, so an
        // unwarded knight loaded without it regains the ward on its next AI step.
        if (tag.contains("Warded")) entityData.set(WARDED, tag.getBoolean("Warded"));
        wardBackAt = tag.getLong("WardBack");
    }
}

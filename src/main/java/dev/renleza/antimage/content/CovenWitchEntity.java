/*
 * Runs a three-witch boss group on the server. Each witch takes her element from a synched index
 * and finds her sisters by a shared coven UUID within 32 blocks, and that list drives the damage
 * shield, the leader choice, the ritual and the death rewards. Each server AI step refreshes the
 * witch's boss bar; then only the sister with the lowest entity id counts down and drives the
 * ritual through startRitual, tickRitual and endRitual, which set the RITUAL flag on every sister.
 * Deaths push rage onto survivors, which shortens their cast interval and raises spell levels, and
 * the last death rewards nearby players.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.NullAdvancements;
import dev.renleza.antimage.gameplay.Quests;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The Coven: three witches, Pyre / Frost / Blood, sharing a {@link #coven coven id}.
 * <p>
 * While a sister is not silenced and at least two unsilenced sisters stand within 16 blocks of
 * her, incoming damage is reduced by 40%.
 * <p>
 * <b>The Witch Ritual.</b> The lowest-id sister leads: while she has a target, every 25s the
 * coven channels for 4s at its centre. Silencing any sister breaks the ritual; otherwise it
 * detonates for 14 damage within 11 blocks and throws players back.
 * <p>
 * When a sister dies, the survivors gain rage, heal 20% and are strengthened and hastened for
 * 60 seconds. When the last one falls, nearby players get quest progress, the
 * {@code NullCovenBroken} save tag and the coven advancement.
 * <p>
 * Each sister shows her own health on a boss bar to players within 48 blocks.
 */
public class CovenWitchEntity extends RiftAcolyteEntity {

    /**
     * Each sister is identified by her ordinal, which is what the SISTER data value and the save
     * tag store, so reordering the constants changes which sister a saved witch loads as; key
     * feeds the translation keys, color tints her effects and bar sets her boss-bar colour.
     */
    public enum Sister {
        PYRE("ashara", 0xFFFF8A4A, BossEvent.BossBarColor.RED, new String[]{
                "irons_spellbooks:firebolt", "irons_spellbooks:fireball",
                "irons_spellbooks:magma_bomb", "irons_spellbooks:flaming_barrage"}),
        FROST("iselin", 0xFF9FE8FF, BossEvent.BossBarColor.BLUE, new String[]{
                "irons_spellbooks:icicle", "irons_spellbooks:ice_spikes",
                "irons_spellbooks:snowball", "irons_spellbooks:frostwave"}),
        BLOOD("morwen", 0xFFE0405A, BossEvent.BossBarColor.PINK, new String[]{
                "irons_spellbooks:blood_needles", "irons_spellbooks:blood_slash",
                "irons_spellbooks:wither_skull", "irons_spellbooks:devour"});

        public final String key;
        public final int color;
        public final BossEvent.BossBarColor bar;
        /** Iron's spells per element; a failed cast falls back to the built-in attack. */
        final String[] spells;
        /**
         * Returns a copy so callers cannot change the shared array; attack reads the field
         * directly.
         */
        public String[] spells() { return spells.clone(); }

        Sister(String key, int color, BossEvent.BossBarColor bar, String[] spells) {
            this.key = key; this.color = color; this.bar = bar; this.spells = spells;
        }
    }

    /**
     * SISTER holds the Sister ordinal and RITUAL the channel flag; both are synched to clients and
     * written only by server-side code here.
     */
    private static final EntityDataAccessor<Integer> SISTER = SynchedEntityData.defineId(CovenWitchEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> RITUAL = SynchedEntityData.defineId(CovenWitchEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Tick counts at 20 ticks per second: the leader waits RITUAL_EVERY ticks between rituals and
     * channels for RITUAL_CHANNEL ticks.
     */
    private static final int RITUAL_EVERY = 500;   // 25s
    private static final int RITUAL_CHANNEL = 80;  // 4s

    /**
     * One bar per witch; setSister sets its colour, customServerAiStep updates its name and
     * progress each step and its viewers every 20 ticks.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(Component.empty(), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);

    /**
     * Random per witch until joinCoven or a saved tag replaces it, so a witch created outside
     * summon forms a coven of her own.
     */
    private UUID coven = UUID.randomUUID();
    /**
     * The first ritual comes after 300 counted ticks (15 s); ritualLeft is -1 when no channel runs
     * and otherwise holds the channel ticks left.
     */
    private int ritualTimer = 300;
    private int ritualLeft = -1;
    /**
     * Raised by one per fallen sister in die; it shortens castInterval, adds Iron's spell levels
     * and Blood damage, and sets the Strength amplifier.
     */
    private int rage; // banked per sister death

    public CovenWitchEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        xpReward = 60;
        // Together with removeWhenFarAway returning false, the coven does not despawn when players
        // leave.
        setPersistenceRequired();
    }

    public static AttributeSupplier.Builder attributes() {
        return Monster.createMonsterAttributes()
                .add(Attributes.MAX_HEALTH, 140.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.30D)
                .add(Attributes.FOLLOW_RANGE, 40.0D)
                .add(Attributes.ARMOR, 6.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 0.6D);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(SISTER, 0);
        builder.define(RITUAL, false);
    }

    /**
     * floorMod keeps any stored integer a valid index, e.g. 4 maps to 1 (FROST) and -1 to 2
     * (BLOOD).
     */
    public Sister sister() { return Sister.values()[Math.floorMod(entityData.get(SISTER), Sister.values().length)]; }
    /**
     * Also recolours the boss bar, which is why readAdditionalSaveData goes through here instead
     * of setting SISTER directly.
     */
    public void setSister(Sister s) { entityData.set(SISTER, s.ordinal()); bossBar.setColor(s.bar); }
    public boolean ritual() { return entityData.get(RITUAL); }
    public void joinCoven(UUID id) { this.coven = id; }

    @Override
    public Component getDisplayName() {
        return Component.translatable("entity.renleza.coven_witch." + sister().key);
    }

    @Override
    protected Component getTypeName() { return Component.translatable("entity.renleza.coven_witch." + sister().key); }

    @Override
    public boolean isAlliedTo(Entity other) {
        // Any CovenWitchEntity counts as an ally, whatever her coven id.
        return other instanceof CovenWitchEntity || super.isAlliedTo(other);
    }

    @Override
    public boolean removeWhenFarAway(double distance) { return false; }

    /** Live witches of the same coven within 32 blocks, including this one. */
    public java.util.List<CovenWitchEntity> sisters() {
        // The search box is grown by 32 blocks on every side, so the range is a cube rather than a
        // sphere; the witch herself passes the filter while alive.
        return level().getEntitiesOfClass(CovenWitchEntity.class, getBoundingBox().inflate(32.0),
                w -> w.isAlive() && w.coven.equals(coven));
    }

    private java.util.List<CovenWitchEntity> linked() {
        // 256 is 16 squared, so this keeps unsilenced sisters within 16 blocks; the list includes
        // this witch herself.
        return sisters().stream()
                .filter(w -> w.distanceToSqr(this) < 256.0 && !Arts.isSilenced(w))
                .toList();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Because linked() counts this witch, one other unsilenced sister within 16 blocks is
        // enough for the cut; e.g. 10 damage becomes 6. Only the server applies it.
        if (!level().isClientSide() && !Arts.isSilenced(this) && linked().size() >= 2) {
            amount *= 0.6F;
            // Rune particles show on about one reduced hit in three.
            if (level() instanceof ServerLevel level && random.nextInt(3) == 0) {
                Fx.burst(level, position().add(0, 1.2, 0), Fx.RUNE, sister().color, 6, 0.15F);
            }
        }
        return super.hurt(source, amount);
    }

    @Override
    protected int castInterval() {
        // Rage cuts the 50-tick base by 12 per point with a floor of 25, plus 0 to 19 random
        // ticks: rage 0 gives 50-69, rage 2 gives 26-45, rage 3 reaches the floor at 25-44.
        return Math.max(25, 50 - rage * 12) + random.nextInt(20);
    }

    @Override
    protected void attack(ServerLevel level, LivingEntity t) {
        if (ritual()) return; // no attacks during the channel
        // Element spell via Iron's (rage adds levels); built-in elemental attack otherwise.
        String[] spells = sister().spells;
        // The Iron's spell level is 3 plus rage; when castAt reports failure, the element's own
        // attack below runs instead.
        if (IronsCompat.castAt(this, t, spells[random.nextInt(spells.length)], 3 + rage)) {
            Fx.burst(level, getEyePosition(), Fx.RUNE, sister().color, 10, 0.2F);
            return;
        }
        Vec3 from = getEyePosition().add(getLookAngle().scale(0.6));
        Vec3 dir = t.getEyePosition().subtract(from).normalize();
        switch (sister()) {
            case PYRE -> {
                for (int i = -1; i <= 1; i++) {
                    // Three fireballs fanned at -0.18, 0 and +0.18 radians around the aim
                    // direction.
                    Vec3 spread = dir.yRot(i * 0.18F);
                    SmallFireball ball = new SmallFireball(level, this, spread);
                    ball.setPos(from);
                    level.addFreshEntity(ball);
                }
                playSound(ModSounds.BOLT_CAST.get(), 1.0F, 0.7F);
            }
            case FROST -> {
                // Single bolt plus slowness on the target.
                ArcaneBoltEntity bolt = new ArcaneBoltEntity(level, this, 5.0F);
                bolt.setPos(from);
                bolt.shoot(dir.x, dir.y, dir.z, 1.1F, 1.0F);
                level.addFreshEntity(bolt);
                // Slowness for 60 ticks (3 s) at amplifier 1, i.e. Slowness II, applied when the
                // bolt is fired whether or not it hits.
                t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 1), this);
                Fx.beam(level, from, t.getEyePosition(), sister().color, 0.1F, 6);
                playSound(ModSounds.BOLT_CAST.get(), 1.0F, 1.5F);
            }
            case BLOOD -> {
                // Siphon within 16 blocks: damages the target and heals 4.
                if (distanceToSqr(t) < 256 && hasLineOfSight(t)) {
                    // Damage grows with rage: 5 at rage 0, 7 at rage 2.
                    t.hurt(damageSources().indirectMagic(this, this), 5 + rage);
                    heal(4);
                    Fx.beam(this, t, sister().color, 0.2F, 12);
                    playSound(ModSounds.WRAITH_DRAIN.get(), 1.0F, 0.7F);
                }
            }
        }
    }

    @Override
    protected void customServerAiStep() {
        super.customServerAiStep();
        if (!(level() instanceof ServerLevel level)) return;

        // Progress is the health fraction, e.g. 70 of 140 shows half a bar.
        bossBar.setProgress(getHealth() / getMaxHealth());
        bossBar.setName(getDisplayName());
        if (tickCount % 20 == 0) {
            for (ServerPlayer p : level.players()) {
                // Once a second, players within 48 blocks are added and every other player is
                // removed.
                if (p.distanceToSqr(this) < 48 * 48) bossBar.addPlayer(p); else bossBar.removePlayer(p);
            }
            // Shield web: lines of light between the sisters (each pair drawn by the lower id).
            for (CovenWitchEntity other : linked()) {
                // The id comparison draws each linked pair once, from the sister with the lower
                // id.
                if (other != this && other.getId() > getId())
                    Fx.beam(this, other, sister().color, 0.06F, 20);
            }
        }

        // Only the lowest-id live sister runs the ritual (avoid triple channels).
        java.util.List<CovenWitchEntity> sisters = sisters();
        // The minimum id over sisters() picks one leader per group of witches in range, and orElse
        // covers an empty list; if the leader dies or leaves range, the next-lowest id takes over
        // with her own timer.
        boolean leader = sisters.stream().mapToInt(Entity::getId).min().orElse(getId()) == getId();
        // Non-leaders and a leader without a target stop here, so the countdown pauses while
        // nobody is targeted.
        if (!leader || getTarget() == null) return;

        // The wait only counts down between channels, and a ritual that starts is ticked in the
        // same call.
        if (ritualLeft < 0 && --ritualTimer <= 0) startRitual(level, sisters);
        if (ritualLeft >= 0) tickRitual(level, sisters);
    }

    private Vec3 center(java.util.List<CovenWitchEntity> sisters) {
        Vec3 c = Vec3.ZERO;
        for (CovenWitchEntity w : sisters) c = c.add(w.position());
        // Average of the sisters' positions; max(1, …) avoids dividing by zero on an empty list.
        return c.scale(1.0 / Math.max(1, sisters.size()));
    }

    private void startRitual(ServerLevel level, java.util.List<CovenWitchEntity> sisters) {
        // Because ritualTimer only counts while ritualLeft is negative, this 500-tick wait starts
        // once the channel ends.
        ritualTimer = RITUAL_EVERY;
        ritualLeft = RITUAL_CHANNEL;
        for (CovenWitchEntity w : sisters) {
            // Every sister gets the RITUAL flag, which makes attack return early, and stops
            // moving.
            w.entityData.set(RITUAL, true);
            w.setCasting(true);
            w.getNavigation().stop();
        }
        Vec3 c = center(sisters);
        Fx.circle(level, c, 10.0F, 0xFFB04FD8, 90);
        ModSounds.play(level, c, ModSounds.BOSS_CHARGE, SoundSource.HOSTILE, 2.0F, 0.6F);
        for (ServerPlayer p : level.players()) {
            if (p.distanceToSqr(c) < 48 * 48)
                p.displayClientMessage(Component.translatable("boss.renleza.coven_ritual"), true);
        }
    }

    private void tickRitual(ServerLevel level, java.util.List<CovenWitchEntity> sisters) {
        Vec3 c = center(sisters);
        // Any silenced sister in range breaks the channel at once, with no damage dealt.
        boolean broken = sisters.stream().anyMatch(Arts::isSilenced);
        if (broken) {
            endRitual(sisters);
            Fx.burst(level, c.add(0, 1, 0), Fx.SHARD, 0xFF7FF0DC, 40, 0.4F);
            Fx.flash(level, c, 20.0F, 0xFF7FF0DC, 0.25F);
            for (ServerPlayer p : level.players()) {
                if (p.distanceToSqr(c) < 48 * 48)
                    p.displayClientMessage(Component.translatable("boss.renleza.coven_ritual_broken"), true);
            }
            return;
        }

        // Build-up tells every half second: beams from every sister + a growing pillar.
        if (ritualLeft % 10 == 0) {
            for (CovenWitchEntity w : sisters) {
                Fx.beam(level, w.getEyePosition(), c.add(0, 4, 0), w.sister().color, 0.25F, 12);
            }
            Fx.pillar(level, c, 1.2F + (RITUAL_CHANNEL - ritualLeft) / 30.0F, 12.0F, 0xFFB04FD8, 12);
        }
        // Counting down from 80, the detonation happens on the 80th call, when ritualLeft reaches
        // 0.
        if (--ritualLeft > 0) return;

        // DETONATION
        endRitual(sisters);
        Fx.ring(level, c, 11.0F, 0xFFB04FD8, 16);
        Fx.flash(level, c, 24.0F, 0xFFB04FD8, 0.5F);
        Fx.shake(level, c, 24.0F, 1.6F, 20);
        ModSounds.play(level, c, ModSounds.BOSS_COLLAPSE, SoundSource.HOSTILE, 2.0F, 0.7F);
        for (ServerPlayer p : level.players()) {
            // Creative and spectator players are skipped; the range test compares squared distance
            // against 121, i.e. 11 blocks.
            if (p.isCreative() || p.isSpectator() || p.distanceToSqr(c) > 11 * 11) continue;
            p.hurt(damageSources().indirectMagic(this, this), 14.0F);
            // Players are pushed straight away from the centre at 1.2 horizontally, with a fixed
            // upward 0.6.
            Vec3 push = p.position().subtract(c).normalize().scale(1.2);
            p.push(push.x, 0.6, push.z);
        }
    }

    private void endRitual(java.util.List<CovenWitchEntity> sisters) {
        // Only this witch's ritualLeft is reset; only the leader ever sets a channel count.
        ritualLeft = -1;
        for (CovenWitchEntity w : sisters) {
            w.entityData.set(RITUAL, false);
            w.setCasting(false);
        }
    }

    @Override
    public void die(DamageSource source) {
        super.die(source);
        if (!(level() instanceof ServerLevel level)) return;

        // Only sisters within 32 blocks count as survivors, so when none are that close this death
        // is handled as the last one.
        java.util.List<CovenWitchEntity> rest = sisters().stream().filter(w -> w != this).toList();
        // A leader falling mid-channel ends the ritual for the survivors.
        if (ritualLeft >= 0) endRitual(rest);
        if (!rest.isEmpty()) {
            // Banked rage: survivors grow fiercer with each death.
            for (CovenWitchEntity w : rest) {
                // Rage and the Strength amplifier rise together: the first death gives rage 1 and
                // Strength I, the second rage 2 and Strength II, each for 1200 ticks (60 s); the
                // heal is 28 on a 140-health witch.
                w.rage += 1;
                w.heal(w.getMaxHealth() * 0.20F);
                w.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 20 * 60, w.rage - 1));
                w.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 60, 0));
                Fx.beam(this, w, sister().color, 0.3F, 20);
            }
            return;
        }

        // Last sister fallen: the coven is broken for every nearby player.
        for (ServerPlayer p : level.players()) {
            // Rewards go to every player within 64 blocks of the last witch, not only her killer.
            if (p.distanceToSqr(this) < 64 * 64) {
                Quests.progress(p, Quests.Goal.COVEN, "", 1);
                Arts.data(p).putBoolean("NullCovenBroken", true);
                NullAdvancements.award(p, "coven");
                p.sendSystemMessage(Component.translatable("boss.renleza.coven_defeated",
                        p.getDisplayName()));
            }
        }
        Fx.flash(level, position(), 40.0F, 0xFF7FF0DC, 0.5F);
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        bossBar.removePlayer(player);
    }

    @Override
    public void remove(RemovalReason reason) {
        // Clearing viewers before removal keeps the bar from staying on players' screens after the
        // witch is gone.
        bossBar.removeAllPlayers();
        super.remove(reason);
    }

    /**
     * Random pitch between 0.75 and 0.85.
     */
    public float getVoicePitch() { return 0.75F + random.nextFloat() * 0.1F; }

    // ---- persistence -----------------------------------------------------------------------

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saves the raw ordinal; readAdditionalSaveData wraps it back with floorMod.
        tag.putInt("Sister", entityData.get(SISTER));
        tag.putUUID("Coven", coven);
        tag.putInt("Rage", rage);
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setSister(Sister.values()[Math.floorMod(tag.getInt("Sister"), Sister.values().length)]);
        // Without a Coven tag the witch keeps the random id from construction and stands alone.
        if (tag.hasUUID("Coven")) coven = tag.getUUID("Coven");
        // A missing Rage tag reads as 0.
        rage = tag.getInt("Rage");
    }

    // ---- summoning -------------------------------------------------------------------------

    /** Drop the full coven at {@code center}, all locked onto {@code target}. Returns true if at least one spawned. */
    public static boolean summon(ServerLevel level, Vec3 center, LivingEntity target) {
        // One fresh coven id shared by all three witches.
        UUID id = UUID.randomUUID();
        int placed = 0;
        for (Sister s : Sister.values()) {
            // Ordinals 0, 1 and 2 give 0°, 120° and 240°, placing the witches 6 blocks from
            // center; each one's yaw is that angle plus 90 degrees.
            double a = s.ordinal() * Math.PI * 2 / 3;
            CovenWitchEntity w = ModEntities.COVEN_WITCH.get().create(level);
            // A witch that cannot be created is skipped and the others still spawn.
            if (w == null) continue;
            Vec3 at = center.add(Math.cos(a) * 6, 0, Math.sin(a) * 6);
            w.moveTo(at.x, at.y, at.z, (float) Math.toDegrees(a) + 90, 0);
            w.setSister(s);
            w.joinCoven(id);
            if (target != null) w.setTarget(target);
            if (level.addFreshEntity(w)) {
                placed++;
                Fx.pillar(level, at, 1.0F, 18.0F, s.color, 40);
                Fx.burst(level, at.add(0, 1, 0), Fx.RUNE, s.color, 20, 0.2F);
            }
        }
        Fx.circle(level, center, 7.0F, 0xFFB04FD8, 80);
        Fx.shake(level, center, 30.0F, 1.2F, 30);
        ModSounds.play(level, center, ModSounds.BOSS_SUMMON, SoundSource.HOSTILE, 2.0F, 0.6F);
        // The circle, shake and sound play even if no witch was added.
        return placed > 0;
    }
}

package dev.renleza.antimage.gameplay.arts;

import dev.renleza.antimage.compat.ArsCompat;
import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.content.ManaLeechEntity;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.NullEnergy;
import dev.renleza.antimage.gameplay.School;
import dev.renleza.antimage.gameplay.TalentEffects;
import dev.renleza.antimage.gameplay.Talents;
import dev.renleza.antimage.gameplay.Ultimates;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;

/**
 * Null Field — a dome of suppression. Enemies inside are drained of their
 * magic resource and slowed if magical, and enemy casting inside it is
 * suppressed.
 */
public final class NullFieldArt extends Art {

    public static final int DURATION = 160; // 8 seconds.
    /**
     * Caps the energy from one Ars source drain pass at 6, however many sources were drained.
     */
    private static final int ARS_DRAIN_ENERGY_CAP = 6;

    public NullFieldArt() {
        super(4, "field", School.SUPPRESSION, 60, 400, 200, CastAnim.CHANNEL);
    }

    @Override
    public boolean cast(ServerPlayer p) {
        // Casting again would reset NullAbsolute and the end time, which would cut an active
        // absolute form short, so the cast is refused instead.
        if (absolute(p)) {
            Arts.fail(p, Component.translatable("message.renleza.field_absolute"));
            return false;
        }
        boolean anchored = Talents.anchoredField(p);
        // An anchored field lasts 220 ticks instead of 160.
        int duration = DURATION + (anchored ? 60 : 0);
        CompoundTag d = Arts.data(p);
        d.putLong("NullField", p.level().getGameTime() + duration);
        // Each cast resets the absolute flag. The raise point is always stored, but center reads
        // it only while anchored.
        d.putBoolean("NullAbsolute", false);
        d.putBoolean("NullFieldAnchored", anchored);
        d.putDouble("NullFieldX", p.getX());
        d.putDouble("NullFieldY", p.getY());
        d.putDouble("NullFieldZ", p.getZ());
        int radius = Talents.fieldRadius(p);
        if (anchored) {
            // An anchored field stays where it was raised, so it gets a ground
            // circle instead of a dome that follows the caster.
            Fx.circle(p.serverLevel(), p.position(), radius, 0xFF7FF0DC, duration);
        } else {
            Fx.dome(p, radius, 0xFF7FF0DC, duration);
        }
        // A short 30-tick circle is shown at the cast point in addition to the lasting visual.
        Fx.circle(p.serverLevel(), p.position(), radius, 0xFF7FF0DC, 30);
        ModSounds.play(p, ModSounds.ART_FIELD, 1.0f, 1.0f);
        return true;
    }

    /**
     * The field's center: the caster's own position while following, the
     * raising point while anchored. The absolute form always follows the caster.
     */
    public static Vec3 center(Player p) {
        CompoundTag d = Arts.data(p);
        // The absolute form ignores the stored anchor point, even when an anchored flag is left
        // over from an earlier cast.
        if (d.getBoolean("NullFieldAnchored") && !d.getBoolean("NullAbsolute")) {
            return new Vec3(d.getDouble("NullFieldX"),
                    d.getDouble("NullFieldY"), d.getDouble("NullFieldZ"));
        }
        return p.position();
    }

    // --- Dome membership -------------------------------------------------

    /** True while {@code p}'s field is raised. */
    public static boolean active(Player p) {
        // The field ends when the game time passes the stored end time, with no cleanup needed. A
        // missing tag reads 0 and is never active.
        return Arts.data(p).getLong("NullField") > p.level().getGameTime();
    }

    public static boolean absolute(Player p) {
        return active(p) && Arts.data(p).getBoolean("NullAbsolute");
    }

    /**
     * Rooted Silence — an enemy player with the talent who has stood still
     * suppresses casters within 3 blocks, without any field raised.
     */
    public static boolean rooted(LivingEntity caster) {
        for (Player p : caster.level().players()) {
            if (p == caster || !Talents.rootedSilence(p) || !TalentEffects.still(p, 20)) {
                continue;
            }
            // 3.0 * 3.0 is the squared 3-block reach, which matches the rooted zone test in
            // suppresses.
            if (p.distanceToSqr(caster) <= 3.0 * 3.0 && Arts.enemy(p, caster)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when some enemy's field, or a Rooted Silence zone, reaches
     * {@code pos} and has reason to suppress {@code caster}. Non-living and
     * {@link FakePlayer} casters are suppressed only when PvP is allowed;
     * living casters must be enemies.
     */
    public static boolean suppresses(Level level, Vec3 pos, Entity caster) {
        for (Player p : level.players()) {
            // The rooted zone is measured from the player to pos, and 9.0 is 3 blocks squared.
            boolean rootedZone = Talents.rootedSilence(p)
                    && TalentEffects.still(p, 20) && p.position().distanceToSqr(pos) <= 9.0;
            if (p == caster || (!active(p) && !rootedZone)) {
                continue;
            }
            boolean hostile;
            // A FakePlayer is handled like a non-living caster: it counts as hostile only when the
            // server allows PvP.
            if (caster instanceof LivingEntity living && !(caster instanceof FakePlayer)) {
                hostile = Arts.enemy(p, living);
            } else {
                // With no server available, the caster is never treated as hostile.
                hostile = p.getServer() != null && p.getServer().isPvpAllowed();
            }
            if (!hostile) {
                continue;
            }
            if (rootedZone) {
                return true;
            }
            int radius = Arts.data(p).getBoolean("NullAbsolute")
                    ? Talents.absoluteRadius(p) : Talents.fieldRadius(p);
            // Distance is measured from center(p), so an anchored field tests its raise point. The
            // absolute form uses its own radius.
            if (center(p).distanceToSqr(pos) <= (double) radius * radius) {
                return true;
            }
        }
        return false;
    }

    // --- Per-tick work ---------------------------------------------------

    /** Per-tick upkeep of the player's field. */
    public static void tickField(ServerPlayer p) {
        if (!active(p)) {
            return;
        }
        // All field work below runs only once every 10 ticks.
        if (p.tickCount % 10 == 0) {
            boolean ult = Arts.data(p).getBoolean("NullAbsolute");
            // The absolute form has its own radius and color.
            int radius = ult ? Talents.absoluteRadius(p) : Talents.fieldRadius(p);
            int color = ult ? 0xFFE6FFFA : 0xFF7FF0DC;
            Fx.burst(p.serverLevel(), p.position().add(0, 0.2, 0), Fx.MOTE, color, 6, 0.05f);
            // A dome left behind by the caster gets a floor ring.
            Vec3 center = center(p);
            // This is true only for an anchored field after the player has moved away. Because it
            // sits inside the 10-tick pulse, it fires every 20 ticks.
            if (!center.equals(p.position()) && p.tickCount % 20 == 0) {
                Fx.ring(p.serverLevel(), center, radius, color, 10);
            }
            // Enemies inside the dome.
            for (LivingEntity t : p.level().getEntitiesOfClass(LivingEntity.class,
                    new AABB(center, center).inflate(radius),
                    e -> Arts.enemy(p, e) && e.distanceToSqr(center) <= (double) radius * radius)) {
                // A Mana Leech is unravelled outright instead of drained.
                if (t instanceof ManaLeechEntity leech) {
                    leech.unravel(p);
                    continue;
                }
                float drained = Arts.drainFraction(p, t, ult ? 0.08f : 0.04f);
                if (drained > 0) {
                    // Energy is at least 1 whenever anything was drained. For example, a drained
                    // value of 0.1 gives round(3.0) = 3.
                    NullEnergy.add(p, Math.max(1, Math.round(drained * 100 * 0.3f)));
                    Arts.learn(p, 1);
                    Fx.beam(t, p, color, 0.08f, 6);
                }
                // Null Dominion: the normal field silences briefly too.
                if (!ult && Talents.nullDominion(p)) {
                    Arts.silence(p, t, 12, false);
                }
                if (ult && Ultimates.rank(p) >= 1) {
                    // Stored as the id plus one, so it is never 0, which is what getInt returns
                    // for a missing tag.
                    t.getPersistentData().putInt("NullHushBy", p.getId() + 1);
                    // Counts up by one for each 10-tick pulse the enemy spends inside.
                    t.getPersistentData().putInt("NullHush", t.getPersistentData().getInt("NullHush") + 1);
                }
                if (ult) {
                    // Absolute suppression: silence and counter their spells.
                    Arts.silence(p, t, 14, false);
                    IronsCompat.counter(p, t);
                }
                // Magical enemies are slowed, harder under the absolute form.
                if (Arts.magical(t)) {
                    // The 15-tick effect outlasts the 10-tick pulse, so it stays on while the
                    // enemy is inside. The amplifier is 3 under the absolute form and 1 otherwise.
                    t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 15,
                            ult ? 3 : 1));
                }
            }
            // Ars source in range is drained for energy.
            if (p.tickCount % 20 == 0) {
                // Runs every 20 ticks and drains around the field center, not the player.
                int jars = ArsCompat.drainSource(p, BlockPos.containing(center), radius);
                if (jars > 0) {
                    NullEnergy.add(p, Math.min(ARS_DRAIN_ENERGY_CAP, jars));
                }
            }
            // The absolute form also counters constructs and destroys enemy
            // magic projectiles.
            if (ult) {
                // Constructs and projectiles are searched around the player. This matches the
                // field because the absolute form always follows the caster.
                for (Entity construct : Arts.constructsAround(p, p.position(), radius)) {
                    IronsCompat.counter(p, construct);
                }
                for (Projectile shot : p.level().getEntitiesOfClass(Projectile.class,
                        p.getBoundingBox().inflate(radius),
                        e -> p.distanceToSqr(e) <= (double) radius * radius)) {
                    // Only enemy-owned shots that Arts.magicProjectile accepts are destroyed.
                    // Shots without a living owner are left alone.
                    if (shot.getOwner() instanceof LivingEntity owner && Arts.enemy(p, owner)
                            && Arts.magicProjectile(shot)) {
                        Fx.burst(p.serverLevel(), shot.position(), Fx.SHARD, color, 8, 0.2f);
                        shot.discard();
                    }
                }
            }
        }
    }
}

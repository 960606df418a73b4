package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.gameplay.arts.ConstellationArt;
import dev.renleza.antimage.gameplay.arts.NullFieldArt;
import dev.renleza.antimage.gameplay.arts.ReflectArt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * The talents and lingering effects that act without being cast: stillness, the gaze,
 * the wake, the hush release, the quarry mark and projectile impacts.
 */
@EventBusSubscriber(modid = "renleza")
public final class TalentEffects {
    private TalentEffects() {}

    /** Per-tick conditional effects. */
    public static void tick(ServerPlayer p) {
        CompoundTag d = Arts.data(p);
        long now = p.level().getGameTime();

        // --- stillness tracking ---
        double dx = p.getX() - d.getDouble("NullLastX"), dz = p.getZ() - d.getDouble("NullLastZ");
        // Moving more than 0.02 blocks horizontally in a tick (0.02 squared is 0.0004) restarts
        // the stillness clock. The first tick with no stamp also starts it.
        if (dx * dx + dz * dz > 0.0004 || !d.contains("NullStillSince")) d.putLong("NullStillSince", now);
        d.putDouble("NullLastX", p.getX());
        d.putDouble("NullLastZ", p.getZ());

        // These checks run once a second. The Glutton check adds now % 40, so it hurts every 2
        // seconds while energy is within 100 of the max.
        if (now % 20 == 0) {
            // Anchor: standing still refills energy
            if (Talents.anchor(p) && still(p, 20)) NullEnergy.add(p, 1);
            // The Glutton's Vessel: a nearly full vessel hurts
            if (Talents.gluttonsVessel(p) && NullEnergy.get(p) > NullEnergy.max(p) - 100 && now % 40 == 0)
                p.hurt(p.damageSources().magic(), 1f);
        }

        // The Gaze — the silence re-stamps while the eye holds
        tickGaze(p, now);

        // The Wake — enemy magic projectiles near the marked spot are destroyed
        if (d.getLong("NullWakeUntil") > now) {
            // The center is raised one block above the stored spot. The ring below is drawn back
            // at the stored height.
            Vec3 c = new Vec3(d.getDouble("NullWakeX"), d.getDouble("NullWakeY") + 1, d.getDouble("NullWakeZ"));
            // This covers a 5-block cube around the raised center.
            for (Projectile sh : p.level().getEntitiesOfClass(Projectile.class, new AABB(c, c).inflate(2.5))) {
                if (sh.getOwner() instanceof LivingEntity le && Arts.enemy(p, le) && Arts.magicProjectile(sh)) {
                    Fx.burst(p.serverLevel(), sh.position(), Fx.SHARD, 0xFF7FF0DC, 8, 0.2f);
                    sh.discard();
                }
            }
            if (now % 10 == 0) Fx.ring(p.serverLevel(), c.add(0, -1, 0), 2.2f, 0xFF7FF0DC, 8);
        }

        // The Hushed Absolute — once the null field ends, the stored hush deals damage
        if (d.getBoolean("NullAbsolute") && !NullFieldArt.active(p)) {
            // The flag is cleared first, so the stored hush is released only once per field.
            d.putBoolean("NullAbsolute", false);
            for (LivingEntity e : p.level().getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(20),
                    e -> e.getPersistentData().getInt("NullHushBy") == p.getId() + 1)) {
                int hush = e.getPersistentData().getInt("NullHush");
                // The hush marks are cleared from every matched entity, enemies or not. Only
                // enemies with hush above 0 take damage, capped at 12.
                e.getPersistentData().remove("NullHush");
                e.getPersistentData().remove("NullHushBy");
                if (hush > 0 && Arts.enemy(p, e)) {
                    e.hurt(p.damageSources().indirectMagic(p, p), Math.min(12, hush));
                    Fx.burst(p.serverLevel(), e.position().add(0, e.getBbHeight() * 0.6, 0), Fx.RUNE, 0xFFE6FFFA, 10, 0.15f);
                }
            }
        }
    }

    public static boolean still(Player p, int ticks) {
        CompoundTag d = Arts.data(p);
        // A missing stamp counts as not still, whatever the game time.
        return d.contains("NullStillSince") && p.level().getGameTime() - d.getLong("NullStillSince") >= ticks;
    }

    /** Whether the player stepped within the last 40 ticks. */
    public static boolean recentlyStepped(Player p) {
        // A missing key reads as 0, so this is false once game time passes 40.
        return Arts.data(p).getLong("NullLastStep") + 40 > p.level().getGameTime();
    }

    /** Starts a 200-tick gaze on the target. */
    public static void startGaze(ServerPlayer p, LivingEntity target) {
        Arts.data(p).putInt("NullGazeTarget", target.getId());
        Arts.data(p).putLong("NullGazeUntil", p.level().getGameTime() + 200);
    }

    public static void breakGaze(Player p) {
        Arts.data(p).remove("NullGazeUntil");
        Arts.data(p).remove("NullGazeTarget");
    }

    private static void tickGaze(ServerPlayer p, long now) {
        CompoundTag d = Arts.data(p);
        // The gaze is rechecked only every 5 ticks while it lasts.
        if (d.getLong("NullGazeUntil") <= now || now % 5 != 0) return;
        Entity e = p.level().getEntity(d.getInt("NullGazeTarget"));
        // The gaze breaks as soon as the target dies, unloads or stops being the player's target
        // within 16 blocks.
        if (!(e instanceof LivingEntity t) || !t.isAlive() || Arts.target(p, 16.0) != t) {
            breakGaze(p); // looked away / it's gone — the eye closes
            return;
        }
        Arts.silence(p, t, 12, false); // the silence keeps renewing while watched
        Fx.beam(p.serverLevel(), p.getEyePosition(), t.getEyePosition(), 0xFFE0A8F5, 0.04f, 5);
    }

    /** Consumes a banked Held Riposte if it is still active. */
    public static boolean consumeHeldRiposte(Player p) {
        CompoundTag d = Arts.data(p);
        // An expired bank returns false and is left in place. A live one is spent by a single
        // call.
        if (d.getLong("NullHeldRiposte") <= p.level().getGameTime()) return false;
        d.remove("NullHeldRiposte");
        return true;
    }

    /** Quarry damage multiplier: bonus on the marked foe, less against other magic users. */
    public static float quarryMultiplier(Player attacker, LivingEntity victim) {
        CompoundTag d = Arts.data(attacker);
        long now = attacker.level().getGameTime();
        // A quarry is active only while its deadline is in the future and a UUID is stored.
        if (d.getLong("NullQuarryUntil") > now && d.hasUUID("NullQuarry")) {
            if (victim.getUUID().equals(d.getUUID("NullQuarry"))) {
                // Each hit on the quarry pushes the mark out to 400 ticks (20 seconds) again.
                d.putLong("NullQuarryUntil", now + 400); // every hit refreshes it
                victim.addEffect(new MobEffectInstance(MobEffects.GLOWING, 400, 0, false, false)); // they feel the mark
                return 1.30f;
            }
            return Arts.hasMagic(victim) ? 0.75f : 1.0f; // other magic users while a quarry is marked
        }
        // With no active quarry, the first magic-using enemy hit becomes the quarry and already
        // takes the 1.30 bonus on that hit.
        if (Arts.hasMagic(victim) && Arts.enemy(attacker, victim)) {
            d.putUUID("NullQuarry", victim.getUUID());
            d.putLong("NullQuarryUntil", now + 400);
            victim.addEffect(new MobEffectInstance(MobEffects.GLOWING, 400, 0, false, false));
            return 1.30f;
        }
        return 1.0f;
    }

    /** Projectile hits on entities: constellation hooks and shattering shots. */
    @SubscribeEvent
    public static void onImpact(ProjectileImpactEvent event) {
        // This runs on the server only. Only hits on entities are handled; block hits are ignored.
        if (event.getProjectile().level().isClientSide()) return;
        if (!(event.getRayTraceResult() instanceof EntityHitResult hit)) return;
        Projectile shot = event.getProjectile();
        ConstellationArt.onImpact(shot, hit.getEntity());
        // A shattering shot splinters on the enemy it strikes
        if (shot.getPersistentData().getBoolean("NullShatter") && shot.getOwner() instanceof ServerPlayer p
                && hit.getEntity() instanceof LivingEntity le && Arts.enemy(p, le)) {
            // The flag is removed before splintering, so a shot splinters at most once.
            shot.getPersistentData().remove("NullShatter");
            ReflectArt.splinter(p, le, 5f);
        }
    }

    /** Sole Quarry pays when the mark falls to the player. */
    @SubscribeEvent
    public static void onQuarryDeath(LivingDeathEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer p) || !Talents.soleQuarry(p)) return;
        CompoundTag d = Arts.data(p);
        if (d.hasUUID("NullQuarry") && d.getUUID("NullQuarry").equals(event.getEntity().getUUID())) {
            d.remove("NullQuarry");
            d.remove("NullQuarryUntil");
            // This uses the same "NullCD" plus index keys that SpellParry.reward adjusts. A
            // removed key reads back as 0.
            d.remove("NullCD6"); // resets the cooldown of art 6
            Fx.burst(p.serverLevel(), p.position().add(0, 1, 0), Fx.RUNE, 0xFF7FF0DC, 14, 0.12f);
        }
    }
}

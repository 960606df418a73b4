/*
 * Holds the fixed roster of arts and the shared rules around them, keeping all player and target
 * state as named tags in each entity's persistent data. Knowledge, selection and per-art cooldown
 * stamps are read and written here. use() is the single cast path: it checks the oath, unlock,
 * silence, recast toggles, ultimate choice, cooldown and energy, calls the art's cast, and only on
 * success spends energy and stamps the cooldown. The helpers for targeting, draining and silencing
 * are called by the art classes. tick() is meant to run each server tick per player, adding energy
 * and driving every passive.
 */
package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.compat.ArsCompat;
import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.content.ArcaneBoltEntity;
import dev.renleza.antimage.content.ArcaneConstructEntity;
import dev.renleza.antimage.content.ArchmageEntity;
import dev.renleza.antimage.content.ManaLeechEntity;
import dev.renleza.antimage.content.ManaWraithEntity;
import dev.renleza.antimage.content.ModEffects;
import dev.renleza.antimage.content.ModItems;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.content.RiftAcolyteEntity;
import dev.renleza.antimage.content.RuneType;
import dev.renleza.antimage.content.SpellboundKnightEntity;
import dev.renleza.antimage.gameplay.arts.AbsoluteNullArt;
import dev.renleza.antimage.gameplay.arts.AnchorSealArt;
import dev.renleza.antimage.gameplay.arts.BallastArt;
import dev.renleza.antimage.gameplay.arts.BlinkArt;
import dev.renleza.antimage.gameplay.arts.BrandArt;
import dev.renleza.antimage.gameplay.arts.BreakwaterArt;
import dev.renleza.antimage.gameplay.arts.ConstellationArt;
import dev.renleza.antimage.gameplay.arts.DispelArt;
import dev.renleza.antimage.gameplay.arts.ExecutionArt;
import dev.renleza.antimage.gameplay.arts.HushMarkArt;
import dev.renleza.antimage.gameplay.arts.NullFieldArt;
import dev.renleza.antimage.gameplay.arts.NullLanceArt;
import dev.renleza.antimage.gameplay.arts.NullShellArt;
import dev.renleza.antimage.gameplay.arts.ParryArt;
import dev.renleza.antimage.gameplay.arts.PlunderArt;
import dev.renleza.antimage.gameplay.arts.ReflectArt;
import dev.renleza.antimage.gameplay.arts.SeveranceArt;
import dev.renleza.antimage.gameplay.arts.SeveredCallArt;
import dev.renleza.antimage.gameplay.arts.SilenceArt;
import dev.renleza.antimage.gameplay.arts.SiphonArt;
import dev.renleza.antimage.gameplay.arts.VoidChainsArt;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.Guardian;
import net.minecraft.world.entity.monster.Illusioner;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.monster.Witch;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractHurtingProjectile;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The roster of twenty-one arts. Each is data plus a cast implementation; the
 * dispatch layer here handles the universal rules: check the player knows the
 * art, check the cooldown, check the energy cost, run the cast, and only then
 * pay and start the cooldown.
 */
public final class Arts {

    /**
     * Static holder; never instantiated.
     */
    private Arts() {}

    // --- the roster ---
    public static final int DRAIN = 0, SILENCE = 1, PARRY = 2, DISPEL = 3, FIELD = 4,
        ABSOLUTE = 5, EXECUTION = 6, BLINK = 7, LANCE = 8, CHAINS = 9,
        SHELL = 10, SEVERANCE = 11, REFLECT = 12, BRAND = 13, CONSTELLATION = 14,
        HUSH_MARK = 15, SEVERED_CALL = 16, ANCHOR_SEAL = 17, PLUNDER = 18, BALLAST = 19,
        BREAKWATER = 20;

    /**
     * get() looks arts up by list position, so this order must match the id constants above: index
     * 0 is the Siphon art that use() treats as DRAIN.
     */
    private static final List<Art> ALL = List.of(
        new SiphonArt(), new SilenceArt(), new ParryArt(), new DispelArt(),
        new NullFieldArt(), new AbsoluteNullArt(), new ExecutionArt(),
        new BlinkArt(), new NullLanceArt(), new VoidChainsArt(),
        new NullShellArt(), new SeveranceArt(), new ReflectArt(),
        new BrandArt(), new ConstellationArt(),
        new HushMarkArt(), new SeveredCallArt(), new AnchorSealArt(),
        new PlunderArt(), new BallastArt(), new BreakwaterArt());
    /**
     * Sorted by unlock threshold and then by id, so learn() announces several arts crossed at once
     * from lowest threshold up.
     */
    public static final List<Art> ORDER = ALL.stream()
        .sorted(Comparator.comparingInt((Art a) -> a.unlock)
            .thenComparingInt(a -> a.id))
        .toList();

    /**
     * Full essence of a magical mob. It refills at ESSENCE_POOL / 3200 = 0.025 per tick, so an
     * emptied pool is full again after 3200 ticks.
     */
    public static final float ESSENCE_POOL = 80f;

    public static int count() { return ALL.size(); }
    /**
     * floorMod wraps any int into range instead of throwing: get(-1) gives index 20 and get(21)
     * gives index 0.
     */
    public static Art get(int id) { return ALL.get(Math.floorMod(id, ALL.size())); }
    public static List<Art> all() { return ALL; }

    // --- player state tags ---
    public static CompoundTag data(Player p) {
        // Every tag this class reads or writes on a player lives in this compound.
        return p.getPersistentData();
    }

    /** The knowledge counter — gates which arts exist for this player. */
    public static int knowledge(Player p) {
        // An absent tag reads as 0, so a new player starts with no knowledge.
        return data(p).getInt("NullKnowledge");
    }

    public static int selected(Player p) {
        // An absent tag reads as 0, and any stored value outside the roster is wrapped back into
        // range.
        return Math.floorMod(data(p).getInt("NullSelected"), ALL.size());
    }

    public static void select(ServerPlayer p, int id) {
        // Requests out of range, not yet unlocked, or not slotted in the loadout are ignored
        // without a message.
        if (id >= 0 && id < ALL.size() && knowledge(p) >= get(id).unlock
                && Loadout.slotted(p, id)) {
            data(p).putInt("NullSelected", id);
        }
    }

    public static void learn(Player p, int amount) {
        int before = knowledge(p);
        // Negative amounts count as 0, and the sum is taken as a long so a huge amount cannot
        // overflow: before 9950 plus 100 stores 10000.
        int after = (int) Math.min(10000, (long) before + Math.max(0, amount));
        data(p).putInt("NullKnowledge", after);
        if (p instanceof ServerPlayer sp) {
            for (Art a : ORDER) {
                // An art fires only when its threshold lies in (before, after], so each one is
                // announced once even if learn() is called repeatedly.
                if (before < a.unlock && after >= a.unlock) {
                    // Newly learned arts arrive slotted until the wheel is full.
                    Loadout.autoSlot(p, a.id);
                    // autoSlot can leave the art out when the wheel is full; the warning is shown
                    // only for arts that could be slotted but were not.
                    if (Loadout.slottable(a.id) && !Loadout.slotted(p, a.id)) {
                        sp.displayClientMessage(Component.translatable("message.renleza.wheel_full"), false);
                    }
                    sp.displayClientMessage(Component.translatable(
                        "message.renleza.unlocked",
                        Component.translatable(a.translationKey())), false);
                    ModSounds.play(sp, ModSounds.ART_UNLOCK, 0.8f, 1.0f);
                    Fx.burst(sp.serverLevel(), sp.position().add(0, 1, 0),
                        Fx.RUNE, a.school.light(), 18, 0.12f);
                }
            }

            // A talent point is announced per hundred-knowledge bucket, up to bucket 25: going
            // from 180 to 230 moves from bucket 1 to 2 and shows it. Crossing several hundreds in
            // one call still shows one message, and nothing shows above 2599.
            if (before / 100 < after / 100 && after / 100 <= 25) {
                sp.displayClientMessage(Component.translatable("message.renleza.talent_point"), true);
            }
        }
    }

    // --- targeting & gating ---
    /** @return the cooldown remaining, in ticks (0 = ready). */
    public static int remaining(Player p, int id) {
        // The tag holds an absolute game-time stamp. An absent tag reads 0 and gives a negative
        // difference, so 0; a stamp more than 3600 ticks ahead still reads as 3600.
        return (int) Math.max(0,
            Math.min(3600, data(p).getLong("NullCD" + id) - p.level().getGameTime()));
    }
    public static boolean equipped(Player p) { return Oath.canUseArts(p); }

    /** Anything the mage may do harm to: a hostile mob, a hostile summon or an enemy player. */
    public static boolean enemy(Player p, LivingEntity e) {
        // The mage himself, dead, allied and invulnerable entities are excluded before anything
        // else.
        if (e == p || !e.isAlive() || e.isAlliedTo(p) || e.isInvulnerable()) return false;
        // The summoner is looked up through Iron's first and Ars second. The mage's own summons
        // are never enemies. A summon whose owner is not living, or is a non-player, counts as an
        // enemy. A player's summon follows that player's own enemy status.
        Entity summoner = IronsCompat.summoner(e);
        if (summoner == null) summoner = ArsCompat.summoner(e);
        if (summoner != null) {
            if (summoner == p) return false;
            return !(summoner instanceof LivingEntity owner)
                || (!(owner instanceof Player) || enemy(p, owner));
        }
        // A player is an enemy only if he is in survival or adventure mode, team rules let the
        // mage harm him, and the server allows PvP. A missing server counts as no PvP.
        if (e instanceof Player q) {
            if (q.isCreative() || q.isSpectator() || !p.canHarmPlayer(q)) return false;
            var server = p.getServer();
            return server != null && server.isPvpAllowed();
        }
        // Anything else must implement Enemy, so passive and neutral mobs are left out.
        return e instanceof Enemy;
    }

    /**
     * Does an opponent actually resource itself with magic? This mod's casters and
     * vanilla spellcasters always do; mobs from Ars Nouveau and Iron's Spellbooks are
     * judged by their namespace. Unknown sources are not treated as magic.
     */
    public static boolean magical(LivingEntity e) {
        // This mod's own casters and marked entities are matched first, ahead of the vanilla and
        // namespace checks.
        if (Archmage.marked(e) || e instanceof RiftAcolyteEntity || e instanceof ManaWraithEntity) return true;
        if (e instanceof SpellboundKnightEntity || e instanceof ManaLeechEntity || e instanceof ArcaneConstructEntity) return true;
        if (e instanceof Witch
            || e instanceof Evoker
            || e instanceof EnderMan
            || e instanceof Guardian
            || e instanceof Blaze
            || e instanceof Vex
            || e instanceof Illusioner) return true;
        // Fallback by registry namespace. From Ars Nouveau only hostile mobs or summons count;
        // every Iron's Spellbooks entity counts; anything else is not magical.
        var ns = BuiltInRegistries.ENTITY_TYPE.getKey(e.getType()).getNamespace();
        if (ns.equals("ars_nouveau")) return e instanceof Enemy
            || ArsCompat.isSummon(e);
        return ns.equals("irons_spellbooks");
    }

    /** The nearest enemy in range whose box the look ray crosses, with clear line of sight. */
    public static LivingEntity target(Player p, double range) {
        // Candidates come from a cube of half-width range around the player and must be enemies in
        // line of sight. Each box is then clipped against the eye-to-look segment, and the nearest
        // hit by squared distance from the player's position wins. Returns null when nothing is
        // hit.
        Vec3 eye = p.getEyePosition();
        Vec3 look = eye.add(p.getLookAngle().scale(range));
        AABB box = p.getBoundingBox().inflate(range);
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (LivingEntity e : p.level().getEntitiesOfClass(LivingEntity.class, box,
                e2 -> enemy(p, e2) && p.hasLineOfSight(e2))) {
            // The 0.35 margin widens each box so a slightly off-centre aim still counts as a hit.
            var hit = e.getBoundingBox().inflate(0.35).clip(eye, look);
            if (hit.isPresent()) {
                double d = p.distanceToSqr(e);
                if (d < bestDist) { bestDist = d; best = e; }
            }
        }
        return best;
    }

    /**
     * Default reach of 12 blocks.
     */
    public static LivingEntity target(Player p) { return target(p, 12.0); }

    // --- non-living entities susceptible to anti-magic ---

    /**
     * The construct the mage is looking at, if any: the nearest non-living, susceptible
     * entity whose box the look ray crosses.
     */
    public static Entity constructInSight(Player p, double range) {
        // Works like target(), but for non-living entities Iron's counts as anti-magic
        // susceptible. The clip margin is 0.3 and there is no line-of-sight check. Passing p to
        // getEntities excludes the mage.
        Vec3 eye = p.getEyePosition();
        Vec3 look = eye.add(p.getLookAngle().scale(range));
        double bestDist = Double.MAX_VALUE;
        Entity best = null;
        for (var entity : p.level().getEntities(p, p.getBoundingBox().inflate(range),
                entity2 -> !(entity2 instanceof LivingEntity)
                    && IronsCompat.isAntiMagicSusceptible(entity2))) {
            var hit = entity.getBoundingBox().inflate(0.3).clip(eye, look);
            if (hit.isPresent()) {
                double distance = p.distanceToSqr(entity);
                if (distance < bestDist) { bestDist = distance; best = entity; }
            }
        }
        return best;
    }

    /** Constructs near a point, for covering an area rather than one mage's gaze. */
    public static List<Entity> constructsAround(
            Player p, Vec3 center, double radius) {
        // The search area is a cube of side 2 × radius around center, with no spherical trim.
        return p.level().getEntities(p,
            new AABB(center, center).inflate(radius),
            entity -> !(entity instanceof LivingEntity)
                && IronsCompat.isAntiMagicSusceptible(entity)
                // Skip anything carrying the mage or one of his allies.
                && !entity.hasPassenger(p)
                && entity.getPassengers().stream().noneMatch(rider ->
                    rider instanceof LivingEntity l && (l == p || l.isAlliedTo(p))));
    }

    public static List<LivingEntity> enemiesAround(Player p, double radius) {
        // The cube query is trimmed to a sphere by squared distance, so radius 4 keeps entities
        // with distanceToSqr ≤ 16. Line of sight is also required.
        return p.level().getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(radius),
            e -> enemy(p, e) && p.distanceToSqr(e) <= radius * radius && p.hasLineOfSight(e));
    }

    // --- the essence pool ---
    /**
     * Removes magical essence from a target and returns what was taken. Players drain
     * their native mana; magical mobs use a bounded persistent pool that refills over time.
     */
    public static float drain(Player p, LivingEntity target, float amount) {
        // NaN, infinite and negative requests take nothing.
        if (!Float.isFinite(amount) || amount < 0f) return 0f;
        if (target instanceof Player q) {
            // Each compat layer is asked for the full amount, and the returned figure is the sum
            // of both.
            return IronsCompat.drainMana(q, amount) + ArsCompat.drainMana(q, amount);
        }
        if (!magical(target)) return 0f;
        var d = target.getPersistentData();
        long now = target.level().getGameTime();
        long stamp = d.getLong("NullEssenceTime");
        // Regeneration is computed lazily from the last stamp: 800 ticks at 0.025 restores 20. A
        // famished target regains nothing.
        float regen = BrandArt.famished(target)
            ? 0f
            : Math.max(0L, now - stamp) * (ESSENCE_POOL / 3200f);
        // A mob never drained before starts at the full 80 and ignores the stamp. Otherwise the
        // stored value plus regeneration is capped at 80.
        float pool = d.contains("NullEssence")
            ? Math.min(ESSENCE_POOL, d.getFloat("NullEssence") + regen)
            : ESSENCE_POOL;
        // Never more than the pool holds: pool 30 with a request of 50 removes 30 and leaves 0.
        float removed = Math.min(pool, amount);
        d.putFloat("NullEssence", pool - removed);
        // The stamp is refreshed on every call, folding the regeneration so far into the stored
        // value so it is not counted twice.
        d.putLong("NullEssenceTime", now);
        // An emptied pool may drop void essence, at most once per 2400 ticks.
        if (removed > 0f && pool - removed <= 0.01f
                && now - d.getLong("NullEssenceDrop") > 2400L
                && target.getRandom().nextFloat() < 0.35f) {
            // An absent drop stamp reads 0, so the first drop is possible once game time passes
            // 2400. After that, an emptied pool has a 35% chance per drain.
            d.putLong("NullEssenceDrop", now);
            target.spawnAtLocation(ModItems.VOID_ESSENCE.get());
        }
        return removed;
    }

    /** Drains a fraction of the resource the target actually has, for effects whose force
     * should not depend on whether it was spell mana or the mage's trained reserve. Any stolen
     * resource is reported to the quests. */
    public static float drainFraction(Player p, LivingEntity target, float fraction) {
        // Self-drains are not reported, so burning one's own energy earns no quest progress.
        float burned = drainFractionRaw(p, target, fraction);
        if (target != p) Quests.burned(p, burned);
        return burned;
    }

    private static float drainFractionRaw(Player p, LivingEntity target, float fraction) {
        // NaN or non-positive fractions take nothing, and anything above 1 is treated as 1.
        if (!Float.isFinite(fraction) || fraction <= 0f) return 0f;
        fraction = Math.min(1f, fraction);
        // Iron's mana, Ars mana and null energy are each drained by the same fraction. The result
        // is the largest fraction actually taken from any of them, not their sum.
        if (target instanceof Player q) {
            float taken = 0f;
            float iron = IronsCompat.maxMana(q);
            if (iron > 0f) taken = IronsCompat.drainMana(q, iron * fraction) / iron;
            float ars = ArsCompat.maxMana(q);
            if (ars > 0f) taken = Math.max(taken, ArsCompat.drainMana(q, ars * fraction) / ars);
            int pool = NullEnergy.get(q);
            if (pool > 0) {
                // At least one point burns whenever the pool is non-empty. With max 100, fraction
                // 0.15 burns 15 and fraction 0.001 rounds to 0 but still burns 1.
                int burned = Math.min(pool, Math.max(1, Math.round(NullEnergy.max(q) * fraction)));
                NullEnergy.set(q, pool - burned);
                taken = Math.max(taken, (float) burned / NullEnergy.max(q));
            }
            return taken;
        }
        if (!magical(target)) return 0f;
        // The fraction is converted to essence and back: fraction 0.25 asks for 20, and if only 10
        // remain it reports 0.125.
        return Arts.drain(p, target, Arts.ESSENCE_POOL * fraction) / Arts.ESSENCE_POOL;
    }

    /** Does this opponent resource itself with magic at all? */
    public static boolean hasMagic(LivingEntity target) {
        // Every player counts, whatever mana mod they use.
        return target instanceof Player || magical(target);
    }

    /** The fraction of its magic resource the target has left, from 0 to 1. */
    public static float resourceRatio(LivingEntity target) {
        // Unlike drainFractionRaw, the first resource with a positive maximum decides alone:
        // Iron's, then Ars, then null energy. The null-energy ratio is not clamped.
        if (target instanceof Player q) {
            float iron = IronsCompat.maxMana(q);
            if (iron > 0f) return Math.clamp(IronsCompat.getMana(q) / iron, 0f, 1f);
            float ars = ArsCompat.maxMana(q);
            if (ars > 0f) return Math.clamp(ArsCompat.getMana(q) / ars, 0f, 1f);
            return (float) NullEnergy.get(q) / NullEnergy.max(q);
        }
        // Non-magical and never-drained mobs read as full.
        if (!magical(target)) return 1f;
        var d = target.getPersistentData();
        if (!d.contains("NullEssence")) return 1f;
        // Mirrors drain()'s regeneration without writing it back: stored 40 after 1600 ticks gives
        // (40 + 40) / 80 = 1.0.
        long elapsed = BrandArt.famished(target)
            ? 0L : Math.max(0L, target.level().getGameTime() - d.getLong("NullEssenceTime"));
        return Math.clamp((d.getFloat("NullEssence")
            + elapsed * (ESSENCE_POOL / 3200f)) / ESSENCE_POOL, 0f, 1f);
    }

    /**
     * Silences whatever casts: applies {@link ModEffects#SILENCED}, silences the
     * player's null energy, and for other magical targets records a silence timer.
     */
    public static void silence(Player source, LivingEntity target, int ticks) {
        // The short form always counts toward the silence quest.
        silence(source, target, ticks, true);
    }

    public static void extendSilence(LivingEntity target, int ticks) {
        // Adds onto whatever remains: 30 ticks left plus 40 gives 70. No source, quest progress,
        // slow or mob timer is recorded here.
        var effect = target.getEffect(ModEffects.SILENCED);
        int left = effect == null ? 0 : effect.getDuration();
        target.addEffect(new MobEffectInstance(ModEffects.SILENCED, left + ticks, 0, false, true, true));
        if (target instanceof Player q) {
            NullEnergy.silence(q, Math.max(NullEnergy.silenceTicks(q), left + ticks));
        }
    }

    /**
     * The silencer's UUID is stored before the leech branch, so a leech also records who hit it.
     */
    public static void silence(Player source, LivingEntity target, int ticks, boolean quest) {
        // Remember who silenced the target.
        if (source != null && source != target) {
            target.getPersistentData().putUUID("NullSilencedBy", source.getUUID());
        }
        // Leeches unravel instead and never receive the SILENCED effect.
        if (target instanceof ManaLeechEntity leech) {
            leech.unravel(source);
            return;
        }
        // Only magic-using targets other than the source advance the quest.
        if (quest && source != target && hasMagic(target)) {
            Quests.progress(source, Quests.Goal.SILENCE, "", 1);
        }
        if (target instanceof SpellboundKnightEntity knight) knight.breakWard();
        if (target instanceof ArcaneConstructEntity construct && !construct.dormant()) {
            // The shutdown is capped at 60 ticks whatever the silence length, and a construct
            // already dormant is left alone.
            construct.shutDown(Math.min(ticks, 60));
        }
        // The effect is attributed to source. It is applied to every target that reaches this
        // point, magical or not.
        target.addEffect(new MobEffectInstance(ModEffects.SILENCED, ticks, 0, false, true, true), source);
        IronsCompat.silenceCaster(target);
        if (target instanceof Player q) {
            NullEnergy.silence(q, ticks);
        } else if (magical(target)) {
            // Magical mobs also keep a silence timer and are slowed; the Archmage is not slowed.
            target.getPersistentData().putLong("NullBossSilence",
                target.level().getGameTime() + ticks);
            // Slowness amplifier 1 lasts exactly as long as the silence timer.
            if (!(target instanceof ArchmageEntity)) {
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, ticks, 1));
            }
        }
    }

    /** True while this entity is unable to cast: silenced by effect, timer, energy, or rooted in a field. */
    public static boolean isSilenced(LivingEntity e) {
        // Any one condition is enough. Being rooted by a field is checked only for non-players.
        return e.hasEffect(ModEffects.SILENCED)
            || e.getPersistentData().getLong("NullBossSilence")
                > e.level().getGameTime()
            || e instanceof Player p && NullEnergy.silenceTicks(p) > 0
            || !(e instanceof Player) && NullFieldArt.rooted(e);
    }

    /** Does this projectile count as magic? */
    public static boolean magicProjectile(Projectile p) {
        // Anything from either magic mod counts, plus this mod's bolts, vanilla hurting
        // projectiles such as fireballs, thrown potions and shulker bullets.
        var ns = BuiltInRegistries.ENTITY_TYPE.getKey(p.getType()).getNamespace();
        return ns.equals("irons_spellbooks") || ns.equals("ars_nouveau")
            || p instanceof ArcaneBoltEntity
            || p instanceof AbstractHurtingProjectile
            || p instanceof ThrownPotion
            || p instanceof ShulkerBullet;
    }

    // --- dispatch ---
    public static void use(ServerPlayer p, int id) {
        // Invalid ids, dead or spectating players, and players without the oath get no message at
        // all.
        if (id < 0 || id >= ALL.size() || !p.isAlive() || p.isSpectator() || !Oath.sworn(p)) return;
        if (Oath.mage(p)) {
            fail(p, Component.translatable("message.renleza.mage_forbids"));
            return;
        }
        Art art = get(id);
        if (knowledge(p) < art.unlock) {
            fail(p, Component.translatable("message.renleza.locked", art.unlock));
            return;
        }
        // The silence check comes before every recast toggle below, so a silenced player cannot
        // stop a channel, contract, release or return either.
        if (isSilenced(p)) {
            fail(p, Component.translatable("message.renleza.silenced"));
            return;
        }
        // Casting Siphon again while channeling stops the channel.
        if (id == DRAIN && SiphonArt.channeling(p)) {
            SiphonArt.stop(p, true);
            return;
        }
        // An ultimate other than the chosen one is refused before the recast branches below are
        // reached.
        if (Ultimates.ultimate(id) && Ultimates.chosen(p) != id) {
            fail(p, Component.translatable("message.renleza.ult_not_chosen"));
            return;
        }
        // Recasting Absolute Null while its field is up contracts it, from rank 2.
        if (id == ABSOLUTE && NullFieldArt.absolute(p) && Ultimates.rank(p) >= 2) {
            AbsoluteNullArt.contract(p);
            return;
        }
        // Recasting an active Constellation releases it. Like the other toggles here, this skips
        // cooldown and energy.
        if (id == CONSTELLATION && ConstellationArt.active(p)) {
            ConstellationArt.release(p);
            return;
        }
        // Recasting Blink may return the mage instead of blinking again.
        if (id == BLINK && BlinkArt.tryReturn(p)) return;
        // The cooldown is shown in seconds with one decimal: 37 ticks displays 1.9. Locale.ROOT
        // keeps the decimal point a dot.
        int wait = remaining(p, id);
        if (wait > 0) {
            p.displayClientMessage(Component.translatable("message.renleza.cooldown",
                String.format(Locale.ROOT, "%.1f", wait / 20.0)), true);
            return;
        }
        // The talent-adjusted cost is only checked here; it is paid after a successful cast.
        int cost = Talents.cost(p, id);
        if (NullEnergy.get(p) < cost) {
            fail(p, Component.translatable("message.renleza.need_energy", cost));
            return;
        }
        // A cast that returns false costs nothing and starts no cooldown. The refund step still
        // runs.
        if (!art.cast(p)) {
            NullEnergy.applyRefund(p);
            return;
        }
        // Spend comes before applyRefund, the same refund step as the failed path.
        NullEnergy.spend(p, cost);
        NullEnergy.applyRefund(p);
        long now = p.level().getGameTime();
        // Casting any art but Blink clears the momentum tag.
        if (id != BLINK) data(p).remove("NullMomentum");
        if (Ultimates.ultimate(id)) data(p).putInt("NullEchoUsed", 0);
        // The cooldown is stored as an absolute end tick that remaining() compares against game
        // time.
        data(p).putLong("NullCD" + id, now + Talents.cooldown(p, id));
        // A readied coup is consumed and sets Execution's cooldown to one second.
        if (data(p).getBoolean("NullCoupReady")) {
            data(p).remove("NullCoupReady");
            // This runs after the normal stamp, so if Execution itself was cast its cooldown is
            // overwritten to 20 ticks.
            data(p).putLong("NullCD" + EXECUTION, now + 20L);
        }
        // Marks the player as in combat for 400 ticks after every successful cast.
        data(p).putLong("NullCombatUntil", now + 400L);
        if (art.anim != Art.CastAnim.NONE) Fx.anim(p, art.anim, art.school.light());
        if (id == ABSOLUTE) NullAdvancements.award(p, "absolute");
    }

    public static void fail(ServerPlayer p, Component why) {
        // Shown on the action bar rather than in chat.
        p.displayClientMessage(why, true);
        p.playNotifySound(ModSounds.ART_FAIL.get(), SoundSource.PLAYERS, 0.5f, 1.0f);
    }

    // --- per-player tick: energy recovery plus passives ---
    public static void tick(ServerPlayer p) {
        // One energy point is added every interval ticks while below the cap. With 2 flow runes
        // and a mastery bonus of 3, the interval is 24 − 10 − 3 = 11 ticks; it never drops below
        // 6. Being unequipped or famished stops recovery.
        int cap = Runes.passiveCap(p);
        int interval = Math.max(6, 24 - 5 * Runes.count(p, RuneType.FLOW)
            - Mastery.recoveryInterval(p));
        if (equipped(p) && p.tickCount % interval == 0
                && NullEnergy.get(p) < cap && !BrandArt.famished(p)) {
            NullEnergy.add(p, 1);
        }
        // The passives below run every tick, even when recovery does not.
        SpellParry.tick(p);
        NullFieldArt.tickField(p);
        NullShellArt.tickShell(p);
        SiphonArt.tickChannel(p);
        ReflectArt.tick(p);
        BlinkArt.tickAfterimage(p);
        BrandArt.tick(p);
        ConstellationArt.tick(p);
        HushMarkArt.tick(p);
        AnchorSealArt.tick(p);
        BallastArt.tick(p);
        BreakwaterArt.tick(p);
        TalentEffects.tick(p);
        // Equipment upkeep runs once a second.
        if (p.tickCount % 20 == 0) {
            Trinkets.tickAttributes(p);
            Gear.tickSetBonus(p);
        }
    }

    // --- small shared FX helpers ---
    public static void ring(ServerPlayer p, double radius) {
        Fx.ring(p.serverLevel(), p.position(), (float) radius, 0xFF7FF0DC, 14);
    }

    public static ServerLevel level(ServerPlayer p) {
        return p.serverLevel();
    }
}

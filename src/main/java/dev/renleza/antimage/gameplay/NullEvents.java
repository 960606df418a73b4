/*
 * Handles server-side combat and lifecycle events for the null-magic player. On each damage event,
 * offense first scales an attacking player's outgoing damage. After that, a victim player's
 * defences run in a fixed order: phasing, parry, the unfixed talent, reflect, shell absorption,
 * capped warding and the last-ward shell. Most timed state is stored as game-time deadlines in the
 * tag returned by Arts.data and compared with level.getGameTime(). Tick handlers advance silence
 * and arts, and push a State packet every 5 ticks. Clone copies lasting Null-prefixed keys and
 * carries energy over, halving it on death.
 */
package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.compat.IronsCompat;
import dev.renleza.antimage.content.ModArmorMaterials;
import dev.renleza.antimage.content.ModEffects;
import dev.renleza.antimage.content.NullWeaponItem;
import dev.renleza.antimage.gameplay.arts.BrandArt;
import dev.renleza.antimage.gameplay.arts.NullFieldArt;
import dev.renleza.antimage.gameplay.arts.NullShellArt;
import dev.renleza.antimage.gameplay.arts.ReflectArt;
import dev.renleza.antimage.net.Packets;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

public final class NullEvents {
    private NullEvents() {}

    @SubscribeEvent
    public static void onDamage(LivingDamageEvent.Pre e) {
        LivingEntity victim = e.getEntity();
        // Only the logical server runs this, so energy grants, rewards and effects are not applied
        // a second time on the client.
        if (victim.level().isClientSide()) return;
        DamageSource source = e.getSource();
        long now = victim.level().getGameTime();

        // Offense runs before the victim's checks, so the attacker's multipliers are already in
        // getNewDamage when the defences below scale it. Self-inflicted damage skips it.
        if (source.getEntity() instanceof Player attacker && attacker != victim) offense(e, attacker, victim, source);

        if (!(victim instanceof Player player)) return;
        // Every hit on a player marks 400 ticks of combat from now, even a hit that is later
        // cancelled below.
        Arts.data(player).putLong("NullCombatUntil", now + 400);

        boolean magic = isMagicDamage(source);
        // While the NullPhased deadline is still ahead, magic damage is zeroed and returns at
        // once, so no parry reward, energy or reflect follows.
        if (magic && Arts.data(player).getLong("NullPhased") > now) {
            e.setNewDamage(0);
            return;
        }
        // A live parry negates any positive hit except bypasses-invulnerability types. The
        // projectile is discarded, and server players get the parry reward plus a riposte against
        // a living attacker other than themselves.
        if (e.getNewDamage() > 0 && Arts.data(player).getLong("NullParry") > now
                && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
            e.setNewDamage(0);
            if (source.getDirectEntity() instanceof Projectile arrow) arrow.discard();
            if (player instanceof ServerPlayer sp) {
                SpellParry.reward(sp);
                if (source.getEntity() instanceof LivingEntity attacker && attacker != player)
                    SpellParry.riposte(sp, attacker);
            }
            return;
        }
        // Magic is dodged if the player is sprinting or has recently stepped and the 80-tick
        // cooldown is over; the hit is zeroed and 10 energy granted. Failing that, if
        // TalentEffects.still(player, 40) holds, magic hits 20% harder, e.g. 10 becomes 12.
        if (magic && Talents.unfixed(player)) {
            if ((player.isSprinting() || TalentEffects.recentlyStepped(player)) && Arts.data(player).getLong("NullUnfixedReady") <= now) {
                Arts.data(player).putLong("NullUnfixedReady", now + 80);
                e.setNewDamage(0);
                NullEnergy.add(player, 10);
                if (player instanceof ServerPlayer sp)
                    Fx.burst(sp.serverLevel(), player.position().add(0, 1, 0), Fx.MOTE, -8392484, 12, 0.2f);
                return;
            }
            if (TalentEffects.still(player, 40)) e.setNewDamage(e.getNewDamage() * 1.2f);
        }
        if (magic) {
            // A successful reflect cancels the hit outright. Otherwise the shell absorbs what it
            // can, and only the remainder reaches warding, which stops here if nothing is left.
            if (player instanceof ServerPlayer sp && ReflectArt.reflectDamage(sp, source, e.getNewDamage())) {
                e.setNewDamage(0);
                return;
            }
            if (player instanceof ServerPlayer sp) e.setNewDamage(NullShellArt.absorb(sp, e.getNewDamage()));
            if (e.getNewDamage() <= 0) return;
            // Ward is the fraction of damage removed. An absolute field replaces armour warding
            // with a flat 0.65, and the rune reduction only counts when armour warding is
            // positive. The other sources always add on top, with anchor giving 0.2 when
            // still(player, 20) holds.
            float ward = NullFieldArt.absolute(player) ? 0.65f
                    : Gear.armorWarding(player) + (Gear.armorWarding(player) > 0 ? Runes.wardingReduction(player) : 0);
            ward += Mastery.wardingReduction(player) + Trinkets.magicResist(player) + Talents.nullSkin(player)
                    + (Talents.anchor(player) && TalentEffects.still(player, 20) ? 0.2f : 0);
            if (ward > 0) {
                // The 0.8 cap always lets at least a fifth through. Example: ward 0.5 on 10 damage
                // leaves 5, and the 5 prevented grants round(5 * 4) = 20 energy.
                ward = Math.min(0.8f, ward);
                float before = e.getNewDamage();
                float adjusted = before * (1 - ward);
                e.setNewDamage(adjusted);
                NullEnergy.add(player, Math.max(0, Math.round((before - adjusted) * 4)));
                // A full four-piece voidforged set strikes a living, enemy caster back for 15% of
                // the pre-ward amount (after shell) as indirect magic credited to the player.
                if (Gear.pieces(player, ModArmorMaterials.VOIDFORGED) == 4
                        && source.getEntity() instanceof LivingEntity caster && caster != player
                        && player instanceof ServerPlayer sp && Arts.enemy(sp, caster)) {
                    caster.hurt(player.damageSources().indirectMagic(player, player), before * 0.15f);
                    Fx.beam(sp.serverLevel(), player.getEyePosition(), caster.getEyePosition(), -1638406, 0.08f, 5);
                }
            }
        }
        // Unlike the block above, this 20% cut applies to every damage type while the field is
        // active.
        if (Talents.absoluteWard(player) && NullFieldArt.active(player))
            e.setNewDamage(e.getNewDamage() * 0.8f);
        // The last ward fires at most once per 1800 ticks, when a positive hit would leave health
        // below 30% of max and no shell is active. It casts the shell and lets it absorb this same
        // hit. Example: with 20 max health, 8 health and 3 damage, 5 < 6, so it fires.
        if (player instanceof ServerPlayer sp && (Talents.lastWard(player) && e.getNewDamage() > 0
                && player.getHealth() - e.getNewDamage() < player.getMaxHealth() * 0.3f
                && Arts.data(player).getLong("NullLastWard") <= now
                && !player.hasEffect(ModEffects.NULL_SHELL))) {
            Arts.data(player).putLong("NullLastWard", now + 1800);
            Arts.get(Arts.SHELL).cast(sp);
            e.setNewDamage(NullShellArt.absorb(sp, e.getNewDamage()));
        }
    }

    /**
     * Multiplies outgoing damage by talent and status bonuses and adds a flat charged-victim bonus
     * for null weapons, then writes the result back. For NullArrow-tagged arrows hitting an enemy,
     * it also drains the victim and strips one beneficial effect, leaving damage unchanged.
     */
    private static void offense(LivingDamageEvent.Pre e, Player attacker, LivingEntity victim, DamageSource source) {
        float damage = e.getNewDamage();
        if (damage <= 0) return;
        // Melee means a player attack, not a projectile or an art.
        boolean melee = source.is(DamageTypes.PLAYER_ATTACK);
        // A victim counts as charged when it has magic and more than 1% of its resource left.
        boolean charged = Arts.hasMagic(victim) && Arts.resourceRatio(victim) > 0.01f;
        if (victim.hasEffect(ModEffects.VOID_CHAINS) && Talents.bindingWeight(attacker)) damage *= 1.25f;
        if (BrandArt.hollowed(victim)) damage *= 1.25f;
        if (Talents.soleQuarry(attacker) && Arts.enemy(attacker, victim))
            damage *= TalentEffects.quarryMultiplier(attacker, victim);
        if (melee && TalentEffects.consumeHeldRiposte(attacker)) {
            damage *= Talents.riposteMultiplier(attacker);
            if (attacker.level() instanceof ServerLevel level)
                Fx.slash(level, victim.position().add(0, victim.getBbHeight() * 0.6, 0), attacker.getLookAngle(),
                        2f, -3555344);
        }
        if (melee && attacker.getMainHandItem().getItem() instanceof NullWeaponItem weapon) {
            // The flat bonus is added before the backstab multiplier, so a dagger backstab scales
            // it too. With no earlier multipliers or trinket bonus, 5 damage becomes (5 + 3) * 1.6
            // = 12.8.
            if (charged) damage += 3 + Trinkets.mageDamageBonus(attacker);
            if (weapon.kind() == Weapons.Kind.DAGGER && behind(attacker, victim)) {
                damage *= 1.6f;
                if (attacker.level() instanceof ServerLevel level)
                    Fx.burst(level, victim.position().add(0, victim.getBbHeight() * 0.6, 0), Fx.SPARK, -1638406, 10, 0.3f);
            }
        }
        if (Talents.predator(attacker) && (Arts.isSilenced(victim) || victim.hasEffect(ModEffects.VOID_CHAINS)))
            damage *= 1.2f;
        if (Arts.magical(victim)) damage *= Trinkets.creatureDamageMultiplier(attacker);
        // Leech heals 10% of the fully multiplied damage, and only on melee against a charged
        // victim.
        if (Talents.leech(attacker) && melee && charged) attacker.heal(damage * 0.10f);
        e.setNewDamage(damage);

        if (!(source.getDirectEntity() instanceof AbstractArrow arrow)) return;
        if (!arrow.getPersistentData().getBoolean("NullArrow") || !Arts.enemy(attacker, victim)) return;
        float drain = 0.08f + Trinkets.weaponBurnBonus(attacker);
        // Energy is granted only when the drain reports a positive amount taken.
        if (Arts.drainFraction(attacker, victim, drain) > 0) NullEnergy.add(attacker, 3);
        // Iterates over a copy because removeEffect changes the live collection. Only the first
        // beneficial effect met in iteration order is removed.
        for (MobEffectInstance effect : List.copyOf(victim.getActiveEffects())) {
            if (effect.getEffect().value().getCategory() == MobEffectCategory.BENEFICIAL) {
                victim.removeEffect(effect.getEffect());
                break;
            }
        }
        if (victim.level() instanceof ServerLevel level)
            Fx.burst(level, victim.position().add(0, victim.getBbHeight() * 0.6, 0), Fx.SHARD, -8392484, 10, 0.25f);
    }

    /**
     * Compares the victim's horizontal head facing with the horizontal direction from victim to
     * attacker. A dot below -0.35 means the attacker is more than about 110 degrees off the
     * victim's view. Height is ignored, and coinciding positions normalize to zero, giving dot 0,
     * so not behind.
     */
    private static boolean behind(Player attacker, LivingEntity victim) {
        Vec3 facing = Vec3.directionFromRotation(0, victim.getYHeadRot());
        Vec3 side = attacker.position().subtract(victim.position()).multiply(1, 0, 1).normalize();
        return facing.dot(side) < -0.35;
    }

    @SubscribeEvent
    public static void onEffectGuard(MobEffectEvent.Applicable e) {
        if (!(e.getEntity() instanceof Player player) || player.level().isClientSide()) return;
        if (!Talents.unbroken(player)) return;
        var effect = e.getEffectInstance().getEffect();
        if (effect.equals(ModEffects.SILENCED) || effect.equals(ModEffects.VOID_CHAINS))
            e.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post e) {
        Player player = e.getEntity();
        if (player.level().isClientSide()) return;
        if (NullEnergy.silenceTicks(player) > 0) NullEnergy.tickSilence(player);
        if (player.tickCount % 5 == 0 && Arts.isSilenced(player)) IronsCompat.interrupt(player);
        if (player instanceof ServerPlayer sp) {
            Arts.tick(sp);
            if (player.tickCount % 5 == 0) sync(sp);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Post e) {
        // Players are excluded because onPlayerTick already interrupts them. Other living entities
        // with SILENCED are interrupted every 5 ticks.
        if (!(e.getEntity() instanceof LivingEntity living) || living instanceof Player) return;
        if (living.level().isClientSide()) return;
        if (living.tickCount % 5 == 0 && living.hasEffect(ModEffects.SILENCED)) IronsCompat.interrupt(living);
    }

    /**
     * Builds one State packet. The per-art arrays are indexed 0 to Arts.count() - 1 and hold
     * remaining cooldown, full cooldown and cost. There is one packed value per talent path. Parry
     * and field deadlines become remaining ticks, clamped to 0 once past.
     */
    public static void sync(ServerPlayer p) {
        long now = p.level().getGameTime();
        int count = Arts.count();
        int[] cooldowns = IntStream.range(0, count).map(i -> Arts.remaining(p, i)).toArray();
        int[] totals = IntStream.range(0, count).map(i -> Talents.cooldown(p, i)).toArray();
        int[] costs = IntStream.range(0, count).map(i -> Talents.cost(p, i)).toArray();
        int[] picks = IntStream.range(0, Talents.PATHS).map(b -> Talents.packed(p, b)).toArray();
        MobEffectInstance silence = p.getEffect(ModEffects.SILENCED);
        // The silence shown is the longer of the energy silence counter and the SILENCED effect
        // duration.
        int silenced = Math.max(NullEnergy.silenceTicks(p), silence == null ? 0 : silence.getDuration());
        // Shell remaining is sent in rounded tenths, e.g. 2.34 becomes 23.
        PacketDistributor.sendToPlayer(p, new Packets.State(
                NullEnergy.get(p), Arts.knowledge(p), Arts.selected(p),
                (int) Math.max(0, Arts.data(p).getLong("NullParry") - now),
                (int) Math.max(0, Arts.data(p).getLong("NullField") - now),
                Arts.equipped(p), IronsCompat.isAvailable(),
                cooldowns, totals, costs, picks, Talents.bossKills(p), Talents.awakened(p),
                Math.round(NullShellArt.remaining(p) * 10),
                silenced,
                Runes.passiveCap(p),
                Arrays.stream(Mastery.Stat.values()).mapToInt(s -> Mastery.level(p, s)).toArray(),
                NullEnergy.max(p),
                Loadout.get(p)));
    }

    @SubscribeEvent
    public static void onEffect(MobEffectEvent.Applicable e) {
        if (!(e.getEntity() instanceof Player player) || player.level().isClientSide()) return;
        if (ReflectArt.reflectEffect(player, e.getEffectInstance(), e.getEffectSource()))
            e.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
    }

    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent e) {
        Mastery.apply(e.getEntity());
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // Mastery.apply runs on both login and respawn; login also syncs quests.
        Mastery.apply(e.getEntity());
        if (e.getEntity() instanceof ServerPlayer sp) Quests.sync(sp);
    }

    /**
     * Keys holding live deadlines and targets. Clone drops them, so the new entity starts with no
     * active parry, field, siphon, brand or similar state.
     */
    private static final Set<String> TRANSIENT = Set.of(
            "NullField", "NullAbsolute", "NullParry", "NullShell", "NullCombatUntil", "NullReflect",
            "NullSiphonEnd", "NullSiphonNext", "NullSiphonTarget", "NullMomentum",
            "NullPhased", "NullAfterimage", "NullReturnUntil", "NullWakeUntil",
            "NullConstEnd", "NullConstStars", "NullBrandUntil", "NullBrandTarget",
            "NullWallUntil", "NullHushTarget", "NullSealTarget", "NullBallastTarget");

    @SubscribeEvent
    public static void onClone(PlayerEvent.Clone e) {
        CompoundTag oldTag = e.getOriginal().getPersistentData();
        CompoundTag newTag = e.getEntity().getPersistentData();
        for (String key : oldTag.getAllKeys()) {
            // Only Null-prefixed keys outside TRANSIENT are kept, each copied so the two entities
            // don't share tag objects.
            if (!key.startsWith("Null") || TRANSIENT.contains(key) || key.equals("RenlezaData")) continue;
            var tag = oldTag.get(key);
            if (tag != null) newTag.put(key, tag.copy());
        }
        // Marks the welcome as shown, which Onboarding.login checks before greeting.
        newTag.putBoolean("NullWelcome", true);
        // Energy carries over in full, or halved after a death, e.g. 40 becomes 20.
        NullEnergy.set(e.getEntity(), e.isWasDeath() ? NullEnergy.get(e.getOriginal()) / 2 : NullEnergy.get(e.getOriginal()));
    }

    /**
     * Magic means the direct entity is a projectile accepted by Arts.magicProjectile. It also
     * covers a damage type id in the irons_spellbooks or ars_nouveau namespace, or one whose path
     * contains magic, spell or arcane. For example, minecraft:indirect_magic matches by path.
     * Types without a registry key count as non-magic.
     */
    public static boolean isMagicDamage(DamageSource source) {
        if (source.getDirectEntity() instanceof Projectile shot && Arts.magicProjectile(shot)) return true;
        return source.typeHolder().unwrapKey().map(key -> {
            ResourceLocation id = key.location();
            String path = id.getPath();
            return id.getNamespace().equals("irons_spellbooks")
                    || id.getNamespace().equals("ars_nouveau")
                    || path.contains("magic") || path.contains("spell") || path.contains("arcane");
        }).orElse(false);
    }
}

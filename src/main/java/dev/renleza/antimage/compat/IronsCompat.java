/*
 * Connects this mod's silencing and counterspell abilities to Iron's Spells & Spellbooks through
 * reflection. Two lazy passes, resolve and resolveMage, fill the static Method and Class fields at
 * most once each. Public methods run a pass first and return 0, false or null when a lookup is
 * missing. registerHooks adds a pre-cast listener that cancels player casts for silence,
 * suppression fields, oaths and hush marks, and otherwise lets BrandArt react on the server.
 * counter and castSpell chain the smaller helpers, and castSpell keeps a MagicData per mob in
 * MOB_DATA across casts.
 */
package dev.renleza.antimage.compat;

import com.mojang.logging.LogUtils;

import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Oath;
import dev.renleza.antimage.gameplay.Talents;
import dev.renleza.antimage.gameplay.arts.BrandArt;
import dev.renleza.antimage.gameplay.arts.HushMarkArt;
import dev.renleza.antimage.gameplay.arts.NullFieldArt;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Reflection bridge to Iron's Spells &amp; Spellbooks: mana, casting state,
 * interrupts, anti-magic and spell casts for mobs. Every foreign class is
 * looked up by name, so the mod runs without Iron's installed.
 */
public final class IronsCompat {
	/**
	 * Looked up again by name through Class.forName in resolve, castSpell, breakConstruct and
	 * counter.
	 */
	private static final String MAGIC_DATA = "io.redspace.ironsspellbooks.api.magic.MagicData";
	/**
	 * Registry key that maxMana resolves on every call, so a missing attribute reads as 0 instead
	 * of failing.
	 */
	private static final ResourceLocation MAX_MANA =
			ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "max_mana");

	/**
	 * resolve sets this before any lookup, so a failed lookup is never retried. available becomes
	 * true only after all four core MagicData methods are found.
	 */
	private static boolean resolved;
	private static boolean available;
	/**
	 * Static method invoked with a null receiver; it is bound to whichever getPlayerMagicData
	 * signature (LivingEntity or Player) was found.
	 */
	private static Method getData;
	private static Method getMana;
	private static Method setMana;
	private static Method isCasting;
	/**
	 * May stay null; interrupt then goes straight to resetCastingState.
	 */
	private static Method cancelCast;
	/**
	 * Each optional type stays null when absent, and every user checks for null before calling
	 * isInstance.
	 */
	private static Class<?> magicEntity;
	private static Class<?> antiMagic;
	private static Class<?> magicSummon;
	private static Class<?> counterEvent;
	/**
	 * The RecastResult constant named COUNTERSPELL, or null; clearRecasts does nothing while this
	 * is null.
	 */
	private static Object recastCounterspell;

	private IronsCompat() {
	}

	/**
	 * Raw types are needed because the event class is only known at runtime and cannot be written
	 * as a generic type argument.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void registerHooks() {
		if (!ModList.get().isLoaded("irons_spellbooks")) {
			return;
		}
		try {
			Class event =
					Class.forName("io.redspace.ironsspellbooks.api.events.SpellPreCastEvent");
			// HIGHEST priority runs this before lower-priority listeners. Passing false means the
			// listener is skipped for events that are already cancelled.
			NeoForge.EVENT_BUS.addListener(
					EventPriority.HIGHEST, false, event, rawEvent -> {
						// Events that are not both a PlayerEvent and cancellable are ignored.
						if (!(rawEvent instanceof PlayerEvent playerEvent) || !(rawEvent instanceof ICancellableEvent cancellable)) {
							return;
						}
						Player caster = playerEvent.getEntity();
						// Checks run in order and the first match wins, so a cancelled cast never
						// reaches BrandArt. The silence and oath checks run on both sides; the
						// field, hush and brand checks run only on the server.
						if (Arts.isSilenced(caster)) {
							cancellable.setCanceled(true);
							// Called only on a cancelled silenced cast, and may punish the caster.
							echoHush(caster);
						} else if (!caster.level().isClientSide()
								&& NullFieldArt.suppresses(caster.level(), caster.position(), caster)) {
							cancellable.setCanceled(true);
							caster.displayClientMessage(Component.translatable(
									"message.renleza.field_suppresses"), true);
						} else if (Oath.sworn(playerEvent.getEntity())) {
							cancellable.setCanceled(true);
							playerEvent.getEntity().displayClientMessage(
									Component.translatable("message.renleza.oath_forbids"), true);
						} else if (!caster.level().isClientSide()
								&& HushMarkArt.trigger(caster)) {
							cancellable.setCanceled(true);
						} else if (!caster.level().isClientSide()) {
							BrandArt.onCast(caster);
						}
					});
		} catch (ReflectiveOperationException e) {
			LogUtils.getLogger().warn("Renleza: cast hook unavailable", e);
		}
	}

	/**
	 * When a silenced caster tries to cast and the player who silenced it has
	 * the echoing hush talent, extends the silence and deals magic damage, on a
	 * cooldown.
	 */
	public static void echoHush(LivingEntity caster) {
		// NullEchoReady holds the game time of the next allowed echo. For example, an echo at time
		// 100 stores 110: an attempt at 105 returns here, while one at 110 goes on because 110 >
		// 110 is false.
		var tag = caster.getPersistentData();
		if (caster.level().isClientSide()
				|| !tag.hasUUID("NullSilencedBy")
				|| tag.getLong("NullEchoReady") > caster.level().getGameTime()) {
			return;
		}
		// The silencer must be found by UUID in the caster's own level and must have the talent;
		// otherwise nothing changes and no cooldown is stored.
		if (caster.level().getPlayerByUUID(tag.getUUID("NullSilencedBy")) instanceof Player owner
				&& Talents.echoingHush(owner)) {
			// 10-tick cooldown and 2 damage per echo.
			tag.putLong("NullEchoReady", caster.level().getGameTime() + 10);
			Arts.extendSilence(caster, 20);
			caster.hurt(caster.damageSources().indirectMagic(owner, owner), 2.0F);
		}
	}

	private static void resolve() {
		if (resolved) {
			return;
		}
		// Set before the mod check and the lookups, so every later call returns at once whatever
		// the outcome.
		resolved = true;
		if (!ModList.get().isLoaded("irons_spellbooks")) {
			return;
		}
		try {
			Class<?> clazz = Class.forName(MAGIC_DATA);
			// The LivingEntity signature is tried first; the Player one is the fallback.
			try {
				getData = clazz.getMethod("getPlayerMagicData", LivingEntity.class);
			} catch (NoSuchMethodException old) {
				// Fall back to the player-specific signature.
				getData = clazz.getMethod("getPlayerMagicData", Player.class);
			}
			getMana = clazz.getMethod("getMana");
			setMana = clazz.getMethod("setMana", float.class);
			isCasting = clazz.getMethod("isCasting");
			// Only these four methods decide availability; the lookups below do not change it.
			available = true;
		} catch (ReflectiveOperationException e) {
			LogUtils.getLogger().error("Renleza: incompatible Iron's Spells API", e);
			available = false;
			// Returning here leaves cancelCast and the optional classes null when the core API
			// does not match.
			return;
		}
		// The cancel utility is optional; without it interrupts reset the casting state.
		try {
			cancelCast = Class.forName("io.redspace.ironsspellbooks.api.util.Utils")
					.getMethod("serverSideCancelCast", ServerPlayer.class, boolean.class);
		} catch (ReflectiveOperationException e) {
			LogUtils.getLogger().warn("Renleza: Utils.serverSideCancelCast unavailable, interrupts fall back to resetCastingState", e);
		}
		magicEntity = optionalClass("io.redspace.ironsspellbooks.api.entity.IMagicEntity");
		antiMagic = optionalClass("io.redspace.ironsspellbooks.entity.mobs.AntiMagicSusceptible");
		magicSummon = optionalClass("io.redspace.ironsspellbooks.entity.mobs.IMagicSummon");
		counterEvent = optionalClass("io.redspace.ironsspellbooks.api.events.CounterSpellEvent");
		// Look up the recast result constant named COUNTERSPELL.
		Class<?> recast = optionalClass("io.redspace.ironsspellbooks.capabilities.magic.RecastResult");
		if (recast != null) {
			// Constants are matched by their toString text.
			for (Object constant : recast.getEnumConstants()) {
				if (constant.toString().equals("COUNTERSPELL")) {
					recastCounterspell = constant;
				}
			}
		}
	}

	private static Class<?> optionalClass(String name) {
		try {
			return Class.forName(name);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	public static boolean isAvailable() {
		resolve();
		return available;
	}

	/**
	 * Returns 0 both for an empty mana pool and for any failure, so callers cannot tell the two
	 * apart.
	 */
	public static float getMana(Player player) {
		resolve();
		if (!available) {
			return 0F;
		}
		try {
			Object data = getData.invoke(null, player);
			return data == null ? 0F : ((Number) getMana.invoke(data)).floatValue();
		} catch (ReflectiveOperationException e) {
			return 0F;
		}
	}

	/** Reads Iron's max mana attribute; zero when the attribute is absent. */
	public static float maxMana(Player player) {
		if (!isAvailable()) {
			return 0F;
		}
		var attribute = BuiltInRegistries.ATTRIBUTE.getHolder(MAX_MANA);
		// getAttribute is null when this player has no instance of the attribute.
		if (attribute.isEmpty() || player.getAttribute(attribute.get()) == null) {
			return 0F;
		}
		// Negative attribute values are clamped to 0.
		return (float) Math.max(0, player.getAttributeValue(attribute.get()));
	}

	/** Takes up to {@code amount} mana and returns what was actually taken. */
	public static float drainMana(Player player, float amount) {
		// Returns the drop actually observed after writing. For example, 30 mana with amount 50
		// writes 0 and returns 30; 100 mana with amount 25 writes 75 and returns 25.
		resolve();
		if (!available || amount <= 0) {
			return 0F;
		}
		try {
			Object data = getData.invoke(null, player);
			if (data == null) {
				return 0F;
			}
			float before = ((Number) getMana.invoke(data)).floatValue();
			setMana.invoke(data, Math.max(0F, before - amount));
			// Reading the mana again after setMana makes the result reflect what the data really
			// holds.
			return Math.max(0F, before - ((Number) getMana.invoke(data)).floatValue());
		} catch (ReflectiveOperationException e) {
			return 0F;
		}
	}

	/**
	 * Players are checked through their MagicData, and IMagicEntity mobs through their own
	 * isCasting, looked up on each call. Any other entity is not casting.
	 */
	public static boolean isCasting(LivingEntity entity) {
		resolve();
		if (!available) {
			return false;
		}
		try {
			if (entity instanceof Player player) {
				Object data = getData.invoke(null, player);
				return data != null && (boolean) isCasting.invoke(data);
			}
			if (magicEntity != null && magicEntity.isInstance(entity)) {
				return (boolean) magicEntity.getMethod("isCasting").invoke(entity);
			}
			return false;
		} catch (ReflectiveOperationException e) {
			return false;
		}
	}

	/** Interrupts an in-progress cast. */
	public static void interrupt(LivingEntity entity) {
		resolve();
		// Nothing is done for an entity that is not casting.
		if (!available || !isCasting(entity)) {
			return;
		}
		try {
			// Server players get two steps: Iron's cancel utility, then a direct resetCastingState
			// if they are still casting. A failure inside the utility is logged at debug level and
			// falls through to the reset.
			if (entity instanceof ServerPlayer player) {
				if (cancelCast != null) {
					try {
						cancelCast.invoke(null, player, true);
					} catch (InvocationTargetException e) {
						LogUtils.getLogger().debug("Renleza: Iron's cancel path failed, resetting cast state", e);
					}
				}
				if (isCasting(player)) {
					Object data = getData.invoke(null, player);
					data.getClass().getMethod("resetCastingState").invoke(data);
				}
			} else if (magicEntity != null && magicEntity.isInstance(entity)) {
				magicEntity.getMethod("cancelCast").invoke(entity);
			}
		} catch (ReflectiveOperationException e) {
			LogUtils.getLogger().warn("Renleza: failed to interrupt Iron's cast", e);
		}
	}

	/**
	 * Interrupts an in-progress cast and, for server players, also removes the
	 * counterspell recasts they hold.
	 */
	public static void silenceCaster(LivingEntity entity) {
		// The cast is interrupted first, then counterspell recasts are cleared.
		interrupt(entity);
		clearRecasts(entity);
	}

	private static void clearRecasts(LivingEntity entity) {
		if (!isAvailable() || recastCounterspell == null || !(entity instanceof ServerPlayer player)) {
			return;
		}
		try {
			Object data = getData.invoke(null, player);
			Object recasts = data.getClass().getMethod("getPlayerRecasts").invoke(data);
			// Pick the single-argument removeAll that accepts the recast result.
			for (Method candidate : recasts.getClass().getMethods()) {
				if (candidate.getName().equals("removeAll")
						&& candidate.getParameterCount() == 1
						&& candidate.getParameterTypes()[0].isInstance(recastCounterspell)) {
					candidate.invoke(recasts, recastCounterspell);
					return;
				}
			}
		} catch (ReflectiveOperationException e) {
			LogUtils.getLogger().warn("Renleza: failed to clear Iron's recasts", e);
		}
	}

	/** Whether this entity can be dispelled under Iron's own anti-magic rules. */
	public static boolean isAntiMagicSusceptible(Entity entity) {
		return isAvailable() && antiMagic != null && antiMagic.isInstance(entity);
	}

	/** The caster behind an Iron's summon, or {@code null} if it is not a summon. */
	public static Entity summoner(Entity entity) {
		// Returns null for non-summons, when the summon type is missing, or when the reflective
		// call fails.
		if (!isAvailable() || magicSummon == null || !magicSummon.isInstance(entity)) {
			return null;
		}
		try {
			return (Entity) magicSummon.getMethod("getSummoner").invoke(entity);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	/**
	 * Holds one MagicData per mob so casting state carries over between castSpell calls. Weak keys
	 * let an entry go once its mob is no longer referenced elsewhere.
	 */
	private static final java.util.Map<LivingEntity, Object> MOB_DATA
			= new java.util.WeakHashMap<>();

	private static Method spellbookStack;
	private static Class<?> spellbookItem;
	private static Class<?> staffItem;
	private static Class<?> magicEntityClass;
	private static Class<?> summonClass;
	/**
	 * Guard for a second lazy pass that runs independently of resolve, so hasSpellbook and
	 * isMageEntity do not depend on the core API matching.
	 */
	private static boolean mageResolved;

	private static void resolveMage() {
		if (mageResolved) {
			return;
		}
		mageResolved = true;
		if (!ModList.get().isLoaded("irons_spellbooks")) {
			return;
		}
		// Each lookup may fail on its own and then stays null.
		spellbookStack = method("io.redspace.ironsspellbooks.api.util.Utils",
				"getPlayerSpellbookStack", Player.class);
		spellbookItem = type("io.redspace.ironsspellbooks.api.item.ISpellbook");
		staffItem = type("io.redspace.ironsspellbooks.item.weapons.StaffItem");
		magicEntityClass = type("io.redspace.ironsspellbooks.api.entity.IMagicEntity");
		summonClass = type("io.redspace.ironsspellbooks.entity.mobs.IMagicSummon");
	}

	/**
	 * Returns null on any reflective failure, so each member of resolveMage fails on its own.
	 */
	private static Method method(String owner, String name, Class<?>... args) {
		try {
			return Class.forName(owner).getMethod(name, args);
		} catch (ReflectiveOperationException e) {
			return null;
		}
	}

	private static Class<?> type(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Matches a non-empty stack whose item is a spellbook or a staff type; a missing type simply
	 * never matches.
	 */
	private static boolean casterItem(net.minecraft.world.item.ItemStack stack) {
		return !stack.isEmpty() && ((spellbookItem != null && spellbookItem.isInstance(stack.getItem()))
				|| (staffItem != null && staffItem.isInstance(stack.getItem())));
	}

	/**
	 * Checks both hands first, then Iron's spellbook slot through the utility method. Runtime
	 * errors from that call, such as a cast or null failure, also yield false.
	 */
	public static boolean hasSpellbook(Player player) {
		resolveMage();
		if (casterItem(player.getMainHandItem()) || casterItem(player.getOffhandItem())) {
			return true;
		}
		if (spellbookStack == null) {
			return false;
		}
		try {
			return !((net.minecraft.world.item.ItemStack) spellbookStack.invoke(null, player)).isEmpty();
		} catch (ReflectiveOperationException | RuntimeException e) {
			return false;
		}
	}

	public static boolean isMageEntity(Entity entity) {
		resolveMage();
		// Summons are excluded only when the summon type was found; players are always excluded.
		return magicEntityClass != null && magicEntityClass.isInstance(entity)
				&& (summonClass == null || !summonClass.isInstance(entity))
				&& !(entity instanceof Player);
	}

	public static boolean castAt(net.minecraft.world.entity.Mob caster, LivingEntity target,
			String spellId, int spellLevel) {
		if (target == null || !isAvailable()) {
			return false;
		}
		// Face the target and sync head and body yaw to the facing before casting.
		caster.lookAt(net.minecraft.commands.arguments.EntityAnchorArgument.Anchor.EYES,
				target.getEyePosition());
		// Head and body yaw are set to the facing that lookAt just computed, so the whole model
		// faces the target.
		caster.setYHeadRot(caster.getYRot());
		caster.yBodyRot = caster.getYRot();
		// A triggered hush mark ends the attempt before castSpell runs.
		if (HushMarkArt.trigger(caster)) {
			return false; // consumed by the hush; no spell lands
		}
		boolean cast = castSpell(caster, spellId, spellLevel);
		// BrandArt reacts only to a cast that actually went through.
		if (cast) {
			BrandArt.onCast(caster);
		}
		return cast;
	}

	/**
	 * Casts a spell for a non-player caster through Iron's casting flow, using a
	 * casting state kept per caster. Returns whether the spell was cast.
	 */
	public static boolean castSpell(LivingEntity caster,
			String spellId, int spellLevel) {
		if (!isAvailable() || caster.level().isClientSide()) {
			return false;
		}
		try {
			Class<?> registry = Class.forName("io.redspace.ironsspellbooks.api.registry.SpellRegistry");
			Object spell = registry.getMethod("getSpell", String.class).invoke(null, spellId);
			// A null spell or one whose id ends in ":none" is treated as unknown, and nothing is
			// cast.
			if (spell == null || String.valueOf(spell.getClass().getMethod("getSpellId").invoke(spell))
					.endsWith(":none")) {
				return false;
			}
			Class<?> dataClass = Class.forName(MAGIC_DATA);
			// A failed constructor is wrapped in IllegalStateException so it can leave the lambda;
			// the catch below then logs it and returns false.
			Object data = MOB_DATA.computeIfAbsent(caster, mob -> {
				try {
					return dataClass.getConstructor(boolean.class).newInstance(true);
				} catch (ReflectiveOperationException ex) {
					throw new IllegalStateException(ex);
				}
			});
			Object castSource = Class.forName("io.redspace.ironsspellbooks.api.spells.CastSource")
					.getField("MOB").get(null);
			var level = caster.level();
			Class<?> sc = spell.getClass();
			// When the pre-cast check fails, onCast is never reached and the stored data is not
			// touched by this call.
			boolean ready = (boolean) sc.getMethod("checkPreCastConditions",
					net.minecraft.world.level.Level.class, int.class,
					LivingEntity.class, dataClass)
					.invoke(spell, level, spellLevel, caster, data);
			if (!ready) {
				return false;
			}
			// onCast runs before onServerCastComplete, so the cast starts and finishes within this
			// single call.
			sc.getMethod("onCast",
					net.minecraft.world.level.Level.class, int.class,
					LivingEntity.class,
					castSource.getClass(), dataClass)
					.invoke(spell, level, spellLevel, caster, castSource, data);
			// Complete the cast on the server right away.
			sc.getMethod("onServerCastComplete",
					net.minecraft.world.level.Level.class, int.class,
					LivingEntity.class, dataClass, boolean.class)
					.invoke(spell, level, spellLevel, caster, data, false);
			return true;
		} catch (ReflectiveOperationException | IllegalStateException e) {
			LogUtils.getLogger().warn("Renleza: failed to cast Iron's spell " + spellId, e);
			return false;
		}
	}

	/** Dispels an anti-magic susceptible entity; false when it is not dispellable. */
	public static boolean breakConstruct(LivingEntity caster, Entity construct) {
		// isAntiMagicSusceptible already ran isAvailable, so getData is set by the time it is used
		// below.
		if (!isAntiMagicSusceptible(construct) || construct.level().isClientSide()) {
			return false;
		}
		try {
			Object casterData = getData.invoke(null, caster);
			antiMagic.getMethod("onAntiMagic",
					Class.forName(MAGIC_DATA)).invoke(construct, casterData);
			return true;
		} catch (ReflectiveOperationException e) {
			LogUtils.getLogger().warn("Renleza: failed to break Iron's construct", e);
			return false;
		}
	}

	/**
	 * The counterspell: posts Iron's own {@code CounterSpellEvent} when present
	 * and stops if it is cancelled. Otherwise dispels the target and its
	 * vehicle where susceptible and silences a living target. Returns whether
	 * anything was countered.
	 */
	public static boolean counter(LivingEntity caster, Entity target) {
		if (!isAvailable() || target == null || target.level().isClientSide()) {
			return false;
		}
		try {
			// Posting comes first; if another listener cancels the event, nothing is dispelled or
			// silenced.
			if (counterEvent != null) {
				var event = (net.neoforged.bus.api.Event) counterEvent.getConstructor(
						Entity.class, Entity.class).newInstance(caster, target);
				NeoForge.EVENT_BUS.post(event);
				if (event instanceof ICancellableEvent cancellable
						&& cancellable.isCanceled()) {
					return false;
				}
			}
			// The result is true when the target or its vehicle was dispelled, or the target was
			// casting. A living target that was neither still goes through silenceCaster, but the
			// method returns false.
			boolean countered = false;
			Object casterData = getData.invoke(null, caster);
			// The target's vehicle is dispelled as well.
			Entity vehicle = target.getVehicle();
			// A null vehicle fails isInstance, so a target without a vehicle skips this step.
			if (isAntiMagicSusceptible(vehicle)) {
				antiMagic.getMethod("onAntiMagic",
						Class.forName(MAGIC_DATA))
						.invoke(vehicle, casterData);
				countered = true;
			}
			if (isAntiMagicSusceptible(target)) {
				antiMagic.getMethod("onAntiMagic",
						Class.forName(MAGIC_DATA))
						.invoke(target, casterData);
				countered = true;
			}
			if (target instanceof LivingEntity living) {
				// Checked before silenceCaster, because the interrupt ends the cast that this
				// check detects.
				if (isCasting(living)) {
					countered = true;
				}
				// Interrupt the cast and clear pending counterspell recasts.
				silenceCaster(living);
			}
			return countered;
		} catch (ReflectiveOperationException e) {
			LogUtils.getLogger().warn("Renleza: counterspell bridge failed", e);
			return false;
		}
	}
}

/*
 * Runs a live regression of the Iron's Spells integration against the real engine, and does
 * nothing when that mod is not loaded. It reaches the engine's mana data, cast events and entity
 * classes through reflection and checks the mod's own bridge against them in a fixed order: mana
 * drain, silence, precast cancel, interrupt, silence expiry, oath, souls, ice-tomb dispel, then
 * casting by the mod's mobs. Later steps depend on state set by earlier ones, such as the silence,
 * the mana baseline and the oath flag. Every probe entity it spawns is discarded at the end, along
 * with any Iron's entities near the archmage.
 */
package dev.renleza.antimage.gameplay;

import com.mojang.logging.LogUtils;

import dev.renleza.antimage.compat.IronsCompat;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.fml.ModList;

/** Live Iron's Spells regression — the bridge, mana accounting, silence leaving its mana pool alone,
 *  precast refusal, ongoing-cast interruption, Archmage casts, the oath, mage souls. */
final class CompatSelfTest {
	/**
	 * Changes the given player's real state (mana, the NullAntimage flag, the main hand) and
	 * spawns mobs around them, so it needs a server player in a loaded level.
	 */
	static void run(ServerPlayer p) {
		if (!ModList.get().isLoaded("irons_spellbooks")) return;
		try {
			SelfTest.check(IronsCompat.isAvailable(), "Iron's bridge resolves on installed version");
			// Real mana drain, and the percentage-drain math the arts use.
			Class<?> magicData = Class.forName("io.redspace.ironsspellbooks.api.magic.MagicData");
			// The method is static, so it is invoked with a null receiver.
			Object data = magicData.getMethod("getPlayerMagicData", net.minecraft.world.entity.LivingEntity.class)
					.invoke(null, p);
			magicData.getMethod("setMana", float.class).invoke(data, 80.0f);
			// The && chain runs left to right, so drainMana only runs once the pool reads 80;
			// draining 30 must report 30 and leave 50.
			SelfTest.check(IronsCompat.getMana(p) == 80.0f && IronsCompat.drainMana(p, 30.0f) == 30.0f
					&& IronsCompat.getMana(p) == 50.0f, "Iron's real mana drain");
			// Refilling to max makes the percentage check exact: with a max of 100,
			// drainFraction(0.30) should return about 0.30 and leave 70, within 1.0 of mana.
			magicData.getMethod("setMana", float.class).invoke(data, IronsCompat.maxMana(p));
			float maxNow = IronsCompat.maxMana(p);
			SelfTest.check(maxNow > 0 && Math.abs(Arts.drainFraction(p, p, 0.30f) - 0.30f) < 0.01f
							&& Math.abs(IronsCompat.getMana(p) - maxNow * 0.7f) < 1.0f,
					"Iron's percentage drain");
			// A known 50 lets the next check show that silence did not touch the pool.
			magicData.getMethod("setMana", float.class).invoke(data, 50.0f);
			// Silence leaves the mana pool untouched.
			dev.renleza.antimage.gameplay.NullEnergy.silence(p, 80);
			SelfTest.check(IronsCompat.getMana(p) == 50.0f, "silence leaves mana untouched");
			// Precast: the silence above cancels the cast...
			Class<?> schoolRegistry = Class.forName("io.redspace.ironsspellbooks.api.registry.SchoolRegistry");
			// The registry field holds a Supplier, so get() yields the school object itself.
			Object fire = ((java.util.function.Supplier<?>) schoolRegistry.getField("FIRE").get(null)).get();
			Object spellbook = Class.forName("io.redspace.ironsspellbooks.api.spells.CastSource")
					.getField("SPELLBOOK").get(null);
			Class<?> preCastEvent = Class.forName("io.redspace.ironsspellbooks.api.events.SpellPreCastEvent");
			// Uses the first public constructor, with arguments in the order player, spell id,
			// spell level 1, school, cast source.
			Event ev = (Event) preCastEvent.getConstructors()[0].newInstance(
					p, "irons_spellbooks:firebolt", 1, fire, spellbook);
			net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(ev);
			// The 80-tick silence from above is still active here, so a subscriber is expected to
			// cancel the event.
			SelfTest.check(((ICancellableEvent) ev).isCanceled(), "Iron's precast canceled by silence");
			// Interruption: seed the engine's own casting state, and the interrupt must clear it:
			Object syncedData = magicData.getMethod("getSyncedData").invoke(data);
			// Sets the engine's synced casting flag directly, giving the interrupt a real ongoing
			// cast to clear.
			syncedData.getClass().getMethod("setIsCasting", boolean.class, String.class, int.class, String.class)
					.invoke(syncedData, true, "irons_spellbooks:firebolt", 1, "");
			SelfTest.check((Boolean) magicData.getMethod("isCasting").invoke(data), "Iron's cast seeded");
			IronsCompat.interrupt(p);
			SelfTest.check(!(Boolean) magicData.getMethod("isCasting").invoke(data), "Iron's ongoing cast interrupted");
			// ...and once the silence expires, casting is allowed again:
			for (int i = 0; i < 80; i++) dev.renleza.antimage.gameplay.NullEnergy.tickSilence(p);
			Event ev2 = (Event) preCastEvent.getConstructors()[0].newInstance(
					p, "irons_spellbooks:firebolt", 1, fire, spellbook);
			net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(ev2);
			SelfTest.check(!((ICancellableEvent) ev2).isCanceled(), "Iron's casting restored after silence");
			// Oath: a sworn mage cannot cast Iron's.
			Arts.data(p).putBoolean("NullAntimage", true);
			Event ev3 = (Event) preCastEvent.getConstructors()[0].newInstance(
					p, "irons_spellbooks:firebolt", 1, fire, spellbook);
			net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(ev3);
			SelfTest.check(((ICancellableEvent) ev3).isCanceled(), "oath forbids Iron's casting");
			// Oath by tool: a spellbook in hand forbids the arts.
			Class<?> spellbookIface =
					Class.forName("io.redspace.ironsspellbooks.api.item.ISpellbook");
			// Picks the first registered item implementing ISpellbook; orElseThrow throws
			// NoSuchElementException if there is none, and that is not wrapped by the catch below.
			net.minecraft.world.item.Item spellbookItem = net.minecraft.core.registries.BuiltInRegistries.ITEM
					.stream().filter(spellbookIface::isInstance).findFirst().orElseThrow();
			p.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, spellbookItem.getDefaultInstance());
			SelfTest.check(Oath.mage(p) && !Arts.equipped(p), "spellbook forbids the arts");
			// The hand and the oath flag are restored so later checks run on an ordinary player.
			p.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND,
					net.minecraft.world.item.ItemStack.EMPTY);
			Arts.data(p).remove("NullAntimage");

			// Souls: an Iron's mage leaves a mage soul.
			net.minecraft.world.entity.Entity pyro = net.minecraft.core.registries.BuiltInRegistries
					.ENTITY_TYPE.get(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
							"irons_spellbooks", "pyromancer")).create(p.serverLevel());
			// The null check comes first, and the soul count must be exactly 1.
			SelfTest.check(pyro != null && IronsCompat.isMageEntity(pyro)
					&& Souls.souls((net.minecraft.world.entity.LivingEntity) pyro, p.getRandom()) == 1,
					"Iron's pyromancer leaves a mage soul");

			// Counterspell: an ice tomb holds the victim as a mount; dispel must shatter it.
			var level = p.serverLevel();
			var victim = EntityType.WITCH.create(level);
			victim.moveTo(p.getX() + 3, p.getY(), p.getZ());
			level.addFreshEntity(victim);
			Class<?> iceTombClass = Class.forName(
					"io.redspace.ironsspellbooks.entity.spells.ice_tomb.IceTombEntity");
			var tomb = (net.minecraft.world.entity.Entity) iceTombClass
					.getConstructor(net.minecraft.world.level.Level.class,
							net.minecraft.world.entity.Entity.class)
					.newInstance(level, victim);
			tomb.setPos(victim.position());
			level.addFreshEntity(tomb);
			// Forced riding makes the witch the tomb's passenger, which is the state dispel must
			// undo.
			SelfTest.check(victim.startRiding(tomb, true) && victim.getVehicle() == tomb,
					"victim encased in ice tomb");
			SelfTest.check(IronsCompat.isAntiMagicSusceptible(tomb), "ice tomb recognised as counterable");
			// Passes is if the count is at least 1, the witch is dismounted and the tomb is
			// removed.
			int broken = dev.renleza.antimage.gameplay.arts.DispelArt.unmake(p, victim, 4);
			SelfTest.check(broken >= 1 && victim.getVehicle() == null && tomb.isRemoved(),
					"dispel shatters the ice tomb");

			// Archmage casts real Iron's spells.
			var am = dev.renleza.antimage.content.ModEntities.ARCHMAGE.get().create(level);
			am.moveTo(p.getX() - 4, p.getY(), p.getZ());
			level.addFreshEntity(am);
			am.setTarget(victim);
			java.util.List<String> failed = new java.util.ArrayList<>();
			// Spells are cast at level 3 against the witch set as the target.
			for (String spell : new String[]{
					"irons_spellbooks:firebolt", "irons_spellbooks:fireball",
					"irons_spellbooks:magic_missile", "irons_spellbooks:icicle",
					"irons_spellbooks:ice_tomb", "irons_spellbooks:lightning_bolt",
					"irons_spellbooks:chain_lightning", "irons_spellbooks:summon_vex",
					"irons_spellbooks:blood_slash", "irons_spellbooks:fortify"}) {
				if (!IronsCompat.castSpell(am, spell, 3)) failed.add(spell);
			}
			// Count spawned Iron's entities rather than trusting the cast results alone.
			java.util.List<net.minecraft.world.entity.Entity> spells = level.getEntities(am,
					am.getBoundingBox().inflate(24), e -> net.minecraft.core.registries.BuiltInRegistries
							.ENTITY_TYPE.getKey(e.getType()).getNamespace().equals("irons_spellbooks"));
			LogUtils.getLogger().info(
					"Archmage Iron's casts failed: {}, spell entities: {}", failed,
					spells.stream().map(e -> e.getType().toShortString()).distinct().toList());
			// Allows up to two failed casts but requires at least one spawned Iron's entity.
			SelfTest.check(failed.size() <= 2 && !spells.isEmpty(), "Archmage casts Iron's spells");

			// Rift acolytes cast their Iron's attack spells:
			var acolyte = dev.renleza.antimage.content.ModEntities.RIFT_ACOLYTE.get().create(level);
			acolyte.moveTo(p.getX() - 3, p.getY(), p.getZ() + 2);
			level.addFreshEntity(acolyte);
			acolyte.setTarget(victim);
			java.util.List<String> acolyteFailed = new java.util.ArrayList<>();
			for (String spell :
					dev.renleza.antimage.content.RiftAcolyteEntity.IRONS_SPELLS) {
				if (!IronsCompat.castAt(
						acolyte, victim, spell, 3)) acolyteFailed.add(spell);
			}
			LogUtils.getLogger().info(
					"Acolyte Iron's casts failed: {}", acolyteFailed);
			// Allows at most one failed acolyte spell.
			SelfTest.check(acolyteFailed.size() <= 1, "acolytes cast Iron's attack spells");
			acolyte.discard();

			// Coven sisters and hexcasters cast their Iron's spells:
			java.util.List<String> covenFailed = new java.util.ArrayList<>();
			// Each sister gets a fresh witch that casts all its spells and is discarded before the
			// next one spawns.
			for (var sister : dev.renleza.antimage.content.CovenWitchEntity.Sister.values()) {
				var w = dev.renleza.antimage.content.ModEntities.COVEN_WITCH.get().create(level);
				w.setSister(sister);
				w.moveTo(p.getX() - 3, p.getY(), p.getZ() - 2);
				level.addFreshEntity(w);
				w.setTarget(victim);
				for (String spell : sister.spells()) {
					if (!IronsCompat.castAt(w, victim, spell, 3))
						covenFailed.add(spell);
				}
				w.discard();
			}
			var hexer = dev.renleza.antimage.content.ModEntities.HEXCASTER.get().create(level);
			hexer.moveTo(p.getX() - 3, p.getY(), p.getZ() + 3);
			level.addFreshEntity(hexer);
			// Hexcaster failures go into the same list as the coven's, so both share the limit of
			// two.
			for (String spell : dev.renleza.antimage.content.HexcasterEntity.IRONS_CURSES) {
				if (!IronsCompat.castAt(
						hexer, victim, spell, 3)) covenFailed.add(spell);
			}
			hexer.discard();
			LogUtils.getLogger().info(
					"Coven Iron's casts failed: {}", covenFailed);
			SelfTest.check(covenFailed.size() <= 2, "coven sisters and hexcasters cast Iron's spells");

			// Leave the area as we found it:
			spells = level.getEntities(am,
					am.getBoundingBox().inflate(24), e -> net.minecraft.core.registries.BuiltInRegistries
							.ENTITY_TYPE.getKey(e.getType()).getNamespace().equals("irons_spellbooks"));
			spells.forEach(e -> { if (!(e instanceof net.minecraft.world.entity.player.Player)) e.discard(); });
			// The spells list is read again after every cast above; players are never discarded.
			am.discard();
			victim.discard();
			LogUtils.getLogger()
					.info("RENLEZA IRONS COMPAT PASSED: percentage drain, silence keeps mana, precast, interrupt, expiry, ice tomb dispel, archmage iron's spells, oath, mage souls");
		} catch (ReflectiveOperationException e) {
			// Any reflection failure, such as a missing class, field or constructor, ends the
			// whole test as one IllegalStateException with the cause attached.
			throw new IllegalStateException("Iron's integration regression", e);
		}
	}
}

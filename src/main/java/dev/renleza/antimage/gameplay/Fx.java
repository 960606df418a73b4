package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.net.Packets;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Server-side FX API: each call sends a cosmetic effect packet to the players near
 * the effect's position.
 */
public final class Fx {
	private Fx() {}

	/**
	 * These values are sent as the packet's kind; renumbering one changes what every existing call
	 * sends.
	 */
	public static final int BEAM = 1, RING = 2, DOME = 3, CIRCLE = 4, SLASH = 5;
	public static final int CHAINS = 6, BURST = 7, SHAKE = 8, FLASH = 9, ANIM = 10;
	public static final int TRAIL = 11, PILLAR = 12, WARD = 13;

	/** Burst kinds for {@link #burst}. */
	public static final int SPARK = 0, RUNE = 1, MOTE = 2, SHARD = 3;

	/**
	 * Radius in blocks around the effect's position within which players receive the packet.
	 */
	private static final double RANGE = 64;

	/**
	 * The null excluded player means no nearby player is skipped.
	 */
	private static void send(ServerLevel level, Vec3 at, Packets.Fx fx) {
		PacketDistributor.sendToPlayersNear(level, null, at.x, at.y, at.z, RANGE, fx);
	}

	/** A beam between two entities. */
	public static void beam(Entity from, Entity to, int argb, float width, int life) {
		// Nothing is sent when the entity is not in a server level.
		if (!(from.level() instanceof ServerLevel level)) return;
		Vec3 a = from.position(), b = to.position();
		// Packet layout: kind, point a, point b, two entity ids (-1 for none), colour, two floats,
		// then lifetime.
		send(level, a, new Packets.Fx(BEAM, a.x, a.y, a.z, b.x, b.y, b.z,
				from.getId(), to.getId(), argb, width, 0, life));
	}

	/** An entity-to-entity beam flagged as sustained. */
	public static void beamSustained(Entity from, Entity to, int argb, float width, int life) {
		if (!(from.level() instanceof ServerLevel level)) return;
		Vec3 a = from.position(), b = to.position();
		// Identical to beam except that the second float is 1, marking it sustained.
		send(level, a, new Packets.Fx(
				BEAM, a.x, a.y, a.z, b.x, b.y, b.z,
				from.getId(), to.getId(), argb, width, 1, life));
	}

	/** A ward drawn about an entity. */
	public static void ward(Entity owner, int argb, int life) {
		if (!(owner.level() instanceof ServerLevel level)) return;
		Vec3 a = owner.position();
		// A ward always uses size 0.95 and is tied to the owner's id.
		send(level, a, new Packets.Fx(WARD, a.x, a.y, a.z, 0, 0, 0,
				owner.getId(), -1, argb, 0.95f, 0, life));
	}

	/** A beam between two world points. */
	public static void beam(ServerLevel level, Vec3 a, Vec3 b, int argb, float width, int life) {
		send(level, a, new Packets.Fx(BEAM, a.x, a.y, a.z, b.x, b.y, b.z, -1, -1, argb, width, 0, life));
	}

	/** A ring at a point. */
	public static void ring(ServerLevel level, Vec3 at, float radius, int argb, int life) {
		send(level, at, new Packets.Fx(RING, at.x, at.y, at.z, 0, 0, 0, -1, -1, argb, radius, 0, life));
	}

	/** A dome around an entity. */
	public static void dome(Entity owner, float radius, int argb, int life) {
		if (!(owner.level() instanceof ServerLevel level)) return;
		Vec3 a = owner.position();
		send(level, a, new Packets.Fx(DOME, a.x, a.y, a.z, 0, 0, 0, owner.getId(), -1, argb, radius, 0, life));
	}

	/** A flat ground circle. */
	public static void circle(ServerLevel level, Vec3 center, float radius, int argb, int life) {
		send(level, center, new Packets.Fx(CIRCLE, center.x, center.y, center.z, 0, 0, 0, -1, -1, argb, radius, 0, life));
	}

	/** A slash arc at a point, oriented by a direction. */
	public static void slash(ServerLevel level, Vec3 at, Vec3 dir, float size, int argb) {
		// A slash always lasts 8 ticks.
		send(level, at, new Packets.Fx(SLASH, at.x, at.y, at.z, dir.x, dir.y, dir.z, -1, -1, argb, size, 0, 8));
	}

	/** Chains sized to an entity's bounding box. */
	public static void chains(Entity target, int argb, int life) {
		if (!(target.level() instanceof ServerLevel level)) return;
		Vec3 a = target.position();
		// The entity's width and height fill the two float fields so the chains match its box.
		send(level, a, new Packets.Fx(CHAINS, a.x, a.y, a.z, 0, 0, 0,
				target.getId(), -1, argb, target.getBbWidth(), target.getBbHeight(), life));
	}

	/** A burst of particles of a chosen kind and colour. */
	public static void burst(ServerLevel level, Vec3 at, int particle, int argb, int count, float speed) {
		// The second id field carries the particle kind, and count is sent as a float. Lifetime is
		// 0.
		send(level, at, new Packets.Fx(BURST, at.x, at.y, at.z, 0, 0, 0, -1, particle, argb, count, speed, 0));
	}

	/** A screen shake within radius of {@code at}. */
	public static void shake(ServerLevel level, Vec3 at, float radius, float magnitude, int life) {
		// Shake sends colour 0, magnitude in the first float and radius in the second.
		send(level, at, new Packets.Fx(SHAKE, at.x, at.y, at.z, 0, 0, 0, -1, -1, 0, magnitude, radius, life));
	}

	/** A screen flash within radius of the point. */
	public static void flash(ServerLevel level, Vec3 at, float radius, int argb, float maxAlpha) {
		// A flash always lasts 10 ticks; maxAlpha goes in the first float.
		send(level, at, new Packets.Fx(FLASH, at.x, at.y, at.z, 0, 0, 0, -1, -1, argb, maxAlpha, radius, 10));
	}

	/** Plays a caster's {@link Art.CastAnim} gesture. */
	public static void anim(Entity caster, Art.CastAnim gesture, int argb) {
		// A hold of 0 ticks is passed through as the lifetime.
		anim(caster, gesture, argb, 0);
	}

	/** As {@link #anim(Entity, Art.CastAnim, int)} with an explicit duration. */
	public static void anim(Entity caster, Art.CastAnim gesture, int argb, int holdTicks) {
		if (!(caster.level() instanceof ServerLevel level)) return;
		Vec3 a = caster.position();
		// The gesture travels as its ordinal, so reordering Art.CastAnim changes what is sent.
		send(level, a, new Packets.Fx(ANIM, a.x, a.y, a.z, 0, 0, 0,
				caster.getId(), gesture.ordinal(), argb, 0, 0, holdTicks));
	}

	/** An afterimage streak of an entity moving between two points. */
	public static void trail(Entity subject, Vec3 from, Vec3 to, int argb) {
		if (!(subject.level() instanceof ServerLevel level)) return;
		// Sent from the start point with a fixed 14-tick lifetime, sized by the subject's box.
		send(level, from, new Packets.Fx(TRAIL, from.x, from.y, from.z, to.x, to.y, to.z,
				subject.getId(), -1, argb, subject.getBbWidth(), subject.getBbHeight(), 14));
	}

	/** A column rising from a base point. */
	public static void pillar(ServerLevel level, Vec3 base, float radius, float height, int argb, int life) {
		send(level, base, new Packets.Fx(PILLAR, base.x, base.y, base.z, 0, 0, 0, -1, -1, argb, radius, height, life));
	}
}

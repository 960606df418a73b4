package dev.renleza.antimage.gameplay;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * The six-slot loadout of castable arts. Art 2 and ultimates are never slottable.
 */
public final class Loadout {
	private Loadout() {}

	public static final int SLOTS = 6;

	private static final String KEY = "NullLoadout";

	/** Slottable: a valid art index other than art 2, and not an ultimate. */
	public static boolean slottable(int art) {
		// Rejects negatives, indices past the last art, art 2 and ultimates.
		return art >= 0 && art < Arts.count()
				&& art != Arts.PARRY && !dev.renleza.antimage.gameplay.Ultimates.ultimate(art);
	}

	/** Non-ultimate arts of a school. */
	public static java.util.List<dev.renleza.antimage.gameplay.Art> school(
			dev.renleza.antimage.gameplay.School s) {
		return dev.renleza.antimage.gameplay.Arts.ORDER.stream()
				.filter(a -> a.school == s
						&& !dev.renleza.antimage.gameplay.Ultimates.ultimate(a.id)).toList();
	}

	/** An empty slot. */
	public static final int EMPTY = -1;

	/** Request sent to empty a slot. */
	public static final int CLEAR = 99;

	/** The slots: slottable entries verbatim, everything else EMPTY. */
	public static int[] get(Player player) {
		CompoundTag d = Arts.data(player);
		// Seed the loadout the first time it is read.
		if (!d.contains(KEY)) fill(player);
		// The stored array may be short or hold ids no longer slottable; both read back as EMPTY.
		int[] raw = d.getIntArray(KEY);
		int[] out = new int[SLOTS];
		for (int i = 0; i < SLOTS; i++) out[i] = i < raw.length && slottable(raw[i]) ? raw[i] : EMPTY;
		return out;
	}

	private static void set(Player player, int[] slots) {
		Arts.data(player).putIntArray(KEY, slots);
	}

	/** Seeds the slots with the selected art, then the other known slottable arts in order. */
	private static void fill(Player player) {
		int[] slots = {EMPTY, EMPTY, EMPTY, EMPTY, EMPTY, EMPTY};
		int n = 0;
		// getInt yields 0 when the key is absent, so art 0 is tried first if it qualifies.
		int selected = Arts.data(player).getInt("NullSelected");
		// The selected art takes slot 0 so it stays first; the loop below skips it.
		if (slottable(selected) && Arts.knowledge(player) >= Arts.get(selected).unlock)
			slots[n++] = selected;
		for (dev.renleza.antimage.gameplay.Art a : dev.renleza.antimage.gameplay.Arts.ORDER) {
			if (n >= SLOTS) break;
			if (slottable(a.id) && a.id != selected && Arts.knowledge(player) >= a.unlock)
				slots[n++] = a.id;
		}
		set(player, slots);
	}

	public static boolean slotted(Player player, int art) {
		for (int s : get(player)) if (s == art) return true;
		return false;
	}

	/** Puts {@code art} into the first empty slot, if it is slottable and not already slotted. */
	public static void autoSlot(Player player, int art) {
		// With no empty slot the art is left unslotted.
		if (!slottable(art) || slotted(player, art)) return;
		int[] slots = get(player);
		for (int i = 0; i < SLOTS; i++) {
			if (slots[i] == EMPTY) {
				slots[i] = art;
				set(player, slots);
				return;
			}
		}
	}

	/** Moves {@code art} into {@code slot} — or {@link #CLEAR} empties it. Refused while
	 *  in combat. If the art already sits in another slot, that slot takes the previous
	 *  occupant. If the selected art leaves the slots, selection moves to the first
	 *  occupied slot. */
	public static boolean equip(net.minecraft.server.level.ServerPlayer player, int slot, int art) {
		if (slot < 0 || slot >= SLOTS) return false;
		// Refused until the stored combat-until tick has passed.
		if (Arts.data(player).getLong("NullCombatUntil")
				> player.level().getGameTime()) {
			player.displayClientMessage(net.minecraft.network.chat.Component
					.translatable("message.renleza.loadout_combat"), true);
			return false;
		}
		int[] slots = get(player);
		if (art == CLEAR) {
			slots[slot] = EMPTY;
		} else {
			if (!slottable(art)) return false;
			// Locked arts cannot be slotted even when otherwise slottable.
			if (Arts.knowledge(player) < Arts.get(art).unlock) return false;
			for (int i = 0; i < SLOTS; i++) {
				// With [3, 5, …] and art 5 into slot 0, slot 1 takes 3, giving [5, 3, …].
				if (slots[i] == art) slots[i] = slots[slot];   // swap; never duplicate
			}
			slots[slot] = art;
		}
		set(player, slots);
		// If every slot is empty, the selection is left unchanged.
		if (!slotted(player, Arts.data(player).getInt("NullSelected"))) {
			for (int s : slots) if (s != EMPTY) {
				Arts.data(player).putInt("NullSelected", s);
				break;
			}
		}
		return true;
	}
}

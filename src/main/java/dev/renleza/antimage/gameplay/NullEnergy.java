/*
 * Stores a player's Null Energy, silence countdown and pending refund in a RenlezaData compound
 * inside the player's persistent data. Energy is clamped to 0 through max on every read and write,
 * and max comes from mastery and talents. Calling set with get's result therefore trims stored
 * energy down to a smaller cap. Refunds build up until applyRefund credits them, and silence
 * counts down through tickSilence.
 */
package dev.renleza.antimage.gameplay;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/** Persistent Null Energy store for a player. */
public final class NullEnergy {
    public static final int BASE_MAX = 100;

    private static final String ROOT = "RenlezaData";
    private static final String ENERGY = "Energy";
    private static final String SILENCE = "SilenceTicks";
    private static final String REFUND = "Refund";

    private NullEnergy() {}

    /**
     * The root compound is created and stored on first access, so writes through the returned tag
     * persist.
     */
    private static CompoundTag data(Player player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.contains(ROOT)) {
            persistent.put(ROOT, new CompoundTag());
        }
        return persistent.getCompound(ROOT);
    }

    public static int get(Player player) {
        // Reads are clamped too, so stored energy of 130 with a max of 110 reads as 110.
        return Math.max(0, Math.min(max(player), data(player).getInt(ENERGY)));
    }

    public static void set(Player player, int value) {
        data(player).putInt(ENERGY, Math.max(0, Math.min(max(player), value)));
    }

    public static int add(Player player, int amount) {
        // A negative amount drains energy, but never below zero; the clamped result is both stored
        // and returned.
        int next = Math.max(0, Math.min(max(player), get(player) + amount));
        set(player, next);
        return next;
    }

    /** The hard bar: the mastery energy pool plus the talent cap bonus. */
    public static int max(Player player) {
        return Mastery.maxEnergy(player) + dev.renleza.antimage.gameplay.Talents.energyCapBonus(player);
    }

    public static boolean spend(Player player, int amount) {
        int current = get(player);
        // Negative amounts, or amounts above current energy (25 against 20), fail and leave energy
        // unchanged.
        if (amount < 0 || current < amount) return false;
        set(player, current - amount);
        return true;
    }

    /** Queue energy to be paid back later by {@link #applyRefund}. */
    public static void refund(Player player, int amount) {
        data(player).putInt(REFUND, data(player).getInt(REFUND) + Math.max(0, amount));
    }

    /** Credit pending refunds, then clear them. */
    public static void applyRefund(Player player) {
        int pending = data(player).getInt(REFUND);
        if (pending > 0) add(player, pending);
        data(player).remove(REFUND);
    }

    public static void silence(Player player, int ticks) {
        // Keeps the longer duration: an existing 40 followed by a new 20 stays at 40.
        data(player).putInt(SILENCE, Math.max(data(player).getInt(SILENCE), ticks));
    }

    public static int silenceTicks(Player player) {
        return Math.max(0, data(player).getInt(SILENCE));
    }

    /** Counts the remaining silence down by one tick. */
    public static void tickSilence(Player player) {
        int ticks = silenceTicks(player);
        if (ticks > 0) {
            data(player).putInt(SILENCE, ticks - 1);
        }
    }
}

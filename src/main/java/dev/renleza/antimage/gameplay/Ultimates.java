package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.content.ModItems;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.content.SealedAntimageEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

/**
 * The three ultimate arts (5, 13, 14). Only one is bound at a time; it can be
 * swapped for Mage Souls and Null Shards and ranked up with Mage Souls.
 */
public final class Ultimates {
    private Ultimates() {}

    /**
     * Must list the same arts that ultimate() accepts and that baseCost and baseCooldown
     * distinguish.
     */
    public static final int[] ALL = {Arts.ABSOLUTE, Arts.BRAND, Arts.CONSTELLATION};

    /** Knowledge needed to rise from each rank. */
    public static final int[] RANK_KNOWLEDGE = {600, 1000, 1400};

    /**
     * Indexed by the current rank, like RANK_KNOWLEDGE. Rising from 0 to 1 costs 2 souls, and
     * reaching rank 3 costs 12 in total. Rank 3 is the maximum, so there is no fourth entry.
     */
    public static final int[] RANK_SOULS = {2, 4, 6};
    public static final int SWAP_SOULS = 6;
    public static final int SWAP_SHARDS = 8;

    /**
     * These keys live in the player's saved data. Renaming one loses the stored value for existing
     * players.
     */
    private static final String CHOSEN = "NullUlt";
    private static final String RANK = "NullUltRank";
    private static final String FREE = "NullUltFreeSwap";
    private static final String SWAP_DAY = "NullUltSwapDay";

    public static boolean ultimate(int art) {
        return art == Arts.ABSOLUTE || art == Arts.BRAND || art == Arts.CONSTELLATION;
    }

    public static int baseCost(int art) {
        // Any art other than 5 or 13 costs 85, so callers must check ultimate() first.
        return art == Arts.ABSOLUTE ? 90 : art == Arts.BRAND ? 80 : 85;
    }

    public static int baseCooldown(Player p, int art) {
        return switch (art) {
            // Only art 5, bound at rank 3, drops from 1200 to 900.
            case Arts.ABSOLUTE -> chosen(p) == Arts.ABSOLUTE && rank(p) >= 3 ? 900 : 1200;
            case Arts.BRAND -> 1100;
            default -> 1200;
        };
    }

    private static final String MIGRATED = "NullUlt03";

    /**
     * One-time update of older saves: awakened players with enough knowledge and no
     * bound ultimate get art 5 bound, with a free swap.
     */
    private static void migrate(Player p) {
        CompoundTag d = Arts.data(p);
        if (d.getBoolean(MIGRATED)) return;
        // The flag is written before the eligibility checks, so each player is examined once,
        // whether or not they qualify.
        d.putBoolean(MIGRATED, true);
        if (d.contains(CHOSEN) || !Talents.awakened(p)) return;
        if (Arts.knowledge(p) < 400) return;
        d.putInt(CHOSEN, Arts.ABSOLUTE);
        d.putBoolean(FREE, true); // one free swap
        // Players at rank 5 or higher in talent 0 start the migrated ultimate at rank 1.
        if (Talents.rank(p, Talents.SUPPRESSION) >= Talents.RANKS) d.putInt(RANK, 1);
    }

    /** -1 until chosen. */
    public static int chosen(Player p) {
        // Runs on every read, so older saves are updated the first time anything asks for the
        // bound ultimate.
        migrate(p);
        CompoundTag d = Arts.data(p);
        return d.contains(CHOSEN) ? d.getInt(CHOSEN) : -1;
    }

    public static int rank(Player p) {
        // Clamping keeps stored values outside 0 to 3 from indexing past the rank arrays. A
        // missing key reads as 0.
        return Math.clamp(Arts.data(p).getInt(RANK), 0, 3);
    }

    /** Can this player pick an ultimate at all? */
    public static boolean eligible(Player p) {
        return Talents.awakened(p) && Talents.bossKills(p) > 0 && Arts.knowledge(p) >= 400;
    }

    public static boolean covenBroken(Player p) {
        return Arts.data(p).getBoolean("NullCovenBroken") || Quests.finished(p);
    }

    /** The rank-up the player is missing, or null if it may rise. */
    public static String rankBlocker(Player p) {
        int r = rank(p);
        // The returned strings other than "max" become the suffix of the translation key
        // "message.renleza.ult_rank_" in upgrade(), so they must match those keys.
        if (chosen(p) < 0) return "none";
        if (r >= 3) return "max";
        if (Arts.knowledge(p) < RANK_KNOWLEDGE[r]) return "knowledge";
        // Rising from rank 2 to 3 also requires the coven to be broken.
        if (r == 2 && !covenBroken(p)) return "coven";
        if (!p.isCreative() && p.getInventory().countItem(ModItems.MAGE_SOUL.get()) < RANK_SOULS[r]) return "souls";
        return null;
    }

    /**
     * Bind {@code art} as the ultimate.
     *
     * @param p the player
     * @param art one of {@link #ALL}
     */
    public static void choose(ServerPlayer p, int art) {
        if (!ultimate(art) || !SealedAntimageEntity.near(p, 8)) return;
        if (!eligible(p)) {
            p.displayClientMessage(Component.translatable("message.renleza.ult_locked"), true);
            return;
        }
        CompoundTag d = Arts.data(p);
        int current = chosen(p);
        // Choosing the already bound art costs nothing and changes nothing.
        if (current == art) return;
        long now = p.level().getGameTime();
        if (current >= 0) {
            if (d.getLong("NullCombatUntil") > now) {
                p.displayClientMessage(Component.translatable("message.renleza.respec_combat"), true);
                return;
            }
            boolean free = d.getBoolean(FREE);
            // Day index: a day time of 50000 gives day 2. Paid swaps are limited to one per day
            // index.
            long day = p.level().getDayTime() / 24000L;
            if (!free && !p.isCreative()) {
                if (d.contains(SWAP_DAY) && d.getLong(SWAP_DAY) == day) {
                    p.displayClientMessage(Component.translatable("message.renleza.ult_swap_day"), true);
                    return;
                }
                if (p.getInventory().countItem(ModItems.MAGE_SOUL.get()) < SWAP_SOULS
                        || p.getInventory().countItem(ModItems.NULL_SHARD.get()) < SWAP_SHARDS) {
                    p.displayClientMessage(Component.translatable("message.renleza.ult_swap_cost",
                            SWAP_SOULS, SWAP_SHARDS), true);
                    return;
                }
                // Both costs are taken only after both counts have been checked, so neither is
                // taken alone.
                Quests.take(p, ModItems.MAGE_SOUL.get(), SWAP_SOULS);
                Quests.take(p, ModItems.NULL_SHARD.get(), SWAP_SHARDS);
            }
            // Every swap, including free and creative ones, uses up the free swap and stamps the
            // day.
            d.putBoolean(FREE, false);
            d.putLong(SWAP_DAY, day);
            // The new ultimate starts on cooldown.
            d.putLong("NullCD" + art, now + Talents.cooldown(p, art));
        } else {
            // The first binding grants one free swap.
            d.putBoolean(FREE, true); // the first swap after the initial choice is free
        }
        // RANK is never reset here, so the rank carries over to the new ultimate.
        d.putInt(CHOSEN, art);
        Fx.pillar(p.serverLevel(), p.position(), 1.0F, 6.0F, Arts.get(art).school.light(), 30);
        Fx.ring(p.serverLevel(), p.position(), 4.0F, Arts.get(art).school.light(), 16);
        ModSounds.play(p, ModSounds.ART_ABSOLUTE, 0.8F, 1.3F);
        p.sendSystemMessage(Component.translatable("message.renleza.ult_bound",
                Component.translatable(Arts.get(art).translationKey())));
        NullAdvancements.award(p, "ultimate");
        Quests.sync(p);
    }

    /** Spend Mage Souls to raise the bound ultimate a rank. */
    public static void upgrade(ServerPlayer p) {
        if (!SealedAntimageEntity.near(p, 8)) return;
        String blocker = rankBlocker(p);
        if (blocker != null) {
            if (!blocker.equals("max"))
                p.displayClientMessage(Component.translatable("message.renleza.ult_rank_" + blocker), true);
            return;
        }
        // Read after the blocker check, so r is below 3 and RANK_SOULS[r] is in range.
        int r = rank(p);
        if (!p.isCreative()) Quests.take(p, ModItems.MAGE_SOUL.get(), RANK_SOULS[r]);
        Arts.data(p).putInt(RANK, r + 1);
        Fx.burst(p.serverLevel(), p.position().add(0, 1, 0), Fx.RUNE, 0xFFE6FFFA, 24, 0.15F);
        ModSounds.play(p, ModSounds.UI_TALENT, 1.0F, 0.8F);
        Quests.sync(p);
    }
}

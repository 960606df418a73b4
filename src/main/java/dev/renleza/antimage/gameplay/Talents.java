package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.content.ModItems;
import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.content.RuneType;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * The mage talent tree: six paths of five ranks, at most twenty-four points. Points come from Knowledge,
 * awakening, the coven or the quests, and contracts; ranks from 3 on cost Mage Souls, and a full respec
 * costs null shards.
 */
public final class Talents {
    public static final int PATHS = 6;
    public static final int RANKS = 5;
    public static final int MAX_POINTS = 24;

    // The most points Knowledge alone can earn.
    public static final int KNOWLEDGE_POINTS = 20;

    public static final int MAX_KEYSTONES = 2;

    public static final int SUPPRESSION = 0;
    public static final int DEVOURER = 1;
    public static final int SPELLBREAKER = 2;
    public static final int HUNTER = 3;
    public static final int WARDEN = 4;
    public static final int WANDERER = 5;

    // Ranks 2, 4 and 5 offer a choice between two variants.
    public static boolean forked(int rank) {
        return rank == 2 || rank == 4 || rank == 5;
    }

    /**
     * Maps each forked rank to its own bit in the NullFork tag: rank 2 to 1, rank 4 to 2, rank 5
     * to 4. Unforked ranks get 0, so masking with it changes nothing and always tests false.
     */
    private static int forkBit(int rank) {
        return rank == 2 ? 1 : rank == 4 ? 2 : rank == 5 ? 4 : 0;
    }

    public static boolean variantB(Player player, int path, int rank) {
        // A missing tag reads as 0, so every fork starts on the first variant.
        return (Arts.data(player).getInt("NullFork" + path) & forkBit(rank)) != 0;
    }

    /** Holds the rank, and on a forked rank chose the first variant. */
    public static boolean a(Player player, int path, int rank) {
        return has(player, path, rank) && (!forked(rank) || !variantB(player, path, rank));
    }

    /** Holds a forked rank and chose its second variant. */
    public static boolean b(Player player, int path, int rank) {
        return has(player, path, rank) && forked(rank) && variantB(player, path, rank);
    }

    /** Rank in the low bits, the fork bits from bit 4 up. */
    public static int packed(Player player, int path) {
        // The rank fits in bits 0 to 2 because it is clamped to 0..5, and bit 3 stays clear. For
        // example, rank 4 with only the rank-2 second variant packs as 4 | 1 << 4 = 20.
        return rank(player, path) | (Arts.data(player).getInt("NullFork" + path) & 7) << 4;
    }

    /**
     * One burst color per path, indexed by the path constants, so the order has to follow them.
     */
    public static final int[] COLORS = {
            -2519822, -7342623, -3555344, -8402704, -5654273, -4653072
    };

    // Paths that pull in opposite directions. Holding one path's keystone
    // bars the keystone of its opposite.
    public static final int[] OPPOSED = {
            HUNTER,        // SUPPRESSION
            SPELLBREAKER,  // DEVOURER
            DEVOURER,      // SPELLBREAKER
            SUPPRESSION,   // HUNTER
            WANDERER,      // WARDEN
            WARDEN         // WANDERER
    };

    public static int rank(Player player, int path) {
        // Clamped so an out-of-range stored value never reads above a keystone or below zero.
        return Math.clamp(Arts.data(player).getInt("NullTalent" + path), 0, RANKS);
    }

    public static boolean has(Player player, int path, int rank) {
        return rank(player, path) >= rank;
    }

    /** Talent points beyond Knowledge: awakening, the coven or the quests, and contracts. */
    public static int bonusPoints(Player player) {
        int bonus = awakened(player) ? 1 : 0;
        // Breaking the coven or finishing the quests earns a point.
        if (Arts.data(player).getBoolean("NullCovenBroken") || Quests.finished(player)) bonus++;
        // One point per 15 contracts, at most two. So 31 contracts give 2 and 14 give none.
        return bonus + Math.min(2, Arts.data(player).getInt("NullContractsDone") / 15);
    }

    public static int earned(Player player) {
        // Knowledge pays one point per 100, capped at 20. For example, 1550 Knowledge with
        // awakening alone earns 15 + 1 = 16.
        return Math.min(MAX_POINTS, Math.min(KNOWLEDGE_POINTS, Arts.knowledge(player) / 100) + bonusPoints(player));
    }

    public static int spent(Player player) {
        int n = 0;
        for (int i = 0; i < PATHS; i++) n += rank(player, i);
        return n;
    }

    public static int free(Player player) {
        // Clamped at zero, so ranks held above what is earned never show as negative free points.
        return Math.max(0, earned(player) - spent(player));
    }

    // ---- requirements ----

    public static boolean awakened(Player player) {
        return Arts.data(player).getBoolean("NullAwakened");
    }

    public static int bossKills(Player player) {
        return Arts.data(player).getInt("NullBossKills");
    }

    public static int keystones(Player player) {
        int n = 0;
        // Only a full path at rank 5 counts as a keystone.
        for (int i = 0; i < PATHS; i++) if (rank(player, i) >= RANKS) n++;
        return n;
    }

    /** Why this path can't take another rank, or null if it can. */
    public static String blocker(Player player, int path) {
        // r is the current rank, so each check guards the next step: r == 2 gates rank 3, r >= 3
        // gates ranks 4 and 5, and r == 4 gates the keystone. The first failing check is the one
        // reported.
        int r = rank(player, path);
        if (r >= RANKS) return "max";
        if (free(player) == 0) return "points";
        if (r == 2 && bossKills(player) == 0) return "boss";
        if (r >= 3 && !awakened(player)) return "awakening";
        if (r == 4 && keystones(player) >= MAX_KEYSTONES) return "keystones";
        // A keystone is barred while the opposite path holds its own.
        if (r == 4 && rank(player, OPPOSED[path]) >= RANKS) return "opposed";
        return null;
    }

    // ---- allocation ----

    public static void upgrade(ServerPlayer player, int path) {
        upgrade(player, path, false);
    }

    /** The fork side is chosen at ranks 2, 4 and 5; other ranks ignore it. */
    public static void upgrade(ServerPlayer player, int path, boolean variantB) {
        // Bad path ids and dead or spectating players are ignored without a message.
        if (path < 0 || path >= PATHS || !player.isAlive() || player.isSpectator()) return;
        String blocker = blocker(player, path);
        if (blocker != null) {
            // A full path or no free points stays silent. Every other blocker shows its own
            // translation key.
            if (!blocker.equals("max") && !blocker.equals("points")) {
                player.displayClientMessage(Component.translatable("message.renleza.talent_" + blocker), true);
            }
            return;
        }
        int next = rank(player, path) + 1;
        CompoundTag data = Arts.data(player);
        // Clears the new rank's bit before setting it, so only this call's choice counts. On an
        // unforked rank the mask is 0 and the bits stay as they were.
        int bits = data.getInt("NullFork" + path) & ~forkBit(next);
        if (forked(next) && variantB) bits |= forkBit(next);
        data.putInt("NullFork" + path, bits);
        data.putInt("NullTalent" + path, next);
        Mastery.apply(player);
        ModSounds.play(player, ModSounds.UI_TALENT, 0.8f, 1.0f);
        Fx.burst(player.serverLevel(), player.position().add(0, 1, 0), Fx.RUNE, COLORS[path], 16, 0.1f);
        // Awarded once the points spent reach MAX_POINTS.
        if (spent(player) >= MAX_POINTS) NullAdvancements.award(player, "master");
    }

    /** Mage Souls for the next rank: 1 to reach rank 3, 2 beyond that, none below. */
    public static int soulCost(Player player, int path) {
        int r = rank(player, path);
        // Keyed on the current rank, so a full path from 0 costs 0 + 0 + 1 + 2 + 2 = 5 souls.
        return r == 2 ? 1 : r >= 3 ? 2 : 0;
    }

    /** Upgrades a path, spending Mage Souls from rank 3 on. Creative pays nothing. */
    public static void learn(ServerPlayer player, int path) {
        learn(player, path, false);
    }

    public static void learn(ServerPlayer player, int path, boolean variantB) {
        // A blocked or invalid request, or one from a dead or spectating player, still goes through
        // upgrade, so the player sees the same message and nothing is charged.
        if (path < 0 || path >= PATHS || !player.isAlive() || player.isSpectator() || blocker(player, path) != null) {
            upgrade(player, path, variantB);
            return;
        }
        int souls = soulCost(player, path);
        // Souls are counted before any are taken, so a short inventory loses nothing.
        if (!player.isCreative() && player.getInventory().countItem(ModItems.MAGE_SOUL.get()) < souls) {
            player.displayClientMessage(Component.translatable("message.renleza.talent_souls", souls), true);
            return;
        }
        if (!player.isCreative()) Quests.take(player, ModItems.MAGE_SOUL.get(), souls);
        upgrade(player, path, variantB);
    }

    /** Places spent points back into free, consuming shards and returning half of the souls. */
    public static void reset(ServerPlayer player) {
        if (!player.isAlive() || player.isSpectator()) return;
        // No respec while in combat.
        if (Arts.data(player).getLong("NullCombatUntil") > player.level().getGameTime()) {
            player.displayClientMessage(Component.translatable("message.renleza.respec_combat"), true);
            return;
        }
        // With nothing to refund, no shards are taken.
        if (spent(player) == 0) return;
        if (!player.isCreative()) {
            // A respec costs 4 null shards outside creative.
            if (player.getInventory().countItem(ModItems.NULL_SHARD.get()) < 4) {
                player.displayClientMessage(Component.translatable("message.renleza.respec_cost"), true);
                return;
            }
            Quests.take(player, ModItems.NULL_SHARD.get(), 4);
        }
        int souls = 0;
        for (int i = 0; i < PATHS; i++) {
            // Repeats soulCost for every rank step held. One path at 5 and one at 3 paid 5 + 1 = 6
            // souls, so 3 come back; odd totals round down.
            for (int r = 0; r < rank(player, i); r++) souls += r == 2 ? 1 : r >= 3 ? 2 : 0;
        }
        if (souls / 2 > 0) {
            player.getInventory().placeItemBackInInventory(new ItemStack(ModItems.MAGE_SOUL.get(), souls / 2));
        }

        // Fork bits are cleared along with the ranks, so a later climb starts on the first
        // variant.
        for (int i = 0; i < PATHS; i++) {
            Arts.data(player).putInt("NullTalent" + i, 0);
            Arts.data(player).putInt("NullFork" + i, 0);
        }
        Mastery.apply(player);
        player.getInventory().setChanged();
    }

    // ---- passive hooks: callers ask what's owed, rules stay out of their code ----

    /** Energy cost of an art after talents, momentum and trinkets. */
    public static int cost(Player player, int art) {
        Art info = Arts.get(art);
        // Ultimates take their base from Ultimates. Only ordinary Suppression arts get the rank-1
        // discount.
        int base = Ultimates.ultimate(art) ? Ultimates.baseCost(art) : info.baseCost;
        if (info.school == School.SUPPRESSION && !Ultimates.ultimate(art) && has(player, SUPPRESSION, 1)) base -= 5;
        // Null Dominion makes art 4 dearer.
        if (art == Arts.FIELD && nullDominion(player)) base += 20;
        // The first Wanderer rank-2 variant cheapens art 7.
        if (art == Arts.BLINK && a(player, WANDERER, 2)) base -= 10;
        // Flat changes come first, then the multipliers, then trinkets. For example, base 40 under
        // Momentum with both cost trinkets becomes 40 / 2 = 20, then 20 * 0.75 = 15.
        if (!Ultimates.ultimate(art)) {
            // Momentum halves ordinary arts, art 7 excepted.
            if (Arts.data(player).getLong("NullMomentum") > player.level().getGameTime() && art != Arts.BLINK) base /= 2;
            // Hunger: below 30 energy, arts cost 30% less.
            if (hunger(player) && NullEnergy.get(player) < 30) base = Math.round(base * 0.7f);
            base = Math.round(base * (1.0f - Trinkets.costReduction(player)));
        } else {
            // Ultimates take at most 10% off from trinkets.
            base = Math.round(base * (1.0f - Math.min(0.1f, Trinkets.costReduction(player))));
        }

        // Flat discounts can push a small base below zero, and this floor holds the cost at 0.
        return Math.max(0, base);
    }

    /** Cooldown after Haste runes, mastery and trinkets; ultimates and dominion casts cap the reduction at 25%. */
    public static int cooldown(Player player, int art) {
        boolean ult = Ultimates.ultimate(art);
        int base = ult ? Ultimates.baseCooldown(player, art) : Arts.get(art).baseCooldown;
        // These talents replace the base before any reduction applies.
        if (art == Arts.PARRY && has(player, SPELLBREAKER, 1)) base = 60;
        if (art == Arts.BLINK && a(player, DEVOURER, 4)) base = 60;
        // Haste counts at most three runes, at 8% each.
        int haste = Math.min(3, Runes.count(player, RuneType.HASTE));
        float reduction = 0.08f * haste + Mastery.cooldownReduction(player) + Trinkets.cooldownReduction(player);
        // Art 4 under Null Dominion and art 20 wait 200 ticks longer.
        boolean dominion = (art == Arts.FIELD && nullDominion(player)) || art == Arts.BREAKWATER;
        if (dominion) base += 200;
        // Ordinary arts cap the total reduction at 60%, while ultimates and dominion casts cap it
        // at 25%. No cooldown drops below 10 ticks. For example, art 4 at base 100 under Null
        // Dominion gives 300 * 0.75 = 225.
        return Math.max(10, Math.round(base * (1.0f - Math.min(!ult && !dominion ? 0.6f : 0.25f, reduction))));
    }

    // ---- SUPPRESSION ----

    public static int silenceTicks(Player player) {
        return (a(player, SUPPRESSION, 2) ? 130 : 100) + Trinkets.silenceBonus(player);
    }

    public static boolean echoingHush(Player player) {
        return b(player, SUPPRESSION, 2);
    }

    public static int fieldRadius(Player player) {
        // Anchored Field adds one more block.
        return (has(player, SUPPRESSION, 3) ? 7 : 5) + (anchoredField(player) ? 1 : 0);
    }

    public static int chainTicks(Player player) {
        // Chains get half the Ring of Hush bonus, which is 10 ticks.
        return (a(player, SUPPRESSION, 4) ? 100 : 70) + Trinkets.silenceBonus(player) / 2;
    }

    public static boolean bindingWeight(Player player) {
        return a(player, SUPPRESSION, 4);
    }

    public static boolean anchoredField(Player player) {
        return b(player, SUPPRESSION, 4);
    }

    public static boolean nullDominion(Player player) {
        return a(player, SUPPRESSION, 5);
    }

    public static boolean unblinkingGaze(Player player) {
        return b(player, SUPPRESSION, 5);
    }

    /** Ultimate radius: 10 once ultimate 5 is chosen at rank 3 or more, else 8. */
    public static int absoluteRadius(Player player) {
        return Ultimates.chosen(player) == Arts.ABSOLUTE && Ultimates.rank(player) >= 3 ? 10 : 8;
    }

    // ---- DEVOURER ----

    public static float siphonFraction(Player player) {
        // At most 0.6 + 0.1 from two Siphoning runes + 0.1 from the bracelet = 0.8. Runes beyond
        // two add nothing.
        return (has(player, DEVOURER, 1) ? 0.6f : 0.4f)
                + 0.05f * Math.min(2, Runes.count(player, RuneType.SIPHONING)) + Trinkets.siphonBonus(player);
    }

    public static float siphonConversion(Player player) {
        // The rank-2 first variant and Glutton's Vessel sit on different fork bits, so they stack
        // to 0.8 + 0.2 = 1.0.
        return (a(player, DEVOURER, 2) ? 0.8f : 0.6f) + (gluttonsVessel(player) ? 0.2f : 0.0f);
    }

    public static boolean hunger(Player player) {
        return b(player, DEVOURER, 2);
    }

    public static float executionMax(Player player) {
        return has(player, DEVOURER, 3) ? 30.0f : 20.0f;
    }

    public static double blinkRange(Player player) {
        return a(player, DEVOURER, 4) ? 20.0 : 14.0;
    }

    /** Overflow: +30 energy cap. */
    public static boolean overflow(Player player) {
        return b(player, DEVOURER, 4);
    }

    public static int lancePierce(Player player) {
        return a(player, DEVOURER, 5) ? 4 : 2;
    }

    public static float lanceFraction(Player player) {
        return a(player, DEVOURER, 5) ? 0.2f : 0.12f;
    }

    /** Glutton's Vessel: +100 energy cap and a better siphon conversion. */
    public static boolean gluttonsVessel(Player player) {
        return b(player, DEVOURER, 5);
    }

    /** Extra energy cap from Overflow and Glutton's Vessel. */
    public static int energyCapBonus(Player player) {
        // The rank-4 and rank-5 choices are separate bits, so both second variants together give
        // +130.
        return (overflow(player) ? 30 : 0) + (gluttonsVessel(player) ? 100 : 0);
    }

    // ---- SPELLBREAKER ----

    public static boolean fireMirror(Player player) {
        return a(player, SPELLBREAKER, 2);
    }

    public static int reflectTicks(Player player) {
        return (a(player, SPELLBREAKER, 2) ? 90 : 60) + Trinkets.reflectBonus(player);
    }

    public static boolean heldRiposte(Player player) {
        return b(player, SPELLBREAKER, 2);
    }

    public static int parryReward(Player player) {
        return has(player, SPELLBREAKER, 3) ? 35 : 25;
    }

    public static float riposteMultiplier(Player player) {
        return has(player, SPELLBREAKER, 3) ? 2.0f : 1.4f;
    }

    public static float shellCapacity(Player player) {
        return a(player, SPELLBREAKER, 4) ? 30.0f : 20.0f;
    }

    public static boolean echoOfRefusal(Player player) {
        return b(player, SPELLBREAKER, 4);
    }

    public static boolean shatteringNova(Player player) {
        return a(player, SPELLBREAKER, 5);
    }

    public static boolean shatteredMirror(Player player) {
        return b(player, SPELLBREAKER, 5);
    }

    // ---- HUNTER ----

    public static float weaponBurnBonus(Player player) {
        return has(player, HUNTER, 1) ? 0.04f : 0.0f;
    }

    public static boolean predator(Player player) {
        return a(player, HUNTER, 2);
    }

    public static boolean huntersMark(Player player) {
        return b(player, HUNTER, 2);
    }

    public static boolean coupDeGrace(Player player) {
        return has(player, HUNTER, 3);
    }

    public static boolean leech(Player player) {
        return a(player, HUNTER, 4);
    }

    public static boolean bloodlessEdge(Player player) {
        return b(player, HUNTER, 4);
    }

    public static boolean voidEdge(Player player) {
        return a(player, HUNTER, 5);
    }

    public static boolean soleQuarry(Player player) {
        return b(player, HUNTER, 5);
    }

    // ---- WARDEN ----

    public static float nullSkin(Player player) {
        return has(player, WARDEN, 1) ? 0.08f : 0.0f;
    }

    public static boolean bulwark(Player player) {
        return a(player, WARDEN, 2);
    }

    public static boolean pledge(Player player) {
        return b(player, WARDEN, 2);
    }

    public static boolean lastWard(Player player) {
        return has(player, WARDEN, 3);
    }

    public static boolean unbroken(Player player) {
        return a(player, WARDEN, 4);
    }

    public static boolean anchor(Player player) {
        return b(player, WARDEN, 4);
    }

    public static boolean absoluteWard(Player player) {
        return a(player, WARDEN, 5);
    }

    public static boolean rootedSilence(Player player) {
        return b(player, WARDEN, 5);
    }

    // ---- WANDERER ----

    public static boolean lightStep(Player player) {
        return has(player, WANDERER, 1);
    }

    public static boolean riftWake(Player player) {
        return b(player, WANDERER, 2);
    }

    public static boolean afterimage(Player player) {
        return has(player, WANDERER, 3);
    }

    public static boolean momentum(Player player) {
        return a(player, WANDERER, 4);
    }

    public static boolean returnPath(Player player) {
        return b(player, WANDERER, 4);
    }

    public static boolean riftWalker(Player player) {
        return a(player, WANDERER, 5);
    }

    public static boolean unfixed(Player player) {
        return b(player, WANDERER, 5);
    }

    private Talents() {}
}

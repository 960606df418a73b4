package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.content.ModItems;
import dev.renleza.antimage.content.ModSounds;

import java.util.Locale;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

/**
 * Null Mastery: every {@link #KNOWLEDGE_PER_POINT} knowledge earns one point, and each
 * stat can be raised up to {@link #MAX_LEVEL}.
 */
public final class Mastery {

    public static final int MAX_LEVEL = 5;
    public static final int KNOWLEDGE_PER_POINT = 40;

    /** The eight stats. The first four map to vanilla attributes; the rest are read
     *  by the mod's own code through the readers below. */
    public enum Stat {
        SWIFTNESS(Attributes.MOVEMENT_SPEED, 0.04, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
        FEROCITY(Attributes.ATTACK_SPEED, 0.06, AttributeModifier.Operation.ADD_MULTIPLIED_BASE),
        MIGHT(Attributes.ATTACK_DAMAGE, 0.6, AttributeModifier.Operation.ADD_VALUE),
        VITALITY(Attributes.MAX_HEALTH, 2.0, AttributeModifier.Operation.ADD_VALUE),
        RESERVOIR(null, 10.0, null),
        RECOVERY(null, 4.0, null),
        WARDING(null, 0.03, null),
        FOCUS(null, 0.03, null);

        public final net.minecraft.core.Holder<Attribute> attribute;
        public final double perLevel;
        public final AttributeModifier.Operation operation;

        Stat(net.minecraft.core.Holder<Attribute> attribute, double perLevel, AttributeModifier.Operation operation) {
            this.attribute = attribute;
            this.perLevel = perLevel;
            this.operation = operation;
        }

        public String key() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        ResourceLocation modifierId() {
            return Renleza.id("mastery_" + key());
        }
    }

    private Mastery() {}

    public static int level(Player p, Stat stat) {
        // Levels are stored by enum ordinal, so reordering or inserting Stat constants remaps
        // saved levels. A missing key reads as 0, and out-of-range values are clamped to 0..5.
        return Math.clamp(Arts.data(p).getInt("NullMastery" + stat.ordinal()), 0, MAX_LEVEL);
    }

    public static int earned(Player p) {
        // Knowledge is floor-divided by 40 and capped at 8 × 5 = 40 points. For example, 130
        // knowledge gives 3 points.
        return Math.min(Stat.values().length * MAX_LEVEL, Arts.knowledge(p) / KNOWLEDGE_PER_POINT);
    }

    public static int spent(Player p) {
        int n = 0;
        for (Stat s : Stat.values()) n += level(p, s);
        return n;
    }

    public static int free(Player p) {
        // This never goes negative, even when spent levels exceed the earned points.
        return Math.max(0, earned(p) - spent(p));
    }

    /** The xp-level cost to advance a stat whose current level is {@code level}. */
    public static int levelCost(int level) {
        // Costs run from 3 xp levels at level 0 to 11 at level 4. Taking one stat from 0 to 5
        // costs 35 levels in total.
        return 3 + 2 * level;
    }

    public static int shardCost(int level) {
        // Shard costs run from 1 to 5, which is 15 shards to max one stat.
        return 1 + level;
    }

    /** Pay the toll in xp levels and Null Shards, then raise the stat. */
    public static void buy(ServerPlayer p, int index) {
        if (index < 0 || index >= Stat.values().length || !p.isAlive() || p.isSpectator()) return;
        int level = level(p, Stat.values()[index]);
        // Checked before charging, so a maxed stat never takes payment.
        if (level >= MAX_LEVEL) return;
        int xp = levelCost(level);
        int shards = shardCost(level);
        // Creative players skip both costs but still upgrade.
        if (!p.isCreative()) {
            if (p.experienceLevel < xp
                    || p.getInventory().countItem(ModItems.NULL_SHARD.get()) < shards) {
                // The true flag shows the cost message on the action bar instead of in chat.
                p.displayClientMessage(Component.translatable("message.renleza.mastery_cost",
                        xp, shards), true);
                return;
            }
            // Payment is taken only after both xp and shard checks pass.
            p.giveExperienceLevels(-xp);
            Quests.take(p, ModItems.NULL_SHARD.get(), shards);
        }
        upgrade(p, index);
    }

    /** Raise a stat by one level and reapply the modifiers. */
    public static void upgrade(ServerPlayer p, int index) {
        if (index < 0 || index >= Stat.values().length || !p.isAlive() || p.isSpectator()) return;
        Stat stat = Stat.values()[index];
        if (level(p, stat) >= MAX_LEVEL) return;
        // Reads the level fresh and stores one higher. This stays within 5 because of the check
        // just above.
        Arts.data(p).putInt("NullMastery" + stat.ordinal(), level(p, stat) + 1);
        // Attributes only change through apply, so it must follow every level write.
        apply(p);
        ModSounds.play(p, ModSounds.UI_TALENT, 0.8f, 1.25f);
        Fx.burst(p.serverLevel(), p.position().add(0, 1.0, 0), Fx.SPARK,
                0xFFE9E1CF, 14, 0.12f);
    }

    /** Refund every point. */
    public static void reset(Player p) {
        // Levels are zeroed rather than removed. The apply call then drops every mastery modifier,
        // because level 0 adds none.
        for (Stat s : Stat.values()) Arts.data(p).putInt("NullMastery" + s.ordinal(), 0);
        apply(p);
    }

    /** Rebuild every stat modifier from the current levels — idempotent, call freely. */
    public static void apply(Player p) {
        for (Stat stat : Stat.values()) {
            // Stats without a vanilla attribute are only read through the reader methods.
            if (stat.attribute == null) continue;
            AttributeInstance inst = p.getAttribute(stat.attribute);
            if (inst == null) continue;
            // The same id is removed before it is re-added, so repeated calls replace the modifier
            // instead of stacking it.
            inst.removeModifier(stat.modifierId());
            int level = level(p, stat);
            if (level > 0) {
                // Swiftness at level 3 adds 0.12 of base movement speed. Vitality at level 5 adds
                // 10 max health.
                inst.addPermanentModifier(new AttributeModifier(stat.modifierId(),
                        stat.perLevel * level, stat.operation));
            }
        }
        // Talent bonuses use their own modifier ids on the same attributes.
        talentModifier(p, Attributes.ARMOR, BULWARK, Talents.bulwark(p) ? 4.0 : 0,
                AttributeModifier.Operation.ADD_VALUE);
        talentModifier(p, Attributes.MOVEMENT_SPEED, LIGHT_STEP,
                Talents.lightStep(p) ? 0.05 : 0, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
        talentModifier(p, Attributes.KNOCKBACK_RESISTANCE, ROOTED,
                Talents.rootedSilence(p) ? 1.0 : 0, AttributeModifier.Operation.ADD_VALUE);
        // A lower max health after a reset or a lost talent would otherwise leave current health
        // above the cap.
        if (p.getHealth() > p.getMaxHealth()) p.setHealth(p.getMaxHealth());
        // Keep the energy pool within its (possibly smaller) cap.
        NullEnergy.set(p, NullEnergy.get(p));
    }

    /**
     * These ids differ from the mastery ids, so Light Step and Swiftness stack on movement speed.
     */
    private static final ResourceLocation BULWARK = Renleza.id("talent_bulwark");
    private static final ResourceLocation LIGHT_STEP = Renleza.id("talent_light_step");
    private static final ResourceLocation ROOTED = Renleza.id("talent_rooted_silence");

    private static void talentModifier(Player p, net.minecraft.core.Holder<Attribute> attribute,
                                       ResourceLocation id, double amount,
                                       AttributeModifier.Operation op) {
        AttributeInstance inst = p.getAttribute(attribute);
        if (inst == null) return;
        inst.removeModifier(id);
        // An amount of 0 means the talent is off, and the modifier is only removed.
        if (amount != 0) inst.addPermanentModifier(new AttributeModifier(id, amount, op));
    }

    // ===== readers used across the mod =====

    /** Base energy pool: 100 + Reservoir levels × 10 + trinket bonus. */
    public static int maxEnergy(Player p) {
        // Reservoir at level 3 gives 100 + 30 plus any trinket bonus.
        return NullEnergy.BASE_MAX + (int) (Stat.RESERVOIR.perLevel * level(p, Stat.RESERVOIR))
                + Trinkets.maxEnergyBonus(p);
    }

    /** Damage fraction Warding forgives (0.03 per level). */
    public static float wardingReduction(Player p) {
        // Level 5 forgives 0.15 of the damage.
        return (float) (Stat.WARDING.perLevel * level(p, Stat.WARDING));
    }

    /** Cooldown fraction Focus forgives (0.03 per level). */
    public static float cooldownReduction(Player p) {
        return (float) (Stat.FOCUS.perLevel * level(p, Stat.FOCUS));
    }

    /** Recovery amount: level × 4. */
    public static int recoveryCap(Player p) {
        // Level 5 gives 20.
        return (int) (Stat.RECOVERY.perLevel * level(p, Stat.RECOVERY));
    }

    /** Recovery interval bonus: 3 per Recovery level. */
    public static int recoveryInterval(Player p) {
        // Level 5 gives 15.
        return 3 * level(p, Stat.RECOVERY);
    }

    /** Human-readable current bonus — one place owns the number formatting. */
    public static String bonus(Stat stat, int level) {
        double v = stat.perLevel * level;
        return switch (stat) {
            case SWIFTNESS, FEROCITY, WARDING, FOCUS -> "+" + Math.round(v * 100) + "%";
            // Locale.ROOT keeps a dot as the decimal separator whatever the default locale is.
            case MIGHT -> "+" + String.format(java.util.Locale.ROOT, "%.1f", v);
            // Health points are halved into hearts, so level 5 (10 health) shows +5 hearts.
            case VITALITY -> "+" + Math.round(v / 2) + " " + "\u2665";
            case RESERVOIR -> "+" + Math.round(v);
            // The rate is 24 / (24 − 3 × level). Level 0 shows x1.0 and level 5 shows x2.7. The
            // floor of 8 caps the rate at x3.0 for levels above 5.
            case RECOVERY -> "+" + Math.round(v) + " / x"
                    + String.format(java.util.Locale.ROOT, "%.1f", 24.0 / Math.max(8, 24 - 3 * level));
        };
    }
}

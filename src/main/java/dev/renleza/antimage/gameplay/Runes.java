package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.content.RuneType;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * What the rune passives do, computed from the runes engraved on worn and
 * held gear.
 */
public final class Runes {
  private static final EquipmentSlot[] SLOTS = {
    EquipmentSlot.HEAD,
    EquipmentSlot.CHEST,
    EquipmentSlot.LEGS,
    EquipmentSlot.FEET,
    EquipmentSlot.MAINHAND,
    EquipmentSlot.OFFHAND
  };

  /** What a rune can be cut into: armor and tools. */
  public static boolean engravable(ItemStack stack) {
    // Only armor and tools count, so a rune component on any other held item is ignored.
    return Gear.isArmor(stack)
        || Gear.isTool(stack);
  }

  /** How many of this rune are engraved across the mage's gear. */
  public static int count(Player p, RuneType type) {
    int n = 0;
    // Each of the six slots adds at most one, so a count ranges from 0 to 6.
    for (EquipmentSlot slot : SLOTS) {
      ItemStack s = p.getItemBySlot(slot);
      if (engravable(s)
          && s.get(dev.renleza.antimage.content.ModComponents.RUNE.get()) == type) n++;
    }
    return n;
  }

  /** Passive cap – base 30, plus 10 per Flow rune, plus the mastery bonus. */
  public static int passiveCap(Player p) {
    // Example: two Flow runes give 30 + 20 = 50, plus the mastery bonus.
    return 30 + 10 * count(p, RuneType.FLOW) + Mastery.recoveryCap(p);
  }

  /** Reduction from Warding runes, 0.05 per rune. */
  public static float wardingReduction(Player p) {
    // Uncapped: six Warding runes give 0.30.
    return 0.05f * count(p, RuneType.WARDING);
  }

  /** Ticks from Rebound runes, 5 per rune, counting at most two. */
  public static int reboundTicks(Player p) {
    // A third Rebound rune adds nothing; the cap is 10 ticks.
    return 5 * Math.min(2, count(p, RuneType.REBOUND));
  }

  /** Blade fraction: 0.08 base plus 0.03 per Siphoning rune, counting at most two. */
  public static float bladeFraction(Player p) {
    // Ranges from 0.08 to 0.14.
    return 0.08f + 0.03f * Math.min(2, count(p, RuneType.SIPHONING));
  }

  private Runes() {}
}

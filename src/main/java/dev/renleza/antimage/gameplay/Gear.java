package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.content.ModArmorMaterials;
import dev.renleza.antimage.content.NullBowItem;
import dev.renleza.antimage.content.NullWeaponItem;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;

/**
 * Antimage gear: the armor and tool predicates, the set warding, and the Hunter
 * set's transient attribute bonuses.
 */
public final class Gear {
	private Gear() {}

	/** The armor slots counted for set pieces. */
	private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST,
			EquipmentSlot.LEGS, EquipmentSlot.FEET};

	/** Nullsteel, Voidforged or Hunter armor. */
	public static boolean isArmor(ItemStack s) {
		// Only armor items count; material holders are compared with equals.
		return s.getItem() instanceof ArmorItem a
				&& (a.getMaterial().equals(ModArmorMaterials.NULLSTEEL)
				|| a.getMaterial().equals(ModArmorMaterials.VOIDFORGED)
				|| a.getMaterial().equals(ModArmorMaterials.HUNTER));
	}

	/** Nullsteel sword or bow, for any role. */
	public static boolean isTool(ItemStack s) {
		return s.getItem() instanceof NullWeaponItem || s.getItem() instanceof NullBowItem;
	}

	/** Pieces of the given material worn. */
	public static int pieces(Player p, Holder<ArmorMaterial> mat) {
		int n = 0;
		for (EquipmentSlot slot : ARMOR)
			if (p.getItemBySlot(slot).getItem() instanceof ArmorItem a && a.getMaterial().equals(mat)) n++;
		return n;
	}

	/** Warding from worn set pieces, plus a bonus for a full Nullsteel or Voidforged set
	 *  once awakened. */
	public static float armorWarding(Player p) {
		int steel = pieces(p, ModArmorMaterials.NULLSTEEL);
		int forged = pieces(p, ModArmorMaterials.VOIDFORGED);
		int hunter = pieces(p, ModArmorMaterials.HUNTER);
		// Four Nullsteel pieces give 0.40, or 0.45 once awakened. Two Nullsteel plus two
		// Voidforged give 0.46 with no set bonus.
		float w = 0.10f * steel + 0.13f * forged + 0.06f * hunter;
		if ((steel == 4 || forged == 4) && dev.renleza.antimage.gameplay.Talents.awakened(p)) w += 0.05f;
		return w;
	}

	private static final ResourceLocation HUNTER_SPEED = Renleza.id("hunter_set_speed");
	private static final ResourceLocation HUNTER_HASTE = Renleza.id("hunter_set_haste");

	/** Refreshes the Hunter set's movement and attack speed bonuses. */
	public static void tickSetBonus(Player player) {
		// Each Hunter piece adds 2.5% movement speed (four give 10%). Attack speed gets 10% only
		// with all four.
		int arm = pieces(player, ModArmorMaterials.HUNTER);
		set(player, Attributes.MOVEMENT_SPEED, HUNTER_SPEED, 0.025 * arm);
		set(player, Attributes.ATTACK_SPEED, HUNTER_HASTE, arm == 4 ? 0.10 : 0.0);
	}

	private static void set(Player p, Holder<Attribute> attr, ResourceLocation id, double amount) {
		AttributeInstance a = p.getAttribute(attr);
		// Does nothing for a player without this attribute.
		if (a == null) return;
		// A zero amount removes the modifier, so taking pieces off clears the bonus. Transient
		// modifiers are not saved.
		if (amount == 0) a.removeModifier(id);
		else a.addOrUpdateTransientModifier(new AttributeModifier(id, amount,
				AttributeModifier.Operation.ADD_MULTIPLIED_BASE));
	}
}

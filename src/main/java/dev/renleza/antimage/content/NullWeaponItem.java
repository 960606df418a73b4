/*
 * Base for the mod's melee weapons: a netherite-tier sword whose attribute modifiers are built
 * once, at construction, from the given damage and speed. An optional main-hand reach bonus is
 * added on top. Each instance holds a Weapons.Kind. When a player strikes on the server, hurtEnemy
 * passes the attacker, target and that kind to Weapons.onHit before the normal sword handling
 * runs.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.gameplay.Weapons;

import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.component.ItemAttributeModifiers;

/**
 * Base for the weapon line: a Netherite-tier sword that passes its {@link Weapons.Kind}
 * to {@link Weapons#onHit} when it strikes. Subclasses pick raw stats only.
 */
public class NullWeaponItem extends SwordItem {

    private final Weapons.Kind kind;

    public NullWeaponItem(Weapons.Kind kind, int damage, float speed, Item.Properties properties) {
        // Reach 0 means withReach returns the sword modifiers unchanged.
        this(kind, damage, speed, 0, properties);
    }

    public NullWeaponItem(Weapons.Kind kind, int damage, float speed, double reach, Item.Properties properties) {
        super(Tiers.NETHERITE, properties.attributes(
                withReach(SwordItem.createAttributes(Tiers.NETHERITE, damage, speed), reach)));
        this.kind = kind;
    }

    /** Adds a main-hand entity interaction range bonus when reach is positive. */
    private static ItemAttributeModifiers withReach(ItemAttributeModifiers base, double reach) {
        // Zero or negative reach adds nothing, so a negative value can never shorten reach.
        if (reach <= 0) return base;
        // Adds reach as a flat amount, active only in the main hand. For example, reach 1.0 adds
        // one block to the entity interaction range.
        return base.withModifierAdded(Attributes.ENTITY_INTERACTION_RANGE,
                new AttributeModifier(
                        Renleza.id("weapon_reach"), reach,
                        AttributeModifier.Operation.ADD_VALUE),
                EquipmentSlotGroup.MAINHAND);
    }

    public Weapons.Kind kind() {
        return kind;
    }

    @Override
    public boolean hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Client-side swings and non-player attackers skip the weapon effect.
        if (!attacker.level().isClientSide() && attacker instanceof Player hunter) {
            Weapons.onHit(hunter, target, kind);
        }
        // The normal sword handling still runs after the weapon effect.
        return super.hurtEnemy(stack, target, attacker);
    }
}

/*
 * Blade-kind weapon with damage 3 and speed -2.4 passed to the sword attributes, and no reach
 * bonus.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.gameplay.Weapons;

import net.minecraft.world.item.Item;

/** Blade-kind weapon. */
public final class NullbladeItem extends NullWeaponItem {

    public NullbladeItem(Item.Properties properties) {
        super(Weapons.Kind.BLADE, 3, -2.4f, properties);
    }
}

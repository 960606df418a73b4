package dev.renleza.antimage.content;

import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Null Bow: a bow whose arrows deal +1.5 damage and carry the NullArrow tag. */
public final class NullBowItem extends BowItem {

    public NullBowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public AbstractArrow customArrow(AbstractArrow arrow, ItemStack projectile, ItemStack weapon) {
        // Persistent data is saved with the arrow, so the NullArrow flag survives reloads.
        arrow.getPersistentData().putBoolean("NullArrow", true);
        // The bonus adds to the base, e.g. a default 2.0 becomes 3.5.
        arrow.setBaseDamage(arrow.getBaseDamage() + 1.5);
        return arrow;
    }
}

// Stand-in for Minecraft's BowItem: draw while held, on release shoot an arrow (through customArrow) with power from the draw time.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;

public class BowItem extends Item {
    public BowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack bow = player.getItemInHand(hand);
        if (!player.getAbilities().instabuild && findAmmo(player).isEmpty()) return InteractionResultHolder.fail(bow);
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(bow);
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remaining) {
        if (!(entity instanceof Player player)) return;
        boolean creative = player.getAbilities().instabuild;
        ItemStack ammo = findAmmo(player);
        if (ammo.isEmpty() && !creative) return;
        float power = getPowerForTime(getUseDuration(stack, entity) - remaining);
        if (power < 0.1F || level.isClientSide()) return;
        ItemStack projectile = ammo.isEmpty() ? new ItemStack(Items.ARROW) : ammo;
        AbstractArrow arrow = customArrow(new Arrow(level, player, projectile.copyWithCount(1), stack), projectile, stack);
        arrow.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, power * 3.0F, 1.0F);
        if (power == 1.0F) arrow.setCritArrow(true);
        level.addFreshEntity(arrow);
        stack.hurtAndBreak(1, player, player.getOffhandItem() == stack ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND);
        // Ammo is spared only in creative here; in Minecraft the Infinity enchantment also spares
        // it, and Multishot adds arrows.
        if (!creative) ammo.shrink(1);
    }

    public AbstractArrow customArrow(AbstractArrow arrow, ItemStack projectile, ItemStack weapon) {
        return arrow;
    }

    public static float getPowerForTime(int charge) {
        float f = charge / 20.0F;
        f = (f * f + f * 2.0F) / 3.0F;
        return Math.min(f, 1.0F);
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 72000;
    }

    /** Arrows in the offhand first, then in the inventory. */
    private static ItemStack findAmmo(Player player) {
        // Only plain arrows count here; Minecraft also takes tipped and spectral arrows and checks
        // the main hand too.
        if (player.getOffhandItem().is(Items.ARROW)) return player.getOffhandItem();
        for (ItemStack s : player.getInventory().items)
            if (s.is(Items.ARROW)) return s;
        return ItemStack.EMPTY;
    }
}

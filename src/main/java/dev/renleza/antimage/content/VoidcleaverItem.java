package dev.renleza.antimage.content;

import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.Weapons;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

/**
 * Voidcleaver: a charged weapon. Holding the use pose charges a slam
 * that is released when the item is let go.
 */
public final class VoidcleaverItem extends NullWeaponItem {

    public VoidcleaverItem(Item.Properties props) {
        super(Weapons.Kind.CLEAVER, 8, -3.2f, props);
    }

    /** Minimum charge before a release slams (1.0 s). */
    public static final int MIN_CHARGE = 20;
    /** Ticks of charge at which the release becomes a full slam (2.0 s). */
    public static final int FULL_CHARGE = 40;
    /** The slam's cooldown (8.0 s). */
    public static final int COOLDOWN = 160;

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Only the main hand can charge the slam.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.pass(player.getItemInHand(hand));
        }
        // Starts the hold that onUseTick and releaseUsing measure charge against.
        player.startUsingItem(hand);
        return InteractionResultHolder.consume(player.getItemInHand(hand));
    }

    @Override
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Hold is effectively unlimited (72000 ticks); charge is this value minus the remaining
        // ticks, so onUseTick and releaseUsing must both read it through getUseDuration.
        return 72000;
    }

    @Override
    public UseAnim getUseAnimation(ItemStack stack) {
        return UseAnim.SPEAR;
    }

    @Override
    public void onUseTick(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        int charged = getUseDuration(stack, entity) - remaining;
        // Equality fires the cue once per hold, on the exact tick charge reaches FULL_CHARGE, and
        // only on the server.
        if (level instanceof ServerLevel server && charged == FULL_CHARGE) {
            Fx.burst(server, entity.position().add(0, 1.2, 0),
                    Fx.SPARK, 0xFF7FF0DC, 14, 0.12f);
            ModSounds.play(entity, ModSounds.ART_SHELL, 0.6f, 1.6f);
        }
    }

    @Override
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remaining) {
        // Clients and non-player users never slam.
        if (level.isClientSide() || !(entity instanceof Player p)) return;
        int charged = getUseDuration(stack, entity) - remaining;
        if (charged < MIN_CHARGE) return;                       // a tap does not slam
        // Worked example: 30 ticks gives (30-20)/20 = 0.5; 20 ticks gives 0; 40 or more is capped
        // at 1.0.
        float power = Math.min(1f, (charged - MIN_CHARGE) / 20f); // scales 1-2 s

        Weapons.slam(p, power);
        p.getCooldowns().addCooldown(this, COOLDOWN);
        stack.hurtAndBreak(2, p, EquipmentSlot.MAINHAND);
        p.swing(InteractionHand.MAIN_HAND, true);
    }
}

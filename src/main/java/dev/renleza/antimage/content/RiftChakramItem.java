package dev.renleza.antimage.content;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Throws a Rift Chakram. The blade flies back on its own, so the item stays in hand: each throw
 * costs one durability and the item waits out the flight on a cooldown.
 */
public final class RiftChakramItem extends Item {

    /** Matches the blade's longest flight, 120 ticks, so only one is out at a time. */
    private static final int COOLDOWN = 120;

    public RiftChakramItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!level.isClientSide()) {
            // The entity carries a one-item copy for its renderer; the held stack is not used up.
            RiftChakramEntity chakram = new RiftChakramEntity(level, player, stack.copyWithCount(1));
            chakram.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0f, 1.5f, 0.0f);
            level.addFreshEntity(chakram);
            stack.hurtAndBreak(1, player, LivingEntity.getSlotForHand(hand));
        }
        player.getCooldowns().addCooldown(this, COOLDOWN);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}

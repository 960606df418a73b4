package dev.renleza.antimage.content;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Summons the coven witch boss 8 blocks ahead of the player and is consumed outside
 * creative. Refused on peaceful, when a coven witch is already within 64 blocks, or
 * when there is no room to summon.
 */
public final class CovenSealItem extends Item {

    public CovenSealItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (!(world instanceof ServerLevel sl)) {
            // The client only reports success. The server does the summoning.
            return InteractionResultHolder.success(stack);
        }
        if (world.getDifficulty() == Difficulty.PEACEFUL) {
            player.displayClientMessage(Component.translatable("message.renleza.boss_locked"), true);
            return InteractionResultHolder.fail(stack);
        }
        // Counted within 64 blocks of the player's box.
        if (!world.getEntitiesOfClass(CovenWitchEntity.class, player.getBoundingBox().inflate(64)).isEmpty()) {
            player.displayClientMessage(Component.translatable("message.renleza.boss_near"), true);
            return InteractionResultHolder.fail(stack);
        }
        // Flattened so the spot is level with the player. Looking straight down leaves a zero
        // vector, so the spot is the player's own position.
        Vec3 look = player.getLookAngle().multiply(1, 0, 1).normalize();
        Vec3 where = player.position().add(look.scale(8.0));
        // A failed summon keeps the seal.
        if (!CovenWitchEntity.summon(sl, where, player)) {
            player.displayClientMessage(Component.translatable("message.renleza.boss_space"), true);
            return InteractionResultHolder.fail(stack);
        }
        player.sendSystemMessage(Component.translatable("boss.renleza.coven_summoned"));
        if (!player.isCreative()) {
            stack.shrink(1); // the seal breaks when the rite begins
        }
        return InteractionResultHolder.success(stack);
    }
}

/*
 * Implements a one-time awakening item. On the server, use checks that the player is not yet
 * awakened and has at least 400 knowledge. If both hold, it sets the "NullAwakened" flag in the
 * player's Arts data, consumes one item unless the player is in creative, and announces the
 * awakening in chat. For a ServerPlayer it also plays a pillar, ring, burst and flash effect with
 * a sound and grants the "awakening" advancement. Otherwise it shows a refusal on the action bar
 * and keeps the item. isFoil gives every stack the enchanted glint.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.gameplay.NullAdvancements;
import dev.renleza.antimage.gameplay.Talents;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class NullheartItem extends Item {

    public NullheartItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client reports success without checking so the hand animates; the server makes the
        // real decision.
        if (level.isClientSide()) return InteractionResultHolder.success(stack);
        // Awakened is tested first, so an awakened player sees already_awakened whatever their
        // knowledge. An unawakened player at 399 knowledge sees heart_locked.
        if (Talents.awakened(player) || Arts.knowledge(player) < 400) {
            player.displayClientMessage(Component.translatable(
                    Talents.awakened(player)
                            ? "message.renleza.already_awakened"
                            : "message.renleza.heart_locked"), true);
            return InteractionResultHolder.fail(stack);
        }
        // The flag is written before the stack shrinks, and at most one item is used per call.
        Arts.data(player).putBoolean("NullAwakened", true);
        if (!player.isCreative()) stack.shrink(1);
        player.displayClientMessage(Component.translatable(
                "message.renleza.awakened"), false);
        // The effects and the advancement need server-player types, so they run only when this
        // cast succeeds.
        if (player instanceof ServerPlayer sp) {
            ServerLevel sl = sp.serverLevel();
            Fx.pillar(sl, sp.position(), 1.2f, 20f, 0xFFE6FFFA, 40);
            Fx.ring(sl, sp.position(), 6f, 0xFF7FF0DC, 20);
            Fx.burst(sl, sp.position().add(0, 1, 0), Fx.RUNE, 0xFF7FF0DC, 40, 0.3f);
            Fx.flash(sl, sp.position(), 8f, 0xFFE6FFFA, 0.5f);
            ModSounds.play(sp, ModSounds.ART_ABSOLUTE, 1.2f, 0.8f);
            NullAdvancements.award(sp, "awakening");
        }
        return InteractionResultHolder.success(stack);
    }

    @Override
    public boolean isFoil(ItemStack stack) {
        // Always true, so every stack shows the glint whatever its components.
        return true;
    }
}

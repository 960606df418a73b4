/*
 * Item carrying a Trinkets.Type: using it on the server asks Trinkets.tryEquip to place the stack
 * in that type's slot, and the tooltip shows slot and effect text from translation keys built from
 * the type. It passes on the client or when equipping fails.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.gameplay.Trinkets;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

/**
 * Generic trinket: use to equip it into its {@link Trinkets.Type} slot.
 */
public final class TrinketItem extends Item {
    private final Trinkets.Type type;

    public TrinketItem(Trinkets.Type type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public Trinkets.Type type() { return type; }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The equip attempt runs only server-side; the client always falls through to pass.
        if (!level.isClientSide() && Trinkets.tryEquip(player, type, stack)) {
            player.playNotifySound(SoundEvents.ARMOR_EQUIP_CHAIN.value(), SoundSource.PLAYERS, 1f, 1.2f);
            // With false, sidedSuccess gives a consume result.
            return InteractionResultHolder.sidedSuccess(stack, false);
        }
        return InteractionResultHolder.pass(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Keys are built from type.slot and type.id, so each type needs matching language entries.
        tooltip.add(Component.translatable("trinket.renleza.slot." + type.slot)
                .withStyle(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.translatable("trinket.renleza." + type.id + ".effect")
                .withStyle(ChatFormatting.AQUA));
        // The extra hint line appears only when Trinkets.curiosLoaded() is false.
        if (!Trinkets.curiosLoaded()) {
            tooltip.add(Component.translatable("trinket.renleza.hotbar")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }
}

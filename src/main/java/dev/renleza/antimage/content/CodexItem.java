package dev.renleza.antimage.content;

import dev.renleza.antimage.client.ClientHooks;
import dev.renleza.antimage.gameplay.Oath;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.loading.FMLEnvironment;

/**
 * The codex: using it opens the codex and swears the oath. Sneak-using it renounces the oath;
 * Oath.renounce asks for a second sneak-use within 100 ticks to confirm.
 */
public final class CodexItem extends Item {

    public CodexItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player instanceof ServerPlayer sp) {
            if (sp.isShiftKeyDown()) {
                Oath.renounce(sp);
            } else {
                Oath.swear(sp);
            }
        } else if (level.isClientSide() && !player.isShiftKeyDown() && FMLEnvironment.dist.isClient()) {
            // No screen on a sneak-use, so the confirming second use is not blocked by it.
            ClientHooks.openCodex();
        }
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide());
    }
}

// Stand-in for Iron's Spells' Utils: cancelling a player's cast and finding the spell book they carry.
package io.redspace.ironsspellbooks.api.util;

import io.redspace.ironsspellbooks.api.item.ISpellbook;
import io.redspace.ironsspellbooks.api.magic.MagicData;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public final class Utils {
    private Utils() {}

    /** No spell has a cooldown here, so triggerCooldown changes nothing. */
    public static void serverSideCancelCast(ServerPlayer player, boolean triggerCooldown) {
        MagicData.getPlayerMagicData(player).resetCastingState();
    }

    /** The spell book in either hand (there is no spell book slot without Curios), else EMPTY. */
    public static ItemStack getPlayerSpellbookStack(Player player) {
        if (player.getMainHandItem().getItem() instanceof ISpellbook) return player.getMainHandItem();
        if (player.getOffhandItem().getItem() instanceof ISpellbook) return player.getOffhandItem();
        return ItemStack.EMPTY;
    }
}

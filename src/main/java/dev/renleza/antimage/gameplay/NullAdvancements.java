/*
 * Awards the mod advancement at the given path to a real server player by granting its criterion
 * named code; unknown paths, fake players and players with no server are ignored.
 */
package dev.renleza.antimage.gameplay;

import dev.renleza.antimage.Renleza;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.util.FakePlayer;

/** Grants mod advancements from code; fake players are skipped. */
public final class NullAdvancements {
    private NullAdvancements() {}

    public static void award(ServerPlayer player, String path) {
        if (player.getServer() == null || player instanceof FakePlayer) return;
        AdvancementHolder adv = player.getServer().getAdvancements().get(Renleza.id(path));
        if (adv != null) player.getAdvancements().award(adv, "code");
    }
}

// Stand-in for NeoForge's FakePlayer: a server player with no client behind it, so nobody hears its messages.
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile profile) {
        super(level.getServer(), level, profile);
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
    }
}

// Stand-in for NeoForge's FakePlayerFactory: one cached fake player per level and profile id.
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.level.ServerLevel;

public final class FakePlayerFactory {
    /**
     * The profile id here is derived from the name, whereas NeoForge uses a fixed constant id for
     * this profile.
     */
    private static final GameProfile MINECRAFT = new GameProfile(
            UUID.nameUUIDFromBytes("[Minecraft]".getBytes()), "[Minecraft]");
    private static final Map<ServerLevel, Map<UUID, FakePlayer>> PLAYERS = new HashMap<>();

    private FakePlayerFactory() {
    }

    public static FakePlayer getMinecraft(ServerLevel level) {
        return get(level, MINECRAFT);
    }

    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        return PLAYERS.computeIfAbsent(level, l -> new HashMap<>()).computeIfAbsent(profile.getId(), id -> new FakePlayer(level, profile));
    }
}

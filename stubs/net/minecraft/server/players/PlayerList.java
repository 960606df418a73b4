// Stand-in for Minecraft's PlayerList: the logged-in players, their advancements, login and respawn events.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        PlayerAdvancements a = advancements.computeIfAbsent(player.getUUID(), id -> new PlayerAdvancements(player));
        a.setPlayer(player);
        return a;
    }

    /** Host login: the player joins the list and its level, then PlayerLoggedInEvent is posted. */
    public void placeNewPlayer(ServerPlayer player) {
        // Unlike Minecraft's, this login takes no connection, loads no saved player data and sends
        // nothing to clients.
        players.add(player);
        player.serverLevel().addNewPlayer(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /** A new player object replaces the old one at the world spawn, after Clone and before PlayerRespawnEvent. */
    public ServerPlayer respawn(ServerPlayer old, boolean keepAllPlayerData, Entity.RemovalReason reason) {
        players.remove(old);
        old.remove(reason);
        ServerLevel level = old.serverLevel();
        ServerPlayer fresh = new ServerPlayer(server, level, old.getGameProfile());
        fresh.setId(old.getId());
        fresh.restoreFrom(old, keepAllPlayerData);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, !keepAllPlayerData));
        // Always placed at the centre of block 0,0 on the floor here, while Minecraft uses the
        // player's respawn point or the level spawn.
        fresh.moveTo(0.5, Level.FLOOR_Y, 0.5, 0.0F, 0.0F);
        getPlayerAdvancements(fresh);
        players.add(fresh);
        level.addNewPlayer(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh, keepAllPlayerData));
        return fresh;
    }

    public void broadcastSystemMessage(Component message) {
        for (ServerPlayer p : players) p.sendSystemMessage(message);
    }
}

// Stand-in for Minecraft's PlayerAdvancements: one player's progress on each advancement.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();
    private ServerPlayer player;

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    /** Host: after a respawn the same progress follows the new player object. */
    public void setPlayer(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder holder) {
        return progress.computeIfAbsent(holder, h -> {
            AdvancementProgress p = new AdvancementProgress();
            p.update(h.value().requirements());
            return p;
        });
    }

    /** Grants one criterion; true if it was newly granted. Completion is announced in chat like vanilla. */
    public boolean award(AdvancementHolder holder, String criterion) {
        AdvancementProgress p = getOrStartProgress(holder);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        if (!wasDone && p.isDone()) {
            holder.value().display().filter(DisplayInfo::shouldAnnounceChat).ifPresent(d ->
                    player.getServer().getPlayerList().broadcastSystemMessage(Component.translatable(
                            "chat.type.advancement.task", player.getDisplayName(),
                            Component.translatable("chat.square_brackets", d.getTitle()))));
        }
        return true;
    }
}

// Stand-in for Minecraft's DisplayInfo: an advancement's title and chat announcement flag.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public class DisplayInfo {
    private final Component title;
    private final boolean announceChat;

    public DisplayInfo(Component title, boolean announceChat) {
        this.title = title;
        this.announceChat = announceChat;
    }

    public Component getTitle() {
        return title;
    }

    public boolean shouldAnnounceChat() {
        return announceChat;
    }
}

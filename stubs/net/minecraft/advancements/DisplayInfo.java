// Stand-in for Minecraft's DisplayInfo: an advancement's title, description and chat announcement flag.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public class DisplayInfo {
    private final Component title;
    private final Component description;
    private final boolean announceChat;

    public DisplayInfo(Component title, Component description, boolean announceChat) {
        this.title = title;
        this.description = description;
        this.announceChat = announceChat;
    }

    public Component getTitle() {
        return title;
    }

    public boolean shouldAnnounceChat() {
        return announceChat;
    }
}

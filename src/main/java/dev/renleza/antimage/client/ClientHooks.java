/*
 * Opens the codex screen on the client, either in normal mode or with its statue flag set.
 */
package dev.renleza.antimage.client;

import net.minecraft.client.Minecraft;

/**
 * Client-only entry points.
 */
public final class ClientHooks {

    private ClientHooks() {
    }

    public static void openCodex() {
        Minecraft.getInstance().setScreen(new CodexScreen(false));
    }

    public static void openStatue() {
        Minecraft.getInstance().setScreen(new CodexScreen(true));
    }
}

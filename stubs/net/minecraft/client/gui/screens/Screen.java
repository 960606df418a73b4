// Stand-in for Minecraft's Screen: a titled GUI screen sized to the window; Escape closes it.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;

    protected Screen(Component title) {
        this.title = title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    protected void init() {}

    public void tick() {}

    /**
     * Draws only the background; the game's Screen also draws its added widgets.
     */
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderBackground(g, mouseX, mouseY, partialTick);
    }

    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(g);
    }

    public void renderTransparentBackground(GuiGraphics g) {
        g.fill(0, 0, width, height, 0xC0101010);
    }

    public boolean keyPressed(int key, int scan, int mods) {
        // Escape always closes; the game's Screen first checks shouldCloseOnEsc.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            onClose();
            return true;
        }
        return false;
    }

    public boolean keyReleased(int key, int scan, int mods) {
        return false;
    }

    /** Host: Shift is held while the client's player sneaks (the console's `sneak`). */
    public static boolean hasShiftDown() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && mc.player.isShiftKeyDown();
    }

    public boolean mouseClicked(double x, double y, int button) {
        return false;
    }

    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        return false;
    }

    public void onClose() {
        minecraft.setScreen(null);
    }

    public void removed() {}

    public boolean isPauseScreen() {
        return true;
    }
}

/*
 * Holds one shared flash. add sets the colour and the peak, tick fades the peak over twelve ticks,
 * and render fills the GUI with it, scaled by the screen-effect setting.
 */
package dev.renleza.antimage.client.fx;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * A single brief full-screen tint that fades out over a few ticks.
 */
public final class ScreenFlash {
    private static int color;
    private static float alpha;
    private static float start;
    private static int age;

    private ScreenFlash() {}

    public static void add(int argb, float strength) {
        color = argb & 0xFFFFFF;
        // Taking the max keeps a weaker flash from cutting short a stronger one that is still
        // fading.
        start = Math.max(alpha, strength);
        alpha = start;
        age = 0;
    }

    public static void tick() {
        if (alpha <= 0f) return;
        age++;
        // Fade linearly over twelve ticks.
        alpha = start * Math.max(0f, 1f - age / 12f);
    }

    public static void render(GuiGraphics g, float partialTick) {
        if (alpha <= 0.01f) return;
        float scale = (float) (double) Minecraft.getInstance().options.screenEffectScale().get();
        // At full alpha and scale 1, the fill alpha byte is 120.
        int a = Mth.clamp((int) (alpha * scale * 120), 0, 255);
        if (a == 0) return;
        int w = g.guiWidth(), h = g.guiHeight();
        g.fill(0, 0, w, h, a << 24 | color);
    }
}

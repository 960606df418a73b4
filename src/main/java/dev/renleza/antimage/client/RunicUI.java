/*
 * Shared drawing helpers for the codex and HUD: two texture sheets, theme ARGB colors, and text
 * wrappers that use the client font with vanilla shadows off. Sprite helpers cut regions from the
 * codex sheet, sampled as 512×512, or the HUD sheet, sampled as 256×128, so the u, v numbers
 * passed in are pixel offsets in those sheets. panel, button and bar assemble scalable widgets
 * from fixed source tiles, while ring and inside help with drawing and hit tests.
 */
package dev.renleza.antimage.client;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.gameplay.Art;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/** Shared chrome for the codex and HUD: the codex and hud textures, theme colors, and tiny helpers. */
public final class RunicUI {
    public static final ResourceLocation CODEX = Renleza.id("textures/gui/codex.png");
    public static final ResourceLocation HUD = Renleza.id("textures/gui/hud.png");

    // theme
    public static final int GOLD = 0xFFC9BFF0;
    public static final int GOLD_DIM = 0xFF6B5F9A;
    public static final int TEXT = 0xFFE9E1CF;
    public static final int MUTED = 0xFF9A93A8;
    public static final int CYAN = 0xFF7FF0DC;
    public static final int VIOLET = 0xFFD98CF2;
    public static final int RED = 0xFFE36D6D;
    public static final int DARK = 0xFF0D0A14;
    public static final int INK = 0xFF15121E;

    private RunicUI() {}

    public static Font font() {
        return Minecraft.getInstance().font;
    }

    /**
     * Resolves the key and its arguments to a plain String right away in the current language.
     */
    public static String tr(String key, Object... args) {
        return Component.translatable(key, args).getString();
    }

    public static void text(GuiGraphics g, String s, int x, int y, int color) {
        g.drawString(font(), s, x, y, color, false);
    }

    public static void text(GuiGraphics g, Component s, int x, int y, int color) {
        g.drawString(font(), s, x, y, color, false);
    }

    /**
     * Hand-made shadow: the text is drawn once in DARK 1 px down-right, then in color on top.
     */
    public static void shadowed(GuiGraphics g, String s, int x, int y, int color) {
        g.drawString(font(), s, x + 1, y + 1, DARK, false);
        g.drawString(font(), s, x, y, color, false);
    }

    public static void center(GuiGraphics g, String s, int x, int y, int color) {
        // Integer halving, so text 15 px wide starts 7 px left of x.
        text(g, s, x - font().width(s) / 2, y, color);
    }

    public static void right(GuiGraphics g, String s, int x, int y, int color) {
        text(g, s, x - font().width(s), y, color);
    }

    /** Word-wrap draw; returns the y after the last line. */
    public static int wrap(GuiGraphics g, FormattedText text, int x, int y,
                           int width, int color, int lineHeight) {
        // The font breaks the text into lines no wider than width; y advances by lineHeight per
        // line, so 3 lines from y 10 at height 10 return 40.
        List<FormattedCharSequence> lines = font().split(text, width);
        for (FormattedCharSequence line : lines) {
            g.drawString(font(), line, x, y, color, false);
            y += lineHeight;
        }
        return y;
    }

    public static int lines(FormattedText text, int width) {
        // Uses the same split as wrap, so callers can measure height before drawing.
        return font().split(text, width).size();
    }

    // -------- codex texture helpers --------

    public static void codex(GuiGraphics g, int x, int y, int u, int v, int w, int h) {
        g.blit(CODEX, x, y, u, v, w, h, 512, 512);
    }

    public static void hud(GuiGraphics g, int x, int y, int u, int v, int w, int h) {
        g.blit(HUD, x, y, u, v, w, h, 256, 128);
    }

    /** 9-slice a beveled panel. Variant 0 uses the first panel style, any other value the second. */
    public static void panel(GuiGraphics g, int x, int y, int w, int h, int variant) {
        // Source tile is 24×24 at v 360, u 0 or 24; the 4 px corners keep their size while the
        // edges and middle are stretched to fill w×h.
        int u = variant == 0 ? 0 : 24, v = 360, s = 24, b = 4;
        g.blit(CODEX, x, y, u, v, b, b, 512, 512);
        g.blit(CODEX, x + w - b, y, u + s - b, v, b, b, 512, 512);
        g.blit(CODEX, x, y + h - b, u, v + s - b, b, b, 512, 512);
        g.blit(CODEX, x + w - b, y + h - b, u + s - b, v + s - b, b, b, 512, 512);
        // This blit overload takes a target size and then a source size, so the 16 px middle strip
        // is stretched to w - 8.
        g.blit(CODEX, x + b, y, w - 2 * b, b, u + b, v, s - 2 * b, b, 512, 512);
        g.blit(CODEX, x + b, y + h - b, w - 2 * b, b, u + b, v + s - b, s - 2 * b, b, 512, 512);
        g.blit(CODEX, x, y + b, b, h - 2 * b, u, v + b, b, s - 2 * b, 512, 512);
        g.blit(CODEX, x + w - b, y + b, b, h - 2 * b, u + s - b, v + b, b, s - 2 * b, 512, 512);
        g.blit(CODEX, x + b, y + b, w - 2 * b, h - 2 * b, u + b, v + b, s - 2 * b, s - 2 * b, 512, 512);
    }

    /** Beveled button strip; state (0..2) picks the texture row and label color. */
    public static void button(GuiGraphics g, int x, int y, int w, int state, String label) {
        // States 0, 1 and 2 use texture rows at v 280, 296 and 312.
        int v = 280 + state * 16;
        g.blit(CODEX, x, y, 0, v, 6, 16, 512, 512);
        // 6 px caps on both ends; the 68 px middle from u 6 is stretched to w - 12.
        g.blit(CODEX, x + 6, y, w - 12, 16, 6f, v, 68, 16, 512, 512);
        g.blit(CODEX, x + w - 6, y, 74, v, 6, 16, 512, 512);
        center(g, label, x + w / 2, y + 4, state == 2 ? MUTED : state == 1 ? 0xFFF0EBFF : GOLD);
    }

    /** Decorative divider centred on cx. */
    public static void divider(GuiGraphics g, int cx, int y) {
        codex(g, cx - 70, y, 0, 330, 140, 7);
    }

    /** Progress bar; gold selects the gold fill. */
    public static void bar(GuiGraphics g, int x, int y, int w, float fraction, boolean gold) {
        g.blit(CODEX, x, y, 0, 340, w, 5, 512, 512);
        // Fraction is clamped to 0..1; for example w 100 with 0.333 gives a 33 px fill.
        int fill = Math.round(w * Math.max(0, Math.min(1, fraction)));
        if (fill > 0) g.blit(CODEX, x, y, 0, gold ? 352 : 346, fill, 5, 512, 512);
    }

    /** Texture location of an art's 16px icon, by key. */
    public static ResourceLocation artIcon(Art art) {
        return Renleza.id("textures/gui/arts/" + art.key + ".png");
    }

    public static void icon(GuiGraphics g, Art art, int x, int y,
                            int size, boolean dim) {
        if (dim) g.setColor(0.45f, 0.45f, 0.5f, 1f);
        // The 16×16 icon is scaled to size×size.
        g.blit(artIcon(art), x, y, size, size, 0, 0, 16, 16, 16, 16);
        if (dim) g.setColor(1, 1, 1, 1);
    }

    public static void lock(GuiGraphics g, int x, int y) {
        codex(g, x, y, 242, 280, 8, 8);
    }

    /** Dotted ring drawn up to the given fraction of a full turn. */
    public static void ring(GuiGraphics g, int x, int y, int r, double start, double fraction, int c) {
        // Six dots per pixel of radius, at least 8; r 10 gives 60, and fraction 0.5 draws the
        // first 30 from the start angle (radians), which runs clockwise on screen because y grows
        // downward.
        int n = Math.max(8, r * 6);
        for (int k = 0; k < n * fraction; k++) {
            double a = start + k * Math.PI * 2 / n;
            int px = (int) Math.round(x + Math.cos(a) * r);
            int py = (int) Math.round(y + Math.sin(a) * r);
            g.fill(px, py, px + 1, py + 1, c);
        }
    }

    public static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Half-open bounds: the right and bottom edges fall outside.
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }
}

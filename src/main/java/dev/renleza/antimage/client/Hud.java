/*
 * Draws a status panel near the bottom-right corner each frame from the client-side state in
 * Packets.client, and skips everything when there is no player, the GUI is hidden, that state is
 * inactive or a screen is open. The three static fields carry values between calls: shown energy
 * eases toward the real value using the frame time measured against lastFrame, and the parry flash
 * fades over several frames, so render expects to run once per frame. All sprites and text go
 * through RunicUI, and status chips are laid out right to left by chip.
 */
package dev.renleza.antimage.client;

import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.net.Packets;

import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/** In-game HUD: energy bar, art slot, cooldown overlay, status chips, parry flash, ult slot. */
public final class Hud {
    /**
     * Smoothed energy value that the readout and bar show; it starts at 0, so the bar fills up
     * when the HUD first appears.
     */
    private static float shownEnergy;
    /**
     * System.nanoTime of the previous drawn frame; 0 means none yet, and a 16 ms step is assumed
     * instead.
     */
    private static long lastFrame;
    private static float parryFlash;

    private Hud() {}

    public static void render(GuiGraphics g, DeltaTracker delta) {
        Minecraft mc = Minecraft.getInstance();
        Packets.State s = Packets.client;
        if (mc.player == null || mc.options.hideGui || !s.active() || mc.screen != null) return;
        long now = System.nanoTime();
        // Capped at 0.1 s, so a long pause or a closed screen makes one bounded step rather than a
        // jump.
        float dt = lastFrame == 0 ? 0.016f : Math.min(0.1f, (now - lastFrame) / 1e9f);
        lastFrame = now;
        // Exponential easing that closes a share of 1 - e^(-10·dt) of the gap each frame, about
        // 15% at 16 ms, so the speed barely depends on frame rate.
        shownEnergy += (s.energy() - shownEnergy) * (1 - (float) Math.exp(-dt * 10f));
        int w = 150, h = 40;
        int x = g.guiWidth() - w - 8;
        int y = g.guiHeight() - h - 8;
        // shift up if the panel would overlap the hotbar
        if (x < g.guiWidth() / 2 + 96) y -= 56;
        Art art = Arts.get(s.selected());
        RunicUI.hud(g, x, y, 0, 0, w, h);
        // active-art medallion
        int ix = x + 4, iy = y + 4;
        int cd = s.cooldown(art.id);
        boolean affordable = s.energy() >= s.cost(art.id);
        // Dimmed only when unaffordable and off cooldown, because a cooldown already gets its own
        // dark overlay.
        RunicUI.icon(g, art, ix, iy, 32, !affordable && cd == 0);
        if (cd > 0) {
            float frac = (float) cd / s.cooldownTotal(art.id);
            // The overlay covers the bottom of the icon and shrinks as the cooldown runs down; 30
            // of 60 ticks left covers ceil(16.0) = 16 px.
            int covered = Mth.ceil(32 * frac);
            g.fill(ix, iy + 32 - covered, ix + 32, iy + 32, 0xB0000000);
            // Ticks run at 20 per second; from 200 ticks up whole seconds rounded up are shown
            // (250 gives "13"), below that one decimal (35 gives "1.8").
            String secs = cd >= 200 ? String.valueOf(Mth.ceil(cd / 20f))
                    : String.format(Locale.ROOT, "%.1f", cd / 20f);
            RunicUI.shadowed(g, secs, ix + 16 - RunicUI.font().width(secs) / 2, iy + 12, RunicUI.TEXT);
        }
        // name, key chip, cost
        RunicUI.shadowed(g, RunicUI.tr(art.translationKey()), x + 42, y + 6, RunicUI.TEXT);
        String key = ClientEvents.CAST.getTranslatedKeyMessage().getString();
        // A cost of zero shows the translated free label instead of a number.
        String cost = s.cost(art.id) > 0 ? s.cost(art.id) + " ◆" : RunicUI.tr("hud.renleza.free");
        RunicUI.text(g, "[" + key + "]  " + cost, x + 42, y + 17,
                affordable ? RunicUI.MUTED : RunicUI.RED);
        // energy readout
        RunicUI.right(g, "" + Math.round(shownEnergy), x + w - 6, y + 17, RunicUI.CYAN);
        // energy bar under the name
        int bx = x + 42, by = y + 28, bw = 102;
        RunicUI.hud(g, bx, by, 0, 44, 104, 7);
        // Held at 1 or more so the divisions below never divide by zero.
        float max = Math.max(1, s.maxEnergy());
        // Example: shown energy 50 of max 100 gives round(102 × 0.5) = 51 px of fill.
        int fill = Math.round(bw * Mth.clamp(shownEnergy / max, 0, 1));
        int capX = Math.round(bw * Mth.clamp(s.passiveCap() / max, 0, 1));
        if (fill > 0) RunicUI.hud(g, bx + 1, by, 1, 52, fill, 7);
        g.fill(bx + 1 + capX, by + 1, bx + 2 + capX, by + 6, 0xC0C9BFF0); // passive-regen ceiling tick
        // ult slot
        int ult = Packets.quests.getInt("ult");
        // The slot appears only when the key exists, holds a non-negative art id and that art is
        // unlocked.
        if (Packets.quests.contains("ult") && ult >= 0 && s.unlocked(ult)) {
            Art u = Arts.get(ult);
            int ux = x - 30, uy = y + 8;
            g.fill(ux - 2, uy - 2, ux + 26, uy + 26, 0xC00D0A14);
            g.renderOutline(ux - 2, uy - 2, 28, 28, u.school.color());
            int ucd = s.cooldown(ult);
            // Dimmed while cooling down or when current energy is below its cost.
            RunicUI.icon(g, u, ux, uy, 24, ucd > 0 || s.energy() < s.cost(ult));
            if (ucd > 0) {
                String secs = String.valueOf(Mth.ceil(ucd / 20f));
                RunicUI.shadowed(g, secs, ux + 12 - RunicUI.font().width(secs) / 2, uy + 8, RunicUI.TEXT);
            }
            String uk = ClientEvents.ULT.getTranslatedKeyMessage().getString();
            RunicUI.shadowed(g, uk, ux + 24 - RunicUI.font().width(uk), uy + 16, RunicUI.TEXT);
        }
        // status chips above the panel
        int cy = y - 11;
        // Chips grow leftward from the panel's right edge; each call returns the next right edge.
        int chipX = x + w;
        if (s.silenced() > 0) chipX = chip(g, chipX, cy, RunicUI.tr("hud.renleza.silenced", secs(s.silenced())), RunicUI.VIOLET);
        if (s.field() > 0) chipX = chip(g, chipX, cy, RunicUI.tr("hud.renleza.field", secs(s.field())), RunicUI.CYAN);
        if (s.shell() > 0) chipX = chip(g, chipX, cy, RunicUI.tr("hud.renleza.shell",
                String.format(Locale.ROOT, "%.0f", s.shell() / 10f)), RunicUI.GOLD);
        // parry flash over the crosshair
        if (s.parry() > 0) parryFlash = 1f;
        else parryFlash = Math.max(0, parryFlash - dt * 4);
        if (parryFlash > 0) {
            int cx = g.guiWidth() / 2 - 12;
            int cy2 = g.guiHeight() / 2 - 12;
            g.setColor(1, 1, 1, parryFlash);
            RunicUI.hud(g, cx, cy2, 112, 92, 24, 24);
            // Resets the tint so later drawing is not left translucent.
            g.setColor(1, 1, 1, 1);
        }
    }

    private static String secs(int ticks) {
        return String.format(Locale.ROOT, "%.1f", ticks / 20f);
    }

    /**
     * Sizes the chip to the label plus 4 px padding on each side, draws a dark box with a colored
     * bottom line, and returns its left edge minus a 3 px gap.
     */
    private static int chip(GuiGraphics g, int right, int y, String label, int color) {
        int w = RunicUI.font().width(label) + 8;
        int x = right - w;
        g.fill(x, y, right, y + 10, 0xC00D0A14);
        g.fill(x, y + 9, right, y + 10, color);
        RunicUI.text(g, label, x + 4, y + 1, color);
        return x - 3;
    }
}

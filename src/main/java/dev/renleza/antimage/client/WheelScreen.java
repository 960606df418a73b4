/*
 * Draws a six-slot radial picker over the live world from the client-side state in Packets.client
 * and sends the chosen slot's Art to the server. render reads openedAt, set in init, to time a
 * grow-in animation. It then works out which sector the cursor is over and stores it in hovered.
 * It batches every sector, rim and the hub into one triangle buffer through sector, and finally
 * draws icons and text on top. Mouse clicks, number keys and releasing the wheel key all go
 * through select, and the click and release paths use the hovered value from the most recent
 * render.
 */
package dev.renleza.antimage.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.renleza.antimage.content.ModSounds;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Arts;
import dev.renleza.antimage.net.Packets;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * The center-screen radial Art picker. Hovering highlights a sector; clicking
 * or releasing the wheel key confirms it; number keys jump straight to a slot.
 * All drawing goes through one colored triangle batch with translucent colors
 * so the world stays visible behind it.
 */
public final class WheelScreen extends Screen {
    /** The number keys the wheel responds to directly. */
    private static final int[] NUMBER_KEYS = {
            GLFW.GLFW_KEY_1, GLFW.GLFW_KEY_2, GLFW.GLFW_KEY_3,
            GLFW.GLFW_KEY_4, GLFW.GLFW_KEY_5, GLFW.GLFW_KEY_6
    };

    /**
     * Sector count, shared by the drawing loops, the hover angle maths and the range check in
     * select.
     */
    private static final int N = 6;

    /**
     * Sector under the cursor as of the last render, or -1 when the cursor is in the hub, too far
     * out, or the screen has not rendered yet.
     */
    private int hovered = -1;
    /**
     * Previous frame's hover, kept so the select sound plays only on entering a sector.
     */
    private int lastHovered = -1;
    private float open;
    /**
     * Drives both the 140 ms grow-in and the 250 ms guard in keyReleased.
     */
    private long openedAt;

    public WheelScreen() {
        super(Component.translatable("ui.renleza.wheel"));
    }

    @Override
    protected void init() {
        openedAt = System.currentTimeMillis();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float dt) {
        // Deliberately nothing: the world stays visible behind the wheel.
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float dt) {
        float t = Mth.clamp((System.currentTimeMillis() - openedAt) / 140f, 0f, 1f);
        // Cubic ease-out of t: at t = 0.5 it is 1 - 0.125 = 0.875, so most of the growth happens
        // early.
        float ease = 1f - (1f - t) * (1f - t) * (1f - t);
        open = t;

        Packets.State s = Packets.client;
        int cx = width / 2;
        int cy = height / 2;
        // Shrink the wheel to what the window can hold, if it has to.
        float scale = Math.min(1f, Math.min(width / 300f, (height - 104f) / 210f));
        // Outer radius animates from 85% to 100% of 104 * scale, so at scale 1 it goes from 88.4
        // to 104, while the inner radius below stays fixed.
        float R = 104f * scale * (0.85f + 0.15f * ease);
        float r = 44f * scale;
        int n = N;

        // Dim, not blackout.
        g.fill(0, 0, width, height, ((int) (ease * 112)) << 24);

        // Hover resolution: angle of the cursor around the screen center,
        // sector 0 straight up, clockwise.
        double dx = mx - cx, dy = my - cy;
        double dist = Math.sqrt(dx * dx + dy * dy);
        hovered = -1;
        // Only a ring around the wheel counts as hovering: at scale 1 and full open that is 26.4 <
        // dist < 145.6.
        if (dist > r * 0.6 && dist < R * 1.4) {
            // atan2 is 0 pointing right and grows clockwise because screen y points down. Adding
            // π/2 puts zero straight up, and adding half a sector centres sector 0 on up. For
            // example, the cursor straight down gives a = 7π/6, and 7π/6 / (π/3) = 3.5 gives
            // sector 3.
            double a = Math.atan2(dy, dx) + Math.PI / 2 + Math.PI / n;
            // floorMod wraps negative results, so a cursor up and to the left gives a = -π/12, a
            // quotient of -0.25, a floor of -1, and sector 5.
            hovered = Math.floorMod((int) Math.floor(a / (Math.PI * 2 / n)), n);
        }
        // Moving into the gap and back into the same sector plays the sound again, because
        // lastHovered becomes -1 in between.
        if (hovered != lastHovered && hovered >= 0) {
            minecraft.getSoundManager().play(
                    SimpleSoundInstance.forUI(ModSounds.UI_SELECT.get(), 1.6f, 0.25f));
        }
        lastHovered = hovered;

        // --- The wheel itself, one triangle batch ---
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Culling is off so every triangle from sector draws regardless of its winding, and
        // blending is on so the translucent colours show the world behind.
        RenderSystem.disableCull();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        Matrix4f m = g.pose().last().pose();
        // All sector fills, rims and the hub go into this one buffer and reach the screen in a
        // single draw call.
        BufferBuilder buf = Tesselator.getInstance().begin(
                VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);

        for (int i = 0; i < n; i++) {
            // A negative slot value means an empty slot, which is treated as locked for colouring.
            Art art = s.slot(i) < 0 ? null : Arts.get(s.slot(i));
            boolean locked = art == null || !s.unlocked(art.id);
            boolean sel = art != null && art.id == s.selected();
            int alpha = (int) (ease * (i == hovered ? 208 : 168));
            int base = locked ? 0x0B0A10
                    : (i == hovered
                    ? (art.school.color() & 0xFFFFFF)
                    : (sel ? 0x2E2338 : 0x15121E));
            // darken returns plain RGB, so the alpha byte is OR-ed in afterwards. A hovered sector
            // uses its school colour at 45% brightness.
            int col = (alpha << 24) | (i == hovered ? darken(base, 0.45f) : base);

            // Starting at -π/2 - π/n matches the hover maths so that sector 0 is centred straight
            // up. Trimming 0.012 rad from each end leaves a 0.024 rad gap between neighbours.
            double a0 = -Math.PI / 2 - Math.PI / n + i * Math.PI * 2 / n + 0.012;
            double a1 = a0 + Math.PI * 2 / n - 0.024;
            float ro = i == hovered ? R + 6f * scale : R;
            sector(buf, m, cx, cy, r, ro, a0, a1, col);
            // A thin rim, in the school's own colour unless locked or selected.
            int rim = ((int) (ease * 255) << 24)
                    | (locked ? 0x3A3548 : (sel ? 0xC9BFF0 : (art.school.color() & 0xFFFFFF)));
            // Rim is a 2-unit band at the sector's outer edge, added after the fill so it blends
            // over it.
            sector(buf, m, cx, cy, ro - 2f, ro, a0, a1, rim);
        }
        // Hub.
        sector(buf, m, cx, cy, 0f, r - 3f, 0, Math.PI * 2, ((int) (ease * 224) << 24) | 0x0D0A14);
        BufferUploader.drawWithShader(buf.buildOrThrow());
        // Restores cull and blend state before the plain GUI calls that follow.
        RenderSystem.enableCull();
        RenderSystem.disableBlend();

        // --- Icons, numbers, costs on top ---
        for (int i = 0; i < n; i++) {
            Art art = s.slot(i) < 0 ? null : Arts.get(s.slot(i));
            double mid = -Math.PI / 2 + i * Math.PI * 2 / n;
            // Icon sits halfway between the inner and outer radius, pushed 3 * scale further out
            // when hovered.
            float rr = (r + R) / 2f + (i == hovered ? 3f * scale : 0f);
            int ix = cx + (int) (Math.cos(mid) * rr);
            int iy = cy + (int) (Math.sin(mid) * rr);
            int size = i == hovered ? 28 : 24;

            // Slot hotkey, tucked on the outer rim.
            String key = String.valueOf(i + 1);
            double kr = R + 9f * scale;
            RunicUI.text(g, key, cx + (int) (Math.cos(mid) * kr) - 2,
                    cy + (int) (Math.sin(mid) * kr) - 4, RunicUI.MUTED);

            // An empty slot shows only a "+" and skips the icon, lock and cooldown.
            if (art == null) {
                RunicUI.center(g, "+", ix, iy - 4, RunicUI.MUTED);
                continue;
            }
            boolean locked = !s.unlocked(art.id);
            RunicUI.icon(g, art, ix - size / 2, iy - size / 2, size, locked || s.cooldown(art.id) > 0);
            if (locked) {
                RunicUI.lock(g, ix + size / 2 - 6, iy + size / 2 - 6);
            } else if (s.cooldown(art.id) > 0) {
                // Cooldown ticks become whole seconds rounded up: 25 ticks gives 1.25, which shows
                // as "2".
                String cd = String.format(Locale.ROOT, "%.0f",
                        Math.ceil(s.cooldown(art.id) / 20f));
                RunicUI.shadowed(g, cd, ix - RunicUI.font().width(cd) / 2, iy - 4, RunicUI.TEXT);
            }
        }

        // --- Energy ring + focus readout ---
        RunicUI.ring(g, cx, cy, (int) (r - 8f), -Math.PI / 2, 1.0, 0xFF2A2536);
        // Draws the energy fraction over the full background ring. For example, 30 of 120 fills a
        // quarter. Math.max keeps a maximum of 0 from dividing by zero.
        RunicUI.ring(g, cx, cy, (int) (r - 8f), -Math.PI / 2,
                (double) s.energy() / Math.max(1, s.maxEnergy()), RunicUI.CYAN);
        // Readout shows the hovered slot's Art if that slot is filled, otherwise the currently
        // selected Art.
        Art focus = hovered >= 0 && s.slot(hovered) >= 0 ? Arts.get(s.slot(hovered)) : Arts.get(s.selected());
        RunicUI.center(g, String.valueOf(s.energy()), cx, cy - 4, RunicUI.CYAN);

        int ty = cy + (int) R + 16;
        RunicUI.panel(g, cx - 110, ty - 6, 220, 40, 0);
        RunicUI.center(g, RunicUI.tr(focus.translationKey()), cx, ty, focus.school.light());
        // A locked Art shows its unlock requirement in red. Otherwise the line shows the cost and
        // the total cooldown with one decimal, so 50 ticks gives "2.5".
        String info = !s.unlocked(focus.id)
                ? RunicUI.tr("hud.renleza.locked", focus.unlock)
                : RunicUI.tr("ui.renleza.costcd", s.cost(focus.id),
                String.format(Locale.ROOT, "%.1f", s.cooldownTotal(focus.id) / 20f));
        RunicUI.center(g, info, cx, ty + 11, s.unlocked(focus.id) ? RunicUI.MUTED : RunicUI.RED);
        RunicUI.center(g, RunicUI.tr("school.renleza." + focus.school.key()), cx, ty + 22, RunicUI.MUTED);

        RunicUI.center(g, RunicUI.tr("ui.renleza.wheelhint"), cx, 10, RunicUI.MUTED);
    }

    /**
     * Scales each channel by k with truncation and drops alpha: 0xFF8040 at 0.45 gives 0x72391C.
     */
    private static int darken(int rgb, float k) {
        int r = (int) (((rgb >> 16) & 0xFF) * k);
        int gr = (int) (((rgb >> 8) & 0xFF) * k);
        int b = (int) ((rgb & 0xFF) * k);
        return (r << 16) | (gr << 8) | b;
    }

    /** One annulus sector as quads (two triangles each). */
    private static void sector(BufferBuilder buf, Matrix4f m, float cx, float cy,
                               float r0, float r1, double a0, double a1, int argb) {
        // About one step per 0.08 rad, with at least 2. A wheel sector of about 1.023 rad gets 12
        // steps and the full hub circle gets 78.
        int steps = Math.max(2, (int) ((a1 - a0) / 0.08));
        for (int k = 0; k < steps; k++) {
            double t0 = a0 + (a1 - a0) * k / steps;
            double t1 = a0 + (a1 - a0) * (k + 1) / steps;
            // With r0 = 0, as for the hub, both inner points collapse onto the centre and each
            // quad reduces to a wedge.
            float x00 = cx + (float) Math.cos(t0) * r0, y00 = cy + (float) Math.sin(t0) * r0;
            float x01 = cx + (float) Math.cos(t1) * r0, y01 = cy + (float) Math.sin(t1) * r0;
            float x10 = cx + (float) Math.cos(t0) * r1, y10 = cy + (float) Math.sin(t0) * r1;
            float x11 = cx + (float) Math.cos(t1) * r1, y11 = cy + (float) Math.sin(t1) * r1;
            // Each step is two triangles: inner-start, outer-start, outer-end, then inner-start,
            // outer-end, inner-end.
            buf.addVertex(m, x00, y00, 0).setColor(argb);
            buf.addVertex(m, x10, y10, 0).setColor(argb);
            buf.addVertex(m, x11, y11, 0).setColor(argb);
            buf.addVertex(m, x00, y00, 0).setColor(argb);
            buf.addVertex(m, x11, y11, 0).setColor(argb);
            buf.addVertex(m, x01, y01, 0).setColor(argb);
        }
    }

    private void select(int index) {
        // An index of -1 from no hover, a slot outside 0..5, an empty slot or a locked Art returns
        // without sending, and the screen stays open.
        if (index < 0 || index >= N || Packets.client.slot(index) < 0) return;
        Art art = Arts.get(Packets.client.slot(index));
        if (!Packets.client.unlocked(art.id)) return;
        // Sends the Art id offset by 100 as the action value, then plays the confirm sound and
        // closes.
        PacketDistributor.sendToServer(new Packets.Action(100 + art.id));
        minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.UI_SELECT.get(), 1.0f));
        onClose();
    }

    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // A left click is consumed even when nothing is hovered; select then does nothing and the
        // wheel stays open.
        if (button == 0) {
            select(hovered);
            return true;
        }
        if (button == 1) {
            onClose();
            return true;
        }
        return super.mouseClicked(x, y, button);
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // Keys 1 to 6 map to slots 0 to 5 and are consumed even when select refuses the slot.
        for (int i = 0; i < NUMBER_KEYS.length; i++) {
            if (key == NUMBER_KEYS[i]) {
                select(i);
                return true;
            }
        }
        return super.keyPressed(key, scan, mods);
    }

    @Override
    public boolean keyReleased(int key, int scan, int mods) {
        // Releases within 250 ms of opening are ignored, so a quick tap of the wheel key leaves
        // the wheel open for clicking.
        if (ClientEvents.NEXT.matches(key, scan)
                && System.currentTimeMillis() - openedAt > 250) {
            if (hovered >= 0) select(hovered);
            else onClose();
            return true;
        }
        return super.keyReleased(key, scan, mods);
    }

    @Override
    public boolean isPauseScreen() {
        // Keeps the game running while the wheel is shown.
        return false;
    }
}

// Stand-in for Minecraft's client (Minecraft): player, level, screen, options, font; host tick, frame and input.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.lwjgl.glfw.GLFW;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** Host: the GUI-scaled window size (854x480 at GUI scale 2). */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;

    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    public final Options options = new Options();
    public final Font font = new Font();
    public final ParticleEngine particleEngine = new ParticleEngine();
    /** Host: the HUD layers registered through RegisterGuiLayersEvent. */
    public final LayeredDraw guiLayers = new LayeredDraw();
    private final DeltaTracker timer = runsNormally -> 0f;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final SoundManager soundManager = new SoundManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private int mouseX, mouseY;
    private List<String> lastFrameText = List.of();
    private int entitiesRendered;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public DeltaTracker getTimer() {
        return timer;
    }

    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** Host: one client tick: the player copy refreshed, the open screen's tick, ClientTickEvent.Post. */
    public void tick() {
        if (player != null) player.syncFromServer();
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /**
     * Host: one frame. With a player in a level, the camera angle event, the entities near the player through
     * their renderers, the level stage events and the hands; then the HUD layers and the open screen into one
     * GuiGraphics, whose text is kept for {@link #lastFrameText()}.
     */
    public void renderFrame() {
        float partial = timer.getGameTimeDeltaPartialTick(false);
        if (player != null && level != null) renderLevel(partial);
        GuiGraphics g = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        guiLayers.render(g, timer);
        if (screen != null) screen.render(g, mouseX, mouseY, partial);
        lastFrameText = new ArrayList<>(g.drawnText());
    }

    private void renderLevel(float partial) {
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(partial,
                player.getYRot(), player.getXRot(), 0f);
        NeoForge.EVENT_BUS.post(angles);
        entityRenderDispatcher.setCamera(angles.getYaw(), angles.getPitch());
        Vec3 eye = player.getEyePosition(partial);
        Camera camera = new Camera(eye);
        PoseStack pose = new PoseStack();
        entitiesRendered = 0;
        for (Entity e : level.getEntities((Entity) null, player.getBoundingBox().inflate(64))) {
            if (e.getId() == player.getId() && options.getCameraType().isFirstPerson()) continue;
            if (entityRenderDispatcher.render(e, eye, partial, pose, renderBuffers.bufferSource())) entitiesRendered++;
        }
        renderBuffers.bufferSource().endBatch();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, pose, timer, camera));
        }
        if (options.getCameraType().isFirstPerson()) {
            for (InteractionHand hand : InteractionHand.values()) {
                NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, new PoseStack(), partial));
            }
        }
    }

    /** Host: the text the HUD and the open screen drew in the last frame. */
    public List<String> lastFrameText() {
        return lastFrameText;
    }

    /** Host: how many entities the last frame drew through a renderer. */
    public int entitiesRendered() {
        return entitiesRendered;
    }

    /**
     * Host: a key press by GLFW key code. An open screen gets it; otherwise every registered key mapping bound to
     * it is clicked, and the digit keys 1-9 select the hotbar slot.
     */
    public void pressKey(int key) {
        if (screen != null) {
            screen.keyPressed(key, 0, 0);
            return;
        }
        for (KeyMapping mapping : options.keyMappings) {
            if (mapping.matches(key, 0)) mapping.click();
        }
        if (player != null && key >= GLFW.GLFW_KEY_1 && key <= GLFW.GLFW_KEY_9) {
            player.selectSlot(key - GLFW.GLFW_KEY_1);
        }
    }

    /** Host: moves the mouse, draws a frame (screens resolve hover while drawing), then clicks on the open screen. */
    public boolean click(int x, int y, int button) {
        mouseX = x;
        mouseY = y;
        renderFrame();
        return screen != null && screen.mouseClicked(x, y, button);
    }
}

/*
 * Runs per-tick client work on the game bus. It advances effect, shake, flash and cast-animation
 * timers, turns queued key presses into screens or action packets, and renders world effects. The
 * same shared client state is then applied each frame to the camera angles and the first-person
 * hand pose. On logout that state is cleared.
 */
package dev.renleza.antimage.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.client.fx.CameraShake;
import dev.renleza.antimage.client.fx.FxManager;
import dev.renleza.antimage.client.fx.ScreenFlash;
import dev.renleza.antimage.net.Packets;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Client game-bus work: the keys, the per-frame particle/shake ticks and the
 * world overlay rendering.
 */
@EventBusSubscriber(modid = Renleza.MOD_ID, value = Dist.CLIENT)
public final class ClientGameEvents {

    private ClientGameEvents() {
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        // Effects keep ticking even while a screen is open.
        FxManager.tick();
        CameraShake.tick();
        ScreenFlash.tick();
        CastAnimations.tick();

        // Key handling needs a player and no open screen. The timers above run before this return,
        // so they never stall.
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.screen != null) {
            return;
        }
        // Each loop drains every press queued since the last tick, so two quick presses send two
        // packets. The screen check runs only once above, so a screen opened by an earlier loop
        // does not stop the later loops in the same tick.
        while (ClientEvents.NEXT.consumeClick()) {
            mc.setScreen(new WheelScreen());
        }
        // The number passed to each Action is the code the server reads to pick the action.
        while (ClientEvents.CAST.consumeClick()) {
            PacketDistributor.sendToServer(new Packets.Action(21));
        }
        while (ClientEvents.PARRY.consumeClick()) {
            PacketDistributor.sendToServer(
                new Packets.Action(2));
        }
        while (ClientEvents.ULT.consumeClick()) {
            PacketDistributor.sendToServer(
                new Packets.Action(22));
        }
        while (ClientEvents.GUIDE.consumeClick()) {
            mc.setScreen(new CodexScreen(false));
        }
    }

    /**
     * Only the stage after particles is used, so the effects draw once per frame, on top of the
     * world particles.
     */
    @SubscribeEvent
    public static void renderLevel(RenderLevelStageEvent event) {
        if (event.getStage()
                != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        FxManager.render(event.getPoseStack(),
            event.getCamera().getPosition(),
            event.getPartialTick().getGameTimeDeltaPartialTick(false));
    }

    /** Transient shake rides on the camera angles. */
    @SubscribeEvent
    public static void camera(ViewportEvent.ComputeCameraAngles event) {
        // The offsets are yaw, pitch and roll in that order. When all three are zero, the angles
        // are left untouched.
        float[] o = CameraShake.offsets((float) event.getPartialTick());
        if (o[0] == 0 && o[1] == 0 && o[2] == 0) {
            return;
        }
        event.setYaw(event.getYaw() + o[0]);
        event.setPitch(event.getPitch() + o[1]);
        event.setRoll(event.getRoll() + o[2]);
    }

    /**
     * First-person hand offsets from the active cast animation, weighted and
     * mirrored for the hand on the other side.
     */
    @SubscribeEvent
    public static void hand(RenderHandEvent event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) {
            return;
        }
        boolean main = event.getHand() == InteractionHand.MAIN_HAND;
        float[] anim = CastAnimations.hand(mc.player.getId(), main,
            event.getPartialTick());
        if (anim == null) {
            return;
        }
        float weight = anim[0];
        boolean right = mc.player.getMainArm() == HumanoidArm.RIGHT;
        // The side value is -1 when the hand being drawn is on the left. For example, the off hand
        // of a right-handed player mirrors the X translation and the Y and Z rotations.
        float side = main == right ? 1.0f : -1.0f;
        PoseStack pose = event.getPoseStack();
        pose.translate(anim[1] * weight * side, anim[2] * weight, anim[3] * weight);
        pose.mulPose(Axis.XP.rotationDegrees(anim[4] * weight));
        pose.mulPose(Axis.YP.rotationDegrees(anim[5] * weight * side));
        pose.mulPose(Axis.ZP.rotationDegrees(anim[6] * weight * side));
    }

    /**
     * Resets the synced packet state, the effects and the animations, so nothing carries over into
     * the next world or server.
     */
    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        Packets.client = Packets.State.empty();
        FxManager.clear();
        CastAnimations.clear();
    }
}

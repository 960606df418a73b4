/*
 * Turns effect packets into short-lived visual effects on the client and draws them each frame.
 * handle() either appends an Effect to a shared static list or fires a one-shot action at once:
 * particles, camera shake, screen flash or a cast animation. tick() ages each listed effect once
 * per client tick and drops the ones that report they are finished. render() shifts the pose by
 * the camera position, lets each effect write quads into buffered render types, and then flushes
 * them all. Every effect builds its geometry from the same static quad, ribbon, disc and wall
 * helpers, and the public helpers at the end let other renderers reuse that vertex format.
 */
package dev.renleza.antimage.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.client.CastAnimations;
import dev.renleza.antimage.content.ModParticles;
import dev.renleza.antimage.gameplay.Art;
import dev.renleza.antimage.gameplay.Fx;
import dev.renleza.antimage.net.Packets;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side effect engine. Receives {@link Packets.Fx} messages and renders a small library of
 * spell effects (beams, rings, shields, slashes...). Also owns the client particle
 * bursts and the sustained-beam "channel" particle stream.
 */
public final class FxManager {

    /**
     * Texture locations shared by the effects and exposed publicly; each one is wrapped by
     * FxRenderTypes at draw time to pick the blending used.
     */
    public static final ResourceLocation BEAM = Renleza.id("textures/fx/beam.png");
    public static final ResourceLocation HEX = Renleza.id("textures/fx/hex.png");
    public static final ResourceLocation RING = Renleza.id("textures/fx/ring.png");
    public static final ResourceLocation GLOW = Renleza.id("textures/fx/glow.png");
    public static final ResourceLocation SLASH = Renleza.id("textures/fx/slash.png");
    public static final ResourceLocation CHAIN = Renleza.id("textures/fx/chain.png");
    public static final ResourceLocation CIRCLE = Renleza.id("textures/fx/circle.png");
    /**
     * Live effects in insertion order. handle appends to it, tick removes expired entries and
     * render draws entries in list order, so later effects are drawn over earlier ones in the same
     * batch.
     */
    private static final List<Effect> EFFECTS = new ArrayList<>();
    /**
     * One random source shared by burst velocities, trail sparks, beam mote jitter and the spin
     * direction chosen for each Circle.
     */
    private static final RandomSource RANDOM = RandomSource.create();

    private FxManager() {
    }

    /** Drops all live effects. */
    public static void clear() {
        // Only queued Effect objects are dropped; particles already spawned and any shake or flash
        // that is running are left alone.
        EFFECTS.clear();
    }

    /** Advances all effects unless the game is paused. */
    public static void tick() {
        // While paused, ages do not advance, so effects resume where they stopped; render keeps
        // drawing them at the frozen age.
        if (Minecraft.getInstance().isPaused()) {
            return;
        }
        // Each effect's tick increments its age and may spawn particles; false means it has
        // expired or its entity is gone, and removeIf drops it in the same pass.
        EFFECTS.removeIf(e -> !e.tick());
    }

    /**
     * Packet fields are reused per kind: f1 and f2 carry width, radius, strength, count or speed
     * depending on the case, and entityB serves as a particle kind for BURST and an animation id
     * for ANIM.
     */
    public static void handle(Packets.Fx fx) {
        Minecraft mc = Minecraft.getInstance();
        // With no loaded level nothing can be anchored or spawned, so the whole packet is ignored,
        // shake and flash included.
        if (mc.level == null) {
            return;
        }
        // The packet's two world positions; effects that follow entities use them only as
        // fallbacks when the entity is not loaded.
        Vec3 a = new Vec3(fx.ax(), fx.ay(), fx.az());
        Vec3 b = new Vec3(fx.bx(), fx.by(), fx.bz());
        switch (fx.kind()) {
            // Any positive f2 makes the beam sustained, which switches it to an end-of-life fade
            // with flicker plus a mote stream; f1 is the core width.
            case Fx.BEAM -> EFFECTS.add(new Beam(fx.entityA(), fx.entityB(), a, b, fx.color(),
                    fx.f1(), fx.duration(), fx.f2() > 0.0f));
            case Fx.RING -> EFFECTS.add(new Ring(a, fx.f1(), fx.color(), fx.duration()));
            case Fx.DOME -> EFFECTS.add(new Dome(fx.entityA(), a, fx.f1(), fx.color(), fx.duration()));
            case Fx.CIRCLE -> EFFECTS.add(new Circle(a, fx.f1(), fx.color(), fx.duration()));
            case Fx.SLASH -> EFFECTS.add(new Slash(a, b, fx.f1(), fx.color(), fx.duration()));
            case Fx.CHAINS -> EFFECTS.add(new Chains(fx.entityA(), fx.color(), fx.f1(), fx.f2(), fx.duration()));
            // f1 is truncated to an int particle count, capped at 120 inside burst; f2 scales the
            // random velocities.
            case Fx.BURST -> burst(a, fx.entityB(), fx.color(), (int) fx.f1(), fx.f2());
            case Fx.SHAKE -> {
                // shake scales with distance from the detonation point so close hits matter most
                if (mc.player != null && mc.player.position().distanceTo(a) <= fx.f2()) {
                    // Worked example: radius f2 = 10 and player 5 blocks away gives falloff = 1 -
                    // 0.5 * 0.6 = 0.7; at the center it is 1 and at the edge 0.4, so shake never
                    // falls below 40% inside range. Math.max(1, f2) keeps a radius under 1 from
                    // inflating the ratio.
                    float falloff = 1f - (float) (mc.player.position().distanceTo(a) / Math.max(1, fx.f2())) * 0.6f;
                    CameraShake.add(fx.f1() * falloff, fx.duration());
                }
            }
            case Fx.FLASH -> {
                // Same range test as the shake, but f1 is passed on unchanged with no distance
                // falloff.
                if (mc.player != null && mc.player.position().distanceTo(a) <= fx.f2()) {
                    ScreenFlash.add(fx.color(), fx.f1());
                }
            }
            // Here entityB is read as a cast animation id rather than an entity id.
            case Fx.ANIM -> CastAnimations.start(fx.entityA(), Art.CastAnim.byId(fx.entityB()),
                    fx.color(), fx.duration());
            case Fx.TRAIL -> {
                // The glow images persist as an Effect, while the sparks below are one-shot
                // particles spawned right away.
                EFFECTS.add(new Trail(a, b, fx.color(), fx.f1(), fx.f2(), fx.duration()));
                double len = a.distanceTo(b);
                // One spark every 0.35 blocks: a 7-block trail gives 20 sparks (d = 0, 0.35 ...
                // 6.65). When a equals b, len is 0, the loop does not run, and d / len is never
                // evaluated.
                for (double d = 0; d < len; d += 0.35) {
                    // Each spark is raised by 0.2 plus a random amount up to f2, the trail height,
                    // so they scatter through the trail's vertical extent.
                    Vec3 p = a.lerp(b, d / len).add(0, 0.2 + RANDOM.nextDouble() * fx.f2(), 0);
                    mc.level.addParticle(ModParticles.spark(fx.color()), p.x, p.y, p.z, 0, 0.01, 0);
                }
            }
            case Fx.PILLAR -> EFFECTS.add(new Pillar(a, fx.f1(), fx.f2(), fx.color(), fx.duration()));
            case Fx.WARD -> EFFECTS.add(new Ward(fx.entityA(), fx.color(), fx.f1(), fx.duration()));
            // Unknown kinds are ignored.
            default -> {
            }
        }
    }

    /**
     * Spawns particles at one point with random velocities; nothing is added to the effect list,
     * so there is no later tick or render for a burst.
     */
    private static void burst(Vec3 at, int kind, int color, int count, float speed) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            return;
        }
        // Any kind not listed falls back to sparks.
        ParticleOptions option = switch (kind) {
            case Fx.RUNE -> ModParticles.rune(color);
            case Fx.MOTE -> ModParticles.mote(color);
            case Fx.SHARD -> ModParticles.shard(color);
            default -> ModParticles.spark(color);
        };
        // At most 120 particles per burst whatever the packet asks for; zero or negative counts
        // spawn nothing.
        for (int i = 0; i < Math.min(count, 120); i++) {
            double vx = (RANDOM.nextDouble() - 0.5) * 2 * speed;
            // The vertical offset is 0.3 instead of 0.5, so vy spans -0.6·speed to 1.4·speed and
            // the burst leans upward.
            double vy = (RANDOM.nextDouble() - 0.3) * 2 * speed;
            double vz = (RANDOM.nextDouble() - 0.5) * 2 * speed;
            level.addParticle(option, at.x, at.y, at.z, vx, vy, vz);
        }
    }

    /**
     * Effects build vertices in world coordinates; translating the pose by -camera turns them into
     * the camera-relative space the renderer expects.
     */
    public static void render(PoseStack pose, Vec3 camera, float partial) {
        // Skips the pose push and the batch flush when nothing is live.
        if (EFFECTS.isEmpty()) {
            return;
        }
        MultiBufferSource.BufferSource buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        pose.pushPose();
        pose.translate(-camera.x, -camera.y, -camera.z);
        for (Effect e : EFFECTS) {
            e.render(pose, buffers, camera, partial);
        }
        pose.popPose();
        // Every effect only writes into the shared buffer source; endBatch draws all buffered
        // render types at once after every effect has contributed.
        buffers.endBatch();
    }

    // ==================== Helpers ====================

    static void vertex(VertexConsumer vc, PoseStack.Pose pose, Vec3 p, float u, float v, int argb) {
        // Each vertex gets the packed full-brightness light value, so effects glow regardless of
        // world lighting, plus no overlay and a fixed upward normal.
        vc.addVertex(pose, (float) p.x, (float) p.y, (float) p.z)
                .setColor(argb)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0)
                .setNormal(pose, 0, 1, 0);
    }

    /**
     * Emits a, b, c, d in that order with UVs (u0,v0), (u1,v0), (u1,v1), (u0,v1); callers pass
     * corners in winding order so the texture rectangle lines up with the quad.
     */
    static void quad(VertexConsumer vc, PoseStack.Pose pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                     float u0, float v0, float u1, float v1, int argb) {
        vertex(vc, pose, a, u0, v0, argb);
        vertex(vc, pose, b, u1, v0, argb);
        vertex(vc, pose, c, u1, v1, argb);
        vertex(vc, pose, d, u0, v1, argb);
    }

    /**
     * Replaces only the alpha byte and keeps RGB. Example: alpha(0xFFFFFFFF, 0.5f) gives a = 127,
     * so the result is 0x7FFFFFFF; inputs outside 0..1 clamp to 0 or 255.
     */
    static int alpha(int argb, float alpha) {
        int a = Mth.clamp((int) (alpha * 255f), 0, 255);
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Scales RGB toward black and forces alpha to opaque, so any fading is carried by the colour
     * values alone. Example: fade(0xFF804020, 0.5f) gives r = 64, g = 32, b = 16. k is clamped, so
     * values above 1 never brighten the colour.
     */
    static int fade(int argb, float k) {
        k = Mth.clamp(k, 0f, 1f);
        int r = (int) (((argb >> 16) & 0xFF) * k);
        int g = (int) (((argb >> 8) & 0xFF) * k);
        int b = (int) ((argb & 0xFF) * k);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /** Live endpoint of an entity (interpolated) when tracked, else the fixed fallback position. */
    static Vec3 anchor(int id, Vec3 fallback, float partial, double heightFactor) {
        // A negative id means no entity, and no level also means no lookup; either way the
        // fallback is returned.
        ClientLevel level = Minecraft.getInstance().level;
        Entity e = id >= 0 && level != null ? level.getEntity(id) : null;
        if (e == null) {
            return fallback;
        }
        // Interpolated feet position, used by the non-player branch.
        Vec3 p = e.getPosition(partial);
        // local player in first person: a point just in front of the eyes, slightly right and below
        if (e == Minecraft.getInstance().player && Minecraft.getInstance().options.getCameraType().isFirstPerson()) {
            Vec3 look = e.getViewVector(partial);
            Vec3 right = look.cross(new Vec3(0, 1, 0)).normalize();
            return e.getEyePosition(partial).add(look.scale(0.6)).add(right.scale(0.35)).add(0, -0.35, 0);
        }
        // other players: a fixed point just in front of the torso, following the body yaw
        if (e instanceof Player player) {
            // Body yaw is interpolated between the previous and current tick and converted to
            // radians. For yaw 0 this gives right = (-1, 0, 0) and forward = (0, 0, 1), and the
            // point lands 1.55 up, 0.36 to the side and 0.55 forward of the feet.
            float yaw = Mth.lerp(partial, player.yBodyRotO, player.yBodyRot) * Mth.DEG_TO_RAD;
            Vec3 right = new Vec3(-Math.cos(yaw), 0, -Math.sin(yaw));
            Vec3 forward = new Vec3(-Math.sin(yaw), 0, Math.cos(yaw));
            return p.add(0, 1.55, 0).add(right.scale(0.36)).add(forward.scale(0.55));
        }
        // Other entities: a point heightFactor of the bounding-box height above the feet, e.g. 0.6
        // of a 1.8-tall entity is 1.08 blocks up.
        return p.add(0, e.getBbHeight() * heightFactor, 0);
    }

    /**
     * One textured strip from p0 to p1. Its width runs perpendicular to both the segment and the
     * line from the camera to the segment's midpoint, so the strip faces the viewer.
     */
    static void drawRibbon(PoseStack pose, VertexConsumer vc, Vec3 p0, Vec3 p1, Vec3 camera,
                           float width, int argb, float time) {
        Vec3 dir = p1.subtract(p0);
        double len = dir.length();
        // Near-zero segments are skipped, since their direction cannot be normalized.
        if (len < 1.0e-3) {
            return;
        }
        Vec3 view = p0.add(p1).scale(0.5).subtract(camera);
        Vec3 side = dir.cross(view);
        // Looking straight down the segment makes the cross product vanish; crossing with world up
        // gives a usable side vector instead.
        if (side.lengthSqr() < 1.0e-6) {
            side = dir.cross(new Vec3(0, 1, 0));
        }
        side = side.normalize().scale(width / 2f);
        // U scrolls by 0.25 per tick and repeats every 1.5 blocks of length, so long beams tile
        // instead of stretching; a 3-block ribbon spans two repeats.
        float u0 = -time * 0.25f;
        float u1 = u0 + (float) len / 1.5f;
        quad(vc, pose.last(), p0.subtract(side), p1.subtract(side), p1.add(side), p0.add(side), u0, 0f, u1, 1f, argb);
    }

    /**
     * Horizontal square of half-size r around c, rotated by angle radians about the vertical axis;
     * ax and az stay perpendicular, and UV covers the whole texture.
     */
    static void flat(VertexConsumer vc, PoseStack pose, Vec3 c, float r, float angle, int argb) {
        double cos = Math.cos(angle) * r;
        double sin = Math.sin(angle) * r;
        Vec3 ax = new Vec3(cos, 0, sin);
        Vec3 az = new Vec3(-sin, 0, cos);
        quad(vc, pose.last(), c.subtract(ax).subtract(az), c.add(ax).subtract(az),
                c.add(ax).add(az), c.subtract(ax).add(az), 0, 0, 1, 1, argb);
    }

    /** Cylindrical wall, two-sided: texture repeats 4 times around, offset horizontally by {@code scroll}. */
    static void wall(VertexConsumer vc, PoseStack pose, Vec3 c, float r, float height, int argb, float scroll) {
        // At least 16 segments, more for wide rings: radius 4 gives 32.
        int segments = Math.max(16, (int) (r * 8));
        for (int i = 0; i < segments; i++) {
            double a0 = Math.PI * 2 * i / segments;
            double a1 = Math.PI * 2 * (i + 1) / segments;
            Vec3 b0 = c.add(Math.cos(a0) * r, 0, Math.sin(a0) * r);
            Vec3 b1 = c.add(Math.cos(a1) * r, 0, Math.sin(a1) * r);
            Vec3 t0 = b0.add(0, height, 0);
            Vec3 t1 = b1.add(0, height, 0);
            // Across all segments u spans 4 units, so the texture wraps four times around the
            // circumference, shifted by scroll.
            float u0 = scroll + (float) i / segments * 4f;
            float u1 = scroll + (float) (i + 1) / segments * 4f;
            // Each segment is emitted twice with opposite winding so it shows from inside and
            // outside; only the v range 0..0.5 of the texture is used, with v = 0 at the top edge.
            quad(vc, pose.last(), b0, b1, t1, t0, u0, 0.5f, u1, 0f, argb);
            quad(vc, pose.last(), t0, t1, b1, b0, u0, 0f, u1, 0.5f, argb);
        }
    }

    // ==================== Effect base ====================

    abstract static class Effect {
        /**
         * Clamped to at least 1, so progress never divides by zero.
         */
        final int duration;
        int age;

        Effect(int duration) {
            this.duration = Math.max(1, duration);
        }

        boolean tick() {
            // Survives while age is at most duration. With duration 3, ticks at ages 1, 2 and 3
            // return true and age 4 returns false.
            return ++age <= duration;
        }

        float progress(float partial) {
            // Life fraction including the partial tick, clamped to 0..1; age 5, partial 0.5,
            // duration 20 gives 0.275.
            return Mth.clamp((age + partial) / duration, 0f, 1f);
        }

        /**
         * Called every frame with the camera in world space and the pose already shifted by
         * -camera.
         */
        abstract void render(PoseStack pose, MultiBufferSource buffers, Vec3 camera, float partial);
    }

    // ==================== Beam ====================

    /** Energy beam; while sustained it streams particles along the line every other tick. */
    static final class Beam extends Effect {
        /**
         * Entity ids for the two ends; when either is not loaded, anchor falls back to a or b.
         */
        final int from;
        final int to;
        final Vec3 a;
        final Vec3 b;
        final int color;
        final float width;
        final boolean sustained;

        Beam(int from, int to, Vec3 a, Vec3 b, int color, float width, int duration, boolean sustained) {
            super(duration);
            this.from = from;
            this.to = to;
            this.a = a;
            this.b = b;
            this.color = color;
            this.width = width;
            this.sustained = sustained;
        }

        @Override
        boolean tick() {
            // Motes spawn only on even ages and only for sustained beams.
            if (sustained && age % 2 == 0) {
                ClientLevel level = Minecraft.getInstance().level;
                // A partial of 1 uses current-tick positions, since particles are spawned once per
                // tick.
                Vec3 p0 = anchor(from, a, 1f, 0.6);
                Vec3 p1 = anchor(to, b, 1f, 0.6);
                if (level != null) {
                    Vec3 dir = p1.subtract(p0);
                    for (int i = 0; i < 2; i++) {
                        // Two motes per even tick, placed within the first 30% of the beam from p0
                        // and jittered by up to ±0.15 blocks per axis.
                        Vec3 at = p0.add(dir.scale(RANDOM.nextDouble() * 0.3))
                                .add((RANDOM.nextDouble() - 0.5) * 0.3,
                                        (RANDOM.nextDouble() - 0.5) * 0.3,
                                        (RANDOM.nextDouble() - 0.5) * 0.3);
                        // Velocity is 9% of the whole beam vector, so motes head toward the far
                        // end and move faster on longer beams.
                        Vec3 v = dir.scale(0.09);
                        level.addParticle(ModParticles.mote(color), at.x, at.y, at.z, v.x, v.y, v.z);
                    }
                }
            }
            return super.tick();
        }

        @Override
        void render(PoseStack pose, MultiBufferSource buffers, Vec3 camera, float partial) {
            Vec3 p0 = anchor(from, a, partial, 0.6);
            Vec3 p1 = anchor(to, b, partial, 0.6);
            float t = progress(partial);
            // Sustained: full strength until the last two ticks, then a linear drop to 0, times a
            // flicker between 0.7 and 1.0. Otherwise it ramps up over the first 15% of life and
            // fades linearly after that; t = 0.575 gives 1 - 0.425 / 0.85 = 0.5.
            float intensity = sustained
                    ? Mth.clamp((duration - age - partial) / 2f, 0f, 1f) * (0.85f + 0.15f * Mth.sin((age + partial) * 1.3f))
                    : (t < 0.15f ? t / 0.15f : 1f - (t - 0.15f) / 0.85f);
            // soft outer haze, bright core, hot-white center
            drawRibbon(pose, buffers.getBuffer(FxRenderTypes.additive(BEAM)), p0, p1, camera,
                    width * 2.6f, fade(color, intensity * 0.45f), age + partial);
            // Each layer fetches the same additive BEAM buffer, so all three share one render type
            // batch.
            drawRibbon(pose, buffers.getBuffer(FxRenderTypes.additive(BEAM)), p0, p1, camera,
                    width, fade(color, intensity), age + partial);
            drawRibbon(pose, buffers.getBuffer(FxRenderTypes.additive(BEAM)), p0, p1, camera,
                    width * 0.35f, fade(0xFFFFFFFF, intensity * 0.8f), age + partial);
            // double helix of energy coiling around the line
            float coil = Math.min(0.35f, (sustained ? 1.1f : 0.8f) * width);
            drawHelix(pose, buffers.getBuffer(FxRenderTypes.additive(BEAM)), p0, p1, camera,
                    coil, width * 0.2f, fade(color, intensity * 0.8f), age + partial, 0f);
            // The second strand starts π out of phase, so the two strands wind opposite each other
            // around the axis.
            drawHelix(pose, buffers.getBuffer(FxRenderTypes.additive(BEAM)), p0, p1, camera,
                    coil, width * 0.2f, fade(0xFFFFFFFF, intensity * 0.45f), age + partial, (float) Math.PI);
        }
    }

    /**
     * Builds the helix from short ribbons between successive sample points; strands shorter than
     * 0.3 blocks are not drawn at all.
     */
    static void drawHelix(PoseStack pose, VertexConsumer vc, Vec3 p0, Vec3 p1, Vec3 camera,
                           float radius, float width, int argb, float time, float phase) {
        Vec3 dir = p1.subtract(p0);
        double len = dir.length();
        if (len < 0.3) {
            return;
        }
        Vec3 axis = dir.scale(1 / len);
        // u and v form a frame perpendicular to the axis; for a near-vertical axis the cross with
        // up degenerates, so the X axis is used instead.
        Vec3 u = axis.cross(new Vec3(0, 1, 0));
        if (u.lengthSqr() < 1e-4) {
            u = axis.cross(new Vec3(1, 0, 0));
        }
        u = u.normalize();
        Vec3 v = axis.cross(u).normalize();
        // About 14 samples per block, at least 12; a 2-block beam gives 28 segments and 1.25 turns
        // (len / 1.6).
        int segments = Math.max(12, (int) (len * 14));
        double turns = len / 1.6;
        Vec3 prev = null;
        for (int i = 0; i <= segments; i++) {
            double f = (double) i / segments;
            // Taper is zero at both ends because sin(0) and sin(π) are 0. The min(1, 6f) term
            // pinches the first sixth harder, so the coil grows out of p0. At f = 0.5, taper is 1.
            double taper = Math.sqrt(Math.sin(f * Math.PI)) * Math.min(1, f * 6);
            // Subtracting time·0.35 rotates the coil over time, so it appears to travel along the
            // beam.
            double angle = phase + f * turns * Math.PI * 2 - time * 0.35;
            Vec3 at = p0.add(dir.scale(f))
                    .add(u.scale(Math.cos(angle) * radius * taper))
                    .add(v.scale(Math.sin(angle) * radius * taper));
            // The first sample only seeds prev; ribbons start at the second sample.
            if (prev != null) {
                drawRibbon(pose, vc, prev, at, camera, width, argb, time);
            }
            prev = at;
        }
    }

    // ==================== Ring / shockwave ====================

    static final class Ring extends Effect {
        final Vec3 center;
        final float radius;
        final int color;

        Ring(Vec3 center, float radius, int color, int duration) {
            super(duration);
            this.center = center;
            this.radius = radius;
            this.color = color;
        }

        @Override
        void render(PoseStack pose, MultiBufferSource buffers, Vec3 camera, float partial) {
            float t = progress(partial);
            // Cubic ease-out: the radius grows fast and then settles; t = 0.5 gives ease = 0.875.
            float ease = 1f - (1f - t) * (1f - t) * (1f - t);
            // A floor of 0.2 blocks keeps the first frames from collapsing to a point.
            float r = Math.max(0.2f, radius * ease);
            // Brightness falls as (1 - t)^1.3, about 0.41 at t = 0.5.
            int c = fade(color, (float) Math.pow(1f - t, 1.3));
            VertexConsumer vc = buffers.getBuffer(FxRenderTypes.additive(RING));
            flat(vc, pose, center.add(0, 0.06, 0), r, 0, c);
            // rising faint ring + ground shockwave wall
            flat(vc, pose, center.add(0, 0.5 + t * 0.4, 0), r * 0.92f, 0, fade(color, (1f - t) * 0.35f));
            // The wall shrinks from 1.35 to 0.25 blocks tall as t goes from 0 to 1, and its
            // texture scrolls two units over the life.
            wall(buffers.getBuffer(FxRenderTypes.additive(BEAM)), pose, center.add(0, 0.02, 0), r,
                    0.25f + 1.1f * (1f - t), fade(color, (1f - t) * 0.55f), t * 2f);
        }
    }

    // ==================== Shield dome ====================

    /**
     * Dome shield of hexagon energy. Below a radius of 2 it is a full sphere around the middle of the
     * owner; larger radii render as a dome on the ground with a ring and a faint rotating disc.
     */
    static final class Dome extends Effect {
        /**
         * Entity id the dome follows; a negative id means the fixed fallback position is used.
         */
        final int owner;
        final Vec3 fallback;
        final float radius;
        final int color;

        Dome(int owner, Vec3 fallback, float radius, int color, int duration) {
            super(duration);
            this.owner = owner;
            this.fallback = fallback;
            this.radius = radius;
            this.color = color;
        }

        @Override
        boolean tick() {
            ClientLevel level = Minecraft.getInstance().level;
            // dissipate as soon as the protected entity is gone or dead
            if (owner >= 0 && level != null && (level.getEntity(owner) == null || !level.getEntity(owner).isAlive())) {
                return false;
            }
            return super.tick();
        }

        @Override
        void render(PoseStack pose, MultiBufferSource buffers, Vec3 camera, float partial) {
            ClientLevel level = Minecraft.getInstance().level;
            Entity e = owner >= 0 && level != null ? level.getEntity(owner) : null;
            Vec3 base = e != null ? e.getPosition(partial) : fallback;
            float time = age + partial;
            // Fades in over 8 ticks and out over the last 12; k takes the lower of the two, times
            // a pulse between 0.7 and 1.0.
            float in = Mth.clamp(time / 8f, 0f, 1f);
            float out = Mth.clamp((duration - time) / 12f, 0f, 1f);
            float pulse = 0.85f + 0.15f * Mth.sin(time * 0.25f);
            float k = Math.min(in, out) * pulse;
            // Radius eases from 70% to 100% of its final size during the fade-in.
            float r = radius * (0.7f + 0.3f * (1f - (1f - in) * (1f - in)));
            boolean small = radius < 2f;
            // a small shield is a full sphere centered at mid-height of the owner; a large one
            // is a dome starting just below the base
            Vec3 center = small ? base.add(0, e != null ? e.getBbHeight() / 2f : 1.0, 0) : base;
            VertexConsumer vc = buffers.getBuffer(FxRenderTypes.additive(HEX));
            int lat = 10;
            int lon = 28;
            // Small shields span latitudes from -π/2 to π/2, a full sphere. Large ones start at
            // -0.12 rad, so the lower rim dips just below the base, and they run up to the pole.
            double minLat = small ? -Math.PI / 2 : -0.12;
            for (int i = 0; i < lat; i++) {
                double a0 = minLat + (Math.PI / 2 - minLat) * i / lat;
                double a1 = minLat + (Math.PI / 2 - minLat) * (i + 1) / lat;
                // Bands near the horizon are brightest and the top is dimmest: the factor is 1 at
                // latitude 0 and 0.15 at the pole.
                float edge = (float) (1.0 - Math.sin(a0) * 0.85);
                // Opacity scale by size: 0.4 below radius 2, 0.2 from 2 to 6, and 0.12 above 6, so
                // big domes do not wash out the view.
                int c = fade(color, k * (small ? 0.4f : radius > 6f ? 0.12f : 0.2f) * edge);
                for (int j = 0; j < lon; j++) {
                    double b0 = Math.PI * 2 * j / lon;
                    double b1 = Math.PI * 2 * (j + 1) / lon;
                    Vec3 p00 = sphere(center, r, a0, b0);
                    Vec3 p01 = sphere(center, r, a0, b1);
                    Vec3 p11 = sphere(center, r, a1, b1);
                    Vec3 p10 = sphere(center, r, a1, b0);
                    // The texture repeats 10 times around and 4 times from bottom to top, drifting
                    // by 0.01 in v per tick.
                    float u0 = (float) j / lon * 10f;
                    float u1 = (float) (j + 1) / lon * 10f;
                    float v0 = (float) i / lat * 4f - time * 0.01f;
                    float v1 = (float) (i + 1) / lat * 4f - time * 0.01f;
                    quad(vc, pose.last(), p00, p01, p11, p10, u0, v0, u1, v1, c);
                }
            }
            if (!small) {
                // ground ring + a faint rotating disc
                flat(buffers.getBuffer(FxRenderTypes.additive(RING)), pose, base.add(0, 0.05, 0), r, 0, fade(color, k * 0.6f));
                flat(buffers.getBuffer(FxRenderTypes.additive(CIRCLE)), pose, base.add(0, 0.04, 0), r * 0.55f, time * 0.02f, fade(color, k * 0.18f));
            }
        }

        /**
         * Point on a sphere for latitude and longitude in radians, with y up; also reused by
         * drawShieldSphere.
         */
        static Vec3 sphere(Vec3 c, double r, double lat, double lon) {
            double cl = Math.cos(lat);
            return c.add(Math.cos(lon) * cl * r, Math.sin(lat) * r, Math.sin(lon) * cl * r);
        }
    }

    // ==================== Rotation sigil ====================

    static final class Circle extends Effect {
        final Vec3 center;
        final float radius;
        final int color;
        /**
         * Rotation direction, chosen once per circle as +1 or -1.
         */
        final float spin;

        Circle(Vec3 center, float radius, int color, int duration) {
            super(duration);
            this.center = center;
            this.radius = radius;
            this.color = color;
            this.spin = RANDOM.nextBoolean() ? 1f : -1f;
        }

        @Override
        void render(PoseStack pose, MultiBufferSource buffers, Vec3 camera, float partial) {
            float time = age + partial;
            // 6-tick fade in and out; the size grows from 85% to full during the fade-in.
            float in = Mth.clamp(time / 6f, 0f, 1f);
            float out = Mth.clamp((duration - time) / 6f, 0f, 1f);
            float k = Math.min(in, out);
            float grow = 0.85f + 0.15f * in;
            VertexConsumer vc = buffers.getBuffer(FxRenderTypes.additive(CIRCLE));
            // The outer sigil turns at 0.035 rad per tick and the inner one at 0.06 in the
            // opposite direction. The 0.01 height steps keep the three layers from sharing a
            // plane.
            flat(vc, pose, center.add(0, 0.04, 0), radius * grow, spin * time * 0.035f, fade(color, k * 0.95f));
            flat(vc, pose, center.add(0, 0.05, 0), radius * grow * 0.62f, -spin * time * 0.06f, fade(color, k * 0.5f));
            VertexConsumer glow = buffers.getBuffer(FxRenderTypes.additive(GLOW));
            flat(glow, pose, center.add(0, 0.06, 0), radius * 1.1f, 0, fade(color, k * 0.25f));
        }
    }

    // ==================== Slash ====================

    static final class Slash extends Effect {
        final Vec3 center;
        final Vec3 direction;
        final float size;
        final int color;

        Slash(Vec3 center, Vec3 direction, float size, int color, int duration) {
            super(duration);
            this.center = center;
            // A zero direction defaults to straight down; otherwise it is normalized, so size
            // alone sets the scale.
            this.direction = direction.lengthSqr() < 1e-6 ? new Vec3(0, -1, 0) : direction.normalize();
            this.size = size;
            this.color = color;
        }

        @Override
        void render(PoseStack pose, MultiBufferSource buffers, Vec3 camera, float partial) {
            float t = progress(partial);
            // Scale eases from 60% to 120% of size: t = 0.5 gives 0.6 + 0.6 · 0.75 = 1.05.
            float s = size * (0.6f + 0.6f * (1f - (1f - t) * (1f - t)));
            // side is perpendicular to both the blade direction and the view line, so the blade
            // faces the viewer; parallel vectors fall back to the X axis.
            Vec3 view = center.subtract(camera).normalize();
            Vec3 side = direction.cross(view);
            if (side.lengthSqr() < 1e-6) {
                side = new Vec3(1, 0, 0);
            }
            side = side.normalize().scale(s);
            // The quad is 2s across the side axis and s long along the direction.
            Vec3 along = direction.scale(s * 0.5);
            // blade streaks along its travel direction
            Vec3 c = center.subtract(along.scale(t * 0.6));
            // The 1.2 factor holds full brightness until t is about 0.17, then fades linearly.
            int argb = fade(color, (1f - t) * 1.2f);
            VertexConsumer vc = buffers.getBuffer(FxRenderTypes.additive(SLASH));
            quad(vc, pose.last(), c.subtract(side).subtract(along), c.add(side).subtract(along),
                    c.add(side).add(along), c.subtract(side).add(along), 0, 0, 1, 1, argb);
            // bright core streak
            quad(vc, pose.last(), c.subtract(side.scale(0.8)).subtract(along), c.add(side.scale(0.8)).subtract(along),
                    c.add(side.scale(0.8)).add(along), c.subtract(side.scale(0.8)).add(along), 0, 0, 1, 1,
                    fade(0xFFFFFFFF, 1f - t));
        }
    }

    // ==================== Chains ====================

    static final class Chains extends Effect {
        final int target;
        final int color;
        final float width;
        final float height;

        Chains(int target, int color, float width, float height, int duration) {
            super(duration);
            this.target = target;
            this.color = color;
            this.width = width;
            this.height = height;
        }

        @Override
        boolean tick() {
            ClientLevel level = Minecraft.getInstance().level;
            // Removed as soon as the target is not a living, alive entity in the level, even
            // before its duration ends.
            if (level == null || !(level.getEntity(target) instanceof LivingEntity e) || !e.isAlive()) {
                return false;
            }
            return super.tick();
        }

        @Override
        void render(PoseStack pose, MultiBufferSource buffers, Vec3 camera, float partial) {
            ClientLevel level = Minecraft.getInstance().level;
            Entity e = level == null ? null : level.getEntity(target);
            if (e == null) {
                return;
            }
            Vec3 base = e.getPosition(partial);
            float time = age + partial;
            // The chains extend over 5 ticks and fade over the last 10.
            float out = Mth.clamp((duration - time) / 10f, 0f, 1f);
            float in = Mth.clamp(time / 5f, 0f, 1f);
            for (int i = 0; i < 4; i++) {
                // Four chains at 45°, 135°, 225° and 315° around the target.
                double a = i * Math.PI / 2 + Math.PI / 4;
                // The ground end sits at least 1.2 blocks out, or 1.8 × width for wider targets.
                double spread = Math.max(1.2, width * 1.8);
                Vec3 ground = base.add(Math.cos(a) * spread, 0.02, Math.sin(a) * spread);
                // Grip heights alternate by index between 35% and 50% of height.
                Vec3 grip = base.add(Math.cos(a) * width * 0.35, height * (0.35 + 0.15 * (i % 2)),
                        Math.sin(a) * width * 0.35);
                // During the first 5 ticks the chain grows from its ground point toward the grip.
                Vec3 end = ground.lerp(grip, in);
                // The chain texture goes through the translucent type with alpha() fading, while
                // the haze goes through the additive type with fade().
                chainStrip(pose, buffers.getBuffer(FxRenderTypes.translucent(CHAIN)), ground, end, camera,
                        0.22f, alpha(0xFFFFFFFF, out));
                // soft energy haze along the length
                drawRibbon(pose, buffers.getBuffer(FxRenderTypes.additive(BEAM)), ground, end, camera,
                        0.35f, fade(color, out * 0.5f), time);
            }
        }

        /** Textured strip: v coordinate runs from one end to the other at a fixed texel density. */
        static void chainStrip(PoseStack pose, VertexConsumer vc, Vec3 p0, Vec3 p1, Vec3 camera, float width, int argb) {
            Vec3 dir = p1.subtract(p0);
            double len = dir.length();
            if (len < 1.0e-3) {
                return;
            }
            // The strip is perpendicular to the chain and to the view line at its midpoint.
            Vec3 side = dir.cross(p0.add(p1).scale(0.5).subtract(camera)).normalize().scale(width / 2f);
            // The texture repeats once every 2·width blocks: at width 0.22, a 1.1-block chain
            // gives v1 = 2.5.
            float v1 = (float) len / (width * 2f);
            quad(vc, pose.last(), p0.subtract(side), p0.add(side), p1.add(side), p1.subtract(side), 0, 0, 1, v1, argb);
        }
    }

    // ==================== Trail ====================

    static final class Trail extends Effect {
        final Vec3 from;
        final Vec3 to;
        final int color;
        final float width;
        final float height;

        Trail(Vec3 from, Vec3 to, int color, float width, float height, int duration) {
            super(duration);
            this.from = from;
            this.to = to;
            this.color = color;
            this.width = width;
            this.height = height;
        }

        @Override
        void render(PoseStack pose, MultiBufferSource buffers, Vec3 camera, float partial) {
            float t = progress(partial);
            VertexConsumer vc = buffers.getBuffer(FxRenderTypes.additive(GLOW));
            int images = 5;
            for (int i = 0; i < images; i++) {
                // Five images evenly spaced, from the start (f = 0) to the end (f = 1) of the
                // path.
                float f = i / (float) (images - 1);
                Vec3 p = from.lerp(to, f);
                // Brightness is 0.8 at the start and 0.2 at the end, all scaled down by 1 - t.
                float k = (1f - t) * (0.25f + 0.75f * (1f - f)) * 0.8f;
                // upright glow quad at this position, turned horizontally toward the camera
                Vec3 view = p.subtract(camera);
                // (-z, 0, x) is the horizontal perpendicular of the view vector, so each quad
                // turns only about the vertical axis.
                Vec3 side = new Vec3(-view.z, 0, view.x);
                if (side.lengthSqr() < 1e-6) {
                    side = new Vec3(1, 0, 0);
                }
                side = side.normalize().scale(width * 0.9);
                // UVs go from v = 1 at the bottom to v = 0 at the top, so the texture stands
                // upright.
                Vec3 up = new Vec3(0, height * 1.05, 0);
                quad(vc, pose.last(), p.subtract(side), p.add(side), p.add(side).add(up), p.subtract(side).add(up),
                        0, 1, 1, 0, fade(color, k));
            }
            // a fading spine line along the path
            drawRibbon(pose, buffers.getBuffer(FxRenderTypes.additive(BEAM)),
                    from.add(0, height * 0.5, 0), to.add(0, height * 0.5, 0), camera, 0.5f,
                    fade(color, (1f - t) * 0.6f), age + partial);
        }
    }

    // ==================== Pillar ====================

    static final class Pillar extends Effect {
        final Vec3 base;
        final float radius;
        final float height;
        final int color;

        Pillar(Vec3 base, float radius, float height, int color, int duration) {
            super(duration);
            this.base = base;
            this.radius = radius;
            this.height = height;
            this.color = color;
        }

        @Override
        void render(PoseStack pose, MultiBufferSource buffers, Vec3 camera, float partial) {
            float time = age + partial;
            float t = progress(partial);
            // Rendering is skipped while the camera is inside the cylinder, which uses a 0.6-block
            // margin and spans from 1 block below the base to the top.
            double hx = camera.x - base.x;
            double hz = camera.z - base.z;
            if (hx * hx + hz * hz < (radius + 0.6) * (radius + 0.6) && camera.y > base.y - 1 && camera.y < base.y + height) {
                return; // camera is inside the pillar
            }
            float in = Mth.clamp(time / 3f, 0f, 1f);
            // Fades in over 3 ticks and out as (1 - t)^0.8, taking the lower of the two.
            float k = Math.min(in, (float) Math.pow(1f - t, 0.8));
            // The radius grows from half to full during the fade-in, then shrinks back toward half
            // by the end.
            float r = radius * (0.5f + 0.5f * in) * (1f - t * 0.5f);
            VertexConsumer vc = buffers.getBuffer(FxRenderTypes.additive(BEAM));
            int segments = 16;
            // Two layers: a coloured outer wall at r and a white core at 40% of r.
            for (int layer = 0; layer < 2; layer++) {
                float lr = layer == 0 ? r : r * 0.4f;
                int c = layer == 0 ? fade(color, k * 0.7f) : fade(0xFFFFFFFF, k * 0.8f);
                for (int j = 0; j < segments; j++) {
                    double b0 = Math.PI * 2 * j / segments;
                    double b1 = Math.PI * 2 * (j + 1) / segments;
                    Vec3 p0 = base.add(Math.cos(b0) * lr, 0, Math.sin(b0) * lr);
                    Vec3 p1 = base.add(Math.cos(b1) * lr, 0, Math.sin(b1) * lr);
                    // The wall height rises with the fade-in.
                    Vec3 up = new Vec3(0, height * in, 0);
                    // Only the v band 0.45..0.55 of the texture is sampled. u runs up the wall,
                    // repeating every 3 blocks and scrolling 0.15 per tick. Each segment is
                    // emitted once, unlike wall, which emits both windings.
                    float u0 = -time * 0.15f;
                    float u1 = u0 + height / 3f;
                    vertex(vc, pose.last(), p0, u0, 0.45f, c);
                    vertex(vc, pose.last(), p0.add(up), u1, 0.45f, c);
                    vertex(vc, pose.last(), p1.add(up), u1, 0.55f, c);
                    vertex(vc, pose.last(), p1, u0, 0.55f, c);
                }
            }
            // base flash
            flat(buffers.getBuffer(FxRenderTypes.additive(GLOW)), pose, base.add(0, 0.05, 0), r * 3f, 0, fade(color, k * 0.6f));
        }
    }

    // ==================== Magic circle (rune sigil) ====================

    static final class Ward extends Effect {
        final int owner;
        final int color;
        final float radius;

        Ward(int owner, int color, float radius, int duration) {
            super(duration);
            this.owner = owner;
            this.color = color;
            this.radius = radius;
        }

        @Override
        boolean tick() {
            ClientLevel level = Minecraft.getInstance().level;
            // Same liveness rule as Chains: removed once the owner is missing, not living, or
            // dead.
            if (level == null || !(level.getEntity(owner) instanceof LivingEntity e) || !e.isAlive()) {
                return false;
            }
            return super.tick();
        }

        @Override
        void render(PoseStack pose, MultiBufferSource buffers, Vec3 camera, float partial) {
            ClientLevel level = Minecraft.getInstance().level;
            if (level == null || !(level.getEntity(owner) instanceof LivingEntity e)) {
                return;
            }
            float time = age + partial;
            float in = Mth.clamp(time / 4f, 0f, 1f);
            // Fades in over 4 ticks and out over the last 6.
            float k = Math.min(in, Mth.clamp((duration - time) / 6f, 0f, 1f));
            float pulse = 0.9f + 0.1f * Mth.sin(time * 0.6f);
            // orient along the caster's look so the circle sits in front of them
            Vec3 look = e.getViewVector(partial);
            // The circle is placed 1.15 blocks along the look vector from the eyes and 0.25 below
            // them.
            Vec3 center = e.getEyePosition(partial).add(look.scale(1.15)).add(0, -0.25, 0);
            // side points to the caster's right and up completes the frame; looking straight up or
            // down falls back to the X axis.
            Vec3 side = look.cross(new Vec3(0, 1, 0));
            if (side.lengthSqr() < 1e-4) {
                side = new Vec3(1, 0, 0);
            }
            side = side.normalize();
            Vec3 up = side.cross(look).normalize();
            // The radius eases from 40% to full during the fade-in, times a pulse between 0.8 and
            // 1.0.
            float r = radius * (0.4f + 0.6f * (1f - (1f - in) * (1f - in))) * pulse;
            // two counter-rotating sigil rings over a static hex layer
            disc(pose, buffers.getBuffer(FxRenderTypes.additive(CIRCLE)), center, side, up, r, time * 0.08f, fade(color, k * 0.95f));
            disc(pose, buffers.getBuffer(FxRenderTypes.additive(CIRCLE)), center.add(look.scale(0.02)), side, up, r * 0.6f, -time * 0.12f, fade(0xFF7FF0DC, k * 0.6f));
            disc(pose, buffers.getBuffer(FxRenderTypes.additive(HEX)), center.subtract(look.scale(0.02)), side, up, r * 0.95f, 0, fade(color, k * 0.3f));
            // soft back glow
            disc(pose, buffers.getBuffer(FxRenderTypes.additive(GLOW)), center, side, up, r * 1.5f, 0, fade(color, k * 0.35f));
        }

        /**
         * Square of half-size r in the plane of side and up, rotated by angle; ax and ay are the
         * rotated axes, scaled by r.
         */
        static void disc(PoseStack pose, VertexConsumer vc, Vec3 c, Vec3 side, Vec3 up, float r, float angle, int argb) {
            double cos = Math.cos(angle);
            double sin = Math.sin(angle);
            Vec3 ax = side.scale(cos * r).add(up.scale(sin * r));
            Vec3 ay = side.scale(-sin * r).add(up.scale(cos * r));
            quad(vc, pose.last(), c.subtract(ax).subtract(ay), c.add(ax).subtract(ay),
                    c.add(ax).add(ay), c.subtract(ax).add(ay), 0, 0, 1, 1, argb);
        }
    }

    // ==================== Standalone helpers ====================

    /**
     * Draw a spherical bubble of hexagon energy shield.
     */
    public static void drawShieldSphere(PoseStack pose, MultiBufferSource buffers, Vec3 center, float radius,
                                         int color, float time) {
        // Full sphere in 12 latitude bands and 24 longitude slices that rotate by 0.01 rad per
        // unit of time. Brightness runs from 0.55 at the equator to 1 at the poles, times a pulse
        // between 0.8 and 1.0, and the texture repeats 5 times around and 3 times vertically.
        VertexConsumer vc = buffers.getBuffer(FxRenderTypes.additive(HEX));
        int lat = 12;
        int lon = 24;
        for (int i = 0; i < lat; i++) {
            double a0 = -Math.PI / 2 + Math.PI * i / lat;
            double a1 = -Math.PI / 2 + Math.PI * (i + 1) / lat;
            float edge = (float) (0.55 + 0.45 * Math.abs(Math.sin(a0)));
            int c = fade(color, 0.55f * edge * (0.8f + 0.2f * Mth.sin(time * 0.3f)));
            for (int j = 0; j < lon; j++) {
                double b0 = Math.PI * 2 * j / lon + time * 0.01;
                double b1 = Math.PI * 2 * (j + 1) / lon + time * 0.01;
                quad(vc, pose.last(), Dome.sphere(center, radius, a0, b0), Dome.sphere(center, radius, a0, b1),
                        Dome.sphere(center, radius, a1, b1), Dome.sphere(center, radius, a1, b0),
                        (float) j / lon * 5f, (float) i / lat * 3f, (float) (j + 1) / lon * 5f,
                        (float) (i + 1) / lat * 3f, c);
            }
        }
    }

    /** A textured quad centered on the pose origin in its XY plane. */
    public static void billboard(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture,
                                  float size, int color) {
        // h is the half-size. v = 1 sits at the bottom, so the texture is upright in the pose's XY
        // plane; the caller sets position and orientation through the pose.
        VertexConsumer vc = buffers.getBuffer(FxRenderTypes.additive(texture));
        float h = size / 2f;
        quad(vc, pose.last(), new Vec3(-h, -h, 0), new Vec3(h, -h, 0), new Vec3(h, h, 0), new Vec3(-h, h, 0),
                0, 1, 1, 0, color);
    }

    /** Additive quad in arbitrary world space. */
    public static void rawQuad(PoseStack pose, MultiBufferSource buffers, ResourceLocation texture,
                                Vec3 a, Vec3 b, Vec3 c, Vec3 d, int color) {
        // The texture's full UV range is stretched over the four corners, which must be given in
        // winding order.
        quad(buffers.getBuffer(FxRenderTypes.additive(texture)), pose.last(), a, b, c, d, 0, 0, 1, 1, color);
    }

    /**
     * Public pass-through to FxRenderTypes.additive for code outside this package.
     */
    public static RenderType additive(ResourceLocation texture) {
        return FxRenderTypes.additive(texture);
    }

}

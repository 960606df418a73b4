/*
 * Plays client-side cast poses on casting entities and sprays coloured sparks at casting players'
 * hands. A static table maps each cast type to an `Anim`: a duration in ticks, fade fractions and
 * per-part Catmull-Rom keyframe tracks. `start` records a cast in `ACTIVE` under the entity id,
 * with its start game time, spark colour and duration. `tick` drops expired casts and emits
 * particles. `apply` and `hand` both read `ACTIVE` and the game clock. They sample each part's
 * track at the cast's normalised time and blend the result by a smoothstepped fade weight. `clear`
 * empties `ACTIVE`.
 */
package dev.renleza.antimage.client;

import dev.renleza.antimage.content.ModParticles;
import dev.renleza.antimage.gameplay.Art;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Keyframed cast animations, one per {@link Art.CastAnim}, played client-side on casters.
 *
 * <p>A pose animates the body, limbs, head and hands. Key times are normalised to 0..1 and
 * stretched over the cast's duration; the weight (fade in/out) is derived from the same
 * normalised time. Only rendering poses are ever changed here.
 */
public final class CastAnimations {

    /**
     * Keys for the per-animation track maps. Rows for the body, head, arms and legs hold {time,
     * rx, ry, rz} in degrees. Rows for MAIN_HAND and OFF_HAND hold {time, x, y, z, rx, ry, rz}.
     */
    enum Part { HEAD, BODY, RIGHT_ARM, LEFT_ARM, RIGHT_LEG, LEFT_LEG, MAIN_HAND, OFF_HAND }

    /** A keyframe timeline for one part: {@code [time01, a, b, c, ...]} rows, Catmull-Rom. */
    record Track(float[][] keys) {
        /** Interpolated value row (time preserved at {@code [0]}). */
        float[] sample(float time) {
            // Rows must be in ascending time order and all the same length, since later columns
            // are read from neighbouring rows by index. A track needs at least one row.
            float[][] k = keys;
            int n = k.length;
            // Outside the key range the first or last row is returned as a copy. The outer
            // `sample` overwrites slot 0 with the weight, and a copy keeps that write out of the
            // shared table.
            if (time <= k[0][0]) return k[0].clone();
            if (time >= k[n - 1][0]) return k[n - 1].clone();
            // The scan leaves `i` at the start of the segment containing `time`, capped at n-2 so
            // that `i + 1` stays valid. For keys 0, 0.25, 0.5, 0.75, 1 and time 0.4, it passes
            // 0.25 and stops at i = 1, giving the segment 0.25..0.5.
            int i = 0;
            while (i < n - 2 && time > k[i + 1][0]) i++;
            // The outer control points are clamped to the end rows. The first and last segments
            // therefore reuse their own endpoint as the missing neighbour.
            float[] p0 = k[Math.max(0, i - 1)];
            float[] p1 = k[i];
            float[] p2 = k[i + 1];
            float[] p3 = k[Math.min(n - 1, i + 2)];
            // Local parameter within the segment: (0.4 − 0.25) / 0.25 = 0.6 in the example above.
            // The 0.0001 floor prevents a division by zero when two keys share a time.
            float t = (time - p1[0]) / Math.max(0.0001f, p2[0] - p1[0]);
            float[] out = new float[p1.length];
            out[0] = time;
            // Each value column is interpolated on its own. The curve passes exactly through every
            // key, but values may overshoot between keys whose neighbours differ sharply.
            for (int c = 1; c < p1.length; c++) out[c] = catmull(p0[c], p1[c], p2[c], p3[c], t);
            return out;
        }

        /**
         * Uniform Catmull-Rom segment between p1 and p2. At t = 0 the expression reduces to p1,
         * and at t = 1 every term cancels except p2. The tangents at those points are (p2 − p0) /
         * 2 and (p3 − p1) / 2.
         */
        private static float catmull(float p0, float p1, float p2, float p3, float t) {
            float t2 = t * t, t3 = t2 * t;
            return 0.5f * (2f * p1
                    + (-p0 + p2) * t
                    + (2f * p0 - 5f * p1 + 4f * p2 - p3) * t2
                    + (-p0 + 3f * p1 - 3f * p2 + p3) * t3);
        }
    }

    /**
     * `duration` is in game ticks and is the default length of a cast. `fadeIn` and `fadeOut` are
     * fractions of normalised time, not ticks. A part missing from `tracks` is left untouched.
     */
    record Anim(int duration, float fadeIn, float fadeOut, Map<Part, Track> tracks) {}

    // params row: {time, rx, ry, rz} or {time, x, y, z, rx, ry, rz}
    private static float[] k(float... v) { return v; }
    /**
     * Wraps keyframe rows built with `k`. The rows are kept as given, so they must already be
     * sorted by time.
     */
    private static Track track(float[]... keys) { return new Track(keys); }

    /**
     * Cast types without an entry here, such as NONE, are rejected by `start`, so every id in
     * `ACTIVE` has a matching `Anim`. `Map.of` rejects a part listed twice in one animation.
     */
    private static final Map<Art.CastAnim, Anim> ANIMS = new EnumMap<>(Art.CastAnim.class);
    static {
        // PUSH — both palms thrust forward together.
        ANIMS.put(Art.CastAnim.PUSH, new Anim(16, 0.15f, 0.25f, Map.of(
                Part.LEFT_ARM, track(
                        k(0.00f, -40, 0, 0), k(0.25f, -95, 20, -10), k(0.50f, -88, 12, -6),
                        k(0.75f, -92, 18, -8), k(1.00f, -60, 10, 0)),
                Part.RIGHT_ARM, track(
                        k(0.00f, -20, 0, 0), k(0.30f, -55, -35, 15), k(0.60f, -70, -45, 20),
                        k(1.00f, -40, -20, 10)),
                Part.BODY, track(k(0.00f, 0, 0, 0), k(0.30f, -4, -10, 0), k(0.70f, -6, -14, 0), k(1.00f, 0, -4, 0)),
                Part.HEAD, track(k(0.00f, 0, 0, 0), k(0.40f, 5, 8, 0), k(1.00f, 0, 0, 0)),
                // Both hands presented flat, facing forward — the palms-out cast.
                Part.OFF_HAND, track(k(0.00f, 0, 0, 0, 0, 0, 0), k(0.25f, .05f, .12f, -.38f, -18, 0, 0),
                        k(0.75f, .04f, .10f, -.34f, -14, 0, 0), k(1.00f, 0, 0, 0, 0, 0, 0)),
                Part.MAIN_HAND, track(k(0.00f, 0, 0, 0, 0, 0, 0), k(0.35f, -.08f, .05f, .12f, 12, 10, 0),
                        k(1.00f, 0, 0, 0, 0, 0, 0)))));

        // RAISE — both arms swept overhead, then thrown out to the sides.
        ANIMS.put(Art.CastAnim.RAISE, new Anim(20, 0.12f, 0.25f, Map.of(
                Part.RIGHT_ARM, track(k(0.00f, 0, 0, 5), k(0.30f, -168, 10, 12), k(0.42f, -175, 0, -5),
                        k(0.55f, -35, 0, 75), k(0.80f, -30, 0, 70), k(1.00f, -10, 0, 20)),
                Part.LEFT_ARM, track(k(0.00f, 0, 0, -5), k(0.30f, -168, -10, -12), k(0.42f, -175, 0, 5),
                        k(0.55f, -35, 0, -75), k(0.80f, -30, 0, -70), k(1.00f, -10, 0, -20)),
                Part.BODY, track(k(0.00f, 0, 0, 0), k(0.30f, -8, 0, 0), k(0.45f, -10, 0, 0),
                        k(0.56f, 10, 0, 0), k(0.80f, 7, 0, 0), k(1.00f, 0, 0, 0)),
                Part.HEAD, track(k(0.00f, 0, 0, 0), k(0.30f, -25, 0, 0), k(0.56f, 18, 0, 0), k(1.00f, 0, 0, 0)),
                // Legs spread at the same moment the arms come down.
                Part.RIGHT_LEG, track(k(0.00f, 0, 0, 0), k(0.56f, 0, 0, 8), k(1.00f, 0, 0, 0)),
                Part.LEFT_LEG, track(k(0.00f, 0, 0, 0), k(0.56f, 0, 0, -8), k(1.00f, 0, 0, 0)),
                // Flung out to each side, then easing back.
                Part.MAIN_HAND, track(k(0.00f, 0, 0, 0, 0, 0, 0), k(0.30f, -.05f, .45f, -.05f, -40, 0, 0),
                        k(0.56f, .30f, -.15f, -.20f, 10, 0, -30), k(1.00f, 0, 0, 0, 0, 0, 0)),
                Part.OFF_HAND, track(k(0.00f, 0, 0, 0, 0, 0, 0), k(0.30f, .05f, .45f, -.05f, -40, 0, 0),
                        k(0.56f, -.30f, -.15f, -.20f, 10, 0, 30), k(1.00f, 0, 0, 0, 0, 0, 0)))));

        // SLASH — a one-handed sweep with the right arm, the body twisting into it.
        ANIMS.put(Art.CastAnim.SLASH, new Anim(15, 0.10f, 0.30f, Map.of(
                Part.RIGHT_ARM, track(k(0.00f, 0, 0, 0), k(0.35f, -155, 40, -25), k(0.50f, -15, -55, 25),
                        k(0.70f, -5, -60, 20), k(1.00f, -10, -20, 5)),
                Part.LEFT_ARM, track(k(0.00f, 0, 0, 0), k(0.35f, -30, 0, -25), k(0.50f, 10, 0, -15),
                        k(1.00f, 0, 0, 0)),
                Part.BODY, track(k(0.00f, 0, 0, 0), k(0.35f, -6, 32, 0), k(0.50f, 14, -35, 0),
                        k(0.70f, 12, -30, 0), k(1.00f, 0, -5, 0)),
                Part.HEAD, track(k(0.00f, 0, 0, 0), k(0.35f, -8, -20, 0), k(0.50f, 10, 25, 0), k(1.00f, 0, 0, 0)),
                Part.RIGHT_LEG, track(k(0.00f, 0, 0, 0), k(0.50f, 22, 0, 0), k(0.75f, 20, 0, 0), k(1.00f, 0, 0, 0)),
                Part.LEFT_LEG, track(k(0.00f, 0, 0, 0), k(0.50f, -28, 0, 0), k(0.75f, -25, 0, 0), k(1.00f, 0, 0, 0)),
                Part.MAIN_HAND, track(k(0.00f, 0, 0, 0, 0, 0, 0), k(0.35f, .25f, .35f, .10f, -20, 0, 45),
                        k(0.50f, -.35f, -.25f, -.25f, 20, 0, -65), k(0.70f, -.30f, -.25f, -.20f, 15, 0, -55),
                        k(1.00f, 0, 0, 0, 0, 0, 0)))));

        // GUARD — both arms brought up in front as a brace.
        ANIMS.put(Art.CastAnim.GUARD, new Anim(12, 0.10f, 0.35f, Map.of(
                Part.RIGHT_ARM, track(k(0.00f, 0, 0, 0), k(0.30f, -100, -48, 5), k(0.55f, -95, -40, 5),
                        k(0.75f, -70, 10, 25), k(1.00f, -20, 0, 5)),
                Part.LEFT_ARM, track(k(0.00f, 0, 0, 0), k(0.30f, -100, 48, -5), k(0.55f, -95, 40, -5),
                        k(0.75f, -70, -10, -25), k(1.00f, -20, 0, -5)),
                Part.BODY, track(k(0.00f, 0, 0, 0), k(0.30f, -6, 0, 0), k(0.75f, 4, 0, 0), k(1.00f, 0, 0, 0)),
                Part.OFF_HAND, track(k(0.00f, 0, 0, 0, 0, 0, 0), k(0.30f, .25f, .08f, -.22f, 0, -35, 0),
                        k(0.75f, -.15f, .05f, -.15f, 0, 15, 0), k(1.00f, 0, 0, 0, 0, 0, 0)),
                Part.MAIN_HAND, track(k(0.00f, 0, 0, 0, 0, 0, 0), k(0.30f, -.25f, .08f, -.22f, 0, 35, 0),
                        k(0.75f, .15f, .05f, -.15f, 0, -15, 0), k(1.00f, 0, 0, 0, 0, 0, 0)))));

        // CHANNEL — both arms raised and flung out to the sides.
        ANIMS.put(Art.CastAnim.CHANNEL, new Anim(18, 0.15f, 0.30f, Map.of(
                Part.RIGHT_ARM, track(k(0.00f, 0, 0, 5), k(0.35f, -25, 0, 95), k(0.70f, -40, 0, 115),
                        k(1.00f, -15, 0, 30)),
                Part.LEFT_ARM, track(k(0.00f, 0, 0, -5), k(0.35f, -25, 0, -95), k(0.70f, -40, 0, -115),
                        k(1.00f, -15, 0, -30)),
                Part.BODY, track(k(0.00f, 0, 0, 0), k(0.35f, -5, 0, 0), k(0.70f, -8, 0, 0), k(1.00f, 0, 0, 0)),
                Part.HEAD, track(k(0.00f, 0, 0, 0), k(0.50f, -22, 0, 0), k(1.00f, 0, 0, 0)),
                Part.RIGHT_LEG, track(k(0.00f, 0, 0, 0), k(0.50f, 0, 0, 6), k(1.00f, 0, 0, 0)),
                Part.LEFT_LEG, track(k(0.00f, 0, 0, 0), k(0.50f, 0, 0, -6), k(1.00f, 0, 0, 0)),
                // Hands spread to either side.
                Part.MAIN_HAND, track(k(0.00f, 0, 0, 0, 0, 0, 0), k(0.40f, .35f, .10f, 0, 0, 0, -45),
                        k(0.70f, .40f, .20f, 0, -10, 0, -55), k(1.00f, 0, 0, 0, 0, 0, 0)),
                Part.OFF_HAND, track(k(0.00f, 0, 0, 0, 0, 0, 0), k(0.40f, -.35f, .10f, 0, 0, 0, 45),
                        k(0.70f, -.40f, .20f, 0, -10, 0, 55), k(1.00f, 0, 0, 0, 0, 0, 0)))));

        // THROW — a quick overhead fling, the off arm sweeping to counterbalance.
        ANIMS.put(Art.CastAnim.THROW, new Anim(15, 0.10f, 0.30f, Map.of(
                Part.RIGHT_ARM, track(k(0.00f, 0, 0, 0), k(0.40f, -170, 25, 15), k(0.52f, -75, -10, 0),
                        k(0.70f, -45, -20, 0), k(1.00f, -15, -5, 0)),
                Part.LEFT_ARM, track(k(0.00f, 0, 0, 0), k(0.40f, -85, 25, 0), k(0.55f, -20, -10, -15),
                        k(1.00f, 0, 0, 0)),
                Part.BODY, track(k(0.00f, 0, 0, 0), k(0.40f, -8, 38, 0), k(0.55f, 14, -25, 0),
                        k(0.75f, 10, -18, 0), k(1.00f, 0, 0, 0)),
                Part.HEAD, track(k(0.00f, 0, 0, 0), k(0.40f, 0, -30, 0), k(0.55f, 5, 20, 0), k(1.00f, 0, 0, 0)),
                Part.RIGHT_LEG, track(k(0.00f, 0, 0, 0), k(0.55f, 25, 0, 0), k(1.00f, 0, 0, 0)),
                Part.LEFT_LEG, track(k(0.00f, 0, 0, 0), k(0.55f, -30, 0, 0), k(1.00f, 0, 0, 0)),
                Part.MAIN_HAND, track(k(0.00f, 0, 0, 0, 0, 0, 0), k(0.40f, .12f, .28f, .35f, 45, 0, 0),
                        k(0.55f, 0, 0, -.45f, -30, 0, 0), k(0.75f, 0, -.05f, -.35f, -20, 0, 0),
                        k(1.00f, 0, 0, 0, 0, 0, 0)))));

        // SIPHON — a long held reach with the right arm, wavering as it drains.
        ANIMS.put(Art.CastAnim.SIPHON, new Anim(60, 0.08f, 0.10f, Map.of(
                Part.RIGHT_ARM, track(
                        k(0.00f, -30, 0, 0), k(0.08f, -118, -8, 6), k(0.25f, -112, -4, 4),
                        k(0.40f, -120, -10, 8), k(0.55f, -114, -6, 3), k(0.70f, -121, -9, 7),
                        k(0.85f, -115, -5, 4), k(1.00f, -80, 0, 0)),
                Part.LEFT_ARM, track(k(0.00f, 0, 0, 0), k(0.10f, -45, 30, -10),
                        k(0.50f, -50, 34, -12), k(1.00f, -30, 20, 0)),
                Part.BODY, track(k(0.00f, 0, 0, 0), k(0.10f, -6, -8, 0),
                        k(0.50f, -8, -10, 0), k(1.00f, -3, -4, 0)),
                Part.HEAD, track(k(0.00f, 0, 0, 0), k(0.10f, -6, 4, 0), k(1.00f, 0, 0, 0)),
                Part.RIGHT_LEG, track(k(0.00f, 0, 0, 0), k(0.10f, -12, 0, 0), k(1.00f, -8, 0, 0)),
                Part.LEFT_LEG, track(k(0.00f, 0, 0, 0), k(0.10f, 12, 0, 0), k(1.00f, 8, 0, 0)),
                Part.MAIN_HAND, track(k(0.00f, 0, 0, 0, 0, 0, 0), k(0.08f, -.05f, .28f, -.30f, -38, 0, 0),
                        k(0.30f, -.04f, .30f, -.32f, -40, 0, 2), k(0.50f, -.06f, .27f, -.30f, -36, 0, -2),
                        k(0.70f, -.05f, .30f, -.33f, -41, 0, 2), k(0.90f, -.05f, .28f, -.30f, -37, 0, 0),
                        k(1.00f, 0, 0, 0, 0, 0, 0)))));

        // WARD — a braced stance held for the whole cast.
        ANIMS.put(Art.CastAnim.WARD, new Anim(60, 0.06f, 0.12f, Map.of(
                // right arm held forward; left arm out to the side
                Part.RIGHT_ARM, track(k(0.00f, 0, 0, 0), k(0.06f, -95, -5, 0),
                        k(0.50f, -92, -3, 0), k(1.00f, -90, -5, 0)),
                Part.LEFT_ARM, track(k(0.00f, 0, 0, 0), k(0.08f, -80, 40, 0),
                        k(0.50f, -78, 38, 0), k(1.00f, -80, 40, 0)),
                Part.BODY, track(k(0.00f, 0, 0, 0), k(0.06f, 6, -6, 0), k(1.00f, 4, -4, 0)),
                Part.RIGHT_LEG, track(k(0.00f, 0, 0, 0), k(0.06f, 14, 0, 0), k(1.00f, 12, 0, 0)),
                Part.LEFT_LEG, track(k(0.00f, 0, 0, 0), k(0.06f, -14, 0, 0), k(1.00f, -12, 0, 0)),
                Part.MAIN_HAND, track(k(0.00f, 0, 0, 0, 0, 0, 0), k(0.06f, -.15f, .12f, -.40f, -15, 20, 0),
                        k(0.50f, -.14f, .13f, -.42f, -14, 20, 0), k(1.00f, -.15f, .12f, -.40f, -15, 20, 0)),
                Part.OFF_HAND, track(k(0.00f, 0, 0, 0, 0, 0, 0), k(0.08f, .15f, .02f, -.30f, -10, -25, 0),
                        k(1.00f, .15f, .02f, -.30f, -10, -25, 0)))));

        // DASH — a forward lunge, arms trailing back.
        ANIMS.put(Art.CastAnim.DASH, new Anim(9, 0.10f, 0.45f, Map.of(
                Part.RIGHT_ARM, track(k(0.00f, 0, 0, 0), k(0.30f, 45, 0, 25), k(1.00f, 20, 0, 10)),
                Part.LEFT_ARM, track(k(0.00f, 0, 0, 0), k(0.30f, 45, 0, -25), k(1.00f, 20, 0, -10)),
                Part.BODY, track(k(0.00f, 0, 0, 0), k(0.30f, 20, 0, 0), k(1.00f, 5, 0, 0)),
                Part.HEAD, track(k(0.00f, 0, 0, 0), k(0.30f, -20, 0, 0), k(1.00f, 0, 0, 0)),
                // Hands swept back.
                Part.MAIN_HAND, track(k(0.00f, 0, 0, 0, 0, 0, 0), k(0.30f, .05f, -.30f, .25f, 30, 0, 0),
                        k(1.00f, 0, 0, 0, 0, 0, 0)),
                Part.OFF_HAND, track(k(0.00f, 0, 0, 0, 0, 0, 0), k(0.30f, -.05f, -.30f, .25f, 30, 0, 0),
                        k(1.00f, 0, 0, 0, 0, 0, 0)))));
    }

    /**
     * One running cast. `start` is the game tick at which it began. `color` 0 suppresses sparks.
     * `duration` is the ticks the cast lasts, either from the caller or from the table.
     */
    private static final class Active {
        final Art.CastAnim anim; final long start; final int color; final int duration;
        Active(Art.CastAnim anim, long start, int color, int duration) {
            this.anim = anim; this.start = start; this.color = color; this.duration = duration;
        }
    }

    /**
     * At most one cast per entity id; starting a new cast replaces the previous one. Entries leave
     * only through `start` with NONE, expiry in `tick`, or `clear`.
     */
    private static final Map<Integer, Active> ACTIVE = new HashMap<>();

    private CastAnimations() {}

    /**
     * NONE cancels any running cast for the entity. A non-positive `duration` falls back to the
     * table: `start(id, PUSH, c, 0)` runs for 16 ticks. Without a loaded level there is no clock
     * to time against, so the call is ignored.
     */
    public static void start(int entityId, Art.CastAnim anim, int color, int duration) {
        if (anim == Art.CastAnim.NONE) { ACTIVE.remove(entityId); return; }
        if (!ANIMS.containsKey(anim)) return;
        if (Minecraft.getInstance().level == null) return;
        int d = duration > 0 ? duration : ANIMS.get(anim).duration;
        ACTIVE.put(entityId, new Active(anim, Minecraft.getInstance().level.getGameTime(), color, d));
    }

    /**
     * Drops every running cast at once, for example when the world changes and the stored entity
     * ids stop meaning anything.
     */
    public static void clear() { ACTIVE.clear(); }
    /**
     * Must run once per client tick. It expires casts and spawns two sparks per colourful casting
     * player each tick. With no level loaded it discards all casts.
     */
    public static void tick() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) { ACTIVE.clear(); return; }
        long now = level.getGameTime();
        // A cast is kept while the elapsed ticks are at most `duration`. Started at tick 100 with
        // duration 16, it is still present at tick 116 and removed at tick 117.
        ACTIVE.entrySet().removeIf(e -> now - e.getValue().start > e.getValue().duration);
        for (Map.Entry<Integer, Active> e : ACTIVE.entrySet()) {
            // Only players get sparks. Other living entities still animate through `apply` but
            // emit nothing here.
            if (!(level.getEntity(e.getKey()) instanceof Player p)) continue;
            if (e.getValue().color == 0) continue;
            // Sparks in the cast colour at both hands, with only a slight drift.
            float yr = p.yBodyRot * Mth.DEG_TO_RAD;
            // Horizontal unit vectors built from the body yaw: `fwd` points where the body faces
            // and `right` is perpendicular to it. Using the body rather than the head keeps the
            // sparks on the torso's hands.
            Vec3 right = new Vec3(-Math.cos(yr), 0, -Math.sin(yr));
            Vec3 fwd = new Vec3(-Math.sin(yr), 0, Math.cos(yr));
            // One spark per side: −1 and +1 mirror the offset across the body.
            for (int side : new int[] { -1, 1 }) {
                // Spawn point 1.15 blocks above the feet, 0.38 blocks out to the side and 0.35
                // blocks forward.
                Vec3 hand = p.position().add(0, 1.15, 0)
                        .add(right.scale(0.38 * side)).add(fwd.scale(0.35));
                // Velocity has a horizontal jitter of ±0.01 and a constant 0.02 upward drift.
                level.addParticle(ModParticles.spark(e.getValue().color),
                        hand.x, hand.y, hand.z,
                        (level.random.nextDouble() - 0.5) * 0.02, 0.02,
                        (level.random.nextDouble() - 0.5) * 0.02);
            }
        }
    }

    /** {w, t} for the caster's current animation, or null. */
    private static float[] timing(int id, float partial) {
        // Returns null when nothing is active for the id or no level is loaded. Callers treat null
        // as "leave the pose alone".
        Active a = ACTIVE.get(id);
        ClientLevel level = Minecraft.getInstance().level;
        if (a == null || level == null) return null;
        Anim anim = ANIMS.get(a.anim);
        // The partial tick is added so the pose moves smoothly between game ticks. Clamping `t` to
        // 0..1 holds the last key during the final expiry tick.
        float age = (level.getGameTime() - a.start) + partial;
        float t = Mth.clamp(age / (float) a.duration, 0f, 1f);
        // Linear ramp up over `fadeIn`, down over `fadeOut`, with full weight between. For PUSH
        // (0.15 in, 0.25 out), t = 0.075 gives 0.5 and t = 0.9 gives 0.1 / 0.25 = 0.4.
        float w = t < anim.fadeIn ? t / anim.fadeIn
                : t > 1f - anim.fadeOut ? (1f - t) / anim.fadeOut : 1f;
        w = Mth.clamp(w, 0f, 1f);
        // After smoothstep, 0.5 stays 0.5 and 0.4 becomes 0.16 × 2.2 = 0.352, easing the start and
        // end of each fade.
        w = w * w * (3f - 2f * w); // smoothstep
        return new float[] { w, t };
    }

    /**
     * Yields the track row at the current time with slot 0 replaced by the fade weight. Returns
     * null if no cast is active, the animation has no track for `part`, or there is no level.
     */
    private static float[] sample(int id, Part part, float partial) {
        Active a = ACTIVE.get(id);
        if (a == null) return null;
        Track tr = ANIMS.get(a.anim).tracks.get(part);
        float[] tm = timing(id, partial);
        if (tr == null || tm == null) return null;
        // `Track.sample` always returns a new array, so overwriting slot 0 with the weight leaves
        // the keyframes intact.
        float[] v = tr.sample(tm[1]);
        v[0] = tm[0];
        return v;
    }

    /** Pose the humanoid model directly. Value rows pack {weight, rx, ry, rz}. */
    public static void apply(HumanoidModel<?> m, LivingEntity entity, float partial) {
        // Call after the model's own animation has set its pose. The body is blended first because
        // the pivot corrections at the end read the final body angles.
        int id = entity.getId();
        if (!ACTIVE.containsKey(id)) return;
        float[] body = sample(id, Part.BODY, partial);
        if (body != null) {
            float w = body[0];
            // The body is blended toward the keyed angle: at weight 0 the model keeps its own
            // rotation, and at weight 1 it takes the keyed one.
            m.body.xRot = Mth.lerp(w, m.body.xRot, body[1] * Mth.DEG_TO_RAD);
            m.body.yRot = Mth.lerp(w, m.body.yRot, body[2] * Mth.DEG_TO_RAD);
            m.body.zRot = Mth.lerp(w, m.body.zRot, body[3] * Mth.DEG_TO_RAD);
        }
        // The head and legs are additive, layering the cast on top of head look and walk swing.
        // The arms replace the model's own arm pose in proportion to the weight.
        rotate(m.head, sample(id, Part.HEAD, partial), true);
        rotate(m.rightArm, sample(id, Part.RIGHT_ARM, partial), false);
        rotate(m.leftArm, sample(id, Part.LEFT_ARM, partial), false);
        rotate(m.rightLeg, sample(id, Part.RIGHT_LEG, partial), true);
        rotate(m.leftLeg, sample(id, Part.LEFT_LEG, partial), true);
        if (body != null) {
            // Move the shoulder pivots around with the body's twist and turn the arms with it.
            float bodyTurn = m.body.yRot;
            float bodyPitch = m.body.xRot;
            // Offsets are in model units. With zero turn, the arm pivots land at x = −5 and +5
            // with z = 0, and the hips at y = 12 with z = 0. These match the standard humanoid
            // rest pivots, so an untwisted body changes nothing.
            float arm = 5f;
            // The shoulders orbit the body's vertical axis with radius 5. At a 90° turn, the right
            // arm's pivot moves to z = 5 and x ≈ 0.
            m.rightArm.z = Mth.sin(bodyTurn) * arm;
            m.rightArm.x = -Mth.cos(bodyTurn) * arm;
            m.leftArm.z = -Mth.sin(bodyTurn) * arm;
            m.leftArm.x = Mth.cos(bodyTurn) * arm;
            // The arm rotation also gains the body twist, so the arms turn with the torso after
            // their own blend.
            m.rightArm.yRot += bodyTurn;
            m.leftArm.yRot += bodyTurn;
            // Keep the hip pivots at the bottom of the leaning torso, and shift the head with the lean.
            float legSwing = Mth.sin(bodyPitch) * 12f;
            float legDrop = Mth.cos(bodyPitch) * 12f;
            m.rightLeg.z = legSwing;
            m.leftLeg.z = legSwing;
            m.rightLeg.y = legDrop;
            m.leftLeg.y = legDrop;
            m.head.z = -Mth.sin(bodyPitch) * 1.5f;
        }
    }

    /**
     * With additive set, the keyed angle scaled by weight is added to the current angle. Otherwise
     * the current angle is interpolated toward the keyed one. At weight 0.5, a current xRot of 0
     * and a key of −90° give −45° either way, but a non-zero current angle makes the two modes
     * differ.
     */
    private static void rotate(ModelPart part, float[] v, boolean additive) {
        if (v == null) return;
        float w = v[0];
        float rx = v[1] * Mth.DEG_TO_RAD, ry = v[2] * Mth.DEG_TO_RAD, rz = v[3] * Mth.DEG_TO_RAD;
        if (additive) {
            part.xRot += rx * w; part.yRot += ry * w; part.zRot += rz * w;
        } else {
            part.xRot = Mth.lerp(w, part.xRot, rx);
            part.yRot = Mth.lerp(w, part.yRot, ry);
            part.zRot = Mth.lerp(w, part.zRot, rz);
        }
    }

    /**
     * The active pose's pose for one hand: {w, tx, ty, tz, rx, ry, rz} (tx/ty/tz in blocks,
     * rx/ry/rz in degrees, in the hand's own frame), with the pose weight at [0], or null when that hand
     * isn't part of the pose or no pose is active.
     */
    public static float[] hand(int entityId, boolean mainHand, float partial) {
        // The translation columns stay in blocks and the rotations in degrees, unlike `apply`,
        // which converts rotations to radians itself. Callers must convert before use.
        return sample(entityId, mainHand ? Part.MAIN_HAND : Part.OFF_HAND, partial);
    }
}

// Stand-in for Minecraft's AnimationChannel: keyframes for one property (position, rotation, scale) of a bone.
package net.minecraft.client.animation;

import net.minecraft.client.model.geom.ModelPart;

import org.joml.Vector3f;

public record AnimationChannel(Target target, Keyframe... keyframes) {

    public interface Target {
        void apply(ModelPart part, Vector3f value);
    }

    public static final class Targets {
        public static final Target POSITION = ModelPart::offsetPos;
        public static final Target ROTATION = ModelPart::offsetRotation;
        public static final Target SCALE = ModelPart::offsetScale;

        private Targets() {}
    }

    /** Writes into dest the value between keyframes[from] and keyframes[to] at alpha, times scale. */
    public interface Interpolation {
        Vector3f apply(Vector3f dest, float alpha, Keyframe[] keyframes, int from, int to, float scale);
    }

    /**
     * Only Catmull-Rom; the game's Interpolations also offers LINEAR, which this stub lacks.
     */
    public static final class Interpolations {
        public static final Interpolation CATMULLROM = (dest, alpha, k, from, to, scale) -> {
            Vector3f p0 = k[Math.max(0, from - 1)].target();
            Vector3f p1 = k[from].target();
            Vector3f p2 = k[to].target();
            Vector3f p3 = k[Math.min(k.length - 1, to + 1)].target();
            return dest.set(spline(alpha, p0.x, p1.x, p2.x, p3.x), spline(alpha, p0.y, p1.y, p2.y, p3.y),
                    spline(alpha, p0.z, p1.z, p2.z, p3.z)).mul(scale);
        };

        private Interpolations() {}

        private static float spline(float t, float a, float b, float c, float d) {
            return 0.5f * (2 * b + (c - a) * t + (2 * a - 5 * b + 4 * c - d) * t * t + (3 * b - a - 3 * c + d) * t * t * t);
        }
    }
}

// Stand-in for Minecraft's KeyframeAnimations: samples a clip at a time and adds it onto the model's parts.
package net.minecraft.client.animation;

import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HierarchicalModel;

import org.joml.Vector3f;

public final class KeyframeAnimations {
    private KeyframeAnimations() {}

    public static void animate(HierarchicalModel<?> model, AnimationDefinition def, long elapsedMillis,
            float scale, Vector3f cache) {
        float seconds = elapsedMillis / 1000f;
        // Looped time here is a float remainder in seconds, and a zero length is never looped; the
        // game takes the remainder in whole milliseconds, so the two can differ slightly.
        if (def.looping() && def.lengthInSeconds() > 0) seconds %= def.lengthInSeconds();
        for (Map.Entry<String, List<AnimationChannel>> bone : def.boneAnimations().entrySet()) {
            var part = model.getAnyDescendantWithName(bone.getKey());
            if (part.isEmpty()) continue;
            for (AnimationChannel channel : bone.getValue()) {
                Keyframe[] k = channel.keyframes();
                if (k.length == 0) continue;
                int from = 0;
                while (from + 1 < k.length && k[from + 1].timestamp() < seconds) from++;
                int to = Math.min(k.length - 1, from + 1);
                float span = k[to].timestamp() - k[from].timestamp();
                float alpha = to != from && span > 0
                        ? Math.max(0, Math.min(1, (seconds - k[from].timestamp()) / span)) : 0;
                k[to].interpolation().apply(cache, alpha, k, from, to, scale);
                channel.target().apply(part.get(), cache);
            }
        }
    }

    public static Vector3f posVec(float x, float y, float z) {
        return new Vector3f(x, -y, z);
    }

    public static Vector3f degreeVec(float x, float y, float z) {
        return new Vector3f((float) Math.toRadians(x), (float) Math.toRadians(y), (float) Math.toRadians(z));
    }

    public static Vector3f scaleVec(double x, double y, double z) {
        return new Vector3f((float) (x - 1), (float) (y - 1), (float) (z - 1));
    }
}

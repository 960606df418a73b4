package dev.renleza.antimage.client.model;

import net.minecraft.client.animation.AnimationChannel;
import net.minecraft.client.animation.AnimationDefinition;
import net.minecraft.client.animation.Keyframe;
import net.minecraft.client.animation.KeyframeAnimations;

import org.joml.Vector3f;

/**
 * Tiny fluent builder over vanilla's {@link AnimationDefinition}. Every channel
 * takes flat {@code t, x, y, z} groups and interpolates with Catmull-Rom.
 */
final class Keyframes {

    private final AnimationDefinition.Builder builder;

    private Keyframes(float length, boolean looping) {
        this.builder = AnimationDefinition.Builder.withLength(length);
        // Looping is set only when asked; otherwise the definition plays once over its length.
        if (looping) this.builder.looping();
    }

    static Keyframes of(float lengthSeconds, boolean looping) {
        return new Keyframes(lengthSeconds, looping);
    }

    /** Rotation keys as {@code t, x°, y°, z°} groups. */
    Keyframes rot(String bone, float... keys) {
        builder.addAnimation(bone, channel(AnimationChannel.Targets.ROTATION, keys, 0));
        return this;
    }

    /** Position keys as {@code t, x, y, z} groups (model units). */
    Keyframes pos(String bone, float... keys) {
        builder.addAnimation(bone, channel(AnimationChannel.Targets.POSITION, keys, 1));
        return this;
    }

    /** Scale keys as {@code t, x, y, z} groups (1 = unchanged). */
    Keyframes scale(String bone, float... keys) {
        builder.addAnimation(bone, channel(AnimationChannel.Targets.SCALE, keys, 2));
        return this;
    }

    AnimationDefinition build() {
        return builder.build();
    }

    /**
     * Splits keys into groups of four, one keyframe each, so 12 floats make 3 keyframes. A length
     * that is not a multiple of 4 throws, and an empty array gives a channel with no frames. Key
     * times are taken as given and their order is not checked.
     */
    private static AnimationChannel channel(AnimationChannel.Target target, float[] keys, int mode) {
        if (keys.length % 4 != 0) throw new IllegalArgumentException("keyframes need t,x,y,z groups");
        Keyframe[] frames = new Keyframe[keys.length / 4];
        for (int i = 0; i < frames.length; i++) {
            float t = keys[i * 4];
            float x = keys[i * 4 + 1];
            float y = keys[i * 4 + 2];
            float z = keys[i * 4 + 3];
            // The mode comes from the caller: 0 for rot, 1 for pos, and any other value for scale.
            // degreeVec treats its input as degrees.
            Vector3f value = switch (mode) {
                case 0 -> KeyframeAnimations.degreeVec(x, y, z);
                case 1 -> KeyframeAnimations.posVec(x, y, z);
                default -> KeyframeAnimations.scaleVec(x, y, z);
            };
            // Every key uses Catmull-Rom, with no per-key choice.
            frames[i] = new Keyframe(t, value, AnimationChannel.Interpolations.CATMULLROM);
        }
        return new AnimationChannel(target, frames);
    }
}

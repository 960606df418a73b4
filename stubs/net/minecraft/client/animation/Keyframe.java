// Stand-in for Minecraft's Keyframe: a time, a target vector and how to interpolate into it.
package net.minecraft.client.animation;

import org.joml.Vector3f;

public record Keyframe(float timestamp, Vector3f target, AnimationChannel.Interpolation interpolation) {
}

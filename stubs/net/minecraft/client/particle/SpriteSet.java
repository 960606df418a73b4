// Stand-in for Minecraft's SpriteSet: the frames of a particle type, picked by age or at random.
package net.minecraft.client.particle;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SpriteSet {
    Sprite get(int age, int lifetime);

    Sprite get(RandomSource random);

    /** One named frame of a particle texture. */
    record Sprite(ResourceLocation name) {
    }

    /** Host: a sprite set over a list of frames (an empty list gives no sprite). */
    static SpriteSet of(List<Sprite> frames) {
        return new SpriteSet() {
            @Override
            public Sprite get(int age, int lifetime) {
                return frames.isEmpty() ? null : frames.get(age * (frames.size() - 1) / Math.max(1, lifetime));
            }

            @Override
            public Sprite get(RandomSource random) {
                return frames.isEmpty() ? null : frames.get(random.nextInt(frames.size()));
            }
        };
    }
}

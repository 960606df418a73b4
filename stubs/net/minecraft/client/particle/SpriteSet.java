// Stand-in for Minecraft's SpriteSet: the frames of a particle type, picked by age or at random.
package net.minecraft.client.particle;

import net.minecraft.util.RandomSource;

public interface SpriteSet {
    /** Host: the set every provider gets, as no particle textures are loaded. */
    SpriteSet EMPTY = new SpriteSet() {
        @Override
        public Sprite get(int age, int lifetime) {
            return null;
        }

        @Override
        public Sprite get(RandomSource random) {
            return null;
        }
    };

    Sprite get(int age, int lifetime);

    Sprite get(RandomSource random);

    /** One frame of a particle texture; none is ever loaded. */
    final class Sprite {
        private Sprite() {}
    }
}

// Stand-in for Minecraft's RandomSource: a seeded random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** Seeds come from one seeded sequence (system property host.seed, default 0), so a host run is repeatable. */
    static RandomSource create() {
        return create(JavaRandom.nextSeed());
    }

    static RandomSource create(long seed) {
        // Wraps java.util.Random, while Minecraft's create(long) gives a LegacyRandomSource, which
        // also offers forking, reseeding and range helpers not found here.
        return new JavaRandom(new Random(seed));
    }

    int nextInt();

    int nextInt(int bound);

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    record JavaRandom(Random random) implements RandomSource {
        private static final Random SEEDS = new Random(Long.getLong("host.seed", 0L));

        private static synchronized long nextSeed() {
            return SEEDS.nextLong();
        }

        @Override
        public int nextInt() {
            return random.nextInt();
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }

        @Override
        public long nextLong() {
            return random.nextLong();
        }

        @Override
        public boolean nextBoolean() {
            return random.nextBoolean();
        }

        @Override
        public float nextFloat() {
            return random.nextFloat();
        }

        @Override
        public double nextDouble() {
            return random.nextDouble();
        }

        @Override
        public double nextGaussian() {
            return random.nextGaussian();
        }
    }
}

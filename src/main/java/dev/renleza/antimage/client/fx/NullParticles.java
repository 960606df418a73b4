/*
 * Creates four kinds of coloured particle from one provider. Provider maps its int kind to a
 * subclass. All four subclasses share Base, which takes the RGB from the ColorParticleOption,
 * renders translucent at full brightness and skips block collision. Each subclass sets its
 * lifetime, size, friction and gravity in its constructor, then recomputes alpha every tick from
 * life(), the age fraction. Spark and Mote step through the sprite set by age, while Rune and
 * Shard keep one random sprite and spin by changing roll.
 */
package dev.renleza.antimage.client.fx;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.util.Mth;

/**
 * Art-feeling particles: motes, sparks, runes, shards. Sprites are recolored
 * by the particle option's colour.
 */
public final class NullParticles {
    private NullParticles() {}

    public record Provider(SpriteSet sprites, int kind) implements ParticleProvider<ColorParticleOption> {
        @Override
        public Particle createParticle(
                ColorParticleOption option, ClientLevel level, double x, double y, double z,
                double dx, double dy, double dz) {
            // Kind 0 is Spark, 1 is Rune, 2 is Mote, and any other value is Shard.
            return switch (kind) {
                case 0 -> new Spark(level, x, y, z, dx, dy, dz, option, sprites);
                case 1 -> new Rune(level, x, y, z, dx, dy, dz, option, sprites);
                case 2 -> new Mote(level, x, y, z, dx, dy, dz, option, sprites);
                default -> new Shard(level, x, y, z, dx, dy, dz, option, sprites);
            };
        }
    }

    /** Shared plumbing: sprite set, recolor, translucent rendering. */
    abstract static class Base extends TextureSheetParticle {
        protected final SpriteSet sprites;
        protected final float startSize;

        Base(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
             ColorParticleOption option, SpriteSet sprites) {
            super(level, x, y, z, dx, dy, dz);
            this.sprites = sprites;
            // The velocity-taking superclass constructor randomises the velocity, so overwriting
            // it here keeps exactly the velocity the spawner passed.
            this.xd = dx;
            this.yd = dy;
            this.zd = dz;
            this.rCol = option.getRed();
            this.gCol = option.getGreen();
            this.bCol = option.getBlue();
            this.startSize = this.quadSize;
            // No block collision by default; Shard turns it back on.
            this.hasPhysics = false;
        }

        @Override
        public ParticleRenderType getRenderType() {
            return ParticleRenderType.PARTICLE_SHEET_TRANSLUCENT;
        }

        @Override
        protected int getLightColor(float partialTick) {
            // Packed light with block and sky light both at maximum, so the particle ignores
            // surrounding darkness.
            return 0xF000F0; // full bright: this is magic, it glows
        }

        /** 0 → 1 over the particle's life. */
        protected float life() {
            // Math.max guards a zero lifetime. For example, age 6 of lifetime 12 gives 0.5.
            return (float) this.age / Math.max(1, this.lifetime);
        }
    }

    /** Sparks: short-lived, bright at birth, fading to half. */
    static final class Spark extends Base {
        Spark(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
              ColorParticleOption o, SpriteSet sprites) {
            super(level, x, y, z, dx, dy, dz, o, sprites);
            // Lives 8 to 15 ticks with size 0.09 to 0.15.
            this.lifetime = 8 + this.random.nextInt(8);
            this.quadSize = 0.09f + this.random.nextFloat() * 0.06f;
            this.friction = 0.86f;
            this.setSpriteFromAge(sprites);
        }

        @Override
        public void tick() {
            super.tick();
            this.setSpriteFromAge(sprites);
            // Alpha falls linearly from 1 at birth to 0.5 at the end.
            this.alpha = 1.0f - life() * 0.5f;
        }
    }

    /** Runes: slow, spinning, lingering. */
    static final class Rune extends Base {
        private final float spin;

        Rune(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
             ColorParticleOption o, SpriteSet sprites) {
            super(level, x, y, z, dx, dy, dz, o, sprites);
            // Lives 18 to 33 ticks, the longest-lived kind after Shard.
            this.lifetime = 18 + this.random.nextInt(16);
            this.quadSize = 0.10f + this.random.nextFloat() * 0.06f;
            this.friction = 0.90f;
            // Vanilla tick subtracts gravity times 0.04 from vertical speed, so a negative value
            // makes it drift upward.
            this.gravity = -0.02f; // rises slowly
            // Spin is between -0.06 and 0.06 rad per tick, fixed for the particle's life.
            this.spin = (this.random.nextFloat() - 0.5f) * 0.12f;
            this.pickSprite(sprites);
        }

        @Override
        public void tick() {
            super.tick();
            // The old roll is saved first so rendering can interpolate between ticks.
            this.oRoll = this.roll;
            this.roll += this.spin;
            // Fade in over the first fifth, then fade out.
            float t = life();
            // Alpha ramps up then down: at t = 0.1 it is 0.5, at t = 0.2 it is 1, and at t = 0.6
            // it is 0.5.
            this.alpha = t < 0.2f ? t / 0.2f : 1.0f - (t - 0.2f) / 0.8f;
        }
    }

    /** Motes: drift and snuff out. */
    static final class Mote extends Base {
        Mote(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
             ColorParticleOption o, SpriteSet sprites) {
            super(level, x, y, z, dx, dy, dz, o, sprites);
            // Lives 14 to 25 ticks with size 0.08 to 0.18.
            this.lifetime = 14 + this.random.nextInt(12);
            this.quadSize = 0.08f + this.random.nextFloat() * 0.10f;
            this.friction = 0.92f;
            this.setSpriteFromAge(sprites);
        }

        @Override
        public void tick() {
            super.tick();
            this.setSpriteFromAge(sprites);
            // Alpha stays at 1 until a fifth of the lifetime has passed, then falls toward 0.2.
            this.alpha = Mth.clamp(1.2f - life(), 0f, 1f);
        }
    }

    /** Shards: fall and tumble. */
    static final class Shard extends Base {
        private final float spin;

        Shard(ClientLevel level, double x, double y, double z, double dx, double dy, double dz,
              ColorParticleOption o, SpriteSet sprites) {
            super(level, x, y, z, dx, dy, dz, o, sprites);
            // Lives 20 to 37 ticks, falls under strong gravity and collides with blocks, unlike
            // the other kinds.
            this.lifetime = 20 + this.random.nextInt(18);
            this.quadSize = 0.07f + this.random.nextFloat() * 0.07f;
            this.gravity = 0.45f;
            this.friction = 0.95f;
            this.hasPhysics = true;
            // Spin is between -0.25 and 0.25 rad per tick, for a faster tumble than Rune.
            this.spin = (this.random.nextFloat() - 0.5f) * 0.5f;
            this.pickSprite(sprites);
        }

        @Override
        public void tick() {
            super.tick();
            this.oRoll = this.roll;
            this.roll += this.spin;
            // Alpha stays at 1 for the first 30% of life, then falls toward 0.3.
            this.alpha = Mth.clamp(1.3f - life(), 0f, 1f);
        }
    }
}

/*
 * Registers four particle types that carry a colour in a ColorParticleOption, and provides a small
 * ARGB palette. Every type is made by the same colored() factory, so all of them share one codec
 * shape. The spark, rune, mote and shard helpers call get() on their holders, so they only work
 * once register(bus) has attached PARTICLES and the particle registry has fired.
 */
package dev.renleza.antimage.content;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModParticles {

    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "renleza");

    /** Particle types whose colour travels in a ColorParticleOption. */
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> SPARK =
            PARTICLES.register("spark", ModParticles::colored);
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> RUNE =
            PARTICLES.register("rune", ModParticles::colored);
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> MOTE =
            PARTICLES.register("mote", ModParticles::colored);
    public static final DeferredHolder<ParticleType<?>, ParticleType<ColorParticleOption>> SHARD =
            PARTICLES.register("shard", ModParticles::colored);

    /** ARGB palette. */
    public static final int NULL_CYAN = 0xFF7FF0DC;
    public static final int NULL_WHITE = 0xFFE6FFFA;
    public static final int ARCANE = 0xFFB04FD8;
    public static final int ARCANE_PALE = 0xFFE0A8F5;
    public static final int EMBER = 0xFFFF8A4A;
    public static final int HEX = 0xFF9BE05A;
    public static final int GOLD = 0xFFC9BFF0;

    /**
     * Packs the given ARGB int into an option for SPARK, which can then be passed to a level's
     * particle-spawning calls; the other three helpers do the same for their own types.
     */
    public static ColorParticleOption spark(int argb) {
        return ColorParticleOption.create(SPARK.get(), argb);
    }

    public static ColorParticleOption rune(int argb) {
        return ColorParticleOption.create(RUNE.get(), argb);
    }

    public static ColorParticleOption mote(int argb) {
        return ColorParticleOption.create(MOTE.get(), argb);
    }

    public static ColorParticleOption shard(int argb) {
        return ColorParticleOption.create(SHARD.get(), argb);
    }

    private static ParticleType<ColorParticleOption> colored() {
        // Passing false leaves these particles under the client's normal particle distance limit.
        return new ParticleType<>(false) {
            @Override
            public MapCodec<ColorParticleOption> codec() {
                // Both codecs are bound to this very type instance, so decoded options come back
                // tagged with the right particle type; this is why each registration needs its own
                // anonymous instance.
                return ColorParticleOption.codec(this);
            }

            @Override
            public StreamCodec<? super RegistryFriendlyByteBuf, ColorParticleOption> streamCodec() {
                return ColorParticleOption.streamCodec(this);
            }
        };
    }

    private ModParticles() {}

    /**
     * Attaches the particle register to the mod event bus so the four holders can resolve.
     */
    public static void register(IEventBus bus) {
        PARTICLES.register(bus);
    }
}

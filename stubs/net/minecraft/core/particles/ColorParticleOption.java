// Stand-in for Minecraft's ColorParticleOption: a particle carrying an ARGB colour.
package net.minecraft.core.particles;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import io.netty.buffer.ByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public class ColorParticleOption implements ParticleOptions {
    private final int color;

    private ColorParticleOption(int color) {
        this.color = color;
    }

    /**
     * The type is dropped, unlike Minecraft, which keeps it and returns it from getType.
     */
    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, int argb) {
        return new ColorParticleOption(argb);
    }

    public static MapCodec<ColorParticleOption> codec(ParticleType<ColorParticleOption> type) {
        return Codec.INT.fieldOf("color").xmap(ColorParticleOption::new, o -> o.color);
    }

    public static StreamCodec<? super RegistryFriendlyByteBuf, ColorParticleOption> streamCodec(
            ParticleType<ColorParticleOption> type) {
        return StreamCodec.<ByteBuf, ColorParticleOption>of((buf, o) -> buf.writeInt(o.color),
                buf -> new ColorParticleOption(buf.readInt()));
    }

    public float getRed() {
        return (color >> 16 & 0xFF) / 255.0F;
    }

    public float getGreen() {
        return (color >> 8 & 0xFF) / 255.0F;
    }

    public float getBlue() {
        return (color & 0xFF) / 255.0F;
    }
}

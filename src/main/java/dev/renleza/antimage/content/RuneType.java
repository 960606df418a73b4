/*
 * Lists the rune kinds, each carrying a tooltip formatting, an RGB color without alpha, and an id
 * that serves as both its save name and its key suffix. Saving goes through the id string, while
 * network sync uses the constant's position.
 */
package dev.renleza.antimage.content;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.ChatFormatting;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.StringRepresentable;

/**
 * The rune kinds, each with an id, a tooltip formatting and a color.
 */
public enum RuneType implements StringRepresentable {
    WARDING("warding", ChatFormatting.LIGHT_PURPLE, 0xC9BFF0),
    FLOW("flow", ChatFormatting.AQUA, 0x43D1C1),
    HASTE("haste", ChatFormatting.WHITE, 0xD4DEED),
    SIPHONING("siphoning", ChatFormatting.DARK_AQUA, 0x5FD4C8),
    REBOUND("rebound", ChatFormatting.LIGHT_PURPLE, 0xE08AF0);

    /**
     * Encodes each constant by getSerializedName, that is its id, so renaming an id breaks values
     * already saved.
     */
    public static final Codec<RuneType> CODEC = StringRepresentable.fromEnum(RuneType::values);
    /**
     * Sends the ordinal, so adding or reordering constants changes what each index means on both
     * sides of the connection.
     */
    public static final StreamCodec<ByteBuf, RuneType> STREAM_CODEC =
            ByteBufCodecs.idMapper(i -> RuneType.values()[i], Enum::ordinal);

    private final String id;
    private final ChatFormatting format;
    private final int color;

    RuneType(String id, ChatFormatting format, int color) {
        this.id = id;
        this.format = format;
        this.color = color;
    }

    public String id() {
        return id;
    }

    public ChatFormatting format() {
        return format;
    }

    public int color() {
        return color;
    }

    @Override
    public String getSerializedName() {
        return id;
    }
}

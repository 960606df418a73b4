// Stand-in for Minecraft's FriendlyByteBuf: a netty buffer with var-ints, strings, ids, NBT and UUIDs.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.DuplicatedByteBuf;
import java.io.IOException;
import java.io.UncheckedIOException;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;

@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    public static void writeVarInt(ByteBuf buf, int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    public static int readVarInt(ByteBuf buf) {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new RuntimeException("VarInt too big");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf writeVarInt(int value) {
        writeVarInt(this, value);
        return this;
    }

    public int readVarInt() {
        return readVarInt(this);
    }

    public FriendlyByteBuf writeNbt(Tag tag) {
        try (ByteBufOutputStream out = new ByteBufOutputStream(this)) {
            if (tag == null) {
                out.writeByte(Tag.TAG_END);
            } else {
                out.writeByte(tag.getId());
                tag.write(out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /**
     * Reads with no size quota and throws UncheckedIOException on a non-compound root; the real
     * method caps input at a quota and throws DecoderException.
     */
    public CompoundTag readNbt() {
        try (ByteBufInputStream in = new ByteBufInputStream(this)) {
            byte type = in.readByte();
            if (type == Tag.TAG_END) return null;
            if (Tag.read(type, in) instanceof CompoundTag c) return c;
            throw new IOException("Root tag must be a compound tag");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

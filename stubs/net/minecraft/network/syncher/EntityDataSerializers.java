// Stand-in for Minecraft's EntityDataSerializers: serializers for synced entity values.
package net.minecraft.network.syncher;

import io.netty.buffer.ByteBuf;
import java.util.Optional;
import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE =
            EntityDataSerializer.forValueType(StreamCodec.<ByteBuf, Byte>of((b, v) -> b.writeByte(v), ByteBuf::readByte));
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.forValueType(ByteBufCodecs.VAR_INT);
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.forValueType(ByteBufCodecs.FLOAT);
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.forValueType(ByteBufCodecs.BOOL);
    public static final EntityDataSerializer<String> STRING = EntityDataSerializer.forValueType(ByteBufCodecs.STRING_UTF8);
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = EntityDataSerializer.forValueType(
            StreamCodec.<RegistryFriendlyByteBuf, Optional<UUID>>of((b, v) -> {
                b.writeBoolean(v.isPresent());
                v.ifPresent(b::writeUUID);
            }, b -> b.readBoolean() ? Optional.of(b.readUUID()) : Optional.empty()));
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = EntityDataSerializer.forValueType(
            StreamCodec.<RegistryFriendlyByteBuf, CompoundTag>of(FriendlyByteBuf::writeNbt, FriendlyByteBuf::readNbt));

    private EntityDataSerializers() {
    }
}

// Stand-in for NeoForge's PayloadRegistrar: records each payload type's codec and handler for one direction.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** Host table: a registered payload type with its codec and handler. */
    public record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {}

    private static final Map<ResourceLocation, Entry<?>> TO_SERVER = new HashMap<>();
    private static final Map<ResourceLocation, Entry<?>> TO_CLIENT = new HashMap<>();

    /**
     * The version only appears in the duplicate-registration message here, whereas NeoForge also
     * checks it against the remote side.
     */
    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        add(TO_SERVER, type, new Entry<>(codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        add(TO_CLIENT, type, new Entry<>(codec, handler));
        return this;
    }

    private void add(Map<ResourceLocation, Entry<?>> table, CustomPacketPayload.Type<?> type, Entry<?> entry) {
        if (table.putIfAbsent(type.id(), entry) != null)
            throw new IllegalStateException("Payload " + type.id() + " registered twice (protocol " + version + ")");
    }

    /** Host lookup: the entry for a payload type in one direction; throws for an unregistered type. */
    public static Entry<?> entry(ResourceLocation id, boolean toClient) {
        Entry<?> entry = (toClient ? TO_CLIENT : TO_SERVER).get(id);
        if (entry == null) throw new IllegalStateException("Unknown payload " + id + (toClient ? " to client" : " to server"));
        return entry;
    }
}

// Stand-in for NeoForge's PacketDistributor: passes payloads between the server and the one in-process client through their codecs.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** Host link: the server player the in-process client plays as (set by the launcher at login). */
    public static ServerPlayer serverPlayer;

    private PacketDistributor() {}

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        if (serverPlayer == null) throw new IllegalStateException("No server connection");
        deliver(payload, false, serverPlayer);
        for (CustomPacketPayload p : payloads) deliver(p, false, serverPlayer);
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Other players are silently skipped here, whereas NeoForge sends to any connected player.
        if (!connected(player)) return;
        deliver(payload, true, Minecraft.getInstance().player);
        for (CustomPacketPayload p : payloads) deliver(p, true, Minecraft.getInstance().player);
    }

    public static void sendToPlayersNear(ServerLevel level, ServerPlayer excluded, double x, double y, double z,
            double radius, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // Only the one linked player is tested here, whereas NeoForge checks every player in the
        // level.
        ServerPlayer p = serverPlayer;
        if (p != null && p != excluded && p.level() == level && p.distanceToSqr(x, y, z) < radius * radius)
            sendToPlayer(p, payload, payloads);
    }

    /** A server player has a client only when it is the player the in-process client is logged in as. */
    private static boolean connected(ServerPlayer player) {
        return player != null && player == serverPlayer && FMLEnvironment.dist.isClient()
                && Minecraft.getInstance().player != null;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload, boolean toClient, Player receiver) {
        var entry = (PayloadRegistrar.Entry<T>) PayloadRegistrar.entry(payload.type().id(), toClient);
        RegistryAccess access = receiver.level().registryAccess();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        entry.codec().encode(buf, payload);
        T decoded = entry.codec().decode(buf);
        entry.handler().handle(decoded, new Context(receiver));
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public void enqueueWork(Runnable work) {
            // The work runs at once on the calling thread, whereas NeoForge queues it for the main
            // thread.
            work.run();
        }
    }
}

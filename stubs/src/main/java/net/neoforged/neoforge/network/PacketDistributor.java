// Stand-in for the host class net.neoforged.neoforge.network.PacketDistributor.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Sends payloads between the two sides. Each payload is written with its registered codec into a
 * byte buffer when sent; each receiver reads its own copy back with the same codec and runs the
 * registered handler of the receiving side. Which receivers there are is decided by the Router
 * the host plugs in; with none plugged in, payloads are written and then dropped.
 */
public final class PacketDistributor {
    private static Router router;

    private PacketDistributor() {
    }

    /**
     * Decides who receives what is sent. The host plugs one in once its server and client exist.
     */
    public interface Router {
        /** Something the local client sent: deliver it on the server, as the sending player. */
        void toServer(Delivery delivery);

        /** Deliver it on the client of this player. */
        void toPlayer(ServerPlayer player, Delivery delivery);

        /** Deliver it on the client of every player on the server. */
        void toAllPlayers(Delivery delivery);
    }

    public static void setRouter(Router newRouter) {
        router = newRouter;
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Delivery delivery = write(PayloadRegistrar.serverbound(payload.type()), payload, "server");
        if (router != null) router.toServer(delivery);
        for (CustomPacketPayload other : payloads) {
            sendToServer(other);
        }
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Delivery delivery = write(PayloadRegistrar.clientbound(payload.type()), payload, "client");
        if (router != null) router.toPlayer(player, delivery);
        for (CustomPacketPayload other : payloads) {
            sendToPlayer(player, other);
        }
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Delivery delivery = write(PayloadRegistrar.clientbound(payload.type()), payload, "client");
        if (router != null) router.toAllPlayers(delivery);
        for (CustomPacketPayload other : payloads) {
            sendToAllPlayers(other);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Delivery write(PayloadRegistrar.Registration<?> registration, CustomPacketPayload payload, String side) {
        if (registration == null) {
            throw new UnsupportedOperationException("Payload " + payload.type() + " may not be sent to the " + side + ": no handler is registered for it there");
        }
        ByteBuf raw = Unpooled.buffer();
        ((StreamCodec) registration.codec()).encode(new RegistryFriendlyByteBuf(raw), payload);
        byte[] bytes = new byte[raw.readableBytes()];
        raw.readBytes(bytes);
        return new Delivery(registration, payload, bytes);
    }

    /**
     * One sent payload, as written on the wire.
     */
    public static final class Delivery {
        private final PayloadRegistrar.Registration<?> registration;
        private final CustomPacketPayload payload;
        private final byte[] bytes;

        private Delivery(PayloadRegistrar.Registration<?> registration, CustomPacketPayload payload, byte[] bytes) {
            this.registration = registration;
            this.payload = payload;
            this.bytes = bytes;
        }

        /** The payload object as the sender passed it. */
        public CustomPacketPayload payload() {
            return payload;
        }

        /**
         * Reads a fresh copy of the payload off the written bytes and hands it to the receiving
         * side's handler, with receiver as the context's player.
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        public void deliver(Player receiver) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
            CustomPacketPayload received = (CustomPacketPayload) ((StreamCodec) registration.codec()).decode(buf);
            ((IPayloadHandler) registration.handler()).handle(received, new Context(receiver));
        }
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}

// Stand-in for the host class net.neoforged.neoforge.network.registration.PayloadRegistrar.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Records, for each payload type, the codec that carries it and the handler that receives it, one
 * table per direction. PacketDistributor sends through these tables.
 */
public class PayloadRegistrar {
    /**
     * A payload type's codec and handler.
     */
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_SERVER = new HashMap<>();
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> TO_CLIENT = new HashMap<>();

    /**
     * Both sides run the same code here, so the protocol version is not compared.
     */
    public PayloadRegistrar(String version) {
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        add(TO_SERVER, new Registration<>(type, codec, handler));
        return this;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        add(TO_CLIENT, new Registration<>(type, codec, handler));
        return this;
    }

    /**
     * A type registered again replaces its earlier entry, as when the game is started again in
     * the same process.
     */
    private void add(Map<CustomPacketPayload.Type<?>, Registration<?>> table, Registration<?> registration) {
        table.put(registration.type(), registration);
    }

    /**
     * The registration a payload sent to the server is read with, or null if it has none.
     */
    public static Registration<?> serverbound(CustomPacketPayload.Type<?> type) {
        return TO_SERVER.get(type);
    }

    /**
     * The registration a payload sent to a client is read with, or null if it has none.
     */
    public static Registration<?> clientbound(CustomPacketPayload.Type<?> type) {
        return TO_CLIENT.get(type);
    }
}

// Stand-in for the host class net.neoforged.neoforge.network.handling.IPayloadContext.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/**
 * What a payload handler is told about the payload it received.
 */
public interface IPayloadContext {
    /**
     * The player on the receiving side: the sender on the server, the local player on the client.
     */
    Player player();

    /**
     * Runs the task on the main thread of the receiving side. The stand-in delivers payloads on
     * that thread already, so the task runs at once.
     */
    CompletableFuture<Void> enqueueWork(Runnable task);
}

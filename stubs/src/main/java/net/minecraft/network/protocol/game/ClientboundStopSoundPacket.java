// Stand-in for the host class net.minecraft.network.protocol.game.ClientboundStopSoundPacket.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

/** Stops the client's playing sounds by id and/or source (null means any). */
public class ClientboundStopSoundPacket implements Packet<ClientGamePacketListener> {
    public ClientboundStopSoundPacket(ResourceLocation name, SoundSource source) {
    }
}

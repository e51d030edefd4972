// Stand-in for the host class net.minecraft.server.level.ServerPlayer.
package net.minecraft.server.level;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.entity.player.Player;

/** A player on the server, with its connection and the menus opened for it. */
public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl connection;
    private int containerCounter;
    private final List<OpenedMenu> openedMenus = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, BlockPos pos, UUID uuid, String name) {
        super(level, pos, 0.0F, uuid, name);
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) this.level();
    }

    /**
     * Creates the server menu under the next container id and writes the extra data for the
     * client; the host builds the client menu and screen from the recorded entry.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        this.containerCounter = this.containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(this.containerCounter, this.getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        ByteBuf raw = Unpooled.buffer();
        extraDataWriter.accept(new RegistryFriendlyByteBuf(raw));
        byte[] extra = new byte[raw.readableBytes()];
        raw.readBytes(extra);
        this.openedMenus.add(new OpenedMenu(this.containerCounter, menu, provider.getDisplayName(), extra));
        return OptionalInt.of(this.containerCounter);
    }

    /** The menus opened for this player, oldest first. */
    public List<OpenedMenu> getOpenedMenus() {
        return this.openedMenus;
    }

    public record OpenedMenu(int containerId, AbstractContainerMenu menu, Component title, byte[] extraData) {
    }
}

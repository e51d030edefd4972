// The stand-in host's boot: the connection between the server and its one client (payloads, packets, menus).
package net.neoforged.fml.testhost;

import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * What travels between the two sides, in order: payloads sent through PacketDistributor, the
 * packets the server puts on the player's connection, opened menus and their slot updates. Each
 * side's mail waits in a queue until flush(), as it waits for the receiving thread in the game.
 */
final class HostNetwork implements PacketDistributor.Router {
    private final GameHost host;
    private final Deque<Runnable> toClient = new ArrayDeque<>();
    private final Deque<Runnable> toServer = new ArrayDeque<>();
    private int openedMenuIndex;
    private AbstractContainerMenu serverMenu;
    private AbstractContainerMenu clientMenu;

    HostNetwork(GameHost host) {
        this.host = host;
    }

    // ---- payloads

    @Override
    public void toServer(PacketDistributor.Delivery delivery) {
        toServer.add(() -> delivery.deliver(host.serverPlayer()));
    }

    @Override
    public void toPlayer(ServerPlayer player, PacketDistributor.Delivery delivery) {
        // The one client is the host's player; payloads for any other player have no receiver.
        if (player.getUUID().equals(host.serverPlayer().getUUID())) {
            toClient.add(() -> delivery.deliver(host.localPlayer()));
        }
    }

    @Override
    public void toAllPlayers(PacketDistributor.Delivery delivery) {
        toClient.add(() -> delivery.deliver(host.localPlayer()));
    }

    /** Runs the host's own mail to the server (the player's actions) in order with the payloads. */
    void sendToServer(Runnable action) {
        toServer.add(action);
    }

    /**
     * Takes the server's new packets and menus, then delivers everything queued both ways until
     * nothing is left. True when anything was delivered.
     */
    boolean flush() {
        collectServerMail();
        boolean moved = false;
        for (int guard = 0; guard < 100_000 && (!toClient.isEmpty() || !toServer.isEmpty()); guard++) {
            Runnable next = !toServer.isEmpty() ? toServer.poll() : toClient.poll();
            next.run();
            moved = true;
            collectServerMail();
        }
        return moved;
    }

    private void collectServerMail() {
        ServerPlayer player = host.serverPlayer();
        List<Packet<?>> sent = player.connection.getSentPackets();
        while (!sent.isEmpty()) {
            Packet<?> packet = sent.remove(0);
            toClient.add(() -> handleOnClient(packet));
        }
        List<ServerPlayer.OpenedMenu> opened = player.getOpenedMenus();
        while (openedMenuIndex < opened.size()) {
            ServerPlayer.OpenedMenu entry = opened.get(openedMenuIndex++);
            openOnServer(entry);
        }
    }

    /** The client's handling of the vanilla packets the mod sends itself. */
    private void handleOnClient(Packet<?> packet) {
        Minecraft mc = Minecraft.getInstance();
        if (packet instanceof ClientboundSoundPacket sound) {
            mc.getSoundManager().play(new SimpleSoundInstance(sound.getSound().value(), sound.getSource(), sound.getVolume(),
                    sound.getPitch(), sound.getX(), sound.getY(), sound.getZ(), false, SoundInstance.Attenuation.LINEAR));
        } else if (packet instanceof ClientboundLevelParticlesPacket particles) {
            host.spawnClientParticles(particles.getParticle(), particles.getX(), particles.getY(), particles.getZ(),
                    particles.getXDist(), particles.getYDist(), particles.getZDist(), particles.getMaxSpeed(), particles.getCount());
        }
        // Other packets (stop-sound) have no client part in the stand-in.
    }

    // ---- menus

    /** The server opened a menu: it becomes the player's menu and its contents follow it to the client. */
    private void openOnServer(ServerPlayer.OpenedMenu entry) {
        if (serverMenu != null) closeOnServer();
        serverMenu = entry.menu();
        AbstractContainerMenu menu = serverMenu;
        toClient.add(() -> openOnClient(entry));
        menu.setSynchronizer(new ContainerSynchronizer() {
            @Override
            public void sendSlotChange(AbstractContainerMenu source, int slot, ItemStack stack) {
                toClient.add(() -> {
                    if (clientMenu != null && clientMenu.containerId == source.containerId) clientMenu.setItem(slot, 0, stack);
                });
            }

            @Override
            public void sendCarriedChange(AbstractContainerMenu source, ItemStack stack) {
                toClient.add(() -> {
                    if (clientMenu != null && clientMenu.containerId == source.containerId) clientMenu.setCarried(stack);
                });
            }

            @Override
            public void sendDataChange(AbstractContainerMenu source, int id, int value) {
                toClient.add(() -> {
                    if (clientMenu != null && clientMenu.containerId == source.containerId) clientMenu.setData(id, value);
                });
            }
        });
    }

    /** The client builds its copy of the menu from the type (with the extra data) and opens the registered screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void openOnClient(ServerPlayer.OpenedMenu entry) {
        MenuType<?> type = entry.menu().getType();
        AbstractContainerMenu menu;
        if (type instanceof IMenuTypeExtension<?> extended) {
            RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(entry.extraData()));
            menu = extended.create(entry.containerId(), host.localPlayer().getInventory(), data);
        } else {
            menu = type.create(entry.containerId(), host.localPlayer().getInventory());
        }
        clientMenu = menu;
        MenuScreens.ScreenConstructor constructor = host.menuScreens().get(type);
        if (constructor == null) {
            throw new IllegalStateException("No screen is registered for menu type " + type);
        }
        Screen screen = constructor.create(menu, host.localPlayer().getInventory(), entry.title());
        Minecraft.getInstance().setScreen(screen);
    }

    /** The menu open on the server, or null. */
    AbstractContainerMenu serverMenu() {
        return serverMenu;
    }

    /** The client's copy of the open menu, or null. */
    AbstractContainerMenu clientMenu() {
        return clientMenu;
    }

    /** Each server tick the open menu sends its changes, and closes once no longer valid. */
    void serverTickMenus() {
        if (serverMenu == null) return;
        serverMenu.broadcastChanges();
        if (!serverMenu.stillValid(host.serverPlayer())) {
            closeOnServer();
            toClient.add(this::closeOnClient);
        }
    }

    /** A click on a slot of the open menu: the client predicts it, the server does it. */
    void clickSlot(int slot, int button, ClickType type) {
        if (clientMenu == null) throw new IllegalStateException("No menu is open");
        clientMenu.clicked(slot, button, type, host.localPlayer());
        int containerId = clientMenu.containerId;
        toServer.add(() -> {
            if (serverMenu != null && serverMenu.containerId == containerId) {
                serverMenu.clicked(slot, button, type, host.serverPlayer());
                serverMenu.broadcastChanges();
            }
        });
    }

    /** The local player closed its menu (LocalPlayer.closeContainer). */
    void closeMenuFromClient() {
        closeOnClient();
        toServer.add(this::closeOnServer);
    }

    private void closeOnServer() {
        if (serverMenu != null) {
            serverMenu.removed(host.serverPlayer());
            serverMenu = null;
        }
    }

    private void closeOnClient() {
        if (clientMenu != null) {
            clientMenu.removed(host.localPlayer());
            clientMenu = null;
        }
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof AbstractContainerScreen<?>) mc.setScreen(null);
    }
}

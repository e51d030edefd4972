// Stand-in for the host class net.minecraft.client.player.LocalPlayer.
package net.minecraft.client.player;

import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/**
 * The client's own player. Closing its container goes through the close hook, which the host sets to close the
 * server side's menu.
 */
public class LocalPlayer extends Player {
    private static Consumer<LocalPlayer> closeContainerHook = player -> { };

    public LocalPlayer(ClientLevel level, BlockPos pos, float yRot, UUID uuid, String name) {
        super(level, pos, yRot, uuid, name);
    }

    public static void setCloseContainerHook(Consumer<LocalPlayer> hook) {
        closeContainerHook = hook;
    }

    public void closeContainer() {
        closeContainerHook.accept(this);
    }
}

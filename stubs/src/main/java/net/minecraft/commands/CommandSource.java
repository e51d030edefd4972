// Stand-in for the host class net.minecraft.commands.CommandSource.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

/** Who receives a command's feedback (a player, the console). */
public interface CommandSource {
    void sendSystemMessage(Component message);
}

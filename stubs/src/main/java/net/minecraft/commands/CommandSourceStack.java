// Stand-in for the host class net.minecraft.commands.CommandSourceStack.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/** Who runs a command: the feedback receiver, the entity (null for the console) and the permission level. */
public class CommandSourceStack {
    private final CommandSource source;
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(CommandSource source, Entity entity, int permissionLevel) {
        this.source = source;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public Entity getEntity() {
        return this.entity;
    }

    public boolean hasPermission(int level) {
        return this.permissionLevel >= level;
    }

    /** Sends the success message to the source; allowLogging would also tell other operators. */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        this.source.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        this.source.sendSystemMessage(message);
    }
}

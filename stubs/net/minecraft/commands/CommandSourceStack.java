// Stand-in for Minecraft's CommandSourceStack: who runs a command (entity, permission level, where output goes).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final Consumer<Component> output;
    private final int permissionLevel;
    private final Entity entity;
    private final MinecraftServer server;

    /** Host form: output receives every success and failure message; position, level and name are not read. */
    public CommandSourceStack(Consumer<Component> output, Vec3 position, ServerLevel level, int permissionLevel,
            String textName, MinecraftServer server, Entity entity) {
        this.output = output;
        this.permissionLevel = permissionLevel;
        this.entity = entity;
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer p) return p;
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /**
     * broadcastToAdmins is ignored; Minecraft also relays the message to operators when it is
     * true.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        output.accept(message.get());
    }

    /**
     * The message passes through unstyled; Minecraft shows failures in red.
     */
    public void sendFailure(Component message) {
        output.accept(message);
    }
}

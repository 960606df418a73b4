// Stand-in for Minecraft's DifficultyCommand: `/difficulty` tells the difficulty, `/difficulty KEY` sets it (permission 2).
package net.minecraft.server.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;

public final class DifficultyCommand {
    private DifficultyCommand() {}

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> command = Commands.literal("difficulty");
        for (Difficulty difficulty : Difficulty.values())
            command.then(Commands.literal(difficulty.getKey()).executes(c -> setDifficulty(c.getSource(), difficulty)));
        dispatcher.register(command.requires(s -> s.hasPermission(2)).executes(c -> {
            Difficulty difficulty = c.getSource().getServer().overworld().getDifficulty();
            c.getSource().sendSuccess(() -> Component.translatable("commands.difficulty.query", difficulty.getDisplayName()), false);
            return difficulty.ordinal();
        }));
    }

    public static int setDifficulty(CommandSourceStack source, Difficulty difficulty) throws CommandSyntaxException {
        MinecraftServer server = source.getServer();
        if (server.overworld().getDifficulty() == difficulty)
            throw new CommandSyntaxException(Component.translatable("commands.difficulty.failure", difficulty.getKey()).getString());
        server.setDifficulty(difficulty, true);
        source.sendSuccess(() -> Component.translatable("commands.difficulty.success", difficulty.getDisplayName()), true);
        return 0;
    }
}

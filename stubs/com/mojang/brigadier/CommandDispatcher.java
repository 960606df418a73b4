// Stand-in for Brigadier's CommandDispatcher: literal command trees, parsed word by word and run.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        // A repeated root word replaces the earlier tree here; Brigadier merges it into the
        // existing node.
        roots.put(command.getLiteral(), command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // Only literal words match; Brigadier also parses arguments.
        String[] words = input.trim().split("\\s+");
        Map<String, LiteralArgumentBuilder<S>> level = roots;
        LiteralArgumentBuilder<S> node = null;
        for (String word : words) {
            LiteralArgumentBuilder<S> next = level.get(word);
            if (next == null || !next.getRequirement().test(source)) {
                throw new CommandSyntaxException(node == null ? "Unknown command"
                        : "Incorrect argument for command");
            }
            node = next;
            level = next.getChildren();
        }
        if (node == null || node.getCommand() == null)
            throw new CommandSyntaxException("Unknown command");
        return node.getCommand().run(new CommandContext<>(source));
    }
}

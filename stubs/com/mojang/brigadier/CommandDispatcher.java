// Stand-in for Brigadier's com.mojang.brigadier.CommandDispatcher (BelroTro test host): command tree, parsing and execution.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Parses the input (words separated by spaces, no leading slash) and runs the command it names. */
    public int execute(String input, S source) throws CommandSyntaxException {
        String trimmed = input.trim();
        if (trimmed.isEmpty()) throw new CommandSyntaxException("Unknown command");
        // Each space-separated token goes to exactly one node, so an argument never spans words;
        // Brigadier parses with a StringReader, so quoted and greedy strings can read across
        // spaces.
        String[] tokens = trimmed.split(" +");
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        for (String token : tokens) {
            CommandNode<S> next = null;
            CommandSyntaxException parseError = null;
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                if (child instanceof LiteralCommandNode<S> lit) {
                    if (lit.getName().equals(token)) { next = child; break; }
                }
            }
            if (next == null) {
                for (CommandNode<S> child : node.getChildren()) {
                    if (!child.canUse(source) || !(child instanceof ArgumentCommandNode<S, ?> arg)) continue;
                    try {
                        arguments.put(arg.getName(), arg.getType().parse(token));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        if (parseError == null) parseError = e;
                    }
                }
            }
            if (next == null) {
                if (node == root) throw new CommandSyntaxException("Unknown command");
                if (parseError != null) throw parseError;
                throw new CommandSyntaxException("Incorrect argument for command: " + token);
            }
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}

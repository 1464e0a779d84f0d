// Stand-in for Brigadier's ParseResults: how far a command line was parsed, what matched, and the errors where it stopped.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.List;
import java.util.Map;

public class ParseResults<S> {
    private final S source;
    private final List<ParsedCommandNode<S>> nodes;
    private final Map<String, Object> arguments;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    ParseResults(S source, List<ParsedCommandNode<S>> nodes, Map<String, Object> arguments, StringReader reader,
            Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.source = source;
        this.nodes = List.copyOf(nodes);
        this.arguments = Map.copyOf(arguments);
        this.reader = reader;
        this.exceptions = Map.copyOf(exceptions);
    }

    /** The context of everything matched; its command is the last matched node's, or null. */
    public CommandContext<S> getContext() {
        Command<S> command = nodes.isEmpty() ? null : nodes.get(nodes.size() - 1).getNode().getCommand();
        return new CommandContext<>(source, arguments, command, nodes);
    }

    /** The whole input, its cursor where parsing stopped: at the end when everything matched. */
    public ImmutableStringReader getReader() {
        return reader;
    }

    /** Errors of the children tried where parsing stopped, by child. */
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() {
        return exceptions;
    }

    S getSource() {
        return source;
    }

    Map<String, Object> getArguments() {
        return arguments;
    }
}

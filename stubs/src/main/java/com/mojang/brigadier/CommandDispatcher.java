// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses and runs command lines, and completes them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN_COMMAND = new SimpleCommandExceptionType(
            new LiteralMessage("Unknown or incomplete command, see below for error"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType TRAILING_DATA = new SimpleCommandExceptionType(
            new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds the literal's tree under the root (merging with a same-named one) and returns its node. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        // Brigadier's register returns the node it just built, whereas this one returns whichever
        // node the root holds under that literal.
        root.addChild(command.build());
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    /**
     * Runs only the context's own command, once, and lacks the redirect and fork handling of
     * Brigadier's execute.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        ImmutableStringReader reader = parse.getReader();
        CommandContext<S> context = parse.getContext();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            throw (context.getNodes().isEmpty() ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT).createWithContext(reader);
        }
        if (context.getCommand() == null) {
            throw UNKNOWN_COMMAND.createWithContext(reader);
        }
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parseChildren(root, new StringReader(command), source, List.of(), Map.of());
    }

    /**
     * Depth first: the reader stands where the node's children begin. Visible literal children are
     * tried before argument children; the first path reading the whole input wins, else the first
     * path that matched anything, else this node with the errors its children raised.
     */
    private ParseResults<S> parseChildren(CommandNode<S> node, StringReader reader, S source,
            List<ParsedCommandNode<S>> nodes, Map<String, Object> arguments) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> partial = null;
        if (reader.canRead() && reader.peek() != ' ') {
            int start = reader.getCursor();
            // Every visible literal and then every argument is tried. Brigadier instead tries only
            // the literal named by the next word, or the arguments when no literal matches that
            // word.
            for (CommandNode<S> child : literalsFirst(node)) {
                if (!child.canUse(source)) {
                    continue;
                }
                StringReader childReader = new StringReader(reader);
                Map<String, Object> childArguments = new HashMap<>(arguments);
                try {
                    if (child instanceof LiteralCommandNode<S> literal) {
                        if (!literal.matches(childReader)) {
                            continue;
                        }
                    } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                        childArguments.put(argument.getName(), argument.parse(childReader));
                    }
                    if (childReader.canRead() && childReader.peek() != ' ') {
                        throw TRAILING_DATA.createWithContext(childReader);
                    }
                } catch (CommandSyntaxException exception) {
                    errors.put(child, exception);
                    continue;
                }
                List<ParsedCommandNode<S>> childNodes = new ArrayList<>(nodes);
                childNodes.add(new ParsedCommandNode<>(child, StringRange.between(start, childReader.getCursor())));
                if (childReader.canRead()) {
                    childReader.skip();
                }
                ParseResults<S> result = parseChildren(child, childReader, source, childNodes, childArguments);
                if (!result.getReader().canRead()) {
                    return result;
                }
                if (partial == null) {
                    partial = result;
                }
            }
        }
        return partial != null ? partial : new ParseResults<>(source, nodes, arguments, reader, errors);
    }

    private List<CommandNode<S>> literalsFirst(CommandNode<S> node) {
        List<CommandNode<S>> ordered = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode) {
                ordered.add(child);
            }
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode)) {
                ordered.add(child);
            }
        }
        return ordered;
    }

    /**
     * Completions for the last, partial word: the word starts after the last matched node that
     * ends before the end of the input, and every visible child of that node offers its own.
     * Merged without duplicate texts and sorted ignoring case.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        List<ParsedCommandNode<S>> parsed = parse.getContext().getNodes();
        CommandNode<S> parent = root;
        int start = 0;
        int count = 0;
        while (count < parsed.size() && parsed.get(count).getRange().getEnd() < input.length()) {
            parent = parsed.get(count).getNode();
            start = parsed.get(count).getRange().getEnd() + 1;
            count++;
        }
        Map<String, Object> arguments = new HashMap<>(parse.getArguments());
        for (ParsedCommandNode<S> later : parsed.subList(count, parsed.size())) {
            arguments.remove(later.getNode().getName());
        }
        S source = parse.getSource();
        List<ParsedCommandNode<S>> before = parsed.subList(0, count);
        Command<S> command = count == 0 ? null : parent.getCommand();
        CommandContext<S> context = new CommandContext<>(source, arguments, command, before);

        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            try {
                futures.add(child.listSuggestions(context, new SuggestionsBuilder(input, start)));
            } catch (CommandSyntaxException exception) {
                // a provider that cannot read the context offers nothing
            }
        }
        StringRange range = StringRange.between(start, input.length());
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(done -> {
            Map<String, Suggestion> merged = new LinkedHashMap<>();
            for (CompletableFuture<Suggestions> future : futures) {
                for (Suggestion suggestion : future.join().getList()) {
                    merged.putIfAbsent(suggestion.getText(), suggestion);
                }
            }
            List<Suggestion> list = new ArrayList<>(merged.values());
            list.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
            return new Suggestions(range, list);
        });
    }
}

// Stand-in for Minecraft's EntityArgument: a single online player named in a command.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument implements ArgumentType<EntityArgument.PlayerName> {
    private static final SimpleCommandExceptionType NO_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("No player was found"));

    record PlayerName(String name) {
    }

    private EntityArgument() {
    }

    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String wanted = context.getArgument(name, PlayerName.class).name();
        return context.getSource().m_81377_().m_6846_().m_11314_().stream()
                .filter(player -> player.m_36316_().getName().equalsIgnoreCase(wanted))
                .findFirst()
                .orElseThrow(NO_PLAYER::create);
    }

    @Override
    public PlayerName parse(StringReader reader) throws CommandSyntaxException {
        // Only a bare name is read; the game's player argument also accepts selectors such as @p,
        // and UUIDs.
        return new PlayerName(reader.readUnquotedString());
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (context.getSource() instanceof CommandSourceStack source) {
            // Every online name is offered, not filtered by what has been typed and without the
            // selector suggestions the game adds.
            source.m_81377_().m_6846_().m_11314_().forEach(player -> builder.suggest(player.m_36316_().getName()));
        }
        return builder.buildFuture();
    }
}

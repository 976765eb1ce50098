// Stand-in for Brigadier's ArgumentType, written for this project.
package com.mojang.brigadier.arguments;

import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

/**
 * Parses one argument from the reader, leaving the cursor just after it. The value is stored in
 * the command context under the argument's name.
 */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;

    /** Suggestions for the argument typed so far; none unless a type overrides this. */
    default <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context,
            SuggestionsBuilder builder) {
        return Suggestions.empty();
    }
}

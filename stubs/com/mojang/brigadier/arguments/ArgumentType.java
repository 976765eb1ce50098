// Stand-in for Brigadier's ArgumentType, written for this project.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Parses one argument from the reader, leaving the cursor just after it. The value is stored in
 * the command context under the argument's name.
 */
public interface ArgumentType<T> {
    T parse(StringReader reader) throws CommandSyntaxException;
}

// Stand-in for Minecraft's CommandBuildContext, written for this project.
package net.minecraft.commands;

/** What argument types may look up while the command tree is built; nothing here needs it. */
public final class CommandBuildContext {
}

// Stand-in for Brigadier's RootCommandNode, written for this project.
package com.mojang.brigadier.tree;

/** The nameless root of a dispatcher's tree; its children are the registered commands. */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, source -> true, null);
    }

    @Override
    public String getName() {
        return "";
    }
}

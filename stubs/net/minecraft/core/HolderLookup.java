// Stand-in for Minecraft's HolderLookup, written for this project: the registries handed to code that
// writes data. Plain: the built-in registries are global here.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
        /** The one provider of this world; every level hands it out. */
        Provider BUILT_IN = new Provider() {
        };
    }
}

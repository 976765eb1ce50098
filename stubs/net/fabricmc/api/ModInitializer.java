// Stand-in for Fabric Loader's ModInitializer, written for this project.
package net.fabricmc.api;

/** The "main" entrypoint of a mod, run once when the game loads the mod. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}

// Stand-in for Fabric Loader's ClientModInitializer, written for this project.
package net.fabricmc.api;

/** The "client" entrypoint of a mod, run after the main entrypoints on a client. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}

/*
 * Runs when the mod loads: it reads the server config from the loader's config directory, then
 * registers the mod's content types, network payloads and server event hooks, in that order. The
 * static helpers give other code the config file's path and identifiers in the mod's namespace.
 */
package net.valreren.cameramonitoring;

import com.mojang.logging.LogUtils;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.resources.Identifier;
import net.valreren.cameramonitoring.config.CMServerConfig;
import net.valreren.cameramonitoring.module.CameraModuleTypes;
import net.valreren.cameramonitoring.network.CMNetwork;
import net.valreren.cameramonitoring.registry.CMBlockEntities;
import net.valreren.cameramonitoring.registry.CMBlocks;
import net.valreren.cameramonitoring.registry.CMCreativeTabs;
import net.valreren.cameramonitoring.registry.CMDataComponents;
import net.valreren.cameramonitoring.registry.CMEntities;
import net.valreren.cameramonitoring.registry.CMItems;
import net.valreren.cameramonitoring.registry.CMMenus;
import net.valreren.cameramonitoring.registry.CMSounds;
import net.valreren.cameramonitoring.server.CMServerEvents;

import org.slf4j.Logger;

/**
 * Mod entry point: loads the server config, then registers content, network payloads and server events.
 */
public final class CameraMonitoring implements ModInitializer {
    public static final String MOD_ID = "cameramonitoring";
    /**
     * Shared logger for the mod; LogUtils names it after the calling class, this entry point.
     */
    public static final Logger LOGGER = LogUtils.getLogger();

    @Override
    public void onInitialize() {
        CMServerConfig.SPEC.load(serverConfigFile());

        CMBlocks.register();
        CMBlockEntities.register();
        CMItems.register();
        CMEntities.register();
        CMMenus.register();
        CMSounds.register();
        CMDataComponents.register();
        CMCreativeTabs.register();
        CameraModuleTypes.register();

        CMNetwork.registerPayloads();
        CMServerEvents.register();
    }

    public static Path serverConfigFile() {
        // Builds the path anew on each call, so it always follows the loader's current config
        // directory.
        return FabricLoader.getInstance().getConfigDir().resolve("cameramonitoring-server.toml");
    }

    public static Identifier id(String path) {
        // Every id gets the mod namespace; for example, id("monitor") yields
        // cameramonitoring:monitor.
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}

package net.valreren.cameramonitoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ServerInitTest {
    @TempDir
    Path dir;

    @Test
    void initializeRegistersEverythingAndStatsAnswersThroughTheCommandTree() throws Exception {
        Bootstrap.bootStrap();
        FabricLoader.getInstance().setConfigDir(dir.resolve("config"));
        new CameraMonitoring().onInitialize();

        assertTrue(Files.exists(dir.resolve("config/cameramonitoring-server.toml")));
        assertNotNull(BuiltInRegistries.BLOCK.getValue(CameraMonitoring.id("security_camera")));
        assertNotNull(BuiltInRegistries.ITEM.getValue(CameraMonitoring.id("body_camera")));
        assertNotNull(BuiltInRegistries.ENTITY_TYPE.getValue(CameraMonitoring.id("camera_decoy")));

        MinecraftServer server = new MinecraftServer(dir.resolve("world"));
        Commands commands = new Commands(Commands.CommandSelection.INTEGRATED);
        List<Component> output = new ArrayList<>();
        commands.performPrefixedCommand(CommandSourceStack.forConsole(server, output::add), "/cm stats");
        assertEquals("Cameras: 0 (0 online), stations: 0, viewers: 0", output.get(0).getString());
    }
}

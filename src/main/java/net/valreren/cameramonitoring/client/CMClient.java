/*
 * Wires up the client side of the mod once at startup. onInitializeClient loads the client config,
 * then registers the renderers, model layers, the camera menu screen, the camera item's special
 * renderer, key mappings, HUD elements, packet receivers and client events. registerHud adds the
 * monitor layer and the alarm banner, then wraps each listed vanilla HUD element so it draws only
 * while CMClientEvents.hideSurvivalHud reports that no feed is being viewed.
 * registerPacketHandlers sends each server-to-client payload type to its own ClientPacketHandler
 * method.
 */
package net.valreren.cameramonitoring.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.special.SpecialModelRenderers;
import net.minecraft.resources.Identifier;
import net.valreren.cameramonitoring.CameraMonitoring;
import net.valreren.cameramonitoring.client.hud.AlarmBanner;
import net.valreren.cameramonitoring.client.hud.CameraMonitorLayer;
import net.valreren.cameramonitoring.client.render.CameraDecoyRenderer;
import net.valreren.cameramonitoring.client.render.CameraItemRenderer;
import net.valreren.cameramonitoring.client.render.CameraModel;
import net.valreren.cameramonitoring.client.render.MonitorScreenRenderer;
import net.valreren.cameramonitoring.client.render.SecurityCameraRenderer;
import net.valreren.cameramonitoring.client.screen.CameraScreen;
import net.valreren.cameramonitoring.config.CMClientConfig;
import net.valreren.cameramonitoring.network.s2c.AlarmS2C;
import net.valreren.cameramonitoring.network.s2c.CameraDetailsS2C;
import net.valreren.cameramonitoring.network.s2c.CameraListS2C;
import net.valreren.cameramonitoring.network.s2c.CameraOrientationS2C;
import net.valreren.cameramonitoring.network.s2c.EventLogS2C;
import net.valreren.cameramonitoring.network.s2c.ModuleSettingsS2C;
import net.valreren.cameramonitoring.network.s2c.OpenModuleConfigS2C;
import net.valreren.cameramonitoring.network.s2c.OpenMonitoringUiS2C;
import net.valreren.cameramonitoring.network.s2c.OpenScreenConfigS2C;
import net.valreren.cameramonitoring.network.s2c.RequestPasswordS2C;
import net.valreren.cameramonitoring.network.s2c.ViewEndS2C;
import net.valreren.cameramonitoring.network.s2c.ViewStartS2C;
import net.valreren.cameramonitoring.registry.CMBlockEntities;
import net.valreren.cameramonitoring.registry.CMEntities;
import net.valreren.cameramonitoring.registry.CMMenus;

/**
 * Fabric entry point for the client. Registers the block-entity and entity
 * renderers, model layers, menu screen, HUD elements, key mappings and packet
 * handlers.
 *
 * The vanilla survival-HUD elements are replaced with wrappers that skip
 * themselves while a feed is being viewed.
 */
public final class CMClient implements ClientModInitializer {

    /** The vanilla HUD elements hidden while viewing a feed. */
    private static final Identifier[] SUPPRESSED_HUD = {
            VanillaHudElements.CROSSHAIR,
            VanillaHudElements.SPECTATOR_MENU,
            VanillaHudElements.HOTBAR,
            VanillaHudElements.INFO_BAR,
            VanillaHudElements.HEALTH_BAR,
            VanillaHudElements.ARMOR_BAR,
            VanillaHudElements.FOOD_BAR,
            VanillaHudElements.AIR_BAR,
            VanillaHudElements.MOUNT_HEALTH,
            VanillaHudElements.HELD_ITEM_TOOLTIP,
            VanillaHudElements.SPECTATOR_TOOLTIP,
            VanillaHudElements.EXPERIENCE_LEVEL,
            VanillaHudElements.MOB_EFFECTS,
    };

    /**
     * Fabric runs this once at client start, before any world is joined, so every registration is
     * in place before the first packet or frame arrives.
     */
    @Override
    public void onInitializeClient() {
        // Client config before anything reads it.
        CMClientConfig.SPEC.load(FabricLoader.getInstance().getConfigDir()
                .resolve("cameramonitoring-client.toml"));

        // The camera and monitor block entities each get a renderer built per render context
        // through its constructor reference.
        BlockEntityRenderers.register(CMBlockEntities.SECURITY_CAMERA.get(), SecurityCameraRenderer::new);
        BlockEntityRenderers.register(CMBlockEntities.MONITOR_SCREEN.get(), MonitorScreenRenderer::new);
        // The camera view entity is given a renderer that draws nothing.
        EntityRenderers.register(CMEntities.CAMERA_VIEW.get(), NoopRenderer::new);
        EntityRenderers.register(CMEntities.CAMERA_DECOY.get(), CameraDecoyRenderer::new);

        // Both layer ids are paired with the CameraModel factory that builds their mesh; a
        // renderer baking either layer needs it registered here first.
        ModelLayerRegistry.registerModelLayer(CameraModel.BULLET_LAYER, CameraModel::createBulletLayer);
        ModelLayerRegistry.registerModelLayer(CameraModel.DOME_LAYER, CameraModel::createDomeLayer);

        // The lambda adapts the CameraScreen constructor to the factory the camera menu type uses
        // when the server opens that menu.
        MenuScreens.register(CMMenus.CAMERA.get(),
                (menu, inventory, title) -> new CameraScreen(menu, inventory, title));

        // The camera item is drawn by its special model renderer.
        SpecialModelRenderers.ID_MAPPER.put(
                CameraMonitoring.id("camera"),
                CameraItemRenderer.Unbaked.MAP_CODEC);

        // The tick handler in CMClientEvents consumes clicks from these mappings, so they must
        // exist before events are registered.
        CMKeys.register();
        registerHud();
        registerPacketHandlers();
        // Adds the end-of-tick step and the disconnect cleanup.
        CMClientEvents.register();
    }

    private static void registerHud() {
        // addLast places the monitor layer at the end of the HUD order, so it draws over every
        // other element.
        HudElementRegistry.addLast(CameraMonitoring.id("camera_monitor"), new CameraMonitorLayer());
        // Attached just before chat, so chat still draws over the alarm banner.
        HudElementRegistry.attachElementBefore(VanillaHudElements.CHAT,
                CameraMonitoring.id("alarm_banner"), new AlarmBanner());
        // Each suppressed element keeps its id and its place in the HUD order; only its drawing is
        // gated.
        for (Identifier element : SUPPRESSED_HUD) {
            HudElementRegistry.replaceElement(element, CMClient::hiddenWhileViewing);
        }
    }

    /**
     * Returns a wrapper around the element handed in by replaceElement, so any replacement already
     * made for that id stays inside the wrapper and is still drawn when allowed.
     */
    private static HudElement hiddenWhileViewing(HudElement original) {
        return (graphics, deltaTracker) -> {
            // The check runs on every frame, so the survival HUD disappears or returns in the same
            // frame the view starts or ends, with no re-registration.
            if (!CMClientEvents.hideSurvivalHud()) {
                original.extractRenderState(graphics, deltaTracker);
            }
        };
    }

    /**
     * Each receiver passes its payload straight to one ClientPacketHandler method; none of them
     * uses the context argument.
     */
    private static void registerPacketHandlers() {
        ClientPlayNetworking.registerGlobalReceiver(OpenMonitoringUiS2C.TYPE, (payload, ctx) -> ClientPacketHandler.openUi(payload));
        ClientPlayNetworking.registerGlobalReceiver(CameraListS2C.TYPE, (payload, ctx) -> ClientPacketHandler.cameraList(payload));
        ClientPlayNetworking.registerGlobalReceiver(RequestPasswordS2C.TYPE, (payload, ctx) -> ClientPacketHandler.requestPassword(payload));
        ClientPlayNetworking.registerGlobalReceiver(ViewStartS2C.TYPE, (payload, ctx) -> ClientPacketHandler.viewStart(payload));
        // viewEnd takes no arguments, and it is the same call closeFeed makes locally after
        // notifying the server, so both paths end the view identically.
        ClientPlayNetworking.registerGlobalReceiver(ViewEndS2C.TYPE, (payload, ctx) -> ClientPacketHandler.viewEnd());
        ClientPlayNetworking.registerGlobalReceiver(CameraOrientationS2C.TYPE, (payload, ctx) -> ClientPacketHandler.orientation(payload));
        ClientPlayNetworking.registerGlobalReceiver(AlarmS2C.TYPE, (payload, ctx) -> ClientPacketHandler.alarm(payload));
        ClientPlayNetworking.registerGlobalReceiver(EventLogS2C.TYPE, (payload, ctx) -> ClientPacketHandler.eventLog(payload));
        ClientPlayNetworking.registerGlobalReceiver(CameraDetailsS2C.TYPE, (payload, ctx) -> ClientPacketHandler.cameraDetails(payload));
        ClientPlayNetworking.registerGlobalReceiver(ModuleSettingsS2C.TYPE, (payload, ctx) -> ClientPacketHandler.moduleSettings(payload));
        ClientPlayNetworking.registerGlobalReceiver(OpenModuleConfigS2C.TYPE, (payload, ctx) -> ClientPacketHandler.openModuleConfig(payload));
        ClientPlayNetworking.registerGlobalReceiver(OpenScreenConfigS2C.TYPE, (payload, ctx) -> ClientPacketHandler.openScreenConfig(payload));
    }
}

// Stands in for Fabric Loader's class loading and mixin application; written for this project.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * Loads mods as Fabric Loader does: their mixins applied to the game's classes, then their
 * entrypoints. Game, mod and host classes must be used only through the returned class loader.
 */
public final class Knot {
    /** Package prefixes the returned loader defines (with mixins applied) instead of the parent. */
    public static final List<String> GAME_PACKAGES =
            List.of("net.minecraft.", "com.mojang.", "net.fabricmc.fabric.", "net.valreren.");

    private static ClassLoader loader;

    private Knot() { }

    /** Every {@code fabric.mod.json} on the class path; then {@link #launch} with their mixin configs. */
    public static ClassLoader launchMods(String... hostPackages) {
        List<String> configs = new ArrayList<>();
        for (JsonObject mod : modJsons()) {
            for (JsonElement e : array(mod, "mixins")) { // "name" or {"config": "name", "environment": ...}
                JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : null;
                if (o == null) configs.add(e.getAsString());
                else if (!o.has("environment") || !o.get("environment").getAsString().equals("server"))
                    configs.add(o.get("config").getAsString()); // this host is a client: skip server-only
            }
        }
        return launch(configs, hostPackages);
    }

    /**
     * Starts Mixin (once per JVM; later calls return the first loader) with the given config
     * resources, on the client side, and returns the loader that defines {@link #GAME_PACKAGES} and
     * {@code hostPackages} with mixins applied. It also becomes the thread's context class loader.
     */
    public static synchronized ClassLoader launch(List<String> mixinConfigs, String... hostPackages) {
        if (loader != null) return loader;
        MixinBootstrap.init();
        mixinConfigs.forEach(Mixins::addConfiguration);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        try {
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot move Mixin to its DEFAULT phase", e);
        }
        if (MixinServiceKnot.transformer == null) throw new IllegalStateException("Mixin offered no transformer");
        List<String> prefixes = new ArrayList<>(GAME_PACKAGES);
        Collections.addAll(prefixes, hostPackages);
        loader = new KnotClassLoader(Knot.class.getClassLoader(), prefixes);
        MixinServiceKnot.gameLoader = loader;
        Thread.currentThread().setContextClassLoader(loader);
        return loader;
    }

    /**
     * Creates, in {@code loader}, each {@code kind} entrypoint ("main", "client" or "server") of
     * every {@code fabric.mod.json} on the class path and calls its {@code onInitialize},
     * {@code onInitializeClient} or {@code onInitializeServer}.
     */
    public static void runEntrypoints(ClassLoader loader, String kind) {
        String method = switch (kind) {
            case "main" -> "onInitialize";
            case "client" -> "onInitializeClient";
            case "server" -> "onInitializeServer";
            default -> throw new IllegalArgumentException("unknown entrypoint kind " + kind);
        };
        for (JsonObject mod : modJsons()) {
            JsonObject entrypoints = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
            for (JsonElement e : array(entrypoints, kind)) {
                String name = e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString();
                try {
                    Object entrypoint = Class.forName(name, true, loader).getDeclaredConstructor().newInstance();
                    entrypoint.getClass().getMethod(method).invoke(entrypoint);
                } catch (InvocationTargetException ex) {
                    throw ex.getCause() instanceof RuntimeException r ? r : new IllegalStateException(name, ex.getCause());
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("cannot run entrypoint " + name, ex);
                }
            }
        }
    }

    private static List<JsonObject> modJsons() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(Knot.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read fabric.mod.json", e);
        }
        return mods;
    }

    private static Iterable<JsonElement> array(JsonObject json, String key) {
        return json.has(key) ? json.getAsJsonArray(key) : List.of();
    }
}

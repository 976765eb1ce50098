// The host example's start: does Fabric Loader's part (mixins, entrypoints) and hands over to the
// host, which plays Minecraft's part. Arguments: [world folder] (default run/world).
package example;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.launch.Knot;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        Path world = Path.of(args.length > 0 ? args[0] : "run/world");
        FabricLoader.getInstance().setConfigDir(world.resolveSibling("config"));
        // The game, the mod and the host run in the loader that applies the mixins.
        ClassLoader game = Knot.launchMods("example.host.");
        Class.forName("example.host.Host", true, game).getMethod("run", ClassLoader.class, Path.class)
                .invoke(null, game, world);
    }
}

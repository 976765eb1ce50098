// Stands in for Fabric Loader's class loading and mixin application; written for this project.
package net.fabricmc.loader.impl.launch;

import java.io.IOException;
import java.util.List;

/**
 * Defines the game's and the mods' classes itself, from the parent's class files run through the
 * Mixin transformer; everything else (this loader package, Mixin, ASM, libraries, the JDK) comes
 * from the parent.
 */
final class KnotClassLoader extends ClassLoader {
    static { registerAsParallelCapable(); }

    private final List<String> prefixes;

    KnotClassLoader(ClassLoader parent, List<String> prefixes) {
        super("knot", parent);
        this.prefixes = List.copyOf(prefixes);
    }

    boolean transforms(String name) {
        return !name.startsWith("net.fabricmc.loader.") && !name.startsWith("net.fabricmc.api.")
                && prefixes.stream().anyMatch(name::startsWith);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!transforms(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] bytes;
                try {
                    bytes = MixinServiceKnot.classBytes(name);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (bytes == null) throw new ClassNotFoundException(name);
                bytes = MixinServiceKnot.transformer.transformClassBytes(name, name, bytes);
                c = defineClass(name, bytes, 0, bytes.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }
}

// Stand-in for Minecraft's Language, written for this project: resolves translation keys from the
// en_us.json language files found on the class path.
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class Language {
    private static Language instance;
    private final Map<String, String> entries = new HashMap<>();

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
            instance.loadAll(Language.class.getClassLoader());
        }
        return instance;
    }

    private void loadAll(ClassLoader loader) {
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                // Only folder roots are read, so language files packed inside a jar are skipped,
                // unlike Minecraft, which loads them from every resource pack.
                if (!"file".equals(root.getProtocol())) {
                    continue;
                }
                java.io.File[] namespaces = new java.io.File(root.toURI()).listFiles();
                if (namespaces == null) {
                    continue;
                }
                for (java.io.File namespace : namespaces) {
                    java.io.File file = new java.io.File(namespace, "lang/en_us.json");
                    if (file.isFile()) {
                        try (InputStream in = file.toURI().toURL().openStream()) {
                            Map<String, String> map = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                                    new TypeToken<Map<String, String>>() { }.getType());
                            entries.putAll(map);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read language files", e);
        }
    }

    /** Minecraft's own names are not shipped here: "entity.minecraft.zombie" reads "Zombie". */
    public String getOrDefault(String key) {
        String value = entries.get(key);
        // For a missing key, Minecraft returns the key itself. This stub returns the key itself
        // only for other keys, and builds a name for these.
        if (value == null && key.matches("(entity|block|item)\\.minecraft\\.[a-z_]+")) {
            String name = key.substring(key.lastIndexOf('.') + 1).replace('_', ' ');
            return Character.toUpperCase(name.charAt(0)) + name.substring(1);
        }
        return value == null ? key : value;
    }

    public String format(String key, Object... args) {
        String pattern = getOrDefault(key);
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }
}

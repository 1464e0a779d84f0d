// Stand-in for Minecraft's Language: the en_us texts, read from /assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Language {
    private static final Set<String> NAMESPACES = new LinkedHashSet<>();
    private static Language instance;
    private static Language vanilla;

    private final Map<String, String> texts;

    private Language(Map<String, String> texts) {
        this.texts = texts;
    }

    /** The en_us texts of the game and every registered namespace, loaded on first use. */
    public static synchronized Language getInstance() {
        if (instance == null) {
            Set<String> namespaces = new LinkedHashSet<>();
            namespaces.add("minecraft");
            namespaces.addAll(NAMESPACES);
            instance = load(namespaces);
        }
        return instance;
    }

    /** A language with the game's texts only: a mod key shows as itself. */
    public static synchronized Language vanilla() {
        if (vanilla == null) {
            vanilla = load(Set.of("minecraft"));
        }
        return vanilla;
    }

    /** Registers a namespace (a mod id) whose en_us file joins getInstance(); resets the cache. */
    public static synchronized void addNamespace(String namespace) {
        NAMESPACES.add(namespace);
        instance = null;
    }

    /** The text for the key, or the key itself when unknown. */
    public String getOrDefault(String key) {
        return texts.getOrDefault(key, key);
    }

    private static Language load(Set<String> namespaces) {
        Map<String, String> texts = new HashMap<>();
        for (String namespace : namespaces) {
            String path = "assets/" + namespace + "/lang/en_us.json";
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            InputStream in = loader == null ? null : loader.getResourceAsStream(path);
            if (in == null) {
                in = Language.class.getClassLoader().getResourceAsStream(path);
            }
            if (in == null) {
                continue;
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                    if (entry.getValue().isJsonPrimitive()) {
                        texts.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            } catch (IOException | RuntimeException e) {
                throw new IllegalStateException("Cannot read " + path, e);
            }
        }
        return new Language(texts);
    }
}

/*
 * Translation maps are loaded lazily from the mod's classpath language JSON, once per language,
 * and cached. A key resolves in the configured server language, then in en_us, then falls back to
 * the key itself. format substitutes %s, %n$s and %% in the Java style.
 */
package com.ralmevia.wallteams;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralmevia.wallteams.network.TeamNetwork;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

/**
 * Renders translations for the player viewing the message. A client with the mod's network
 * channel receives translatable components; anyone else receives the server fallback text.
 */
public final class TeamLocalization {
    private static final String FALLBACK_LANGUAGE = "en_us";
    /**
     * Matches "%%", "%s" and positional forms such as "%2$s".
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("%%|%(?:(\\d+)\\$)?s");
    /**
     * Missing or unreadable files are cached as empty maps, so loading is not retried.
     */
    private static final Map<String, Map<String, String>> TRANSLATIONS = new ConcurrentHashMap<>();

    private TeamLocalization() {
    }

    public static MutableComponent component(ServerPlayer player, String key, Object... arguments) {
        if (player != null
                && player.f_8906_ != null
                && TeamNetwork.CHANNEL.isRemotePresent(player.f_8906_.f_9742_)) {
            return Component.m_237110_(key, arguments);
        }
        return serverComponent(key, arguments);
    }

    public static MutableComponent component(ServerPlayer player, TeamSavedData.PendingNotification notification) {
        // Literal notifications are shown exactly as stored, with no lookup.
        if (notification.literal()) {
            return Component.m_237113_(notification.key());
        }
        return component(player, notification.key(), notification.arguments().toArray());
    }

    public static MutableComponent serverComponent(String key, Object... arguments) {
        return Component.m_237113_(serverText(key, arguments));
    }

    public static String serverText(String key, Object... arguments) {
        String template = translation(serverLanguage(), key);
        return format(template, arguments);
    }

    private static String serverLanguage() {
        String configured = TeamConfig.SERVER_LANGUAGE.get();
        // Lowercasing lets a setting like "EN_US" match the file name en_us.json.
        return configured == null ? FALLBACK_LANGUAGE : configured.toLowerCase(Locale.ROOT);
    }

    private static String translation(String language, String key) {
        String translated = translations(language).get(key);
        // Example: a key missing from de_de is looked up in en_us, and if absent there the raw key
        // is returned.
        if (translated == null && !FALLBACK_LANGUAGE.equals(language)) {
            translated = translations(FALLBACK_LANGUAGE).get(key);
        }
        return translated == null ? key : translated;
    }

    private static Map<String, String> translations(String language) {
        return TRANSLATIONS.computeIfAbsent(language, TeamLocalization::loadTranslations);
    }

    private static Map<String, String> loadTranslations(String language) {
        String resource = "/assets/wallteams/lang/" + language + ".json";
        try (InputStream stream = TeamLocalization.class.getResourceAsStream(resource)) {
            if (stream == null) {
                WallTeams.LOGGER.warn("Server language file not found: {}", resource);
                return Map.of();
            }
            try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
                // A non-object root throws IllegalStateException, handled below as a
                // RuntimeException.
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                Map<String, String> translations = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                    // Non-string values such as nested objects or numbers are skipped.
                    if (entry.getValue().isJsonPrimitive()
                            && entry.getValue().getAsJsonPrimitive().isString()) {
                        translations.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
                return Map.copyOf(translations);
            }
        } catch (IOException | RuntimeException exception) {
            WallTeams.LOGGER.error("Could not load server language {}.", language, exception);
            return Map.of();
        }
    }

    private static String format(String template, Object... arguments) {
        Object[] safeArguments = arguments == null ? new Object[0] : arguments;
        Matcher matcher = PLACEHOLDER.matcher(template);
        StringBuffer result = new StringBuffer();
        int nextArgument = 0;
        while (matcher.find()) {
            String replacement;
            // Example: "%2$s joined %s (%%)" with ("Red", "Ana") gives "Ana joined Red (%)";
            // positional indices do not advance the sequential counter.
            if ("%%".equals(matcher.group())) {
                replacement = "%";
            } else {
                int argumentIndex;
                if (matcher.group(1) == null) {
                    argumentIndex = nextArgument++;
                } else {
                    try {
                        // "%0$s" maps to -1, and digit runs too long for an int also become -1;
                        // both stay as written.
                        argumentIndex = Integer.parseInt(matcher.group(1)) - 1;
                    } catch (NumberFormatException exception) {
                        argumentIndex = -1;
                    }
                }
                // Placeholders without a matching argument are kept literally instead of failing.
                replacement = argumentIndex >= 0 && argumentIndex < safeArguments.length
                        ? argumentText(safeArguments[argumentIndex])
                        : matcher.group();
            }
            // Quoting stops "$" or "\" in arguments from being read as group references.
            matcher.appendReplacement(result, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private static String argumentText(Object argument) {
        // Components are flattened to plain text because the result is a literal string.
        if (argument instanceof Component component) {
            return component.getString();
        }
        return String.valueOf(argument);
    }
}

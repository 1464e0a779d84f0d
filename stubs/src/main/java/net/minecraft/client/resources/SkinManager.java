// Stand-in for Minecraft's SkinManager: reads a profile's "textures" property into texture locations.
package net.minecraft.client.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.mojang.authlib.properties.Property;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class SkinManager {
    @FunctionalInterface
    public interface SkinTextureCallback {
        void onSkinTextureAvailable(MinecraftProfileTexture.Type type, ResourceLocation location, MinecraftProfileTexture texture);
    }

    /** Skin location -> name of the profile it was read from, so a drawn face can be told apart. */
    private final Map<ResourceLocation, String> owners = new HashMap<>();

    /**
     * registerSkins: the first readable "textures" property (base64 JSON {"textures": {"SKIN": {"url", "metadata"}}})
     * gives each of its textures to the callback, at "minecraft:skins/HASH". No property, no callback; with
     * requireSecure an unsigned property is not trusted.
     */
    public void m_118817_(GameProfile profile, SkinTextureCallback callback, boolean requireSecure) {
        for (Property property : profile.getProperties().get("textures")) {
            if (requireSecure && !property.hasSignature()) {
                continue;
            }
            JsonObject textures = decode(property.getValue());
            if (textures == null) {
                continue;
            }
            for (MinecraftProfileTexture.Type type : MinecraftProfileTexture.Type.values()) {
                if (textures.get(type.name()) instanceof JsonObject entry && entry.has("url")) {
                    Map<String, String> metadata = new HashMap<>();
                    if (entry.get("metadata") instanceof JsonObject meta) {
                        meta.entrySet().forEach(e -> metadata.put(e.getKey(), e.getValue().getAsString()));
                    }
                    MinecraftProfileTexture texture = new MinecraftProfileTexture(entry.get("url").getAsString(), metadata);
                    String hash = texture.getHash().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.-]", "_");
                    ResourceLocation location = ResourceLocation.m_214293_("minecraft",
                            type.name().toLowerCase(Locale.ROOT) + "s/" + hash);
                    owners.put(location, profile.getName());
                    callback.onSkinTextureAvailable(type, location, texture);
                }
            }
            return;
        }
    }

    /** The name of the player whose textures gave this location, or null. */
    public String ownerOf(ResourceLocation location) {
        return owners.get(location);
    }

    private static JsonObject decode(String value) {
        try {
            String json = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
            JsonElement textures = JsonParser.parseString(json).getAsJsonObject().get("textures");
            return textures instanceof JsonObject object ? object : null;
        } catch (RuntimeException unreadable) {
            return null;
        }
    }
}

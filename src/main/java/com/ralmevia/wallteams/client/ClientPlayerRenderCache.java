/*
 * Keeps one preview RemotePlayer per UUID, so screens can draw other players with their skin and
 * equipment without building a new entity on every call. player() gets the texture from
 * ClientSkinTextureCache and reuses the cached preview unless its m_9236_() is no longer
 * minecraft.f_91073_ or the texture it was built with differs. It then copies any equipment
 * snapshot onto the preview. PreviewPlayer starts from default skin values keyed by the UUID and
 * switches to the real skin when the callback registered in its constructor fires.
 */
package com.ralmevia.wallteams.client;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;
import com.ralmevia.wallteams.SkinTexture;
import com.ralmevia.wallteams.network.TeamMenuSnapshot;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.PlayerModelPart;

final class ClientPlayerRenderCache {
    /**
     * Keyed by player UUID. Entries are replaced but never removed, so the map holds one preview
     * for each distinct id ever requested.
     */
    private final Map<UUID, CachedPreview> players = new HashMap<>();

    RemotePlayer player(UUID id, String name, TeamMenuSnapshot.EquipmentSnapshot equipment) {
        Minecraft minecraft = Minecraft.m_91087_();
        // When minecraft.f_91073_ is null no preview is built and null is returned, so callers
        // must handle a missing player.
        if (minecraft.f_91073_ == null) {
            return null;
        }

        SkinTexture texture = ClientSkinTextureCache.get(id).orElse(null);
        CachedPreview cached = players.get(id);
        RemotePlayer player = cached == null ? null : cached.player();

        // Rebuild the preview when the level changed or a different skin texture arrived
        if (player == null
                || player.m_9236_() != minecraft.f_91073_
                || !Objects.equals(cached.texture(), texture)) {
            // Objects.equals treats two absent textures as equal, so a player without a texture is
            // not rebuilt on each call. A texture arriving later, null to non-null, causes exactly
            // one rebuild.
            GameProfile profile = new GameProfile(id, name);
            if (texture != null) {
                // The "textures" property is attached only when a texture was received; otherwise
                // the profile carries just the id and name.
                profile.getProperties().put("textures", texture.toProperty());
            }
            // The boolean tells PreviewPlayer whether the profile carries a texture property.
            player = new PreviewPlayer(minecraft.f_91073_, profile, texture != null);
            players.put(id, new CachedPreview(player, texture));
        }

        // Without a snapshot the slots keep whatever an earlier call put there, so a call with
        // null equipment does not clear gear.
        if (equipment != null) {
            player.m_8061_(EquipmentSlot.HEAD, equipment.head());
            player.m_8061_(EquipmentSlot.CHEST, equipment.chest());
            player.m_8061_(EquipmentSlot.LEGS, equipment.legs());
            player.m_8061_(EquipmentSlot.FEET, equipment.feet());
            player.m_8061_(EquipmentSlot.MAINHAND, equipment.mainHand());
            player.m_8061_(EquipmentSlot.OFFHAND, equipment.offHand());
        }
        return player;
    }

    /**
     * Passes null equipment, leaving the preview's equipment slots as they were.
     */
    RemotePlayer player(UUID id, String name) {
        return player(id, name, null);
    }

    /**
     * Stores the texture the preview was built from, so a later call can detect a changed texture.
     */
    private record CachedPreview(RemotePlayer player, SkinTexture texture) {
    }

    private static final class PreviewPlayer extends RemotePlayer {
        private ResourceLocation skinLocation;
        private String skinModel;

        private PreviewPlayer(ClientLevel level, GameProfile profile, boolean receivedTexture) {
            super(level, profile);
            // Default values derived from the UUID are used until the callback supplies a skin.
            this.skinLocation = DefaultPlayerSkin.m_118627_(profile.getId());
            this.skinModel = DefaultPlayerSkin.m_118629_(profile.getId());
            // Only SKIN callbacks change the fields, and a missing "model" metadata entry falls
            // back to "default". The last argument is the negation of receivedTexture.
            Minecraft.m_91087_().m_91109_().m_118817_(profile, (type, location, texture) -> {
                if (type == MinecraftProfileTexture.Type.SKIN) {
                    this.skinLocation = location;
                    String model = texture.getMetadata("model");
                    this.skinModel = model == null ? "default" : model;
                }
            }, !receivedTexture);
        }

        @Override
        public boolean m_6052_() {
            return false;
        }

        @Override
        public boolean m_36170_(PlayerModelPart modelPart) {
            return true;
        }

        /**
         * Returns the field rather than a fixed value, because the skin callback may replace it
         * after construction.
         */
        @Override
        public ResourceLocation m_108560_() {
            return this.skinLocation;
        }

        @Override
        public String m_108564_() {
            return this.skinModel;
        }
    }
}

/*
 * Static client-side map from player UUID to SkinTexture, filled from team menu snapshots and chat
 * packets and read by ClientPlayerRenderCache. Entries are only added or overwritten, never
 * dropped one by one; clear() empties the whole map on logout and on a menu reset.
 */
package com.ralmevia.wallteams.client;

import com.ralmevia.wallteams.SkinTexture;
import com.ralmevia.wallteams.network.TeamMenuSnapshot;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

final class ClientSkinTextureCache {
    private static final Map<UUID, SkinTexture> TEXTURES = new HashMap<>();

    private ClientSkinTextureCache() {
    }

    /**
     * Lists are written in order: members, pending members, inviting leader, then online players.
     * When one id appears in several lists, the last one with a texture wins.
     */
    static void receive(TeamMenuSnapshot snapshot) {
        snapshot.team().ifPresent(team -> {
            team.members().forEach(member -> put(member.id(), member.skinTexture()));
            team.pendingMembers().forEach(member -> put(member.id(), member.skinTexture()));
        });
        snapshot.pendingInvitation().ifPresent(invitation -> put(invitation.leader().id(), invitation.leader().skinTexture()));
        snapshot.onlinePlayers().forEach(player -> put(player.id(), player.skinTexture()));
    }

    static void receive(Map<UUID, SkinTexture> textures) {
        textures.forEach((id, texture) -> {
            // Null ids or textures are skipped rather than stored.
            if (id != null && texture != null) {
                TEXTURES.put(id, texture);
            }
        });
    }

    /**
     * An empty Optional leaves any existing entry in place, so a missing texture never erases one
     * already known.
     */
    static void put(UUID id, Optional<SkinTexture> texture) {
        if (id != null) {
            texture.ifPresent(value -> TEXTURES.put(id, value));
        }
    }

    static Optional<SkinTexture> get(UUID id) {
        return Optional.ofNullable(TEXTURES.get(id));
    }

    static void clear() {
        TEXTURES.clear();
    }
}

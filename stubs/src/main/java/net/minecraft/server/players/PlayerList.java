// Stand-in for Minecraft's PlayerList: the players online on the server.
package net.minecraft.server.players;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();

    public ServerPlayer m_11259_(UUID id) {
        return players.get(id);
    }

    public List<ServerPlayer> m_11314_() {
        // Returns a copy, unlike Minecraft's getPlayers, which returns the live list.
        return List.copyOf(players.values());
    }

    public void add(ServerPlayer player) {
        players.put(player.m_20148_(), player);
    }

    public void remove(ServerPlayer player) {
        players.remove(player.m_20148_());
    }
}

// Stand-in for Minecraft's network Connection: one player's link, with or without the mod's channel.
package net.minecraft.network;

import net.minecraft.server.level.ServerPlayer;

public class Connection {
    private final boolean modded;
    private final boolean local;
    private ServerPlayer player;

    public Connection(boolean modded, boolean local) {
        this.modded = modded;
        this.local = local;
    }

    public boolean isModded() {
        return modded;
    }

    public boolean isLocal() {
        return local;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public void setPlayer(ServerPlayer player) {
        this.player = player;
    }
}

// Stand-in for Minecraft's ServerLevel: a server dimension with its saved-data storage.
package net.minecraft.server.level;

import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage storage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDirectory) {
        super(dimension);
        this.server = server;
        this.storage = new DimensionDataStorage(dataDirectory);
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return storage;
    }

    /**
     * Advances only game time; Minecraft also advances day time under the daylight cycle.
     */
    public void tickTime() {
        gameTime++;
    }
}

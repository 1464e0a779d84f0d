// Stand-in for Minecraft's MinecraftServer: levels, players, scoreboard and queued tasks of one running world.
package net.minecraft.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;

import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.scores.Scoreboard;

public class MinecraftServer {
    /** Where the host shows what a player's client receives. */
    public interface Output {
        void message(ServerPlayer player, Component message);

        void menu(ServerPlayer player, Component title, AbstractContainerMenu menu);
    }

    private final Path world;
    private final Map<ResourceLocation, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Scoreboard scoreboard = new Scoreboard();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    public final Output output;

    public MinecraftServer(Path world, Output output) throws IOException {
        this.world = world;
        this.output = output;
        getLevel(ResourceLocation.m_214293_("minecraft", "overworld"));
        File scores = scoreboardFile();
        if (scores.exists()) {
            scoreboard.load(NbtIo.readCompressed(scores));
        }
    }

    public ServerLevel m_129783_() {
        return levels.values().iterator().next();
    }

    public ServerLevel getLevel(ResourceLocation dimension) {
        // Any dimension is created on first request, where Minecraft's getLevel returns null for
        // one it has not loaded; every level here also shares world/data, while Minecraft gives
        // other dimensions their own data folders.
        return levels.computeIfAbsent(dimension,
                key -> new ServerLevel(this, new ResourceKey<>(key), world.resolve("data")));
    }

    public Collection<ServerLevel> getAllLevels() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Scoreboard m_129896_() {
        return scoreboard;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runTasks() {
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
    }

    public void save() throws IOException {
        // Only the first level's storage is saved here, unlike Minecraft, which saves the data of
        // every level.
        m_129783_().m_8895_().save();
        Files.createDirectories(world.resolve("data"));
        NbtIo.writeCompressed(scoreboard.save(), scoreboardFile());
    }

    private File scoreboardFile() {
        return world.resolve("data").resolve("scoreboard.dat").toFile();
    }
}

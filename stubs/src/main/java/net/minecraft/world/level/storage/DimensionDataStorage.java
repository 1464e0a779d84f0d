// Stand-in for Minecraft's DimensionDataStorage: saved data cached by name, kept in data/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path directory;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path directory) {
        this.directory = directory;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) {
            return (T) cached;
        }
        File file = file(name);
        T data;
        // A read failure throws here; Minecraft's storage logs the error and makes a fresh
        // instance with create instead.
        try {
            data = file.exists() ? load.apply(NbtIo.readCompressed(file).m_128469_("data")) : create.get();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        cache.put(name, data);
        return data;
    }

    /**
     * Throws on a write failure, where Minecraft logs it and goes on saving the other entries.
     */
    public void save() throws IOException {
        Files.createDirectories(directory);
        for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
            if (entry.getValue().isDirty()) {
                CompoundTag root = new CompoundTag();
                root.m_128365_("data", entry.getValue().m_7176_(new CompoundTag()));
                NbtIo.writeCompressed(root, file(entry.getKey()));
                entry.getValue().setDirty(false);
            }
        }
    }

    private File file(String name) {
        return directory.resolve(name + ".dat").toFile();
    }
}

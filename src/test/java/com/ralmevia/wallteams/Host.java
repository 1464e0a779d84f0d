package com.ralmevia.wallteams;

import host.HostConsole;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;

/**
 * Runs the host console on a fresh world and returns what each batch of lines printed.
 */
final class Host {
    final Path world;
    private final Set<String> mods;
    private ByteArrayOutputStream bytes;
    private HostConsole console;

    private Host(Path world, Set<String> mods) throws Exception {
        this.world = world;
        this.mods = mods;
        start();
    }

    static Host start(String... mods) throws Exception {
        return new Host(Files.createTempDirectory("wallteams-world"), Set.of(mods));
    }

    /** Quits the running console and starts a new one on the same world, as a new run would. */
    void newRun() throws Exception {
        run("quit");
        start();
    }

    String run(String... lines) {
        for (String line : lines) {
            console.run(line);
        }
        String output = bytes.toString(StandardCharsets.UTF_8);
        bytes.reset();
        return output;
    }

    private void start() throws Exception {
        bytes = new ByteArrayOutputStream();
        console = new HostConsole(world, mods, new PrintStream(bytes, true, StandardCharsets.UTF_8));
    }
}

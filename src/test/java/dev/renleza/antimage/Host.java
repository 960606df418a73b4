package dev.renleza.antimage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** The launcher booted once per test JVM (one class), with its console lines and their printed output. */
final class Host {
    private static Main main;

    private Host() {}

    /** Boots the launcher with these arguments and returns what the start printed. */
    static String boot(String... args) {
        return capture(() -> main = Main.boot(args));
    }

    /** Runs console lines and returns what they printed. */
    static String run(String... lines) {
        return capture(() -> {
            for (String line : lines) main.line(line);
        });
    }

    static MinecraftServer server() {
        return MinecraftServer.current();
    }

    /** The logged-in player (a new one after a respawn). */
    static ServerPlayer player() {
        return server().getPlayerList().getPlayers().get(0);
    }

    private interface Step {
        void run() throws Exception;
    }

    private static String capture(Step step) {
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream to = new PrintStream(buffer, true, StandardCharsets.UTF_8);
        System.setOut(to);
        System.setErr(to);
        try {
            step.run();
        } catch (Exception e) {
            throw new AssertionError(buffer.toString(StandardCharsets.UTF_8), e);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}

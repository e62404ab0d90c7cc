/*
 * Holds the server, Joueur and the world directory as static state shared by every test class.
 * start boots the server with the named loader into the world directory. The directory is kept
 * across calls, so a second start reopens the same world, which the persistence tests rely on,
 * unless a test sets world back to null. Each start replaces server and player. run and messages
 * read Joueur's received messages as plain strings.
 */
package fr.belrotro;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Starts the mod through its loader on the stand-in server, and types Joueur's commands. */
public final class TestHost {
    public static MinecraftServer server;
    public static ServerPlayer player;
    public static Path world;

    private TestHost() {}

    public static MinecraftServer start(String loader) {
        try {
            // Only creates a directory the first time, or after a test has cleared world.
            if (world == null) world = Files.createTempDirectory("belrotro-world");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server = Main.boot(loader, world);
        // Joueur is looked up by name after every boot, because the player object belongs to the
        // server just started.
        player = server.getPlayerByName("Joueur");
        return server;
    }

    public static ServerLevel level() {
        return server.overworld();
    }

    /** Joueur types the command; returns what he received meanwhile, one string a message. */
    public static String run(String command) {
        // Counts the messages first, so only those delivered while the command runs are returned.
        // A command that replies with nothing returns "".
        int before = player.getMessages().size();
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        return player.getMessages().subList(before, player.getMessages().size()).stream()
                .map(Component::getString).collect(Collectors.joining("\n"));
    }

    public static void ticks(int n) {
        // Ticks synchronously, so all the world changes from n ticks are done when this returns.
        for (int i = 0; i < n; i++) server.tickServer();
    }

    /**
     * Every message Joueur has received so far, oldest first. PlayerCitizenTest indexes it with
     * counts taken from getMessages().
     */
    public static List<String> messages() {
        return player.getMessages().stream().map(Component::getString).toList();
    }
}

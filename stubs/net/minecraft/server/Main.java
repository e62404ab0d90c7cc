// Stand-in for Minecraft's net.minecraft.server.Main (BelroTro test host): loads the mod (Fabric or Forge), starts the server, reads Joueur's commands.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import fr.belrotro.forge.BelroTroForge;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Runs a test server in-process instead of the game's dedicated server start-up: it loads the mod
 * through the chosen loader itself, builds one world with the player Joueur and runs stdin lines
 * as that player's commands at 20 ticks a second.
 */
public final class Main {
    public static final String PLAYER_NAME = "Joueur";
    private static final long TICK_NANOS = 50_000_000L;
    /** The loader that loaded the mods in this JVM (a game loads its mods once). */
    private static String loadedWith;

    private Main() {}

    /** args[0] "forge" starts through Forge, anything else through Fabric. Runs until /stop or halt(). */
    public static void main(String[] args) throws InterruptedException {
        String loader = args.length > 0 && args[0].equalsIgnoreCase("forge") ? "forge" : "fabric";
        MinecraftServer server = boot(loader, Path.of("world"));
        ServerPlayer player = server.getPlayerByName(PLAYER_NAME);

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (IOException e) {
                System.err.println("stdin: " + e);
            }
        }, "stdin-reader");
        reader.setDaemon(true);
        reader.start();

        long next = System.nanoTime();
        while (server.isRunning()) {
            for (String line; server.isRunning() && (line = lines.poll()) != null; ) {
                if (!line.isBlank()) {
                    // Lines run as Joueur, whereas the game's dedicated server console runs them
                    // with the server's own source.
                    server.getCommands().performPrefixedCommand(CommandSourceStack.of(player), line.trim());
                }
            }
            server.tickServer();
            next += TICK_NANOS;
            long wait = next - System.nanoTime();
            // A late tick resets the schedule to now, so missed ticks are never made up; the game
            // runs them back to back unless it falls far behind.
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            else next = System.nanoTime();
        }
        System.out.flush();
        System.exit(0);
    }

    /**
     * Loads the mod through the loader ("forge" or "fabric"), creates the server on worldDir, fires command
     * registration and server started, and joins the player Joueur (op 4, survival) at the world spawn.
     */
    public static MinecraftServer boot(String loader, Path worldDir) {
        String which = "forge".equalsIgnoreCase(loader) ? "forge" : "fabric";
        if (loadedWith == null) {
            if (which.equals("forge")) loadForge();
            else loadFabric();
            loadedWith = which;
        } else if (!loadedWith.equals(which)) {
            throw new IllegalStateException("Mods already loaded with " + loadedWith);
        }
        MinecraftServer server = new MinecraftServer(worldDir);
        server.start();
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(server, level, PLAYER_NAME);
        player.setPermissionLevel(4);
        BlockPos spawn = level.getSharedSpawnPos();
        player.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        level.addNewPlayer(player);
        return server;
    }

    // ------------------------------------------------------------ Fabric

    /** Reads every fabric.mod.json on the classpath and calls its main, then its client entrypoints. */
    private static void loadFabric() {
        List<String> mains = new ArrayList<>();
        List<String> clients = new ArrayList<>();
        for (String json : resources("fabric.mod.json")) {
            JsonObject mod = JsonParser.parseString(json).getAsJsonObject();
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null) continue;
            mains.addAll(entrypointClasses(entrypoints, "main"));
            clients.addAll(entrypointClasses(entrypoints, "client"));
        }
        for (String name : mains) ((ModInitializer) instantiate(name)).onInitialize();
        // Client entrypoints run and "server" ones never do; a Fabric dedicated server runs main
        // and server entrypoints, not client ones.
        for (String name : clients) ((ClientModInitializer) instantiate(name)).onInitializeClient();
    }

    private static List<String> entrypointClasses(JsonObject entrypoints, String kind) {
        List<String> out = new ArrayList<>();
        if (!entrypoints.has(kind)) return out;
        for (JsonElement e : entrypoints.getAsJsonArray(kind)) {
            out.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
        }
        return out;
    }

    private static Object instantiate(String className) {
        try {
            return Class.forName(className, true, Main.class.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create entrypoint " + className, e);
        }
    }

    // ------------------------------------------------------------ Forge

    /** Checks the mod is declared in META-INF/mods.toml, constructs it, then fires registration and the setup events. */
    private static void loadForge() {
        List<String> modIds = new ArrayList<>();
        Pattern modId = Pattern.compile("^\\s*modId\\s*=\\s*\"([^\"]+)\"", Pattern.MULTILINE);
        for (String toml : resources("META-INF/mods.toml")) {
            Matcher m = modId.matcher(toml);
            while (m.find()) modIds.add(m.group(1));
        }
        String declared = BelroTroForge.class.getAnnotation(Mod.class).value();
        if (!modIds.contains(declared)) throw new IllegalStateException("Mod " + declared + " is not in META-INF/mods.toml");

        // Reports the client side so client-only registration runs; a Forge dedicated server
        // reports DEDICATED_SERVER.
        FMLEnvironment.dist = Dist.CLIENT;
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        new BelroTroForge(context);
        context.getModBusGroup().fireRegistration();
        EntityAttributeCreationEvent.BUS.post(new EntityAttributeCreationEvent());
        EntityRenderersEvent.RegisterRenderers.BUS.post(new EntityRenderersEvent.RegisterRenderers());
    }

    private static List<String> resources(String name) {
        List<String> out = new ArrayList<>();
        try {
            Enumeration<URL> urls = Main.class.getClassLoader().getResources(name);
            while (urls.hasMoreElements()) {
                try (Reader r = new InputStreamReader(urls.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    StringBuilder sb = new StringBuilder();
                    char[] buf = new char[4096];
                    for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
                    out.add(sb.toString());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + name, e);
        }
        if (out.isEmpty()) throw new IllegalStateException(name + " not found on the classpath");
        return out;
    }
}

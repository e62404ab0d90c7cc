// Stand-in for Minecraft's net.minecraft.server.MinecraftServer (BelroTro test host): one overworld, the commands, ticks and the loaders' hooks.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.List;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    private final Path worldDir;
    private final ServerLevel overworld;
    private final Commands commands = new Commands();
    private boolean running = true;
    private boolean stopping;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.overworld = new ServerLevel();
    }

    /**
     * Fires command registration, then server started (both loaders' hooks; only the loaded one has listeners), then
     * loads the saved world, as its chunks load once the server runs.
     */
    public void start() {
        for (CommandRegistrationCallback callback : CommandRegistrationCallback.EVENT.listeners()) {
            // INTEGRATED here; a Minecraft dedicated server passes DEDICATED.
            callback.register(commands.getDispatcher(), RegistryAccess.EMPTY, Commands.CommandSelection.INTEGRATED);
        }
        RegisterCommandsEvent.BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        for (ServerLifecycleEvents.ServerStarted listener : ServerLifecycleEvents.SERVER_STARTED.listeners()) {
            listener.onServerStarted(this);
        }
        ServerStartedEvent.BUS.post(new ServerStartedEvent(this));
        // The world loads after the started hooks; Minecraft loads it before firing server
        // started.
        overworld.load(levelFile());
    }

    /** One tick: the level's tick (time, crops, entities), then the end-of-tick hooks. */
    public void tickServer() {
        if (!running) return;
        overworld.tick();
        for (ServerTickEvents.EndTick listener : ServerTickEvents.END_SERVER_TICK.listeners()) listener.onEndTick(this);
        TickEvent.ServerTickEvent.Post.BUS.post(new TickEvent.ServerTickEvent.Post(this));
    }

    /** Fires server stopping once, then saves the world; afterwards isRunning() is false. Main exits the process. */
    public void halt(boolean waitForShutdown) {
        if (stopping) return;
        stopping = true;
        for (ServerLifecycleEvents.ServerStopping listener : ServerLifecycleEvents.SERVER_STOPPING.listeners()) {
            listener.onServerStopping(this);
        }
        ServerStoppingEvent.BUS.post(new ServerStoppingEvent(this));
        overworld.save(levelFile());
        running = false;
    }

    /** Where the world is saved at the stop and read back at the start. */
    private Path levelFile() {
        return getWorldPath(LevelResource.ROOT).resolve("level.json");
    }

    public boolean isRunning() {
        return running;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldDir.resolve(resource.id()).normalize();
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.of(overworld);
    }

    public Commands getCommands() {
        return commands;
    }

    /** The server itself as a command source: permission 4, no player, at the world spawn. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, overworld, Vec3.atBottomCenterOf(overworld.getSharedSpawnPos()), null, 4);
    }

    public ServerPlayer getPlayerByName(String name) {
        for (ServerPlayer p : overworld.players()) if (p.getPlainTextName().equals(name)) return p;
        return null;
    }
}

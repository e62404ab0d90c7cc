// Stand-in for Minecraft's net.minecraft.commands.Commands (BelroTro test host): the dispatcher, its helpers and the host's own commands.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.phys.Vec3;

public class Commands {
    public static final int LEVEL_GAMEMASTERS = 2;
    public static final int LEVEL_OWNERS = 4;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Which kind of server the commands are registered for. */
    public enum CommandSelection { INTEGRATED }

    /**
     * Only the five commands below are registered here, whereas Minecraft's constructor takes a
     * command selection and a build context and registers the full vanilla command set.
     */
    public Commands() {
        registerHostCommands();
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static Predicate<CommandSourceStack> hasPermission(int level) {
        return source -> source.hasPermission(level);
    }

    /** Runs a command line ("/" optional); any error is reported to the source as a failure. */
    public int performPrefixedCommand(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command: " + e));
        }
        return 0;
    }

    // ------------------------------------------------------------ the host's own commands

    private void registerHostCommands() {
        dispatcher.register(literal("stop").requires(hasPermission(LEVEL_OWNERS)).executes(c -> {
            c.getSource().sendSuccess(() -> Component.literal("Stopping the server"), true);
            c.getSource().getServer().halt(false);
            return 1;
        }));
        // The time argument here is a plain tick count, whereas vanilla also accepts unit suffixes
        // such as 1d or 20s.
        dispatcher.register(literal("time").requires(hasPermission(LEVEL_GAMEMASTERS))
                .then(literal("set")
                        .then(literal("day").executes(c -> setTime(c, 1000)))
                        .then(literal("night").executes(c -> setTime(c, 13000)))
                        .then(argument("time", IntegerArgumentType.integer(0, Integer.MAX_VALUE))
                                .executes(c -> setTime(c, IntegerArgumentType.getInteger(c, "time"))))));
        dispatcher.register(literal("tick").requires(hasPermission(LEVEL_GAMEMASTERS))
                .then(literal("sprint")
                        .then(argument("time", IntegerArgumentType.integer(1, Integer.MAX_VALUE))
                                .executes(c -> sprint(c, IntegerArgumentType.getInteger(c, "time"))))));
        dispatcher.register(literal("tp").requires(hasPermission(LEVEL_GAMEMASTERS))
                .then(argument("x", StringArgumentType.word()).then(argument("y", StringArgumentType.word())
                        .then(argument("z", StringArgumentType.word()).executes(c -> {
                            ServerPlayer p = c.getSource().getPlayerOrException();
                            double x = coord(c, "x"), y = coord(c, "y"), z = coord(c, "z");
                            p.teleportTo(x, y, z);
                            c.getSource().sendSuccess(() -> Component.literal("Teleported " + p.getPlainTextName()
                                    + " to " + x + ", " + y + ", " + z), true);
                            return 1;
                        })))));
        LiteralArgumentBuilder<CommandSourceStack> summon = literal("summon").requires(hasPermission(LEVEL_GAMEMASTERS));
        summon.then(summonType("villager", "Villager", EntityTypes.VILLAGER));
        summon.then(summonType("zombie", "Zombie", EntityTypes.ZOMBIE));
        summon.then(summonType("creeper", "Creeper", EntityTypes.CREEPER));
        dispatcher.register(summon);
    }

    private static int setTime(CommandContext<CommandSourceStack> c, int time) {
        for (ServerLevel level : c.getSource().getServer().getAllLevels()) level.setDayTime(time);
        c.getSource().sendSuccess(() -> Component.literal("Set the time to " + time), true);
        return time;
    }

    /**
     * The sprint runs inside the command, which returns only after the ticks are done, whereas
     * vanilla hands the sprint to the server's tick loop and reports when it completes.
     */
    private static int sprint(CommandContext<CommandSourceStack> c, int ticks) {
        MinecraftServer server = c.getSource().getServer();
        int done = 0;
        while (done < ticks && server.isRunning()) {
            server.tickServer();
            done++;
        }
        int ran = done;
        c.getSource().sendSuccess(() -> Component.literal("Sprint completed: " + ran + " ticks"), true);
        return ran;
    }

    /**
     * Only plain numbers parse here, so the relative ~ and ^ notation that vanilla accepts is
     * rejected with this exception.
     */
    private static double coord(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        String text = StringArgumentType.getString(c, name);
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Expected a number, found '" + text + "'");
        }
    }

    private static LiteralArgumentBuilder<CommandSourceStack> summonType(String name, String title, EntityType<?> type) {
        return literal(name)
                .executes(c -> summon(c, title, type, c.getSource().getPosition()))
                .then(argument("x", StringArgumentType.word()).then(argument("y", StringArgumentType.word())
                        .then(argument("z", StringArgumentType.word()).executes(c ->
                                summon(c, title, type, new Vec3(coord(c, "x"), coord(c, "y"), coord(c, "z")))))));
    }

    private static int summon(CommandContext<CommandSourceStack> c, String title, EntityType<?> type, Vec3 pos)
            throws CommandSyntaxException {
        // The position is floored to a block before spawning, unlike vanilla summon, which places
        // the entity at the exact coordinates given.
        if (type.spawn(c.getSource().getLevel(), BlockPos.containing(pos), EntitySpawnReason.COMMAND) == null) {
            throw new CommandSyntaxException("Unable to summon entity");
        }
        c.getSource().sendSuccess(() -> Component.literal("Summoned new " + title), true);
        return 1;
    }
}

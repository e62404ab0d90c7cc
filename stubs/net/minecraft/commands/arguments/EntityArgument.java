// Stand-in for Minecraft's net.minecraft.commands.arguments.EntityArgument (BelroTro test host): an online player by name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** Parses a player name; the name is resolved against the online players when the command runs. */
public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {}

    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String playerName = context.getArgument(name, String.class);
        ServerPlayer p = context.getSource().getServer().getPlayerByName(playerName);
        if (p == null) throw new CommandSyntaxException("No player was found");
        return p;
    }

    @Override
    public String parse(String token) throws CommandSyntaxException {
        if (token.isEmpty() || token.length() > 16) throw new CommandSyntaxException("Invalid name or UUID");
        return token;
    }
}

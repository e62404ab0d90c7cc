// Stand-in for Brigadier's com.mojang.brigadier.arguments.BoolArgumentType (BelroTro test host): true or false.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {}

    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    public static boolean getBool(CommandContext<?> context, String name) {
        return context.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(String token) throws CommandSyntaxException {
        if (token.equals("true")) return true;
        if (token.equals("false")) return false;
        throw new CommandSyntaxException("Invalid bool, expected true or false but found '" + token + "'");
    }
}

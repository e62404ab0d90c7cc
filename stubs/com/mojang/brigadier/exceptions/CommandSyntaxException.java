// Stand-in for Brigadier's com.mojang.brigadier.exceptions.CommandSyntaxException (BelroTro test host): bad or unknown input.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    /**
     * Takes a plain message, unlike Brigadier's, which is built from an exception type and a
     * Message.
     */
    public CommandSyntaxException(String message) {
        super(message);
    }
}

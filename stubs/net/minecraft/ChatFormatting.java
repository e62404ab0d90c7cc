// Stand-in for Minecraft's net.minecraft.ChatFormatting (BelroTro test host): chat colours and styles.
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA('3'), DARK_RED('4'),
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), GREEN('a'), AQUA('b'), RED('c'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'), BOLD('l'),
    ITALIC('o');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}

// Stand-in for Minecraft's net.minecraft.network.chat.Component (BelroTro test host): a chat text.
package net.minecraft.network.chat;

public interface Component {

    static MutableComponent literal(String text) {
        return new MutableComponent(text);
    }

    /** Plain text of this component and its siblings. */
    String getString();

    MutableComponent copy();
}

// Stand-in for the host class net.minecraft.network.chat.Component.
package net.minecraft.network.chat;

/** A piece of chat text. */
public interface Component {

    /** The plain text. */
    String getString();

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null);
    }

    /** A translated text; no language files are loaded, so its text is the key itself. */
    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key);
    }
}

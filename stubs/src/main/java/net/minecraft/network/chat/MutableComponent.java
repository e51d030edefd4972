// Stand-in for the host class net.minecraft.network.chat.MutableComponent.
package net.minecraft.network.chat;

import java.util.Objects;

/** A chat text built from a literal or a translation key. */
public class MutableComponent implements Component {
    private final String text;
    private final String translationKey;

    MutableComponent(String text, String translationKey) {
        this.text = text;
        this.translationKey = translationKey;
    }

    @Override
    public String getString() {
        return this.text != null ? this.text : this.translationKey;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent c && Objects.equals(this.text, c.text)
                && Objects.equals(this.translationKey, c.translationKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.text, this.translationKey);
    }

    @Override
    public String toString() {
        // A translation prints with no args list, since this stub keeps no arguments, unlike the
        // host.
        return this.text != null ? "literal{" + this.text + "}" : "translation{key='" + this.translationKey + "'}";
    }
}

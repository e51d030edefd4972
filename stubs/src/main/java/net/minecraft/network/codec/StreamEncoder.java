// Stand-in for the host class net.minecraft.network.codec.StreamEncoder.
package net.minecraft.network.codec;

/** Writes a value into a buffer. */
@FunctionalInterface
public interface StreamEncoder<O, T> {
    void encode(O buffer, T value);
}

// Stand-in for the host class com.mojang.blaze3d.platform.InputConstants.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import org.lwjgl.glfw.GLFW;

/**
 * Input keys: keyboard keys by GLFW key code, mouse buttons by button number.
 */
public class InputConstants {
    public static final int UNKNOWN_VALUE = -1;
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(UNKNOWN_VALUE);

    public enum Type {
        KEYSYM,
        SCANCODE,
        MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        public Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            // Minecraft's Key.toString gives the key's name; this stub joins type and value, so
            // UNKNOWN prints KEYSYM:-1.
            return type + ":" + value;
        }
    }
}

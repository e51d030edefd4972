// Stand-in for the host class org.lwjgl.glfw.GLFW.
package org.lwjgl.glfw;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keyboard, mouse and cursor of the stand-in window. Key and button state come from the stand-in input map that
 * the host fills through {@link #setKeyState}, {@link #setMouseButtonState} and {@link #setCursorPos}.
 */
public class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;

    public static final int GLFW_CURSOR = 0x00033001;
    public static final int GLFW_CURSOR_NORMAL = 0x00034001;
    public static final int GLFW_CURSOR_HIDDEN = 0x00034002;

    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;

    public static final int GLFW_KEY_SPACE = 32;
    public static final int GLFW_KEY_MINUS = 45;
    public static final int GLFW_KEY_EQUAL = 61;
    public static final int GLFW_KEY_A = 65;
    public static final int GLFW_KEY_C = 67;
    public static final int GLFW_KEY_D = 68;
    public static final int GLFW_KEY_F = 70;
    public static final int GLFW_KEY_H = 72;
    public static final int GLFW_KEY_I = 73;
    public static final int GLFW_KEY_J = 74;
    public static final int GLFW_KEY_K = 75;
    public static final int GLFW_KEY_L = 76;
    public static final int GLFW_KEY_M = 77;
    public static final int GLFW_KEY_O = 79;
    public static final int GLFW_KEY_P = 80;
    public static final int GLFW_KEY_R = 82;
    public static final int GLFW_KEY_S = 83;
    public static final int GLFW_KEY_T = 84;
    public static final int GLFW_KEY_U = 85;
    public static final int GLFW_KEY_V = 86;
    public static final int GLFW_KEY_W = 87;
    public static final int GLFW_KEY_X = 88;
    public static final int GLFW_KEY_Z = 90;
    public static final int GLFW_KEY_ESCAPE = 256;
    public static final int GLFW_KEY_ENTER = 257;
    public static final int GLFW_KEY_BACKSPACE = 259;
    public static final int GLFW_KEY_DELETE = 261;
    public static final int GLFW_KEY_RIGHT = 262;
    public static final int GLFW_KEY_LEFT = 263;
    public static final int GLFW_KEY_DOWN = 264;
    public static final int GLFW_KEY_UP = 265;
    public static final int GLFW_KEY_HOME = 268;
    public static final int GLFW_KEY_END = 269;
    public static final int GLFW_KEY_F5 = 294;
    public static final int GLFW_KEY_F8 = 297;
    public static final int GLFW_KEY_LEFT_SHIFT = 340;
    public static final int GLFW_KEY_LEFT_CONTROL = 341;
    public static final int GLFW_KEY_RIGHT_SHIFT = 344;
    public static final int GLFW_KEY_RIGHT_CONTROL = 345;

    private static final Set<Integer> KEYS_DOWN = new HashSet<>();
    private static final Set<Integer> BUTTONS_DOWN = new HashSet<>();
    private static final Map<Integer, Integer> INPUT_MODES = new HashMap<>();
    private static double cursorX;
    private static double cursorY;

    // ---- stand-in input map, set by the host ----

    public static void setKeyState(int key, boolean down) {
        if (down) KEYS_DOWN.add(key); else KEYS_DOWN.remove(key);
    }

    public static void setMouseButtonState(int button, boolean down) {
        if (down) BUTTONS_DOWN.add(button); else BUTTONS_DOWN.remove(button);
    }

    // ---- GLFW calls ----

    public static int glfwGetKey(long window, int key) {
        // The window handle is ignored: every call reads the one shared state that setKeyState and
        // setMouseButtonState fill, whereas GLFW answers for the given window.
        return KEYS_DOWN.contains(key) ? GLFW_PRESS : GLFW_RELEASE;
    }

    public static int glfwGetMouseButton(long window, int button) {
        return BUTTONS_DOWN.contains(button) ? GLFW_PRESS : GLFW_RELEASE;
    }

    public static void glfwGetCursorPos(long window, double[] xpos, double[] ypos) {
        if (xpos != null && xpos.length > 0) xpos[0] = cursorX;
        if (ypos != null && ypos.length > 0) ypos[0] = cursorY;
    }

    public static void glfwSetCursorPos(long window, double xpos, double ypos) {
        setCursorPos(xpos, ypos);
    }

    public static void setCursorPos(double xpos, double ypos) {
        cursorX = xpos;
        cursorY = ypos;
    }

    public static void glfwSetInputMode(long window, int mode, int value) {
        // The mode is only stored and never read back or applied, so a GLFW_CURSOR value hides or
        // shows no cursor, unlike GLFW.
        INPUT_MODES.put(mode, value);
    }
}

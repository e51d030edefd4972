package com.evnobex.createarms;

/**
 * These values are sent to each player in ModForgeEvents.onPlayerLoggedIn.
 */
public class GForceConfig {
    // 是否启用 G 力剥夺飞行（全局总开关）
    public static boolean gForceEnabled = true;
    // 基础 G 力限制
    public static double baseGForceLimit = 5.0;
    public static double suitGForceLimit = 7.0;
    public static double redoutGForceLimit = -2.0;
}

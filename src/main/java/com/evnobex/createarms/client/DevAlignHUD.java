package com.evnobex.createarms.client;

/**
 * Client-side alignment tool for tuning how a looked-at block entity is drawn, by editing the
 * shared static fields of DevRenderOverrides. toggleForLookedAtBlock switches it on for the block
 * entity under the crosshair, loading values keyed by its class's simple name, or switches it off.
 * While it is active, tick reads raw GLFW key states and changes offset, pivot, rotation and
 * scale, calling DevRenderOverrides.updateCurrentConfig after each change. render draws a panel of
 * the current values, and printToChat writes them to chat.
 */
@net.neoforged.api.distmarker.OnlyIn(net.neoforged.api.distmarker.Dist.CLIENT)
public class DevAlignHUD {

    /**
     * Gate for tick, render and printToChat; each returns at once while false.
     */
    private static boolean active = false;

    
    /**
     * Base steps: offset and pivot in block units, rotation in degrees, scale as a factor; tick
     * multiplies them by the held modifier keys.
     */
    private static final float STEP_OFFSET  = 0.025f;
    private static final float STEP_ROTATION = 90f;
    private static final float STEP_SCALE    = 0.05f;

    
    /**
     * When true, the arrow, R and F keys move the pivot instead of the offset.
     */
    public static boolean pivotMode = false;

    public static boolean isActive() {
        return active;
    }

    /**
     * Acts only with a loaded level and player. A call while active turns the tool off whatever is
     * looked at. Otherwise the crosshair must be on a block for which SableHelper.findBlockEntity
     * returns a block entity; any other case leaves the tool off and sends a hint to chat.
     */
    public static void toggleForLookedAtBlock() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;
        if (active) {
            active = false;
            mc.player.sendSystemMessage(net.minecraft.network.chat.Component.literal("§e[ArmsDevTool] Dev Align OFF"));
            return;
        }
        net.minecraft.world.phys.HitResult hit = mc.hitResult;
        if (hit instanceof net.minecraft.world.phys.BlockHitResult bhr) {
            net.minecraft.core.BlockPos pos = bhr.getBlockPos();
            net.minecraft.world.level.block.entity.BlockEntity be =
                    com.evnobex.createarms.util.SableHelper.findBlockEntity(mc.level, pos);
            if (be != null) {
                String simpleName = be.getClass().getSimpleName();
                // The key is the block entity's simple class name without its position, so two
                // entities of one class give the same key.
                String targetKey  = simpleName;
                DevRenderOverrides.loadCurrentConfig(targetKey);
                active    = true;
                // Each newly chosen target starts in offset mode.
                pivotMode = false;
                mc.player.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                        "§a[ArmsDevTool] Dev Align ON -> §f" + simpleName
                        + "\n§8  ←/→=X  ↑/↓=Z  R/F=Y  J/L=Yaw  I/K=Pitch  U/O=Roll  -/==Scale  P=PivotMode"));
                return;
            }
        }
        mc.player.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                "§c[ArmsDevTool] ブロックを見てからF8を押してください"));
    }

    // キー操作処理
    public static void tick() {
        // Translation and scale change on every call while their key is held, so their speed
        // follows how often tick is called; rotation and the P toggle act once per press.
        if (!active) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        // Skips while any screen is open, so keys typed into chat or menus edit nothing.
        if (mc.screen != null || mc.player == null) return;

        long win      = mc.getWindow().getWindow();
        boolean shift = isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT)
                     || isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_SHIFT);
        boolean ctrl  = isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL)
                     || isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_CONTROL);

        
        // Shift wins over Ctrl. Offset step is 0.025, 0.25 with Shift, 0.0025 with Ctrl; rotation
        // is 90°, or 45° with Shift; scale is 0.05, or 0.2 with Shift. Ctrl changes neither
        // rotation nor scale.
        float oStep = STEP_OFFSET   * (shift ? 10f : ctrl ? 0.1f : 1f);
        float rStep = STEP_ROTATION * (shift ? 0.5f : 1f);
        float sStep = STEP_SCALE    * (shift ? 4f : 1f);

        // Pキーで pivotMode トグル
        boolean pDown = isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_P);
        // The mode flips only on the call where P goes from up to down, so holding P flips it
        // once.
        if (pDown && !lastPDown) {
            pivotMode = !pivotMode;
            mc.player.sendSystemMessage(net.minecraft.network.chat.Component.literal(
                    "§e[ArmsDevTool] Pivot Mode: " + (pivotMode ? "ON" : "OFF")));
        }
        lastPDown = pDown;

        
        // Both modes use oStep and the same key layout; only the target fields differ.
        if (pivotMode) {
            // 矢印キー/R/F = pivot
            if (isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT))  { DevRenderOverrides.pivotX -= oStep; DevRenderOverrides.updateCurrentConfig(); }
            if (isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT)) { DevRenderOverrides.pivotX += oStep; DevRenderOverrides.updateCurrentConfig(); }
            if (isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_UP))    { DevRenderOverrides.pivotZ -= oStep; DevRenderOverrides.updateCurrentConfig(); }
            if (isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_DOWN))  { DevRenderOverrides.pivotZ += oStep; DevRenderOverrides.updateCurrentConfig(); }
            if (isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_R))     { DevRenderOverrides.pivotY += oStep; DevRenderOverrides.updateCurrentConfig(); }
            if (isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_F))     { DevRenderOverrides.pivotY -= oStep; DevRenderOverrides.updateCurrentConfig(); }
        } else {
            // 矢印キー/R/F = 平行移動（offset）
            if (isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT))  { DevRenderOverrides.offsetX -= oStep; DevRenderOverrides.updateCurrentConfig(); }
            if (isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT)) { DevRenderOverrides.offsetX += oStep; DevRenderOverrides.updateCurrentConfig(); }
            if (isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_UP))    { DevRenderOverrides.offsetZ -= oStep; DevRenderOverrides.updateCurrentConfig(); }
            if (isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_DOWN))  { DevRenderOverrides.offsetZ += oStep; DevRenderOverrides.updateCurrentConfig(); }
            if (isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_R))     { DevRenderOverrides.offsetY += oStep; DevRenderOverrides.updateCurrentConfig(); }
            if (isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_F))     { DevRenderOverrides.offsetY -= oStep; DevRenderOverrides.updateCurrentConfig(); }
        }

        // 共通: J/L=Yaw、I/K=Pitch、U/O=Roll（押した瞬間のみ反応）
        tickRotKey(win, org.lwjgl.glfw.GLFW.GLFW_KEY_J, -rStep, 0);
        tickRotKey(win, org.lwjgl.glfw.GLFW.GLFW_KEY_L,  rStep, 0);
        tickRotKey(win, org.lwjgl.glfw.GLFW.GLFW_KEY_I, -rStep, 1);
        tickRotKey(win, org.lwjgl.glfw.GLFW.GLFW_KEY_K,  rStep, 1);
        tickRotKey(win, org.lwjgl.glfw.GLFW.GLFW_KEY_U, -rStep, 2);
        tickRotKey(win, org.lwjgl.glfw.GLFW.GLFW_KEY_O,  rStep, 2);

        // -/= : スケール（下限0.01）
        if (isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_MINUS)) { DevRenderOverrides.scale = Math.max(0.01f, DevRenderOverrides.scale - sStep); DevRenderOverrides.updateCurrentConfig(); }
        if (isKeyDown(win, org.lwjgl.glfw.GLFW.GLFW_KEY_EQUAL)) { DevRenderOverrides.scale += sStep; DevRenderOverrides.updateCurrentConfig(); }
    }

    // PivotMode trackers
    private static boolean lastPDown = false;

    /**
     * Previous down-state per rotation key, indexed like ROT_KEY_IDS, which pairs each axis's
     * decrease and increase key.
     */
    private static final boolean[] rotKeyLastDown = new boolean[6];
    private static final int[] ROT_KEY_IDS = {
            org.lwjgl.glfw.GLFW.GLFW_KEY_J, org.lwjgl.glfw.GLFW.GLFW_KEY_L, // 0: yaw
            org.lwjgl.glfw.GLFW.GLFW_KEY_I, org.lwjgl.glfw.GLFW.GLFW_KEY_K, // 1: pitch
            org.lwjgl.glfw.GLFW.GLFW_KEY_U, org.lwjgl.glfw.GLFW.GLFW_KEY_O  // 2: roll
    };
    /**
     * Finds the key's slot in ROT_KEY_IDS by linear search and ignores keys not in the table. On a
     * press edge it adds delta to yaw, pitch or roll for axis 0, 1 or 2.
     */
    private static void tickRotKey(long win, int key, float delta, int axis) {
        int idx = -1;
        for (int i = 0; i < ROT_KEY_IDS.length; i++) if (ROT_KEY_IDS[i] == key) { idx = i; break; }
        if (idx < 0) return;
        boolean now  = isKeyDown(win, key);
        if (now && !rotKeyLastDown[idx]) {
            if (axis == 0) DevRenderOverrides.rotateYaw   += delta;
            if (axis == 1) DevRenderOverrides.rotatePitch += delta;
            if (axis == 2) DevRenderOverrides.rotateRoll  += delta;
            DevRenderOverrides.updateCurrentConfig();
        }
        // Stored on every call, pressed or not, so the next press counts as a new edge.
        rotKeyLastDown[idx] = now;
    }

    private static boolean isKeyDown(long win, int key) {
        return org.lwjgl.glfw.GLFW.glfwGetKey(win, key) == org.lwjgl.glfw.GLFW.GLFW_PRESS;
    }

    
    /**
     * Every coordinate below is in the 0.6-scaled space, so the 300 by 150 box covers about 180 by
     * 90 screen units.
     */
    public static void render(net.minecraft.client.gui.GuiGraphics g) {
        if (!active) return;
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();

        // 0.6倍にスケールダウン
        g.pose().pushPose();
        g.pose().scale(0.6f, 0.6f, 1f);

        final int pad     = 8;
        final int lh      = 12;
        // Colors are ARGB; -1 has all bits set, which is opaque white.
        final int col1    = -1;
        final int col2    = 0xFF44FF88;
        final int col3    = 0xFF666666;
        final int col4    = 0xFFFFDD44;
        // The 0xCC alpha makes the background about 80% opaque black.
        final int bgAlpha = 0xCC000000; // 背景

        // 0.6スケール後の座標計算
        final int lx = pad;
        final int ty = pad;
        final int w    = 300;
        final int h    = 150;

        // The box starts 3 units left of and above the text origin, leaving a margin.
        g.fill(lx - 3, ty - 3, lx + w, ty + h, bgAlpha);

        // Lines followed by their key hint advance lh - 2, the rest lh + 1; from y = 8 the snippet
        // lands at y = 115, inside the box that ends at 158.
        int y = ty;
        g.drawString(mc.font, "§a■ ArmsDevTool  §7" + DevRenderOverrides.targetBlock + "  §e[P] ModeToggle", lx, y, col2); y += lh;

        // --- OFFSET / PIVOT section ---
        if (pivotMode) {
            // The active field set is listed first and highlighted; %+.3f always prints a sign, so
            // 0.25 shows as +0.250.
            g.drawString(mc.font, String.format("§e[ACTIVE] pivot  §eX §f%+.3f  §eY §f%+.3f  §eZ §f%+.3f",
                    DevRenderOverrides.pivotX, DevRenderOverrides.pivotY, DevRenderOverrides.pivotZ), lx, y, col1); y += lh - 2;
            g.drawString(mc.font, "  §8←/→:pivotX  ↑/↓:pivotZ  R/F:pivotY  Shift×10", lx, y, col3); y += lh + 1;
            g.drawString(mc.font, String.format("§7offset  X §f%+.3f  §7Y §f%+.3f  §7Z §f%+.3f",
                    DevRenderOverrides.offsetX, DevRenderOverrides.offsetY, DevRenderOverrides.offsetZ), lx, y, col1); y += lh + 1;
        } else {
            g.drawString(mc.font, String.format("§a[ACTIVE] offset  §aX §f%+.3f  §aY §f%+.3f  §aZ §f%+.3f",
                    DevRenderOverrides.offsetX, DevRenderOverrides.offsetY, DevRenderOverrides.offsetZ), lx, y, col1); y += lh - 2;
            g.drawString(mc.font, "  §8←/→:offsetX  ↑/↓:offsetZ  R/F:offsetY  Shift×10  Ctrl÷10", lx, y, col3); y += lh + 1;
            g.drawString(mc.font, String.format("§7pivot   X §f%+.3f  §7Y §f%+.3f  §7Z §f%+.3f",
                    DevRenderOverrides.pivotX, DevRenderOverrides.pivotY, DevRenderOverrides.pivotZ), lx, y, col1); y += lh + 1;
        }

        // --- ROTATION section ---
        g.drawString(mc.font, String.format("§7rotate  Yaw §f%+.0f°  §7Pitch §f%+.0f°  §7Roll §f%+.0f°",
                DevRenderOverrides.rotateYaw, DevRenderOverrides.rotatePitch, DevRenderOverrides.rotateRoll), lx, y, col1); y += lh - 2;
        g.drawString(mc.font, "  §8J/L:Yaw  I/K:Pitch  U/O:Roll  (45°単位, Shift=90°)", lx, y, col3); y += lh + 1;

        // --- SCALE section ---
        g.drawString(mc.font, String.format("§7scale  §f%.2f", DevRenderOverrides.scale), lx, y, col1); y += lh - 2;
        g.drawString(mc.font, "  §8-/=:Scale", lx, y, col3); y += lh + 1;

        // 操作ヒント
        g.drawString(mc.font, "§8[Enter] コードをチャットに出力  [Backspace] リセット  [F8] OFF", lx, y, col3); y += lh + 1;

        // One-line summary of all ten values, drawn last at the bottom of the panel.
        String snippet = String.format(
                "offset=(%.3f, %.3f, %.3f)  pivot=(%.3f, %.3f, %.3f)  rot=(%.0f, %.0f, %.0f)  scale=%.2f",
                DevRenderOverrides.offsetX, DevRenderOverrides.offsetY, DevRenderOverrides.offsetZ,
                DevRenderOverrides.pivotX,  DevRenderOverrides.pivotY,  DevRenderOverrides.pivotZ,
                DevRenderOverrides.rotateYaw, DevRenderOverrides.rotatePitch, DevRenderOverrides.rotateRoll,
                DevRenderOverrides.scale);
        g.drawString(mc.font, "§e> " + snippet, lx, y, col4);

        // Pops the scale pushed above, so later GUI drawing is not scaled.
        g.pose().popPose();
    }

    
    /**
     * Sends the values as two chat lines: the first names the target and gives offset and pivot,
     * the second gives rotation and scale. Unlike the panel, the numbers carry no forced sign.
     */
    public static void printToChat() {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        if (mc.player == null || !active) return;
        String line1 = String.format(
                "§e[ArmsDevTool - %s]§r\n§7offset=(§f%.3f, %.3f, %.3f§7)  pivot=(§f%.3f, %.3f, %.3f§7)",
                DevRenderOverrides.targetBlock,
                DevRenderOverrides.offsetX, DevRenderOverrides.offsetY, DevRenderOverrides.offsetZ,
                DevRenderOverrides.pivotX,  DevRenderOverrides.pivotY,  DevRenderOverrides.pivotZ);
        String line2 = String.format(
                "§7rotate=(§f%.0f, %.0f, %.0f§7)  scale=§f%.2f",
                DevRenderOverrides.rotateYaw, DevRenderOverrides.rotatePitch, DevRenderOverrides.rotateRoll,
                DevRenderOverrides.scale);
        mc.player.sendSystemMessage(net.minecraft.network.chat.Component.literal(line1));
        mc.player.sendSystemMessage(net.minecraft.network.chat.Component.literal(line2));
    }
}

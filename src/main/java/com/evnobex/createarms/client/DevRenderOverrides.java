/*
 * Holds per-block-entity render transforms, keyed by name, and applies them to a PoseStack when a
 * block entity is drawn. Saved transforms live in savedConfigs, which loadConfig fills lazily from
 * a JSON file in the game's config folder and then tops up with built-in defaults; saveConfig
 * writes the whole map back. A separate set of static live fields holds the transform being tuned:
 * loadCurrentConfig copies a saved entry into them, and updateCurrentConfig copies them back and
 * saves. While isEnabled holds, applyLocalSpaceTransform uses the live values instead of the saved
 * ones for the matching name, and applyBlockRotation separately turns a block about its center to
 * face a horizontal direction.
 */
package com.evnobex.createarms.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Direction;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

public class DevRenderOverrides {
    public static boolean f8ToolEnabled = false;

    /**
     * A plain value holder that Gson reads and writes field by field; a fresh instance is the
     * identity transform, with zero offset, pivot and rotation and a scale of 1.
     */
    public static class Config {
        public double offsetX = 0.0;
        public double offsetY = 0.0;
        public double offsetZ = 0.0;
        public double pivotX = 0.0;
        public double pivotY = 0.0;
        public double pivotZ = 0.0;
        public float rotateYaw = 0.0f;
        public float rotatePitch = 0.0f;
        public float rotateRoll = 0.0f;
        public float scale = 1.0f;
    }

    /**
     * loadCurrentConfig and applyLocalSpaceTransform match keys ignoring case by scanning entries,
     * while loadConfig and populateDefaults use exact keys.
     */
    public static Map<String, Config> savedConfigs = new HashMap<>();

    private static File getConfigFile() {
        // Resolved against the game directory on every call, so Minecraft must already be
        // initialized.
        return new File(Minecraft.getInstance().gameDirectory, "config/createarms-dev-offsets.json");
    }

    public static void loadConfig() {
        File file = getConfigFile();
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                Type type = new TypeToken<HashMap<String, Config>>(){}.getType();
                // Replaces the whole map; Gson yields null for an empty file, which the next line
                // turns into an empty map. If reading or parsing throws, the exception is printed
                // and the previous map is kept.
                savedConfigs = new Gson().fromJson(reader, type);
                if (savedConfigs == null) savedConfigs = new HashMap<>();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not the file existed or parsed, and only adds missing names, so entries
        // read from the file win over the built-in defaults.
        populateDefaults();
        // If the stored SniperPod2BlockEntity entry has a pitch of exactly 90, the pitch is set to
        // 0 and the file is rewritten at once so the change persists.
        Config sp2 = savedConfigs.get("SniperPod2BlockEntity");
        if (sp2 != null && sp2.rotatePitch == 90.0F) {
            sp2.rotatePitch = 0.0F;
            saveConfig();
        }
    }

    /**
     * containsKey is case-sensitive, so a stored key that differs only in case does not count as
     * present.
     */
    private static void populateDefaults() {
        if (savedConfigs == null) savedConfigs = new HashMap<>();

        if (!savedConfigs.containsKey("JassmBlockEntity")) {
            Config cfg = new Config();
            cfg.offsetX = 0.475; cfg.offsetY = 0.800; cfg.offsetZ = 2.200;
            cfg.pivotX = -0.475; cfg.pivotY = -0.800; cfg.pivotZ = -2.200;
            cfg.rotateYaw = -180.0f; cfg.rotatePitch = 0.0f; cfg.rotateRoll = 0.0f;
            cfg.scale = 1.0f;
            savedConfigs.put("JassmBlockEntity", cfg);
        }
        if (!savedConfigs.containsKey("KinzhalBlockEntity")) {
            Config cfg = new Config();
            cfg.offsetX = 0.500; cfg.offsetY = -0.625; cfg.offsetZ = 3.225;
            cfg.pivotX = -0.500; cfg.pivotY = 1.200; cfg.pivotZ = -3.225;
            cfg.rotateYaw = 0.0f; cfg.rotatePitch = 0.0f; cfg.rotateRoll = 0.0f;
            cfg.scale = 1.0f;
            savedConfigs.put("KinzhalBlockEntity", cfg);
        }
        if (!savedConfigs.containsKey("SniperPodBlockEntity")) {
            Config cfg = new Config();
            cfg.offsetX = -0.1875; cfg.offsetY = -0.0575; cfg.offsetZ = 0.01875;
            cfg.pivotX = -0.4000; cfg.pivotY = 0.3500; cfg.pivotZ = 0.6250;
            cfg.rotateYaw = 0.0f; cfg.rotatePitch = 90.0f; cfg.rotateRoll = 0.0f;
            cfg.scale = 1.4500f;
            savedConfigs.put("SniperPodBlockEntity", cfg);
        }
        // Shares every default value with SniperPodBlockEntity except pitch, which is 0 here
        // instead of 90.
        if (!savedConfigs.containsKey("SniperPod2BlockEntity")) {
            Config cfg = new Config();
            cfg.offsetX = -0.1875; cfg.offsetY = -0.0575; cfg.offsetZ = 0.01875;
            cfg.pivotX = -0.4000; cfg.pivotY = 0.3500; cfg.pivotZ = 0.6250;
            cfg.rotateYaw = 0.0f; cfg.rotatePitch = 0.0f; cfg.rotateRoll = 0.0f;
            cfg.scale = 1.4500f;
            savedConfigs.put("SniperPod2BlockEntity", cfg);
        }
        if (!savedConfigs.containsKey("ChinGunBlockEntity")) {
            Config cfg = new Config();
            cfg.offsetX = 0.0; cfg.offsetY = -0.95; cfg.offsetZ = -0.5625;
            cfg.pivotX = 0.0; cfg.pivotY = 0.575; cfg.pivotZ = 0.4;
            cfg.rotateYaw = 0.0f; cfg.rotatePitch = 0.0f; cfg.rotateRoll = 0.0f;
            cfg.scale = 1.5f;
            savedConfigs.put("ChinGunBlockEntity", cfg);
        }

    }

    /**
     * Writes the entire map as pretty-printed JSON, creating the config folder first if needed;
     * any failure is printed and otherwise ignored, so callers cannot tell whether the write
     * succeeded.
     */
    public static void saveConfig() {
        try {
            File file = getConfigFile();
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                new GsonBuilder().setPrettyPrinting().create().toJson(savedConfigs, writer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- Live / Dynamic fields ----
    public static String targetBlock = "";
    /**
     * Live transform for targetBlock, read by applyLocalSpaceTransform in place of the saved entry
     * while isEnabled holds; an empty targetBlock means no block is being tuned.
     */
    public static double offsetX = 0.0, offsetY = 0.0, offsetZ = 0.0;
    public static double pivotX = 0.0, pivotY = 0.0, pivotZ = 0.0;
    public static float rotateYaw = 0.0f, rotatePitch = 0.0f, rotateRoll = 0.0f;
    public static float scale = 1.0f;

    /**
     * Stores a copy of the live fields under targetBlock, replacing any entry with that exact key,
     * and rewrites the whole file on every call; with no target it does nothing.
     */
    public static void updateCurrentConfig() {
        if (!targetBlock.isEmpty()) {
            Config cfg = new Config();
            cfg.offsetX = offsetX; cfg.offsetY = offsetY; cfg.offsetZ = offsetZ;
            cfg.pivotX = pivotX; cfg.pivotY = pivotY; cfg.pivotZ = pivotZ;
            cfg.rotateYaw = rotateYaw; cfg.rotatePitch = rotatePitch; cfg.rotateRoll = rotateRoll;
            cfg.scale = scale;
            savedConfigs.put(targetBlock, cfg);
            saveConfig();
        }
    }

    /**
     * Loads the file the first time the map is empty; since populateDefaults always adds entries,
     * later calls do not reload.
     */
    public static void loadCurrentConfig(String blockName) {
        if (savedConfigs.isEmpty()) {
            loadConfig();
        }
        targetBlock = blockName;
        Config configToLoad = null;
        // Linear, case-insensitive scan; on a hit targetBlock takes the stored key's casing, so
        // kinzhalblockentity becomes KinzhalBlockEntity. On a miss the name is kept as given and
        // the live fields are reset to a fresh Config.
        for (Map.Entry<String, Config> entry : savedConfigs.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(blockName)) {
                configToLoad = entry.getValue();
                targetBlock = entry.getKey(); // normalize casing
                break;
            }
        }
        if (configToLoad == null) {
            configToLoad = new Config(); // default config
        }
        offsetX = configToLoad.offsetX; offsetY = configToLoad.offsetY; offsetZ = configToLoad.offsetZ;
        pivotX = configToLoad.pivotX; pivotY = configToLoad.pivotY; pivotZ = configToLoad.pivotZ;
        rotateYaw = configToLoad.rotateYaw; rotatePitch = configToLoad.rotatePitch; rotateRoll = configToLoad.rotateRoll;
        scale = configToLoad.scale;
    }

    public static boolean isEnabled() {
        // Tuning is in effect only with a non-empty target and DevAlignHUD reporting active;
        // clearing either stops live values from overriding saved ones.
        return !targetBlock.isEmpty() && DevAlignHUD.isActive();
    }

    public static boolean matches(String blockName) {
        if (!isEnabled()) return false;
        return targetBlock.equalsIgnoreCase(blockName);
    }

    /**
     * Clearing the target alone disables isEnabled and matches; the live values return to
     * identity, and savedConfigs and the file are untouched.
     */
    public static void reset() {
        targetBlock = "";
        offsetX = offsetY = offsetZ = 0.0;
        pivotX = pivotY = pivotZ = 0.0;
        rotateYaw = rotatePitch = rotateRoll = 0.0f;
        scale = 1.0f;
    }

    /**
     * Rotations print with one decimal and all other values with three, so a scale of 1.45 shows
     * as s=1.450.
     */
    public static String describe() {
        return String.format(
            "Target='%s'  offset=(%.3f, %.3f, %.3f)  pivot=(%.3f, %.3f, %.3f)  rotate=(y:%.1f, p:%.1f, r:%.1f)  s=%.3f",
            targetBlock, offsetX, offsetY, offsetZ, pivotX, pivotY, pivotZ,
            rotateYaw, rotatePitch, rotateRoll, scale
        );
    }

    /**
     * Standardized Block Rotation.
     * Uses rotation around the voxel's center (0.5) so that NORTH/SOUTH
     * are 180 degrees apart.
     */
    @OnlyIn(Dist.CLIENT)
    public static void applyBlockRotation(PoseStack poseStack, Direction facing) {
        // Other directions such as UP and DOWN keep yaw 0, so only the paired translations run and
        // the pose ends unchanged.
        float yaw = 0.0f;
        switch (facing) {
            case NORTH -> yaw = 0.0f;
            case SOUTH -> yaw = 180.0f;
            case WEST -> yaw = 90.0f;
            case EAST -> yaw = 270.0f;
            default -> {}
        }

        // Turning about the block's vertical center line keeps the model in its cell: for SOUTH
        // the corner (0,0,0) shifts to (-0.5,0,-0.5), turns to (0.5,0,0.5), and ends at (1,0,1).
        poseStack.translate(0.5, 0.0, 0.5);
        poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
        poseStack.translate(-0.5, 0.0, -0.5);
    }

    /**
     * Local Space Transform.
     * Applies Translate-Rotate-Scale-Translate to a voxel-local coordinate system
     * where (0,0,0) is the corner of the block.
     */
    @OnlyIn(Dist.CLIENT)
    public static void applyLocalSpaceTransform(PoseStack poseStack, String blockName) {
        // Loads lazily, the same way loadCurrentConfig does.
        if (savedConfigs.isEmpty()) {
            loadConfig();
        }

        Config cfg = null;

        Config matched = null;
        // Case-insensitive scan for the saved entry; the first matching key in the map's iteration
        // order wins.
        for (Map.Entry<String, Config> entry : savedConfigs.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(blockName)) {
                matched = entry.getValue();
                break;
            }
        }
        cfg = matched;

        // While this name is being tuned, a copy of the live fields replaces the saved entry, so
        // edits show before they are saved; with neither a saved entry nor a match, the pose stack
        // is left untouched.
        if (matches(blockName)) {
            cfg = new Config();
            cfg.offsetX = offsetX; cfg.offsetY = offsetY; cfg.offsetZ = offsetZ;
            cfg.pivotX = pivotX; cfg.pivotY = pivotY; cfg.pivotZ = pivotZ;
            cfg.rotateYaw = rotateYaw; cfg.rotatePitch = rotatePitch; cfg.rotateRoll = rotateRoll;
            cfg.scale = scale;
        }

        if (cfg == null) return;

        // Specific per-block note:
        // SniperPods and Stingers rotate around center of block.
        // Others may rotate around pivot point.
        boolean isProtected = blockName.toLowerCase().contains("sniperpod")
                || blockName.toLowerCase().contains("stinger")
                || blockName.equalsIgnoreCase("SidewinderRightRackBlockEntity");

        // For these names, rotation and scale act about the offset block center and the pivot is
        // subtracted afterwards in the rotated, scaled frame, so changing scale also scales the
        // pivot shift.
        if (isProtected) {
            poseStack.translate(0.5 + cfg.offsetX, cfg.offsetY, 0.5 + cfg.offsetZ);
            poseStack.mulPose(Axis.YP.rotationDegrees(cfg.rotateYaw));
            poseStack.mulPose(Axis.XP.rotationDegrees(cfg.rotatePitch));
            poseStack.mulPose(Axis.ZP.rotationDegrees(cfg.rotateRoll));
            poseStack.scale(cfg.scale, cfg.scale, cfg.scale);
            poseStack.translate(-cfg.pivotX, -cfg.pivotY, -cfg.pivotZ);
            poseStack.translate(-0.5f, 0.0f, -0.5f);
        } else {
            // Here rotation turns about a point pivot*scale from the offset center, and scale
            // comes after rotating. With the ChinGunBlockEntity default the stack moves to (0.5,
            // -0.95, -0.0625), then by (0, 0.8625, 0.6) before rotating and back by the same
            // amount after.
            poseStack.translate(0.5 + cfg.offsetX, cfg.offsetY, 0.5 + cfg.offsetZ);
            poseStack.translate(cfg.pivotX * cfg.scale, cfg.pivotY * cfg.scale, cfg.pivotZ * cfg.scale);
            poseStack.mulPose(Axis.YP.rotationDegrees(cfg.rotateYaw));
            poseStack.mulPose(Axis.XP.rotationDegrees(cfg.rotatePitch));
            poseStack.mulPose(Axis.ZP.rotationDegrees(cfg.rotateRoll));
            poseStack.translate(-cfg.pivotX * cfg.scale, -cfg.pivotY * cfg.scale, -cfg.pivotZ * cfg.scale);
            poseStack.scale(cfg.scale, cfg.scale, cfg.scale);
            // The final -0.5 in x and z undoes the 0.5 added with the offset, so zero offset,
            // pivot and rotation with scale 1 leave the pose unchanged.
            poseStack.translate(-0.5f, 0.0f, -0.5f);
        }
    }
}

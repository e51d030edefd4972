/*
 * Drives a client-side fire-control display for the block at the given position. On open, init
 * reads that block (a display controller, or a periscope eyepiece that links a mast), totals
 * ammunition from the linked racks, rocket pods and chin gun, and checks the stored weapon. If a
 * sighting pod or chin-gun camera is close enough, it spawns a client-side camera entity and
 * switches the view to it. Each tick turns the cursor's offset from the window centre into yaw and
 * pitch, sends rotation, chin-gun and ammo-dependent state, and moves the camera with an optional
 * firing shake. mfdMode picks the page that render, mouseClicked, mouseScrolled and keyPressed all
 * branch on: 0 is the mouse-aimed coordinate HUD, 1 radar, 2 electronic warfare and 3 lights;
 * clicks must use the same geometry the page draws. Locks, launches, target picks, jamming and
 * light changes become packets to the server, and onClose and removed hand the view, cursor and
 * thermal effect back to the player.
 */
package com.evnobex.createarms.client.gui;

import com.evnobex.createarms.block.CountermeasureDispenserBlockEntity;
import com.evnobex.createarms.block.JammingPodBlockEntity;
import com.evnobex.createarms.block.MFDControllerBlockEntity;
import com.evnobex.createarms.block.RadarBlockEntity;
import com.evnobex.createarms.block.SniperPodBlockEntity;
import com.evnobex.createarms.client.CreateArmsClient;
import com.evnobex.createarms.client.RadarClientState;
import com.evnobex.createarms.client.render.thermal.ThermalVisionManager;
import com.evnobex.createarms.entity.CameraDummyEntity;
import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.register.ModEntities;
import com.evnobex.createarms.register.ModItems;
import com.evnobex.createarms.register.ModSounds;
import com.evnobex.createarms.util.SableHelper;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

public class MFDScreen extends Screen {

    /**
     * Resolves a position through SableHelper.findBlockEntity against the screen's own client
     * level, falling back to the global client instance when the screen's minecraft reference is
     * still null. Most lookups in the class go through this helper, and callers call it again on
     * every tick or frame instead of caching the result, so link changes on the controller show up
     * while the screen is open.
     */
    private BlockEntity getBlockEntity(BlockPos pos) {
        return SableHelper.findBlockEntity(this.minecraft != null ? this.minecraft.level : Minecraft.getInstance().level, pos);
    }
    /**
     * Position of the block that opened the screen. It is re-read as a block entity on every tick
     * and frame, and it is the key sent in fire, radar-target and countermeasure packets, so the
     * server can find which display issued them.
     */
    private final BlockPos mfdPos;
    /**
     * Set once in init from the controller's linked pod or the eyepiece's linked mast, and never
     * refreshed after that. Null means no sighting pod: coordinate launches then do nothing,
     * rotation packets are not sent, and the camera can only come from a chin gun.
     */
    private SniperPodBlockEntity cachedPod = null;
    /**
     * True when the screen was opened from a periscope eyepiece. Both init and the mouse-steering
     * step in tick then hold pitch at 0, so only yaw can change.
     */
    private boolean isPeriscope = false;
    /**
     * Client-only entity used as the render camera while the screen is open. It is created in init
     * only when a camera source was found. It must be discarded and the player restored as camera
     * entity in onClose or removed, or the view stays detached.
     */
    private CameraDummyEntity cameraDummy = null;

    /**
     * Degrees, in the same frame as entity rotations. Steering in tick changes them, and they are
     * copied onto the camera entity every tick and sent in rotation and chin-gun packets. Only
     * pitch is clamped, to [-90, 90].
     */
    private float yaw = 0;
    private float pitch = 0;

    /**
     * Coordinate-mode lock state. It is restored from the pod's stored target in init or set by
     * triggerLock. While it is true, tick stops steering with the mouse, and triggerLaunch
     * requires it before sending a coordinate launch.
     */
    private boolean isLocked = false;
    private Vec3 lockedCoords = Vec3.ZERO;

    /**
     * Weapon index shared by getWeaponName, getWeaponRegistryName, tick's ammo lookup and
     * triggerLaunch. 0 means none, 1 is the gun that needs no ammo item, and 6 is the chin gun,
     * which changes steering, camera placement and scrolling. init and cycleWeapon keep the value
     * within 0 to 18.
     */
    private int selectedWeapon = 0;
    /**
     * Weapon to restore when the radar page is left, either through toggleMode returning to page 0
     * or through the helmet-light key. toggleMode saves it on entering the radar page, and init
     * sets it to the checked weapon.
     */
    private int lastNormalWeapon = 2;
    private static final String[] WEAPON_NAMES = {
            "NONE", 
            "M61A2 VULCAN", 
            "GBU-38 JDAM", 
            "AGM-65E MAVERICK", 
            "AIM-120C AMRAAM", 
            "AGM-158 JASSM", 
            "M230 CHIN GUN"
    };

    private boolean isDragging = false;
    private double lastMouseX = 0;
    private double lastMouseY = 0;
    
    /**
     * Counts down by one per tick and stops at zero.
     */
    private int vulcanCooldown = 0;

    /**
     * Camera shake strength while the chin gun fires. In tick it rises by 0.04 per held tick,
     * capped at 0.25, and falls by 0.06 per tick otherwise. For example, seven held ticks reach
     * the cap (0.28 clamped to 0.25), and after release it goes 0.19, 0.13, 0.07, 0.01, 0.
     */
    private float chinGunShakeIntensity = 0f;
    /**
     * Phase input for the shake sine waves. It only advances while the fire key is held, so after
     * release the shake fades out in a frozen pose instead of continuing to wobble.
     */
    private long chinGunShakeTick = 0;
    /**
     * Whether thermal view is on. Toggles push it to ThermalVisionManager. In coordinate mode it
     * darkens the HUD tint and makes the renderer tag and box living and ship-like entities each
     * frame.
     */
    private boolean isThermalActive = false;
    /**
     * Rounds available for the selected weapon, recomputed every tick. Weapon 1 gets a fixed 9999,
     * and weapons 4 and 8 add their alternative missile item to the main one.
     */
    private int cachedAmmoCount = 0;
    /**
     * Item registry path (namespace dropped) mapped to total count across all linked racks, with
     * rocket pods counted under "hydra_rocket" and the chin gun under "chin_gun_ammo". It is
     * rebuilt in init and every tick, and drives weapon validation, cycling, labels and the LOADED
     * list.
     */
    private java.util.Map<String, Integer> cachedAmmoMap = new java.util.HashMap<>();
    /**
     * Height in metres passed to TargetingRaycast.performRaycast when locking. Holding Left Shift
     * with W/Up or S/Down moves it by 1.0 per tick, which is 20 per second, with no bounds.
     */
    private double targetElevation = -64.0;
    
    /**
     * Opaque green ARGB colour for the crosshair, scope corners and left-side coordinate readouts.
     */
    private int hudColor = 0xFF00FF00;

    /**
     * Pages 1 to 3 show the cursor and the bezel page. Page 0 hides the cursor and uses its offset
     * from the window centre for aiming.
     */
    private int mfdMode = 0; // 0 = Coord, 1 = Radar, 2 = EW, 3 = Lights
    /**
     * Radar-launch flag. toggleMode sets it to whether the page is 1, init forces it on when no
     * camera is found, and the helmet-light key clears it when leaving the lights page. It selects
     * the weapon list in cycleWeapon and the target-based launch path in triggerLaunch.
     */
    private boolean isRadarMode = false;

    /**
     * Read-only accessor so other client code can tell whether this display is in radar-launch
     * mode.
     */
    public boolean isRadarMode() { return isRadarMode; }

    /**
     * Contact picked by clicking the radar scope. It is mirrored into RadarClientState and sent to
     * the server, and triggerLaunch refuses radar launches while it is null.
     */
    private UUID selectedRadarTargetUUID = null;

    private int radarSyncTimer = 0;
    /**
     * Metres represented by the full scope radius. Scrolling changes it in steps of 100 within
     * [100, 5000]. For example, at 5000 a contact 2500 m away is drawn halfway from apex to rim,
     * and anything beyond 5000 sits on the rim.
     */
    private double radarZoom = 5000.0;

    /**
     * Short HUD label for a weapon index. Indices 4 and 8 show the alternative missile name only
     * when its rack count is strictly higher than the primary item's. For example, 3 "r73" against
     * 2 "aim_9_sidewinder" shows "R-73", while a tie keeps "AIM-9 SW".
     */
    private String getWeaponName(int index) {
        switch (index) {
            case 1: return "M61 VULCAN";
            case 2: return "GBU-38 JDAM";
            case 3: return "AGM-65E MAV";
            case 4: 
                if (cachedAmmoMap != null && cachedAmmoMap.getOrDefault("r77m", 0) > cachedAmmoMap.getOrDefault("aim_120c_amraam", 0)) return "R-77M";
                return "AIM-120C AMR";
            case 5: return "AGM-158 JASSM";
            case 6: return "M230 CHIN";
            case 7: return "AGM-158C LRASM";
            case 8: 
                if (cachedAmmoMap != null && cachedAmmoMap.getOrDefault("r73", 0) > cachedAmmoMap.getOrDefault("aim_9_sidewinder", 0)) return "R-73";
                return "AIM-9 SW";
            case 9: return "AGM-114K (SAL)";
            case 10: return "KINZHAL";
            case 11: return "AGM-114L (Radar)";
            case 12: return "AGM-158 JASSM";
            case 13: return "TORPEDO";
            case 14: return "MK46";
            case 15: return "HYDRA 70";
            case 16: return "STINGER";
            case 17: return "TV MISSILE";
            case 18: return "GBU-39 SDB";
            default: return "NONE";
        }
    }

    /**
     * Maps a weapon index to the item registry path used as its key in cachedAmmoMap. Index 0,
     * index 1 and unknown indices all return the same empty key, and callers handle 0 and 1 before
     * using it. The chain in tick repeats this mapping, so a new weapon has to be added in both
     * places.
     */
    private String getWeaponRegistryName(int index) {
        switch (index) {
            case 2: return "gbu_38_jdam";
            case 3: return "agm_65e_maverick";
            case 4: return "aim_120c_amraam";
            case 5: return "agm_158_jassm";
            case 6: return "chin_gun_ammo";
            case 7: return "lrasm";
            case 8: return "aim_9_sidewinder";
            case 9: return "agm114k";
            case 10: return "kinzhal";
            case 11: return "agm114l";
            case 12: return "ship_missile";
            case 13: return "torpedo";
            case 14: return "mk46";
            case 15: return "hydra_rocket";
            case 16: return "stinger";
            case 17: return "tv_missile";
            case 18: return "gbu_39";
            default: return "";
        }
    }

    /**
     * Stores only the position. Every world read happens in init, which the screen framework calls
     * when the screen opens.
     */
    public MFDScreen(BlockPos mfdPos) {
        super(Component.literal("Multi-Function Display"));
        this.mfdPos = mfdPos;
    }

    @Override
    protected void init() {
        // Fields keep their values if init runs again, so an active thermal view is pushed back to
        // ThermalVisionManager.
        super.init();
        Minecraft mc = Minecraft.getInstance();
        if (isThermalActive) ThermalVisionManager.setThermalActive(true);
        
        // Cursor visibility follows the page: a free cursor for the clickable pages 1 to 3, and a
        // hidden cursor in coordinate mode, where tick reads and re-centres it every tick.
        if (mc.getWindow() != null) {
            long win = mc.getWindow().getWindow();
            if (mfdMode == 1 || mfdMode == 2 || mfdMode == 3) {
                GLFW.glfwSetInputMode(win, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_NORMAL);
            } else {
                GLFW.glfwSetInputMode(win, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_HIDDEN);
            }
        }
        
        if (mc.level != null) {
            net.minecraft.world.level.block.entity.BlockEntity be = getBlockEntity(mfdPos);
            if (be instanceof MFDControllerBlockEntity) {
                MFDControllerBlockEntity mfd = (MFDControllerBlockEntity) be;
                this.cachedPod = mfd.getLinkedPod();
                // Counts are summed by registry path, so two racks holding 1 and 2 of the same
                // missile give 3. Each rocket pod adds its rocket count under a fixed key,
                // whatever it holds.
                java.util.Map<String, Integer> ammoMap = new java.util.HashMap<>();
                
                // Cache all linked racks
                for (net.minecraft.core.BlockPos p : mfd.getLinkedRacks()) {
                    net.minecraft.world.level.block.entity.BlockEntity rackBe = getBlockEntity(p);
                    if (rackBe instanceof com.evnobex.createarms.block.RocketPodBlockEntity) {
                        com.evnobex.createarms.block.RocketPodBlockEntity pod = (com.evnobex.createarms.block.RocketPodBlockEntity) rackBe;
                        ammoMap.put("hydra_rocket", ammoMap.getOrDefault("hydra_rocket", 0) + pod.getRocketCount());
                    } else if (rackBe instanceof com.evnobex.createarms.block.MunitionRackBlockEntity) {
                        com.evnobex.createarms.block.MunitionRackBlockEntity rack = (com.evnobex.createarms.block.MunitionRackBlockEntity) rackBe;
                        net.minecraft.world.item.ItemStack stored = rack.getStoredItem();
                        if (!stored.isEmpty()) {
                            // Only the path part of the item key is used, so items with the same
                            // path from different namespaces share one total.
                            String itemName = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stored.getItem()).getPath();
                            ammoMap.put(itemName, ammoMap.getOrDefault(itemName, 0) + stored.getCount());
                        }
                    }
                }
                
                // The chin gun's loaded rounds count as its ammo item, so weapon 6 passes the ammo
                // checks below whenever the gun has rounds.
                com.evnobex.createarms.block.ChinGunBlockEntity cg = mfd.getLinkedChinGun();
                if (cg != null) {
                    ammoMap.put("chin_gun_ammo", ammoMap.getOrDefault("chin_gun_ammo", 0) + cg.getAmmo());
                }
                
                this.cachedAmmoMap = ammoMap;
                
                // Validate selected weapon
                int w = mfd.getSelectedWeapon();
                if (w > 0) {
                    String regName = getWeaponRegistryName(w);
                    int totalWeaponAmmo = ammoMap.getOrDefault(regName, 0);
                    if (w == 8) {
                        totalWeaponAmmo += ammoMap.getOrDefault("r73", 0);
                    } else if (w == 4) {
                        totalWeaponAmmo += ammoMap.getOrDefault("r77m", 0);
                    }
                    if (totalWeaponAmmo <= 0 && w != 1) {
                        w = 0; // Fallback to NONE if no ammo
                    }
                }
                if (w < 0 || w > 18) w = 0;
                
                // If no camera/pod, only allow weapons that don't need a manual crosshair center to "hit"
                if (this.cachedPod == null && w != 6 && w != 3 && w != 4 && w != 7 && w != 8 && w != 9 && w != 10 && w != 11) {
                    if (cg != null) w = 6; else w = 0;
                }

                this.selectedWeapon = w;
                // The checked weapon becomes the restore point, so leaving the radar page later
                // returns to it.
                this.lastNormalWeapon = this.selectedWeapon;
                this.isPeriscope = false;
            } else if (be instanceof com.evnobex.createarms.block.PeriscopeEyepieceBlockEntity) {
                com.evnobex.createarms.block.PeriscopeEyepieceBlockEntity eyepiece = (com.evnobex.createarms.block.PeriscopeEyepieceBlockEntity) be;
                this.cachedPod = eyepiece.getLinkedMast();

                if (this.cachedPod != null) {
                    int w = eyepiece.getSelectedWeapon();
                    if (w < 0 || w > 14) w = 0;
                    this.selectedWeapon = w;
                } else {
                    this.selectedWeapon = 0;
                }
                this.isPeriscope = true;
            }
            
            // Starting from the pod's own angles keeps the first rotation packet sent from tick
            // from snapping the pod. A target the pod already holds is restored as a lock, so an
            // existing coordinate lock survives reopening the screen.
            if (cachedPod != null) {
                yaw = cachedPod.getYaw();
                if (isPeriscope) {
                    pitch = 0;
                } else {
                    pitch = cachedPod.getPitch();
                }
                
                if (cachedPod.hasTarget()) {
                    isLocked = true;
                    lockedCoords = cachedPod.getTargetPos();
                }
            } else if (this.selectedWeapon == 6) {
                // Initialize yaw/pitch from the Chin Gun itself if no pod is linked
                com.evnobex.createarms.block.MFDControllerBlockEntity controller = (be instanceof com.evnobex.createarms.block.MFDControllerBlockEntity) ? (com.evnobex.createarms.block.MFDControllerBlockEntity) be : null;
                if (controller != null) {
                    net.minecraft.core.BlockPos cgPos = controller.getChinGunPos();
                    // BlockPos.ZERO means "not linked" here, in getChinGunWorldPos and in
                    // sendChinGunUpdate, so a chin gun or radar actually at the world origin is
                    // treated as absent.
                    if (cgPos != null && !cgPos.equals(net.minecraft.core.BlockPos.ZERO)) {
                        net.minecraft.world.level.block.entity.BlockEntity cgBe = getBlockEntity(cgPos);
                        if (cgBe instanceof com.evnobex.createarms.block.ChinGunBlockEntity) {
                            com.evnobex.createarms.block.ChinGunBlockEntity gun = (com.evnobex.createarms.block.ChinGunBlockEntity) cgBe;
                            yaw = gun.getYaw();
                            pitch = gun.getPitch();
                        } else if (cgBe instanceof com.evnobex.createarms.block.ChinGunCameraBlockEntity) {
                            com.evnobex.createarms.block.ChinGunCameraBlockEntity cam = (com.evnobex.createarms.block.ChinGunCameraBlockEntity) cgBe;
                            yaw = cam.getYaw();
                            pitch = cam.getPitch();
                        }
                    }
                }
            }
        }
        
        // Check if we have a camera source (Pod or ChinGun Camera)
        boolean hasCamera = false;
        // 1. Check if we already found a pod in this MFD
        if (this.cachedPod != null && mc.player != null) {
            // A pod counts as a camera only when its projected world position is under 64 blocks
            // from the player. SableHelper.projectToWorld converts positions on moving structures.
            // Any exception leaves hasCamera false, which pushes the screen into radar mode below.
            try {
                Vec3 worldPos = SableHelper.projectToWorld(this.cachedPod.getLevel(), Vec3.atCenterOf(this.cachedPod.getBlockPos()));
                if (worldPos.distanceTo(mc.player.position()) < 64) {
                    hasCamera = true;
                }
            } catch (Exception e) {}
        }
        
        // 2. Check MFD's linked weapon if it's the Chin Gun
        if (!hasCamera && this.selectedWeapon == 6 && mc.level != null) {
            if (getBlockEntity(mfdPos) instanceof MFDControllerBlockEntity) {
                MFDControllerBlockEntity controller = (MFDControllerBlockEntity) getBlockEntity(mfdPos);
                net.minecraft.core.BlockPos cgPos = controller.getChinGunPos();
                if (cgPos != null && !cgPos.equals(net.minecraft.core.BlockPos.ZERO)) {
                    // Check if the linked Chin Gun itself is a camera
                    net.minecraft.world.level.block.entity.BlockEntity cgBe = getBlockEntity(cgPos);
                    // A chin-gun camera block is a camera by itself. Otherwise any chin-gun camera
                    // block entity within 8 blocks on each axis counts, which means 17 × 17 × 17 =
                    // 4913 positions checked once at open, and the first hit stops the scan.
                    if (cgBe instanceof com.evnobex.createarms.block.ChinGunCameraBlockEntity) {
                        hasCamera = true;
                    } else {
                        // Check if any camera is within 8 blocks
                        for (net.minecraft.core.BlockPos p : net.minecraft.core.BlockPos.betweenClosed(cgPos.offset(-8, -8, -8), cgPos.offset(8, 8, 8))) {
                            if (mc.level.getBlockEntity(p) instanceof com.evnobex.createarms.block.ChinGunCameraBlockEntity) {
                                hasCamera = true;
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Hard enforce mode if no camera found
        if (!hasCamera) {
            // Without a camera, the coordinate view has nothing to show, so the radar page is
            // forced. Weapon 4 is picked if it or its alternative item has rounds, else the first
            // of 3, 7, 8, 9, 10, 11 with rounds. If none has rounds, the weapon chosen above is
            // kept, and lastNormalWeapon is not changed here.
            this.mfdMode = 1; // Radar mode for weapon selection
            this.isRadarMode = true;
            
            // Pick a valid weapon for radar mode
            String amraamReg = getWeaponRegistryName(4);
            int amraamAmmo = cachedAmmoMap != null ? cachedAmmoMap.getOrDefault(amraamReg, 0) : 0;
            if (cachedAmmoMap != null) amraamAmmo += cachedAmmoMap.getOrDefault("r77m", 0);
            
            if (amraamAmmo <= 0) {
                int[] radarWeapons = {3, 7, 8, 9, 10, 11};
                for (int rw : radarWeapons) {
                    String reg = getWeaponRegistryName(rw);
                    int qty = cachedAmmoMap != null ? cachedAmmoMap.getOrDefault(reg, 0) : 0;
                    if (rw == 8 && cachedAmmoMap != null) qty += cachedAmmoMap.getOrDefault("r73", 0);
                    if (qty > 0) {
                        selectedWeapon = rw;
                        break;
                    }
                }
            } else {
                selectedWeapon = 4; // AMRAAM
            }
        }
        
        // The camera sits at the chin gun's view point when weapon 6 is selected, otherwise at the
        // pod. Vec3.ZERO from either helper means no position. The previous-position and
        // previous-rotation fields are set equal to the current ones so the first frame does not
        // interpolate from the origin. The entity is then added to the client level and made the
        // render camera.
        if (mc.level != null && hasCamera) {
            if (this.cachedPod != null || this.selectedWeapon == 6) {
                Vec3 worldPos = (this.selectedWeapon == 6) ? getChinGunWorldPos() : getPodWorldPos();
                if (!worldPos.equals(Vec3.ZERO)) {
                    this.cameraDummy = new CameraDummyEntity(ModEntities.CAMERA_DUMMY.get(), mc.level);
                    this.cameraDummy.setPos(worldPos.x, worldPos.y, worldPos.z);
                    this.cameraDummy.xo = worldPos.x;
                    this.cameraDummy.yo = worldPos.y;
                    this.cameraDummy.zo = worldPos.z;
                    this.cameraDummy.setYRot(this.yaw);
                    this.cameraDummy.setXRot(this.pitch);
                    this.cameraDummy.yRotO = this.yaw;
                    this.cameraDummy.xRotO = this.pitch;
                    
                    mc.level.addFreshEntity(this.cameraDummy);
                    mc.setCameraEntity(this.cameraDummy);
                }
            }
        }
    }

    /**
     * Returns the pod camera's world position, or Vec3.ZERO with no pod or level. The start point
     * is the pod block's centre. For SniperPod2 it moves 5.5 along the horizontal facing and 1
     * down; facing north (step Z = -1) gives an offset of (0.5, -0.5, -5.0). A moving structure
     * that contains the pod converts the point to world space, otherwise the plain block position
     * plus offset is used.
     */
    private Vec3 getPodWorldPos() {
        if (cachedPod == null || minecraft == null || minecraft.level == null) return Vec3.ZERO;
        net.minecraft.core.BlockPos podPos = cachedPod.getBlockPos();

        // For SniperPod2, move the camera forward along the facing and down one block
        double clampOffsetZ = 5.5;
        double podVerticalOffset = -1.0;
        net.minecraft.world.phys.Vec3 blockOffset = new net.minecraft.world.phys.Vec3(0.5, 0.5, 0.5);
        if (cachedPod instanceof com.evnobex.createarms.block.SniperPod2BlockEntity) {
            net.minecraft.world.level.block.state.BlockState state = cachedPod.getBlockState();
            if (state.hasProperty(net.minecraft.world.level.block.HorizontalDirectionalBlock.FACING)) {
                net.minecraft.core.Direction facing = state.getValue(net.minecraft.world.level.block.HorizontalDirectionalBlock.FACING);
                blockOffset = blockOffset.add(facing.getStepX() * clampOffsetZ, podVerticalOffset, facing.getStepZ() * clampOffsetZ);
            }
        }

        // Moving structures are found by entity class simple name containing "Contraption" or
        // "Physics", then by reflection: getContraption(), its public "blocks" map, and
        // toWorldCoords(Vec3, float). Any entity without those members throws and is skipped. The
        // partial tick of 1.0 means the structure's current tick position.
        for (net.minecraft.world.entity.Entity entity : minecraft.level.entitiesForRendering()) {
            String name = entity.getClass().getSimpleName();
            if (name.contains("Contraption") || name.contains("Physics")) {
                try {
                    java.lang.reflect.Method getContraption = entity.getClass().getMethod("getContraption");
                    Object contraption = getContraption.invoke(entity);
                    if (contraption != null) {
                        java.lang.reflect.Field blocksField = contraption.getClass().getField("blocks");
                        java.util.Map<?, ?> blocks = (java.util.Map<?, ?>) blocksField.get(contraption);
                        
                        if (blocks != null && blocks.containsKey(podPos)) {
                            java.lang.reflect.Method toWorldCoords = entity.getClass().getMethod("toWorldCoords", net.minecraft.world.phys.Vec3.class, float.class);
                            // The pod's BlockPos is used both as the key into the structure's
                            // block map and as the local point to convert, so this branch applies
                            // only when the stored pod position is in that structure's local
                            // coordinates.
                            return (net.minecraft.world.phys.Vec3) toWorldCoords.invoke(entity, new net.minecraft.world.phys.Vec3(podPos.getX(), podPos.getY(), podPos.getZ()).add(blockOffset), 1.0f);
                        }
                    }
                } catch (Exception e) {
                    // Ignore
                }
            }
        }

        // Fallback
        net.minecraft.world.phys.Vec3 p = new net.minecraft.world.phys.Vec3(podPos.getX(), podPos.getY(), podPos.getZ());
        // No structure contains the pod, so its position is taken as plain world coordinates.
        return p.add(blockOffset);
    }

    /**
     * Returns the radar's world point, using the same structure search as getPodWorldPos with a
     * plain block-centre offset. It returns null, not Vec3.ZERO, when there is no level, no
     * controller, or an unlinked radar at BlockPos.ZERO.
     */
    private Vec3 getRadarWorldPos() {
        if (minecraft == null || minecraft.level == null) return null;
        
        if (getBlockEntity(mfdPos) instanceof MFDControllerBlockEntity) {
            MFDControllerBlockEntity mfd = (MFDControllerBlockEntity) getBlockEntity(mfdPos);
            net.minecraft.core.BlockPos rPos = mfd.getRadarPos();
            if (rPos == null || rPos.equals(net.minecraft.core.BlockPos.ZERO)) {
                return null;
            }

            net.minecraft.world.phys.Vec3 blockOffset = new net.minecraft.world.phys.Vec3(0.5, 0.5, 0.5);

            for (net.minecraft.world.entity.Entity entity : minecraft.level.entitiesForRendering()) {
                String name = entity.getClass().getSimpleName();
                if (name.contains("Contraption") || name.contains("Physics")) {
                    try {
                        java.lang.reflect.Method getContraption = entity.getClass().getMethod("getContraption");
                        Object contraption = getContraption.invoke(entity);
                        if (contraption != null) {
                            java.lang.reflect.Field blocksField = contraption.getClass().getField("blocks");
                            java.util.Map<?, ?> blocks = (java.util.Map<?, ?>) blocksField.get(contraption);
                            
                            if (blocks != null && blocks.containsKey(rPos)) {
                                java.lang.reflect.Method toWorldCoords = entity.getClass().getMethod("toWorldCoords", net.minecraft.world.phys.Vec3.class, float.class);
                                return (net.minecraft.world.phys.Vec3) toWorldCoords.invoke(entity, new net.minecraft.world.phys.Vec3(rPos.getX(), rPos.getY(), rPos.getZ()).add(blockOffset), 1.0f);
                            }
                        }
                    } catch (Exception e) {
                        // Ignore
                    }
                }
            }

            return new net.minecraft.world.phys.Vec3(rPos.getX(), rPos.getY(), rPos.getZ()).add(blockOffset);
        }
        return null;
    }

    @Override
    public void tick() {
        super.tick();
        // Mouse aiming only runs on page 0 without a lock. The raw cursor offset from the window
        // centre turns at 0.15 degrees per pixel; 40 px right and 20 px down adds 6 to yaw and 3
        // to pitch. Movement of 0.5 px or less is ignored.
        if (this.minecraft != null && this.minecraft.getWindow() != null && !isLocked && mfdMode == 0) {
            long window = this.minecraft.getWindow().getWindow();
            
            double[] xpos = new double[1];
            double[] ypos = new double[1];
            org.lwjgl.glfw.GLFW.glfwGetCursorPos(window, xpos, ypos);
            
            double centerX = this.minecraft.getWindow().getScreenWidth() / 2.0;
            double centerY = this.minecraft.getWindow().getScreenHeight() / 2.0;
            
            double dx = xpos[0] - centerX;
            double dy = ypos[0] - centerY;
            
            if (Math.abs(dx) > 0.5 || Math.abs(dy) > 0.5) {
                this.yaw += dx * 0.15;
                if (this.isPeriscope) {
                    this.pitch = 0;
                } else {
                    this.pitch += dy * 0.15;
                    this.pitch = Mth.clamp(this.pitch, -90, 90);
                }
                
                // Putting the cursor back at the centre makes the next tick measure only new
                // movement. Without it the same offset would be added again every tick and the
                // view would keep spinning.
                org.lwjgl.glfw.GLFW.glfwSetCursorPos(window, centerX, centerY);
                
                // Pod rotation is sent only on change and only for a pod. The chin gun gets its
                // yaw and pitch through sendChinGunUpdate every tick instead.
                if (selectedWeapon != 6 && cachedPod != null) {
                    PacketDistributor.sendToServer(new ModPackets.UpdateRotationPayload(cachedPod.getBlockPos(), this.yaw, this.pitch));
                }
            }
        }
        if (vulcanCooldown > 0) vulcanCooldown--;

        // Ammo is recounted every tick from the linked block entities, so the readouts follow rack
        // contents while the screen stays open. The count is built the same way as in init.
        if (minecraft != null && minecraft.level != null && getBlockEntity(mfdPos) instanceof MFDControllerBlockEntity) {
            MFDControllerBlockEntity mfdController = (MFDControllerBlockEntity) getBlockEntity(mfdPos);
            // Weapon 1 has no ammo item; it gets a fixed count, and the HUD shows it as INF.
            if (selectedWeapon == 1) { // Vulcan
                cachedAmmoCount = 9999;
            } else {
                String targetWeapon = "";
                if (selectedWeapon == 2) targetWeapon = "gbu_38_jdam";
                else if (selectedWeapon == 3) targetWeapon = "agm_65e_maverick";
                else if (selectedWeapon == 4) targetWeapon = "aim_120c_amraam";
                else if (selectedWeapon == 5) targetWeapon = "agm_158_jassm";
                else if (selectedWeapon == 6) targetWeapon = "chin_gun_ammo";
                else if (selectedWeapon == 7) targetWeapon = "lrasm";
                else if (selectedWeapon == 8) targetWeapon = "aim_9_sidewinder";
                else if (selectedWeapon == 9) targetWeapon = "agm114k";
                else if (selectedWeapon == 10) targetWeapon = "kinzhal";
                else if (selectedWeapon == 11) targetWeapon = "agm114l";
                else if (selectedWeapon == 12) targetWeapon = "ship_missile";
                else if (selectedWeapon == 13) targetWeapon = "torpedo";
                else if (selectedWeapon == 14) targetWeapon = "mk46";
                else if (selectedWeapon == 15) targetWeapon = "hydra_rocket";
                else if (selectedWeapon == 16) targetWeapon = "stinger";
                else if (selectedWeapon == 17) targetWeapon = "tv_missile";
                else if (selectedWeapon == 18) targetWeapon = "gbu_39";

                java.util.Map<String, Integer> ammoMap = new java.util.HashMap<>();
                for (net.minecraft.core.BlockPos p : mfdController.getLinkedRacks()) {
                    net.minecraft.world.level.block.entity.BlockEntity rackBe = getBlockEntity(p);
                    if (rackBe instanceof com.evnobex.createarms.block.RocketPodBlockEntity) {
                        com.evnobex.createarms.block.RocketPodBlockEntity pod = (com.evnobex.createarms.block.RocketPodBlockEntity) rackBe;
                        ammoMap.put("hydra_rocket", ammoMap.getOrDefault("hydra_rocket", 0) + pod.getRocketCount());
                    } else if (rackBe instanceof com.evnobex.createarms.block.MunitionRackBlockEntity) {
                        com.evnobex.createarms.block.MunitionRackBlockEntity rack = (com.evnobex.createarms.block.MunitionRackBlockEntity) rackBe;
                        net.minecraft.world.item.ItemStack stored = rack.getStoredItem();
                        if (!stored.isEmpty()) {
                            String itemName = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stored.getItem()).getPath();
                            ammoMap.put(itemName, ammoMap.getOrDefault(itemName, 0) + stored.getCount());
                        }
                    }
                }
                
                // Chin gun ammo is always added, so the M230 stays selectable. The LOADED list
                // skips it.
                com.evnobex.createarms.block.ChinGunBlockEntity linkedCg = mfdController.getLinkedChinGun();
                if (linkedCg != null) ammoMap.put("chin_gun_ammo", ammoMap.getOrDefault("chin_gun_ammo", 0) + linkedCg.getAmmo());
                
                // Weapons 4 and 8 add their alternative missile's stock, matching the label choice
                // in getWeaponName.
                if (selectedWeapon == 8) {
                    cachedAmmoCount = ammoMap.getOrDefault("aim_9_sidewinder", 0) + ammoMap.getOrDefault("r73", 0);
                } else if (selectedWeapon == 4) {
                    cachedAmmoCount = ammoMap.getOrDefault("aim_120c_amraam", 0) + ammoMap.getOrDefault("r77m", 0);
                } else {
                    cachedAmmoCount = ammoMap.getOrDefault(targetWeapon, 0);
                }
                
                // Replacing the whole map each tick keeps the LOADED list and cycleWeapon in step
                // with the count above.
                cachedAmmoMap = ammoMap; // For display
            }
        }

        // Target elevation is read from raw key state rather than key events, so holding the keys
        // changes it steadily and works on any page. Only Left Shift is checked.
        if (minecraft != null && minecraft.getWindow() != null) {
            long window = minecraft.getWindow().getWindow();
            if (org.lwjgl.glfw.GLFW.glfwGetKey(window, org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_SHIFT) == org.lwjgl.glfw.GLFW.GLFW_PRESS) {
                if (org.lwjgl.glfw.GLFW.glfwGetKey(window, org.lwjgl.glfw.GLFW.GLFW_KEY_W) == org.lwjgl.glfw.GLFW.GLFW_PRESS || org.lwjgl.glfw.GLFW.glfwGetKey(window, org.lwjgl.glfw.GLFW.GLFW_KEY_UP) == org.lwjgl.glfw.GLFW.GLFW_PRESS) {
                    targetElevation += 1.0;
                }
                if (org.lwjgl.glfw.GLFW.glfwGetKey(window, org.lwjgl.glfw.GLFW.GLFW_KEY_S) == org.lwjgl.glfw.GLFW.GLFW_PRESS || org.lwjgl.glfw.GLFW.glfwGetKey(window, org.lwjgl.glfw.GLFW.GLFW_KEY_DOWN) == org.lwjgl.glfw.GLFW.GLFW_PRESS) {
                    targetElevation -= 1.0;
                }
            }
        }

        // With the chin gun selected, its yaw, pitch and fire-key state are sent every tick, so
        // firing continues for as long as the key is held. The held state also builds camera
        // shake, which drains at the same 0.06 rate whenever the chin gun is not selected.
        if (minecraft != null && minecraft.getWindow() != null && selectedWeapon == 6) {
            long window = minecraft.getWindow().getWindow();
            sendChinGunUpdate(window);
            boolean isFiring = org.lwjgl.glfw.GLFW.glfwGetKey(window, CreateArmsClient.KEY_FIRE.getKey().getValue()) == org.lwjgl.glfw.GLFW.GLFW_PRESS;
            if (isFiring) {
                chinGunShakeIntensity = Math.min(chinGunShakeIntensity + 0.04f, 0.25f);
                chinGunShakeTick++;
            } else {
                chinGunShakeIntensity = Math.max(0f, chinGunShakeIntensity - 0.06f);
            }
        } else {
            chinGunShakeIntensity = Math.max(0f, chinGunShakeIntensity - 0.06f);
        }

        // The camera follows the chin gun or pod every tick. The current position and rotation are
        // first copied into the previous fields so the renderer blends between the last and new
        // tick; without that step the view would jump once per tick.
        if (cameraDummy != null) {
            Vec3 pos = (selectedWeapon == 6) ? getChinGunWorldPos() : getPodWorldPos();
            if (!pos.equals(Vec3.ZERO)) {
                // Sync RotO fields before setting new position/rotation so interpolation works
                cameraDummy.xo = cameraDummy.getX();
                cameraDummy.yo = cameraDummy.getY();
                cameraDummy.zo = cameraDummy.getZ();
                cameraDummy.yRotO = cameraDummy.getYRot();
                cameraDummy.xRotO = cameraDummy.getXRot();

                // Each shake axis sums two sines whose weights add to 1, scaled by strength:
                // position up to ±si blocks, pitch up to ±4·si degrees, yaw up to ±2.5·si degrees.
                // At the 0.25 cap that is ±0.25 block, ±1.0° pitch and ±0.625° yaw.
                float si = chinGunShakeIntensity;
                if (si > 0.001f) {
                    long t = chinGunShakeTick;
                    double shakeX = si * (Math.sin(t * 1.7 + 0.3) * 0.6 + Math.sin(t * 3.1 + 1.2) * 0.4);
                    double shakeY = si * (Math.sin(t * 2.3 + 0.7) * 0.5 + Math.sin(t * 4.7 + 2.1) * 0.5);
                    double shakeZ = si * (Math.sin(t * 1.3 + 1.5) * 0.6 + Math.sin(t * 2.9 + 0.4) * 0.4);
                    float shakePitch = (float)(si * 4.0 * (Math.sin(t * 2.1 + 0.9) * 0.6 + Math.sin(t * 3.7 + 0.5) * 0.4));
                    float shakeYaw = (float)(si * 2.5 * (Math.sin(t * 1.9 + 1.8) * 0.6 + Math.sin(t * 4.1 + 0.2) * 0.4));
                    cameraDummy.setPos(pos.x + shakeX, pos.y + shakeY, pos.z + shakeZ);
                    cameraDummy.setYRot(this.yaw + shakeYaw);
                    cameraDummy.setXRot(this.pitch + shakePitch);
                } else {
                    cameraDummy.setPos(pos.x, pos.y, pos.z);
                    cameraDummy.setYRot(this.yaw);
                    cameraDummy.setXRot(this.pitch);
                }
            }
        }
    }

    @Override
    public void onClose() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            mc.setCameraEntity(mc.player);
        }
        ThermalVisionManager.setThermalActive(false);
        if (cameraDummy != null) {
            cameraDummy.discard();
            cameraDummy = null;
        }
        if (isThermalActive && mc.gameRenderer != null) {
            mc.gameRenderer.shutdownEffect();
            if (mc.level != null) {
                for (net.minecraft.world.entity.Entity entity : mc.level.entitiesForRendering()) {
                    entity.setGlowingTag(false);
                }
            }
        }
        CreateArmsClient.ClientGameEvents.targetFov = 70.0D;
        
        if (mc.getWindow() != null) {
            org.lwjgl.glfw.GLFW.glfwSetInputMode(mc.getWindow().getWindow(), org.lwjgl.glfw.GLFW.GLFW_CURSOR, org.lwjgl.glfw.GLFW.GLFW_CURSOR_NORMAL);
        }
        
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (mfdMode == 1 || mfdMode == 2 || mfdMode == 3) {
            int w = width;
            int h = height;
            // Mode Button
            if (mouseX >= 10 && mouseX <= 70 && mouseY >= h/4 && mouseY <= h/4 + 20) {
                // The mode button works on pages 1 to 3. Thermal, weapon and fire are tested only
                // on the radar page, and exit on every page.
                toggleMode();
                return true;
            }
            // Thermal Button
            if (mfdMode == 1 && mouseX >= 10 && mouseX <= 70 && mouseY >= h/4 + 30 && mouseY <= h/4 + 50) {
                isThermalActive = !isThermalActive;
                ThermalVisionManager.setThermalActive(isThermalActive);
                minecraft.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(com.evnobex.createarms.register.ModSounds.CLICK.get(), 1.0f));
                return true;
            }
            // Weapon Button
            if (mfdMode == 1 && mouseX >= w - 70 && mouseX <= w - 10 && mouseY >= h/4 && mouseY <= h/4 + 20) {
                cycleWeapon(1);
                minecraft.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(com.evnobex.createarms.register.ModSounds.CLICK.get(), 1.0f));
                return true;
            }
            // Fire Button
            if (mfdMode == 1 && mouseX >= w - 70 && mouseX <= w - 10 && mouseY >= h/4 + 30 && mouseY <= h/4 + 50) {
                triggerLaunch();
                return true;
            }
            // Jamming pod toggle button
            if (mfdMode == 2 && mouseX >= w/2 - 40 && mouseX <= w/2 + 40 && mouseY >= h/2 + 50 && mouseY <= h/2 + 70) {
                if (getBlockEntity(mfdPos) instanceof MFDControllerBlockEntity mfd) {
                    JammingPodBlockEntity pod = mfd.getLinkedJammingPod();
                    if (pod != null && pod.getCooldownTicksRemaining() == 0) {
                        minecraft.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(com.evnobex.createarms.register.ModSounds.CLICK.get(), 1.0f));
                        PacketDistributor.sendToServer(new ModPackets.ToggleJammingPodPayload(pod.getBlockPos()));
                    } else {
                        minecraft.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(net.minecraft.sounds.SoundEvents.NOTE_BLOCK_BASS, 0.5f));
                    }
                }
                return true;
            }
            
            // Exit Button
            if (mouseX >= w / 2 - 30 && mouseX <= w / 2 + 30 && mouseY >= h - 30 && mouseY <= h - 10) {
                onClose();
                return true;
            }

            // Lights Click Handler
            if (mfdMode == 3) {
                int rotaryRadius = 16;
                int centerUX = w / 2;
                int centerUY = h / 2;
                
                MFDControllerBlockEntity controller = (getBlockEntity(mfdPos) instanceof MFDControllerBlockEntity) ? (MFDControllerBlockEntity) getBlockEntity(mfdPos) : null;
                if (controller != null) {
                    boolean clickedNav = false; int newNavState = 0;
                    boolean clickedNavDay = false; boolean newNavDay = false;
                    boolean clickedNavHmd = false; boolean newNavHmd = false;
                    
                    boolean clickedBeacon = false; int newBeaconState = 0;
                    boolean clickedBeaconHmd = false; boolean newBeaconHmd = false;
                    
                    boolean clickedForm = false; int newFormState = 0;
                    boolean clickedFormHmd = false; boolean newFormHmd = false;
                    
                    for (net.minecraft.core.BlockPos lp : controller.getLinkedLights()) {
                        net.minecraft.world.level.block.entity.BlockEntity lbe = com.evnobex.createarms.util.SableHelper.findBlockEntity(minecraft.level, lp);
                        if (lbe instanceof com.evnobex.createarms.block.NavigationLightsBlockEntity) {
                            com.evnobex.createarms.block.NavigationLightsBlockEntity nav = (com.evnobex.createarms.block.NavigationLightsBlockEntity) lbe;
                            newNavState = nav.getLightState();
                            newNavDay = nav.isDayMode();
                            newNavHmd = nav.isHelmetControl();
                        } else if (lbe instanceof com.evnobex.createarms.block.AntiCollisionBeaconBlockEntity) {
                            com.evnobex.createarms.block.AntiCollisionBeaconBlockEntity beacon = (com.evnobex.createarms.block.AntiCollisionBeaconBlockEntity) lbe;
                            newBeaconState = beacon.getLightState();
                            newBeaconHmd = beacon.isHelmetControl();
                        } else if (lbe instanceof com.evnobex.createarms.block.FormationLightsBlockEntity) {
                            com.evnobex.createarms.block.FormationLightsBlockEntity form = (com.evnobex.createarms.block.FormationLightsBlockEntity) lbe;
                            newFormState = form.getLightState();
                            newFormHmd = form.isHelmetControl();
                        }
                    }

                    // Check Nav Knob
                    int navCX = centerUX - 90;
                    int navCY = centerUY - 15;
                    double distNav = Math.pow(mouseX - navCX, 2) + Math.pow(mouseY - navCY, 2);
                    if (distNav <= rotaryRadius * rotaryRadius) {
                        if (mouseX < navCX - 3) newNavState = Math.max(0, newNavState - 1);
                        else if (mouseX > navCX + 3) newNavState = Math.min(2, newNavState + 1);
                        else newNavState = 1;
                        clickedNav = true;
                    }
                    
                    // Check Nav Mode Toggle
                    int dayCX = centerUX - 110;
                    int dayCY = centerUY + 42;
                    if (mouseX >= dayCX - 9 && mouseX <= dayCX + 9 && mouseY >= dayCY - 13 && mouseY <= dayCY + 13) {
                        newNavDay = !newNavDay;
                        clickedNavDay = true;
                    }
                    
                    // Check Nav Helm Toggle
                    int navHmdCX = centerUX - 70;
                    int navHmdCY = centerUY + 42;
                    if (mouseX >= navHmdCX - 9 && mouseX <= navHmdCX + 9 && mouseY >= navHmdCY - 13 && mouseY <= navHmdCY + 13) {
                        newNavHmd = !newNavHmd;
                        clickedNavHmd = true;
                    }

                    // Check Beacon Knob
                    int beaconCY = centerUY - 15;
                    double distBeacon = Math.pow(mouseX - centerUX, 2) + Math.pow(mouseY - beaconCY, 2);
                    if (distBeacon <= rotaryRadius * rotaryRadius) {
                        if (mouseX < centerUX - 3) newBeaconState = Math.max(0, newBeaconState - 1);
                        else if (mouseX > centerUX + 3) newBeaconState = Math.min(2, newBeaconState + 1);
                        else newBeaconState = 1;
                        clickedBeacon = true;
                    }
                    
                    // Check Beacon Helm Toggle
                    int beaconHmdCY = centerUY + 42;
                    if (mouseX >= centerUX - 9 && mouseX <= centerUX + 9 && mouseY >= beaconHmdCY - 13 && mouseY <= beaconHmdCY + 13) {
                        newBeaconHmd = !newBeaconHmd;
                        clickedBeaconHmd = true;
                    }

                    // Check Form Knob
                    int formCX = centerUX + 90;
                    int formCY = centerUY - 15;
                    double distForm = Math.pow(mouseX - formCX, 2) + Math.pow(mouseY - formCY, 2);
                    if (distForm <= rotaryRadius * rotaryRadius) {
                        if (mouseX < formCX - 3) newFormState = Math.max(0, newFormState - 1);
                        else if (mouseX > formCX + 3) newFormState = Math.min(2, newFormState + 1);
                        else newFormState = 1;
                        clickedForm = true;
                    }
                    
                    // Check Form Helm Toggle
                    int formHmdCX = centerUX + 90;
                    int formHmdCY = centerUY + 42;
                    if (mouseX >= formHmdCX - 9 && mouseX <= formHmdCX + 9 && mouseY >= formHmdCY - 13 && mouseY <= formHmdCY + 13) {
                        newFormHmd = !newFormHmd;
                        clickedFormHmd = true;
                    }

                    // One click sound plays, then one packet goes to each linked light whose kind
                    // was touched. Navigation packets carry the day flag and each light's own
                    // type, while beacon and formation packets send false and 0 for those fields.
                    if (clickedNav || clickedNavDay || clickedNavHmd || clickedBeacon || clickedBeaconHmd || clickedForm || clickedFormHmd) {
                        minecraft.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(com.evnobex.createarms.register.ModSounds.CLICK.get(), 1.0f));
                        for (net.minecraft.core.BlockPos lightPos : controller.getLinkedLights()) {
                            net.minecraft.world.level.block.entity.BlockEntity lbe = com.evnobex.createarms.util.SableHelper.findBlockEntity(minecraft.level, lightPos);
                            
                            if (lbe instanceof com.evnobex.createarms.block.NavigationLightsBlockEntity && (clickedNav || clickedNavDay || clickedNavHmd)) {
                                com.evnobex.createarms.block.NavigationLightsBlockEntity nav = (com.evnobex.createarms.block.NavigationLightsBlockEntity) lbe;
                                PacketDistributor.sendToServer(new com.evnobex.createarms.network.ModPackets.LightsControlPayload(lightPos, newNavState, newNavHmd, newNavDay, nav.getLightType()));
                            } else if (lbe instanceof com.evnobex.createarms.block.AntiCollisionBeaconBlockEntity && (clickedBeacon || clickedBeaconHmd)) {
                                PacketDistributor.sendToServer(new com.evnobex.createarms.network.ModPackets.LightsControlPayload(lightPos, newBeaconState, newBeaconHmd, false, 0));
                            } else if (lbe instanceof com.evnobex.createarms.block.FormationLightsBlockEntity && (clickedForm || clickedFormHmd)) {
                                PacketDistributor.sendToServer(new com.evnobex.createarms.network.ModPackets.LightsControlPayload(lightPos, newFormState, newFormHmd, false, 0));
                            }
                        }
                        return true;
                    }
                }
                // Any click on the lights page is consumed, even when it hit nothing.
                return true;
            }

            // Radar contact click selects target (match rendering transform exactly)
            if (mfdMode == 1) {
                // Scope geometry must match renderRadarScreen exactly: the radius is 38% of the
                // smaller screen side, and the apex sits half a radius below the centre. The
                // nearest contact within 20 px is picked. A click that finds none clears the
                // selection locally and on the server.
                int scopeR = (int)(Math.min(width, height) * 0.38);
                int sectorApexX = width / 2;
                int sectorApexY = height / 2 + scopeR / 2;

                RadarClientState.RadarContact best = null;
                double bestDist = 20.0;

                BlockPos radarPos = null;
                double radarFacingDeg = 0;
                if (minecraft != null && minecraft.level != null && getBlockEntity(mfdPos) instanceof MFDControllerBlockEntity mfd) {
                    RadarBlockEntity radar = mfd.getLinkedRadar();
                    if (radar != null) {
                        radarPos = mfd.getRadarPos();
                        BlockState rs = minecraft.level.getBlockState(radarPos);
                        if (rs.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
                            double yrot = rs.getValue(BlockStateProperties.HORIZONTAL_FACING).toYRot();
                            // Converts the block facing into the bearing frame of atan2(dx, dz): 0
                            // toward +Z (south) and 90 toward +X (east). East has a yaw rotation
                            // of 270, giving (360 - 270) % 360 = 90; north's 180 stays 180.
                            radarFacingDeg = (360.0 - yrot) % 360.0;
                        }
                    }
                }

                for (RadarClientState.RadarContact c : RadarClientState.getContacts(radarPos)) {
                    // Wraps the bearing difference into [-180, 180). Bearing 10 with facing 350
                    // gives (10 - 350 + 540) % 360 - 180 = 20. Contacts beyond ±62° are not
                    // clickable, the same cutoff the renderer uses.
                    double relAngle = (c.bearing() - radarFacingDeg + 540.0) % 360.0 - 180.0;
                    if (Math.abs(relAngle) > 62.0) continue;

                    // Subtracting 90° points relative angle 0 straight up on screen. Distance is
                    // scaled by radarZoom and capped at 1 so far contacts sit on the rim.
                    double scopeAng = Math.toRadians(relAngle - 90.0);
                    double norm = Math.min(c.distance() / radarZoom, 1.0);
                    int bx = sectorApexX + (int)(Math.cos(scopeAng) * norm * scopeR);
                    int by = sectorApexY + (int)(Math.sin(scopeAng) * norm * scopeR);

                    double d = Math.sqrt((mouseX - bx) * (mouseX - bx) + (mouseY - by) * (mouseY - by));
                    if (d < bestDist) {
                        bestDist = d;
                        best = c;
                    }
                }
                if (best != null) {
                    selectedRadarTargetUUID = best.uuid();
                    RadarClientState.setSelectedUUID(selectedRadarTargetUUID);
                    PacketDistributor.sendToServer(new ModPackets.SelectRadarTargetPayload(mfdPos, selectedRadarTargetUUID));
                } else {
                    selectedRadarTargetUUID = null;
                    RadarClientState.setSelectedUUID(null);
                    PacketDistributor.sendToServer(new ModPackets.SelectRadarTargetPayload(mfdPos, null));
                }
                return true;
            }
            return true;
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Without Ctrl, and with any weapon but the chin gun, scrolling cycles weapons, with
        // scroll up going to the previous one. Otherwise the radar range changes by 100 within
        // [100, 5000] in radar mode, or the zoom field of view by 10 within [10, 100]. For
        // example, 70 scrolled up three times gives 40.
        long window = this.minecraft.getWindow().getWindow();
        boolean ctrlPressed = org.lwjgl.glfw.GLFW.glfwGetKey(window, org.lwjgl.glfw.GLFW.GLFW_KEY_LEFT_CONTROL) == org.lwjgl.glfw.GLFW.GLFW_PRESS ||
                              org.lwjgl.glfw.GLFW.glfwGetKey(window, org.lwjgl.glfw.GLFW.GLFW_KEY_RIGHT_CONTROL) == org.lwjgl.glfw.GLFW.GLFW_PRESS;

        if (!ctrlPressed && selectedWeapon != 6) {
            cycleWeapon(scrollY > 0 ? -1 : 1);
            return true;
        } else if (isRadarMode) {
            if (scrollY > 0) {
                radarZoom = Math.max(100, radarZoom - 100);
            } else if (scrollY < 0) {
                radarZoom = Math.min(5000, radarZoom + 100);
            }
        } else {
            if (scrollY > 0) {
                CreateArmsClient.ClientGameEvents.targetFov = Math.max(10.0D, CreateArmsClient.ClientGameEvents.targetFov - 10.0D);
            } else if (scrollY < 0) {
                CreateArmsClient.ClientGameEvents.targetFov = Math.min(100.0D, CreateArmsClient.ClientGameEvents.targetFov + 10.0D);
            }
        }
        return true;
    }

    /**
     * Builds the candidate list for the current mode and keeps NONE plus every weapon with rounds,
     * again adding the alternative items for 4 and 8. It then steps dir places with wrap-around.
     * For example, with {0, 4, 8} available and 8 selected, +1 wraps to 0. A selection not in the
     * list starts from index 0, so +1 lands on the second entry.
     */
    private void cycleWeapon(int dir) {
        java.util.List<Integer> validWeapons = new java.util.ArrayList<>();
        if (isRadarMode) {
            validWeapons.add(0); // NONE
            validWeapons.add(3); // AGM-65 MAV
            validWeapons.add(4); // AIM-120
            validWeapons.add(7); // LRASM
            validWeapons.add(8); // AIM-9
            validWeapons.add(9); // AGM-114K (SAL)
            validWeapons.add(11); // AGM-114L (RADAR)
            validWeapons.add(13); // Torpedo
            validWeapons.add(18); // GBU-39
        } else {
            validWeapons.add(0); // NONE
            validWeapons.add(2); // GBU-38
            validWeapons.add(6); // M230
            validWeapons.add(3); // AGM-65 MAV
            validWeapons.add(5); // JASSM
            validWeapons.add(9); // AGM-114K
            validWeapons.add(11); // AGM-114L
            validWeapons.add(10); // KINZHAL
            validWeapons.add(12); // Ship Missile
            validWeapons.add(13); // Torpedo
            validWeapons.add(14); // MK46
            validWeapons.add(15); // HYDRA 70
            validWeapons.add(17); // TV missile
            validWeapons.add(18); // GBU-39
        }

        java.util.List<Integer> actualWeapons = new java.util.ArrayList<>();
        for (int w : validWeapons) {
            if (w == 0) { actualWeapons.add(0); continue; }
            String regName = getWeaponRegistryName(w);
            int ammo = cachedAmmoMap != null ? cachedAmmoMap.getOrDefault(regName, 0) : 0;
            if (w == 8 && cachedAmmoMap != null) ammo += cachedAmmoMap.getOrDefault("r73", 0);
            else if (w == 4 && cachedAmmoMap != null) ammo += cachedAmmoMap.getOrDefault("r77m", 0);
            if (ammo > 0) {
                actualWeapons.add(w);
            }
        }

        // Fallback in case we have no ammo for anything (just show NONE)
        if (actualWeapons.isEmpty()) {
            actualWeapons.add(0);
        }

        int currentIndex = actualWeapons.indexOf(selectedWeapon);
        if (currentIndex == -1) currentIndex = 0;

        currentIndex += dir;
        if (currentIndex < 0) currentIndex = actualWeapons.size() - 1;
        if (currentIndex >= actualWeapons.size()) currentIndex = 0;
        
        selectedWeapon = actualWeapons.get(currentIndex);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Bindings are tested in order, and the first match consumes the key. Countermeasure
        // release sends the mode currently set in HudHelmetRenderer, together with this display's
        // position.
        if (CreateArmsClient.KEY_RELEASE_CMDS.matches(keyCode, scanCode)) {
            int countermeasureMode = com.evnobex.createarms.client.renderer.HudHelmetRenderer.countermeasureMode;
            PacketDistributor.sendToServer(new com.evnobex.createarms.network.ModPackets.ReleaseCMDSPayload(countermeasureMode, mfdPos));
            return true;
        }
        if (CreateArmsClient.KEY_CYCLE_CMDS.matches(keyCode, scanCode)) {
            com.evnobex.createarms.client.renderer.HudHelmetRenderer.cycleCMDSMode();
            return true;
        }
        if (CreateArmsClient.KEY_FIRE.matches(keyCode, scanCode)) {
            triggerLaunch();
            return true;
        }
        // The lock key toggles. Unlocking clears the stored coordinates and tells the pod's server
        // side with a zero position. The chin gun cannot lock, but the key is still consumed.
        if (CreateArmsClient.KEY_LOCK.matches(keyCode, scanCode)) {
            if (selectedWeapon == 6) {
                return true; // Can't lock Chin Gun
            }
            if (isLocked) {
                isLocked = false;
                lockedCoords = Vec3.ZERO;
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 0.8f));
                PacketDistributor.sendToServer(new ModPackets.LockTargetPayload(cachedPod.getBlockPos(), lockedCoords, false, null));
            } else {
                triggerLock();
            }
            return true;
        }
        if (CreateArmsClient.KEY_THERMAL.matches(keyCode, scanCode)) {
            // Thermal can only be toggled on the coordinate view or with the chin gun selected. In
            // radar mode the key is consumed with no effect otherwise.
            if (!isRadarMode || selectedWeapon == 6) {
                isThermalActive = !isThermalActive;
                ThermalVisionManager.setThermalActive(isThermalActive);
            }
            return true;
        }

        if (CreateArmsClient.KEY_HELMET_LIGHT.matches(keyCode, scanCode)) {
            // The helmet-light key opens the lights page, or closes it back to page 0. Leaving
            // with the radar flag still set also restores the weapon saved before radar mode.
            // Cursor visibility follows on the next render.
            if (mfdMode == 3) {
                mfdMode = 0;
                if (isRadarMode) {
                    isRadarMode = false;
                    selectedWeapon = lastNormalWeapon;
                }
            } else {
                mfdMode = 3;
            }
            minecraft.getSoundManager().play(net.minecraft.client.resources.sounds.SimpleSoundInstance.forUI(com.evnobex.createarms.register.ModSounds.CLICK.get(), 0.8f));
            return true;
        }

        // R is read as a raw key code rather than a binding, so it cannot be remapped.
        if (keyCode == GLFW.GLFW_KEY_R) {
            toggleMode();
            return true;
        }

        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    /**
     * Locking needs the camera entity, because the ray starts at the main camera's position and
     * runs along its look vector, which is the pod's view while the screen is open. The raycast
     * also gets the player and targetElevation. A miss plays the low note and clears the lock.
     */
    private void triggerLock() {
        if (minecraft != null && minecraft.level != null && cameraDummy != null) {
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.2f));
            
            net.minecraft.client.Camera camera = minecraft.gameRenderer.getMainCamera();
            org.joml.Vector3f look = camera.getLookVector();
            Vec3 lookVec = new Vec3(look.x(), look.y(), look.z());
            Vec3 start = camera.getPosition();
            
            com.evnobex.createarms.util.TargetingRaycast.TargetResult result = com.evnobex.createarms.util.TargetingRaycast.performRaycast(minecraft.level, start, lookVec, minecraft.player, true, this.targetElevation);
            if (result.hitPos == null) {
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_BASS, 0.5f));
                this.isLocked = false;
            } else {
                // The stored lock point is the raycast hit. This point is both shown as TGT and
                // sent to the server.
                this.lockedCoords = result.hitPos;
                this.isLocked = true;
                PacketDistributor.sendToServer(new ModPackets.LockTargetPayload(cachedPod.getBlockPos(), this.lockedCoords, false, null));
            }
        }
    }

    /**
     * In radar mode, weapons 3, 4, 7, 8, 9 and 11 launch at the selected contact with the radar
     * flag set, or play the low note when none is selected. Every other case needs a pod and a
     * coordinate lock; without a pod nothing happens and no sound plays.
     */
    private void triggerLaunch() {
        if (minecraft != null) {
            if (isRadarMode && (selectedWeapon == 3 || selectedWeapon == 4 || selectedWeapon == 7 || selectedWeapon == 8 || selectedWeapon == 9 || selectedWeapon == 11)) {
                if (selectedRadarTargetUUID == null) {
                    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_BASS, 0.5f));
                } else {
                    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.5f));
                    PacketDistributor.sendToServer(new ModPackets.FireWeaponPayload(mfdPos, selectedWeapon, true));
                }
                return;
            }

            if (cachedPod != null) {
                if (!isLocked) {
                    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.NOTE_BLOCK_BASS, 0.5f));
                } else {
                    minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.5f));
                    // Vulcan, M230, AIM-120 and LRASM are not fired from coordinate mode
                    if (selectedWeapon != 1 && selectedWeapon != 4 && selectedWeapon != 6 && selectedWeapon != 7) {
                        // Weapons 1, 4, 6 and 7 still play the click but send nothing.
                        PacketDistributor.sendToServer(new com.evnobex.createarms.network.ModPackets.FireWeaponPayload(mfdPos, selectedWeapon, false));
                    }
                }
            }
        }
    }

    /**
     * Disabled while the chin gun is selected. It cycles pages 0 → 1 → 2 → 0, skipping 2 when no
     * jamming pod is linked. From page 3 the increment gives 4, which wraps to 0, so the lights
     * page is only entered through the helmet-light key.
     */
    private void toggleMode() {
        if (selectedWeapon != 6) {
            net.minecraft.world.level.block.entity.BlockEntity be = getBlockEntity(mfdPos);
            boolean hasJammingPod = false;
            if (be instanceof MFDControllerBlockEntity) {
                hasJammingPod = ((MFDControllerBlockEntity)be).getLinkedJammingPod() != null;
            }
            
            mfdMode++;
            if (mfdMode == 2 && !hasJammingPod) mfdMode = 0;
            else if (mfdMode > 2) mfdMode = 0;

            // isRadarMode is set here and in init, and cleared by the helmet-light key when it
            // returns to coordinate mode.
            isRadarMode = (mfdMode == 1);
            minecraft.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.0f));
            if (mfdMode == 1) {
                minecraft.getSoundManager().play(SimpleSoundInstance.forUI(com.evnobex.createarms.register.ModSounds.RWR_START.get(), 1.0f));
            }
            
            // Handle cursor and weapon behavior
            if (minecraft != null && minecraft.getWindow() != null) {
                long win = minecraft.getWindow().getWindow();
                if (mfdMode == 1 || mfdMode == 2 || mfdMode == 3) {
                    // RADAR / EW / LIGHTS mode: Show cursor
                    if (mfdMode == 1) {
                        // On entering radar mode the current weapon is saved, then weapon 4 is
                        // picked if it or its alternative item has rounds, else the first radar
                        // weapon with rounds, else 0.
                        lastNormalWeapon = selectedWeapon;
                        
                        // Check if we have AMRAAM ammo, if not, select another radar weapon
                        String amraamReg = getWeaponRegistryName(4);
                        int amraamAmmo = cachedAmmoMap != null ? cachedAmmoMap.getOrDefault(amraamReg, 0) : 0;
                        if (cachedAmmoMap != null) amraamAmmo += cachedAmmoMap.getOrDefault("r77m", 0);
                        
                        if (amraamAmmo <= 0) {
                            // Try to find any other radar weapon with ammo
                            int foundRadarWeapon = 0;
                            int[] radarWeapons = {3, 7, 8, 9, 10, 11};
                            for (int rw : radarWeapons) {
                                String reg = getWeaponRegistryName(rw);
                                int rwAmmo = cachedAmmoMap != null ? cachedAmmoMap.getOrDefault(reg, 0) : 0;
                                if (rw == 8 && cachedAmmoMap != null) rwAmmo += cachedAmmoMap.getOrDefault("r73", 0);
                                else if (rw == 4 && cachedAmmoMap != null) rwAmmo += cachedAmmoMap.getOrDefault("r77m", 0);
                                if (rwAmmo > 0) {
                                    foundRadarWeapon = rw;
                                    break;
                                }
                            }
                            selectedWeapon = foundRadarWeapon;
                        } else {
                            selectedWeapon = 4;
                        }
                    }
                    org.lwjgl.glfw.GLFW.glfwSetInputMode(win, org.lwjgl.glfw.GLFW.GLFW_CURSOR, org.lwjgl.glfw.GLFW.GLFW_CURSOR_NORMAL);
                } else {
                    // Normal mode: Hide cursor and restore weapon
                    selectedWeapon = lastNormalWeapon;
                    org.lwjgl.glfw.GLFW.glfwSetInputMode(win, org.lwjgl.glfw.GLFW.GLFW_CURSOR, org.lwjgl.glfw.GLFW.GLFW_CURSOR_HIDDEN);
                    
                    double centerX = minecraft.getWindow().getScreenWidth() / 2.0;
                    double centerY = minecraft.getWindow().getScreenHeight() / 2.0;
                    org.lwjgl.glfw.GLFW.glfwSetCursorPos(win, centerX, centerY);
                }
            }
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        // Cursor mode is applied again every frame, so a page change made anywhere takes effect by
        // the next frame even if the code that made it did not touch the cursor.
        if (this.minecraft != null && this.minecraft.getWindow() != null) {
            long win = this.minecraft.getWindow().getWindow();
            if (this.mfdMode == 1 || this.mfdMode == 2 || this.mfdMode == 3) {
                org.lwjgl.glfw.GLFW.glfwSetInputMode(win, org.lwjgl.glfw.GLFW.GLFW_CURSOR, org.lwjgl.glfw.GLFW.GLFW_CURSOR_NORMAL);
            } else {
                org.lwjgl.glfw.GLFW.glfwSetInputMode(win, org.lwjgl.glfw.GLFW.GLFW_CURSOR, org.lwjgl.glfw.GLFW.GLFW_CURSOR_HIDDEN);
            }
        }
        
        renderHUD(graphics, mouseX, mouseY, partialTicks);
        super.render(graphics, mouseX, mouseY, partialTicks);
    }

    @Override
    public void removed() {
        // The cursor, camera, camera dummy and thermal vision are restored however the screen is
        // removed, not only through onClose.
        super.removed();
        // Restores the player camera only while a camera entity still exists, so a removal after
        // onClose does nothing more. The zoom field of view and glowing tags are not reset here.
        Minecraft mc = Minecraft.getInstance();
        if (cameraDummy != null) {
            if (mc.player != null) {
                mc.setCameraEntity(mc.player);
            }
            cameraDummy.discard();
            cameraDummy = null;
        }
        ThermalVisionManager.setThermalActive(false);
        if (this.minecraft != null && this.minecraft.getWindow() != null) {
            org.lwjgl.glfw.GLFW.glfwSetInputMode(this.minecraft.getWindow().getWindow(), org.lwjgl.glfw.GLFW.GLFW_CURSOR, org.lwjgl.glfw.GLFW.GLFW_CURSOR_NORMAL);
        }
    }

    /**
     * Left empty so the default screen background is not drawn and the camera view stays visible.
     * renderHUD draws its own tint.
     */
    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
    }

    /**
     * The active look is chosen by the label containing the "§a" formatting code, and "§a", "§c"
     * and "§f" are removed before drawing. Active buttons get dark top-left and bright
     * bottom-right bevels, the reverse of inactive ones. The label is centred using the 9 px font
     * height.
     */
    private void drawCustomButton(net.minecraft.client.gui.GuiGraphics graphics, int x, int y, int w, int h, String text, int mouseX, int mouseY) {
        boolean hovered = mouseX >= x && mouseX <= x + w && mouseY >= y && mouseY <= y + h;
        boolean isActive = text.contains("§a");
        String cleanText = text.replace("§a", "").replace("§c", "").replace("§f", "");

        int borderColor = 0xFF181818;
        int baseColor, lightColor, shadowColor, textColor;

        if (isActive) {
            baseColor = hovered ? 0xFF00AA00 : 0xFF008F00;
            lightColor = 0xFF004F00;
            shadowColor = 0xFF00E000;
            textColor = 0xFFFFFFFF;
        } else {
            baseColor = hovered ? 0xFF7A7A7A : 0xFF5C5C5C;
            lightColor = hovered ? 0xFFB0B0B0 : 0xFF8E8E8E;
            shadowColor = hovered ? 0xFF4A4A4A : 0xFF353535;
            textColor = hovered ? 0xFF00FF00 : 0xFFCCCCCC;
        }

        graphics.fill(x, y, x + w, y + h, borderColor);
        graphics.fill(x + 1, y + 1, x + w - 1, y + h - 1, baseColor);
        if (isActive) {
            graphics.fill(x + 1, y + 1, x + w - 1, y + 2, lightColor);
            graphics.fill(x + 1, y + 1, x + 2, y + h - 1, lightColor);
            graphics.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, shadowColor);
            graphics.fill(x + w - 2, y + 1, x + w - 1, y + h - 1, shadowColor);
        } else {
            graphics.fill(x + 1, y + 1, x + w - 1, y + 2, lightColor);
            graphics.fill(x + 1, y + 1, x + 2, y + h - 1, lightColor);
            graphics.fill(x + 1, y + h - 2, x + w - 1, y + h - 1, shadowColor);
            graphics.fill(x + w - 2, y + 1, x + w - 1, y + h - 1, shadowColor);
        }
        int textWidth = this.font.width(cleanText);
        int textX = x + (w - textWidth) / 2;
        int textY = y + (h - 9) / 2 + 1;
        graphics.drawString(this.font, cleanText, textX, textY, textColor, false);
    }

    private void renderHUD(net.minecraft.client.gui.GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
        int w = width;
        int h = height;
        int centerUX = w / 2;
        int centerUY = h / 2;

        // Page 0: a light tint, or an almost opaque black tint in thermal view so the white boxes
        // stand out, drawn over the camera view.
        if (mfdMode != 1 && mfdMode != 2 && mfdMode != 3) {
            if (!isThermalActive) {
                graphics.fill(0, 0, w, h, 0x55111111); 
            } else {
                graphics.fill(0, 0, w, h, 0xE6000000);
            }
            
            // Four ticks 10 to 20 px from the centre plus a 10 px box mark the aim point that the
            // lock raycast follows.
            graphics.hLine(centerUX - 20, centerUX - 10, centerUY, hudColor);
            graphics.hLine(centerUX + 10, centerUX + 20, centerUY, hudColor);
            graphics.vLine(centerUX, centerUY - 20, centerUY - 10, hudColor);
            graphics.vLine(centerUX, centerUY + 10, centerUY + 20, hudColor);
            
            drawOutline(graphics, centerUX - 5, centerUY - 5, 10, 10, hudColor);
            
            // Scope corners
            graphics.hLine(20, 50, 20, hudColor); graphics.vLine(20, 20, 50, hudColor);
            graphics.hLine(w - 50, w - 20, 20, hudColor); graphics.vLine(w - 20, 20, 50, hudColor);
            graphics.hLine(20, 50, h - 20, hudColor); graphics.vLine(20, h - 50, h - 20, hudColor);
            graphics.hLine(w - 50, w - 20, h - 20, hudColor); graphics.vLine(w - 20, h - 50, h - 20, hudColor);

            // Right side data
            int infoX = w - 120;
            int y = 50;
            String modeText = "MODE: COORD";
            graphics.drawString(font, modeText, infoX, y, 0xFF00FF00); y += 15;
            graphics.drawString(font, "ARM: " + getWeaponName(selectedWeapon), infoX, y, 0xFF00FF00); y += 15;
            
            if (selectedWeapon == 0) {
                graphics.drawString(font, "AMMO: N/A", infoX, y, 0xFF00FF00);
            } else if (selectedWeapon == 1) {
                graphics.drawString(font, "AMMO: INF", infoX, y, 0xFF00FF00);
            } else {
                graphics.drawString(font, "AMMO: " + cachedAmmoCount, infoX, y, cachedAmmoCount > 0 ? 0xFF00FF00 : 0xFFFF0000);
            }
            y += 15;
            
            // Ready means the chin gun has rounds, or a lock is held with rounds or with weapon 1.
            boolean readyToFire = (selectedWeapon == 6 && cachedAmmoCount > 0) || (isLocked && (cachedAmmoCount > 0 || selectedWeapon == 1)); 
            graphics.drawString(font, "STAT: " + (readyToFire ? "RDY" : "STBY"), infoX, y, readyToFire ? 0xFF00FF00 : 0xFFFFAA00); y += 15;
            
            // Chaff and flare counts come from every slot of every linked dispenser, summed again
            // on each frame.
            int chaffCount = 0;
            int flareCount = 0;
            if (getBlockEntity(mfdPos) instanceof MFDControllerBlockEntity) {
                MFDControllerBlockEntity mfd = (MFDControllerBlockEntity) getBlockEntity(mfdPos);
                for (BlockPos p : mfd.getLinkedDispensers()) {
                    BlockEntity be = getBlockEntity(p);
                    if (be instanceof CountermeasureDispenserBlockEntity) {
                        CountermeasureDispenserBlockEntity dispenser = (CountermeasureDispenserBlockEntity) be;
                        net.minecraft.world.SimpleContainer inv = dispenser.getInventory();
                        for (int i = 0; i < inv.getContainerSize(); i++) {
                            net.minecraft.world.item.ItemStack stack = inv.getItem(i);
                            if (!stack.isEmpty()) {
                                if (stack.getItem() == ModItems.CHAFF_ITEM.get()) chaffCount += stack.getCount();
                                else if (stack.getItem() == ModItems.FLARE_ITEM.get()) flareCount += stack.getCount();
                            }
                        }
                    }
                }
            }
            graphics.drawString(font, "CHF: " + chaffCount + "  FLR: " + flareCount, infoX, y, 0xFF00FF00); y += 15;

            // Left side data
            graphics.drawString(font, isThermalActive ? "WHOT" : "TV", 25, centerUY - 40, hudColor, false);
            // Turns entity yaw into a compass heading. Yaw 0 faces south, so yaw 180 (north) gives
            // 0 and yaw 270 (east) gives 90.
            int heading = (int) Mth.positiveModulo(yaw + 180, 360.0f);
            graphics.drawString(font, String.format("HDG %03d", heading), w - 70, 35, hudColor, false);
            
            // Speed comes first from SableCompanion's velocity in the sub-level containing the
            // player or their vehicle, then from the main level. A squared length of 0.001 or less
            // counts as no reading, and any exception leaves the velocity at zero.
            net.minecraft.world.phys.Vec3 velocity = net.minecraft.world.phys.Vec3.ZERO;
            boolean gotShipVelocity = false;
            if (minecraft != null && minecraft.level != null && minecraft.player != null) {
                try {
                    net.minecraft.world.level.Level subLevelL = null;
                    if (minecraft.level instanceof dev.ryanhcode.sable.companion.SubLevelAccess) {
                        subLevelL = (net.minecraft.world.level.Level) minecraft.level;
                    } else {
                        dev.ryanhcode.sable.companion.SubLevelAccess sl = dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getContaining(minecraft.level, minecraft.player.blockPosition());
                        if (sl == null && minecraft.player.getVehicle() != null) {
                            sl = dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getContaining(minecraft.level, minecraft.player.getVehicle().blockPosition());
                        }
                        if (sl != null) subLevelL = com.evnobex.createarms.util.SableHelper.getSubLevelLevel(sl);
                    }
                    
                    if (subLevelL != null) {
                        velocity = dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getVelocity(subLevelL, minecraft.player.position());
                        if (velocity != null && velocity.lengthSqr() > 0.001) gotShipVelocity = true;
                    }
                    
                    if (!gotShipVelocity) {
                        velocity = dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getVelocity(minecraft.level, minecraft.player.position());
                        if (velocity != null && velocity.lengthSqr() > 0.001) gotShipVelocity = true;
                    }
                } catch (Exception e) {}
            }
            
            double speedMs = velocity.length();
            // The fallback is distance moved since the previous tick times 20 ticks per second.
            // For example, 0.5 blocks per tick is 10 m/s.
            if (speedMs <= 0.01 && minecraft.player != null) {
                net.minecraft.world.entity.Entity speedSource = minecraft.player.getVehicle() != null ? minecraft.player.getVehicle() : minecraft.player;
                // Use actual tick movement as fallback speed
                net.minecraft.world.phys.Vec3 actualVel = new net.minecraft.world.phys.Vec3(
                    speedSource.getX() - speedSource.xo,
                    speedSource.getY() - speedSource.yo,
                    speedSource.getZ() - speedSource.zo
                );
                speedMs = actualVel.length() * 20.0;
            }

            // 1 m/s equals 1.94384 knots, so 10 m/s shows as 19 KT. One block counts as one metre.
            // ALT is the player's Y coordinate.
            double speedKnots = speedMs * 1.94384;
            double altitude = minecraft.player != null ? minecraft.player.getY() : 0.0;
            
            graphics.drawString(font, String.format("SPD %.0f KT", speedKnots), 25, centerUY - 20, hudColor, false);
            graphics.drawString(font, String.format("ALT %.0f M", altitude), w - 85, centerUY - 20, hudColor, false);

            if (isLocked) {
                String lockLabel = "COORD";
                graphics.drawString(font, lockLabel, centerUX - 10, h - 50, hudColor, false);
                graphics.drawString(font, String.format("TGT: %.0f, %.0f, %.0f", lockedCoords.x, lockedCoords.y, lockedCoords.z), 25, h - 50, hudColor, false);
                
                // The bracket is projected from the stored lock point, so it stays on the target
                // while the camera moves.
                renderTargetBracket(graphics, this.lockedCoords, -1, 12f, false);
            } else {
                graphics.drawString(font, "NO TRACK", 25, h - 50, hudColor, false);
            }

            // Thermal view, every frame: living entities and entities whose class or any
            // superclass simple name contains "Contraption", "Physics", "Ship" or "Aero" get a
            // glowing tag and a white box. Structures draw one box per block.
            if (isThermalActive && minecraft != null && minecraft.level != null) {
                for (Entity entity : minecraft.level.entitiesForRendering()) {
                    if (entity == cameraDummy) continue;
                    boolean isMob = entity instanceof LivingEntity;
                    boolean isShip = false;
                    
                    Class<?> c = entity.getClass();
                    while (c != null && c != Entity.class) {
                        String cn = c.getSimpleName();
                        if (cn.contains("Contraption") || cn.contains("Physics") || cn.contains("Ship") || cn.contains("Aero")) {
                            isShip = true;
                            break;
                        }
                        c = c.getSuperclass();
                    }
                    
                    if (isMob || isShip) {
                        entity.setGlowingTag(true);
                        
                        boolean renderedBlocks = false;
                        if (isShip) {
                            try {
                                java.lang.reflect.Method getContraption = entity.getClass().getMethod("getContraption");
                                Object contraption = getContraption.invoke(entity);
                                if (contraption != null) {
                                    java.lang.reflect.Field blocksField = contraption.getClass().getField("blocks");
                                    java.util.Map<?, ?> blocksMap = (java.util.Map<?, ?>) blocksField.get(contraption);
                                    
                                    if (blocksMap != null && !blocksMap.isEmpty()) {
                                        java.lang.reflect.Method toWorldCoords = entity.getClass().getMethod("toWorldCoords", net.minecraft.world.phys.Vec3.class, float.class);
                                        
                                        int totalBlocks = blocksMap.size();
                                        int renderStep = 1; 
                                        
                                        // Performance optimization for large ships
                                        if (totalBlocks > 500) renderStep = 5;
                                        else if (totalBlocks > 200) renderStep = 3;
                                        else if (totalBlocks > 100) renderStep = 2;
                                        
                                        int index = 0;
                                        for (Map.Entry<?, ?> blockEntry : blocksMap.entrySet()) {
                                            if (index % renderStep == 0 && blockEntry.getKey() instanceof net.minecraft.core.BlockPos) {
                                                net.minecraft.core.BlockPos localPos = (net.minecraft.core.BlockPos) blockEntry.getKey();
                                                net.minecraft.world.phys.Vec3 blockCenterLocal = net.minecraft.world.phys.Vec3.atCenterOf(localPos);
                                                net.minecraft.world.phys.Vec3 worldPos = (net.minecraft.world.phys.Vec3) toWorldCoords.invoke(entity, blockCenterLocal, 1.0f);
                                                
                                                AABB blockAABB = new AABB(worldPos.x - 0.5, worldPos.y - 0.5, worldPos.z - 0.5, worldPos.x + 0.5, worldPos.y + 0.5, worldPos.z + 0.5);
                                                renderThermalBox(graphics, blockAABB, 0xFFFFFFFF);
                                            }
                                            index++;
                                        }
                                        renderedBlocks = true;
                                    }
                                }
                            } catch (Exception e) {}
                        }
                        
                        // When the block boxes could not be produced through reflection, the
                        // entity's bounding box is drawn instead. A missing box falls back to a
                        // solid bracket at mid-height.
                        if (!renderedBlocks) {
                            AABB aabb = entity.getBoundingBox();
                            if (aabb != null) {
                                renderThermalBox(graphics, aabb, 0xFFFFFFFF);
                            } else {
                                net.minecraft.world.phys.Vec3 ePos = entity.position().add(0, entity.getBbHeight() / 2.0, 0);
                                float size = Math.max(1.0f, entity.getBbWidth() * 1.5f);
                                renderTargetBracket(graphics, ePos, -1, size, true); 
                            }
                        }
                    }
                }
            } else if (minecraft != null && minecraft.level != null) {
                // Cleanup glowing tags if they exist
                for (Entity clearedEntity : minecraft.level.entitiesForRendering()) {
                    clearedEntity.setGlowingTag(false);
                }
            }

            String wName = getWeaponName(selectedWeapon);
            
            graphics.drawString(font, "TGT ELV: " + String.format("%.1f", targetElevation) + "m", 25, h - 115, 0xFF00FFFF, false);
            graphics.drawString(font, "WPN: " + wName, 25, h - 100, 0xFF00FF00, false);
            if (selectedWeapon > 1) {
                graphics.drawString(font, "QTY: " + cachedAmmoCount, 25, h - 85, cachedAmmoCount > 0 ? 0xFF00FF00 : 0xFFFF0000, false);
                // Show all ammos
                int mapY = h - 70;
                if (cachedAmmoMap != null && !cachedAmmoMap.isEmpty()) {
                    graphics.drawString(font, "LOADED:", 25, mapY, 0xFFAAAAAA, false);
                    mapY += 10;
                    // Lists each stock with common prefixes removed and the rest uppercased, so
                    // "gbu_38_jdam" becomes "JDAM". Chin-gun rounds are skipped, and so are
                    // AIM-120 entries outside radar mode. The order follows the HashMap, so it can
                    // change between frames.
                    for (java.util.Map.Entry<String, Integer> entry : cachedAmmoMap.entrySet()) {
                        String key = entry.getKey();
                        // Skip non-coord weapons
                        if (key.contains("chin_gun")) continue;
                        if (key.contains("aim_120c") && !isRadarMode) continue;
                        
                        String name = key.replace("gbu_38_", "").replace("agm_65e_", "").replace("aim_120c_", "").replace("agm_158_", "").toUpperCase();
                        graphics.drawString(font, "- " + name + ": " + entry.getValue(), 25, mapY, 0xFFFFFFFF, false);
                        mapY += 10;
                    }
                }
            } else if (selectedWeapon == 1) {
                graphics.drawString(font, "QTY: INF", 25, h - 85, 0xFF00FF00, false);
            }
        } else {
            // Display bezel
            int bezelColor = 0xFF1E1E1E;
            int borderSize = 80;
            int topMargin = 20;
            int bottomMargin = 40;
            
            graphics.fill(0, 0, borderSize, h, bezelColor);
            graphics.fill(w - borderSize, 0, w, h, bezelColor);
            graphics.fill(borderSize, 0, w - borderSize, topMargin, bezelColor);
            graphics.fill(borderSize, h - bottomMargin, w - borderSize, h, bezelColor);
            
            // Draw inner border for bezel
            drawOutline(graphics, borderSize, topMargin, w - borderSize * 2, h - topMargin - bottomMargin, 0xFF444444);
            
            if (mfdMode == 2 || mfdMode == 3) {
                // Dark panel background
                graphics.fill(borderSize, topMargin, w - borderSize, h - bottomMargin, 0xFF121212);
            } else {
                if (!isThermalActive) {
                    graphics.fill(borderSize, topMargin, w - borderSize, h - bottomMargin, 0x55111111); 
                } else {
                    graphics.fill(borderSize, topMargin, w - borderSize, h - bottomMargin, 0xE6000000);
                }
            }
            
            // These button rectangles are the hit boxes that mouseClicked tests; moving one here
            // means moving it there too.
            if (mfdMode == 1) {
                drawCustomButton(graphics, 10, h/4, 60, 20, "MODE", mouseX, mouseY);
                drawCustomButton(graphics, 10, h/4 + 30, 60, 20, "THERMAL", mouseX, mouseY);
                drawCustomButton(graphics, w - 70, h/4, 60, 20, "WEAPON", mouseX, mouseY);
                drawCustomButton(graphics, w - 70, h/4 + 30, 60, 20, "FIRE", mouseX, mouseY);
                drawCustomButton(graphics, w/2 - 30, h - 30, 60, 20, "EXIT", mouseX, mouseY);
            } else if (mfdMode == 2) {
                drawCustomButton(graphics, 10, h/4, 60, 20, "MODE", mouseX, mouseY);
                drawCustomButton(graphics, w/2 - 30, h - 30, 60, 20, "EXIT", mouseX, mouseY);
            } else {
                drawCustomButton(graphics, 10, h/4, 60, 20, "MODE", mouseX, mouseY);
                drawCustomButton(graphics, w/2 - 30, h - 30, 60, 20, "EXIT", mouseX, mouseY);
            }

            if (mfdMode == 1) {
                renderRadarScreen(graphics, w, h, centerUX, centerUY);
            } else if (mfdMode == 2) {
                renderEWScreen(graphics, w, h, centerUX, centerUY, mouseX, mouseY);
            } else {
                renderLightsScreen(graphics, w, h, centerUX, centerUY, mouseX, mouseY);
            }
        }
    }

    /**
     * Projects a world point with the main camera's angles. The offset is rotated by -yaw about Y
     * and -pitch about X, divided by depth, and scaled by 1/tan(fov/2) times half the screen
     * height, using targetFov. For example, a fov of 70 gives a factor of about 1.43, so 1 block
     * sideways at depth 10 on a 240 px high screen lands about 17 px from the centre.
     */
    private void renderTargetBracket(net.minecraft.client.gui.GuiGraphics graphics, Vec3 target, int color, float size, boolean isThermalSolid) {
        if (minecraft == null || minecraft.gameRenderer == null) return;
        net.minecraft.client.Camera camera = minecraft.gameRenderer.getMainCamera();
        Vec3 camPos = camera.getPosition();
        Vec3 rel = target.subtract(camPos);
        
        double radYaw = Math.toRadians(camera.getYRot());
        double radPitch = Math.toRadians(camera.getXRot());
        
        double x = rel.x;
        double y = rel.y;
        double z = rel.z;
        
        // Yaw (Y axis)
        double cosYaw = Math.cos(-radYaw);
        double sinYaw = Math.sin(-radYaw);
        double x1 = x * cosYaw - z * sinYaw;
        double z1 = x * sinYaw + z * cosYaw;
        
        // Pitch (X axis)
        double cosPitch = Math.cos(-radPitch);
        double sinPitch = Math.sin(-radPitch);
        double y2 = y * cosPitch - z1 * sinPitch;
        double z2 = y * sinPitch + z1 * cosPitch;
        
        // Points less than 0.5 in front of the camera are dropped, which also avoids dividing by
        // near-zero depth. Points within 10 px of an edge are not drawn.
        if (z2 > 0.5) {
            double fov = CreateArmsClient.ClientGameEvents.targetFov;
            double fovFactor = 1.0 / Math.tan(Math.toRadians(fov / 2.0));
            
            int screenHeight = height;
            int screenWidth = width;
            int centerUX = screenWidth / 2;
            int centerUY = screenHeight / 2;
            
            int screenX = centerUX - (int)((x1 / z2) * fovFactor * (screenHeight / 2.0));
            int screenY = centerUY - (int)((y2 / z2) * fovFactor * (screenHeight / 2.0));
            
            if (screenX > 10 && screenX < screenWidth - 10 && screenY > 10 && screenY < screenHeight - 10) {
                if (isThermalSolid) {
                    // Solid thermal marker: four nested rectangles, the smallest fully opaque and
                    // each larger one fainter (alpha 1, 0.75, 0.5, 0.25). Each is twice as tall as
                    // it is wide, with a minimum half-width of 4 px.
                    int hw = Math.max(4, (int)((size * fovFactor * (screenHeight / 2.0)) / z2));
                    int hh = Math.max(4, hw * 2); // Twice as tall as wide
                    
                    int layers = 4;
                    for (int i = 0; i < layers; i++) {
                        float alpha = (float)(layers - i) / layers;
                        int a = ((int)(alpha * 255)) << 24;
                        int colorWithAlpha = a | 0xFFFFFF;
                        
                        int currentHw = hw * (i + 1) / layers;
                        int currentHh = hh * (i + 1) / layers;
                        
                        graphics.fill(screenX - currentHw, screenY - currentHh, screenX + currentHw, screenY + currentHh, colorWithAlpha);
                    }
                } else {
                    // Four corner brackets with 4 px arms at ±size pixels around the projected
                    // point.
                    int isize = (int)size;
                    graphics.hLine(screenX - isize, screenX - isize + 4, screenY - isize, color);
                    graphics.hLine(screenX + isize - 4, screenX + isize, screenY - isize, color);
                    graphics.vLine(screenX - isize, screenY - isize, screenY - isize + 4, color);
                    graphics.vLine(screenX + isize, screenY - isize, screenY - isize + 4, color);
                    
                    graphics.hLine(screenX - isize, screenX - isize + 4, screenY + isize, color);
                    graphics.hLine(screenX + isize - 4, screenX + isize, screenY + isize, color);
                    graphics.vLine(screenX - isize, screenY + isize - 4, screenY + isize, color);
                    graphics.vLine(screenX + isize, screenY + isize - 4, screenY + isize, color);
                }
            }
        }
    }

    /**
     * Projects all eight box corners with the same maths as renderTargetBracket and fills the
     * screen rectangle that bounds the corners in front of the camera, clamped to the screen, in
     * translucent grey. Corners behind the camera are ignored, and nothing is drawn if no corner
     * is in front or the rectangle has no area.
     */
    private void renderThermalBox(net.minecraft.client.gui.GuiGraphics graphics, AABB aabb, int color) {
        if (minecraft == null || minecraft.gameRenderer == null) return;
        net.minecraft.client.Camera camera = minecraft.gameRenderer.getMainCamera();
        Vec3 camPos = camera.getPosition();
        
        double radYaw = Math.toRadians(camera.getYRot());
        double radPitch = Math.toRadians(camera.getXRot());
        double cosYaw = Math.cos(-radYaw);
        double sinYaw = Math.sin(-radYaw);
        double cosPitch = Math.cos(-radPitch);
        double sinPitch = Math.sin(-radPitch);
        
        double fov = CreateArmsClient.ClientGameEvents.targetFov;
        double fovFactor = 1.0 / Math.tan(Math.toRadians(fov / 2.0));
        int screenHeight = height;
        int screenWidth = width;
        int centerUX = screenWidth / 2;
        int centerUY = screenHeight / 2;

        Vec3[] corners = new Vec3[] {
            new Vec3(aabb.minX, aabb.minY, aabb.minZ), new Vec3(aabb.maxX, aabb.minY, aabb.minZ),
            new Vec3(aabb.minX, aabb.maxY, aabb.minZ), new Vec3(aabb.maxX, aabb.maxY, aabb.minZ),
            new Vec3(aabb.minX, aabb.minY, aabb.maxZ), new Vec3(aabb.maxX, aabb.minY, aabb.maxZ),
            new Vec3(aabb.minX, aabb.maxY, aabb.maxZ), new Vec3(aabb.maxX, aabb.maxY, aabb.maxZ)
        };

        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        boolean anyInFront = false;
        
        for (Vec3 corner : corners) {
            Vec3 rel = corner.subtract(camPos);
            double x = rel.x, y = rel.y, z = rel.z;
            double x1 = x * cosYaw - z * sinYaw;
            double z1 = x * sinYaw + z * cosYaw;
            double y2 = y * cosPitch - z1 * sinPitch;
            double z2 = y * sinPitch + z1 * cosPitch;
            
            if (z2 > 0.5) {
                anyInFront = true;
                int sx = centerUX - (int)((x1 / z2) * fovFactor * (screenHeight / 2.0));
                int sy = centerUY - (int)((y2 / z2) * fovFactor * (screenHeight / 2.0));
                minX = Math.min(minX, sx);
                minY = Math.min(minY, sy);
                maxX = Math.max(maxX, sx);
                maxY = Math.max(maxY, sy);
            }
        }

        if (anyInFront && minX < maxX && minY < maxY) {
            minX = Math.max(0, Math.min(screenWidth, minX));
            minY = Math.max(0, Math.min(screenHeight, minY));
            maxX = Math.max(0, Math.min(screenWidth, maxX));
            maxY = Math.max(0, Math.min(screenHeight, maxY));
            
            graphics.fill(minX, minY, maxX, maxY, 0xDDAAAAAA);
        }
    }

    /**
     * Returns the chin gun's view point, or Vec3.ZERO when unlinked. The gun's view sits 0.46875
     * along its facing, while the camera block's sits 0.7 along it. Facing east, the gun's offset
     * is (0.96875, -0.25, 0.5). Facing is read from FACING first, then HORIZONTAL_FACING,
     * defaulting to north, and moving structures are resolved as in getPodWorldPos.
     */
    private Vec3 getChinGunWorldPos() {
        if (minecraft == null || minecraft.level == null) return Vec3.ZERO;
        net.minecraft.core.BlockPos cgPos = null;
        
        if (getBlockEntity(mfdPos) instanceof MFDControllerBlockEntity) {
            MFDControllerBlockEntity mfd = (MFDControllerBlockEntity) getBlockEntity(mfdPos);
            cgPos = mfd.getChinGunPos();
        }
        
        if (cgPos == null || cgPos.equals(net.minecraft.core.BlockPos.ZERO)) return Vec3.ZERO;

        boolean isCameraBlock = minecraft.level.getBlockEntity(cgPos) instanceof com.evnobex.createarms.block.ChinGunCameraBlockEntity;
        
        double localX = 0;
        // The gun view sits 0.75 below the block centre; the camera block has no vertical offset.
        double localY = isCameraBlock ? 0 : -0.75; 
        double localZ = isCameraBlock ? -0.7 : -0.46875; 

        // Transform local Minecraft block-relative coordinates to rotated world-relative block offset
        net.minecraft.core.Direction dir = net.minecraft.core.Direction.NORTH;
        net.minecraft.world.level.block.state.BlockState state = minecraft.level.getBlockState(cgPos);
        if (state.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING)) {
            dir = state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING);
        } else if (state.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING)) {
            dir = state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING);
        }

        // localX is zero, so the clockwise term adds nothing, and the offset lies along the facing
        // only.
        double rx = dir.getStepX() * -localZ + dir.getClockWise().getStepX() * localX;
        double rz = dir.getStepZ() * -localZ + dir.getClockWise().getStepZ() * localX;
        Vec3 blockOffset = new Vec3(0.5, 0.5, 0.5).add(rx, localY, rz);

        for (net.minecraft.world.entity.Entity entity : minecraft.level.entitiesForRendering()) {
            String name = entity.getClass().getSimpleName();
            if (name.contains("Contraption") || name.contains("Physics")) {
                try {
                    java.lang.reflect.Method getContraption = entity.getClass().getMethod("getContraption");
                    Object contraption = getContraption.invoke(entity);
                    if (contraption != null) {
                        java.lang.reflect.Field blocksField = contraption.getClass().getField("blocks");
                        java.util.Map<?, ?> blocks = (java.util.Map<?, ?>) blocksField.get(contraption);
                        if (blocks != null && blocks.containsKey(cgPos)) {
                            java.lang.reflect.Method toWorldCoords = entity.getClass().getMethod("toWorldCoords", Vec3.class, float.class);
                            return (Vec3) toWorldCoords.invoke(entity, new Vec3(cgPos.getX(), cgPos.getY(), cgPos.getZ()).add(blockOffset), 1.0f);
                        }
                    }
                } catch (Exception e) {}
            }
        }
        return new Vec3(cgPos.getX(), cgPos.getY(), cgPos.getZ()).add(blockOffset);
    }

    /**
     * Sends chin-gun yaw, pitch and fire-key state every tick, whether or not they changed, so the
     * server always has the current aim. Nothing is sent while no chin gun is linked.
     */
    private void sendChinGunUpdate(long window) {
        net.minecraft.world.level.block.entity.BlockEntity be = getBlockEntity(mfdPos);
        net.minecraft.core.BlockPos cgPos = null;
        
        if (be instanceof MFDControllerBlockEntity) {
            MFDControllerBlockEntity mfdController = (MFDControllerBlockEntity) be;
            cgPos = mfdController.getChinGunPos();
        }
        
        if (cgPos == null || cgPos.equals(net.minecraft.core.BlockPos.ZERO)) {
            return;
        }
        
        boolean firePressed = org.lwjgl.glfw.GLFW.glfwGetKey(window, CreateArmsClient.KEY_FIRE.getKey().getValue()) == org.lwjgl.glfw.GLFW.GLFW_PRESS;
        net.neoforged.neoforge.network.PacketDistributor.sendToServer(new com.evnobex.createarms.network.ModPackets.UpdateChinGunPayload(cgPos, this.yaw, this.pitch, firePressed));
    }

    /**
     * Draws the radar page over the whole screen. On a 427 × 240 screen the scope radius is 91 px
     * (0.38 × 240), and the apex sits 45 px below the centre. The ±60° sector, range rings, sweep,
     * contacts, jamming radii and missile tracks all share this apex-and-radius transform with the
     * click handler.
     */
    private void renderRadarScreen(net.minecraft.client.gui.GuiGraphics graphics, int w, int h, int centerX, int centerY) {
        int color = 0xFF00AA00;
        graphics.fill(0, 0, w, h, 0xFF051105);
        graphics.drawString(font, "AN/APG RADAR", 10, 10, color);

        String fireText = "FIRE AIM-120";
        if (cachedAmmoMap != null && cachedAmmoMap.getOrDefault("r77m", 0) > cachedAmmoMap.getOrDefault("aim_120c_amraam", 0)) {
            fireText = "FIRE R-77M";
        }
        graphics.drawString(font, "[R] EXIT RADAR  [SPACE] " + fireText, 10, h - 20, color);

        // Sector radar: apex at bottom-center, ±60° field of view
        int scopeR = (int)(Math.min(w, h) * 0.38);
        int sectorApexX = centerX;
        int sectorApexY = centerY + scopeR / 2;

        // Radar facing direction (determines which way "up" is on screen)
        BlockPos radarPos = null;
        double radarFacingDeg = 0;
        double radarFacingYRot = 0;
        Direction radarDir = null;
        if (minecraft != null && minecraft.level != null && getBlockEntity(mfdPos) instanceof MFDControllerBlockEntity) {
            RadarBlockEntity radar = ((MFDControllerBlockEntity)getBlockEntity(mfdPos)).getLinkedRadar();
            if (radar != null) {
                radarPos = ((MFDControllerBlockEntity)getBlockEntity(mfdPos)).getRadarPos();
                BlockState rs = minecraft.level.getBlockState(radarPos);
                if (rs.hasProperty(BlockStateProperties.HORIZONTAL_FACING))
                    radarDir = rs.getValue(BlockStateProperties.HORIZONTAL_FACING);
            }
        }
        if (radarDir != null) {
            double yrot = radarDir.toYRot();
            radarFacingYRot = yrot;
            radarFacingDeg = (360.0 - yrot) % 360.0;
        }

        final int FOV_HALF = 60;
        double leftRad  = Math.toRadians(-FOV_HALF - 90);
        double rightRad = Math.toRadians( FOV_HALF - 90);

        // Sector arc
        int arcSteps = 36;
        int prevArcX = -1, prevArcY = -1;
        for (int si = 0; si <= arcSteps; si++) {
            double frac = (double) si / arcSteps;
            double angRad = Math.toRadians(-FOV_HALF + frac * (2 * FOV_HALF) - 90);
            int ax = sectorApexX + (int)(Math.cos(angRad) * scopeR);
            int ay = sectorApexY + (int)(Math.sin(angRad) * scopeR);
            if (prevArcX >= 0) {
                drawBresenhamLine(graphics, prevArcX, prevArcY, ax, ay, color);
            }
            prevArcX = ax; prevArcY = ay;
        }

        // Left / right edges
        int leftEdgeX = sectorApexX + (int)(Math.cos(leftRad) * scopeR);
        int leftEdgeY = sectorApexY + (int)(Math.sin(leftRad) * scopeR);
        int rightEdgeX = sectorApexX + (int)(Math.cos(rightRad) * scopeR);
        int rightEdgeY = sectorApexY + (int)(Math.sin(rightRad) * scopeR);
        drawBresenhamLine(graphics, sectorApexX, sectorApexY, leftEdgeX, leftEdgeY, color);
        drawBresenhamLine(graphics, sectorApexX, sectorApexY, rightEdgeX, rightEdgeY, color);

        // Inner arc at half-range
        for (int ri = 0; ri <= arcSteps; ri++) {
            double frac = (double) ri / arcSteps;
            double angRad = Math.toRadians(-FOV_HALF + frac * (2 * FOV_HALF) - 90);
            int ax = sectorApexX + (int)(Math.cos(angRad) * scopeR / 2.0);
            int ay = sectorApexY + (int)(Math.sin(angRad) * scopeR / 2.0);
            if (ri > 0) {
                double prevFrac = (double)(ri - 1) / arcSteps;
                double prevAngRad = Math.toRadians(-FOV_HALF + prevFrac * (2 * FOV_HALF) - 90);
                int pax = sectorApexX + (int)(Math.cos(prevAngRad) * scopeR / 2.0);
                int pay = sectorApexY + (int)(Math.sin(prevAngRad) * scopeR / 2.0);
                drawBresenhamLine(graphics, pax, pay, ax, ay, 0x5500AA00);
            }
        }
        // Straight lines from apex to half-range edges
        int leftHalfX = sectorApexX + (int)(Math.cos(leftRad) * scopeR / 2.0);
        int leftHalfY = sectorApexY + (int)(Math.sin(leftRad) * scopeR / 2.0);
        int rightHalfX = sectorApexX + (int)(Math.cos(rightRad) * scopeR / 2.0);
        int rightHalfY = sectorApexY + (int)(Math.sin(rightRad) * scopeR / 2.0);
        drawBresenhamLine(graphics, sectorApexX, sectorApexY, leftHalfX, leftHalfY, 0x5500AA00);
        drawBresenhamLine(graphics, sectorApexX, sectorApexY, rightHalfX, rightHalfY, 0x5500AA00);

        // Heading labels along the edges of the FOV
        int[] labelDegs = {-60, -30, 0, 30, 60};
        for (int ld : labelDegs) {
            double angRad = Math.toRadians(ld - 90);
            int tx = sectorApexX + (int)(Math.cos(angRad) * (scopeR + 10)) - 8;
            int ty = sectorApexY + (int)(Math.sin(angRad) * (scopeR + 10)) - 4;
            double worldDeg = (radarFacingYRot + ld + 360.0) % 360.0;
            graphics.drawString(font, String.format("%03.0f", worldDeg), tx, ty, 0xFF008800, false);
        }

        // Forward direction tick (top of sector = radar facing)
        int fwdX = sectorApexX + (int)(Math.cos(Math.toRadians(-90)) * scopeR);
        int fwdY = sectorApexY + (int)(Math.sin(Math.toRadians(-90)) * scopeR);
        drawBresenhamLine(graphics, sectorApexX, sectorApexY, fwdX, fwdY, 0x4400FF00);

        // Sweep line oscillating between -FOV_HALF and +FOV_HALF
        long time = System.currentTimeMillis();
        // The sweep is a triangle wave at 8 ms per degree over a 240-step cycle: steps 0 to 119 go
        // from -60 to +59, and steps 120 to 239 come back from +60 to -59. A full back-and-forth
        // takes 1.92 s.
        double sweepCycle = time / 8.0 % (4 * FOV_HALF);
        double sweepOff = sweepCycle < 2 * FOV_HALF ? sweepCycle - FOV_HALF : 3 * FOV_HALF - sweepCycle;
        double sweepRad = Math.toRadians(sweepOff - 90);
        int sweepX = sectorApexX + (int)(Math.cos(sweepRad) * scopeR);
        int sweepY = sectorApexY + (int)(Math.sin(sweepRad) * scopeR);
        drawBresenhamLine(graphics, sectorApexX, sectorApexY, sweepX, sweepY, 0xAA00FF00);

        // Self marker (radar position at apex)
        graphics.fill(sectorApexX - 2, sectorApexY - 2, sectorApexX + 3, sectorApexY + 3, 0xFF00FF00);
        graphics.drawString(font, "OWN", sectorApexX + 5, sectorApexY - 4, 0xFF00FF00, false);

        // Radar world pos for contact bearing/distance computation
        Vec3 radarWorldPos = radarPos != null
            ? SableHelper.projectToWorld(minecraft.level, Vec3.atCenterOf(radarPos))
            : new Vec3(mfdPos.getX(), mfdPos.getY(), mfdPos.getZ());

        // Jamming pods
        if (radarPos != null) {
            // Each jamming pod is placed by the atan2 bearing of its block position from the radar
            // and shown within ±65°. A 1000 m circle is scaled by range; at a 5000 m range and a
            // 91 px radius it is 18.2 px.
            List<BlockPos> jammingPods = RadarClientState.getJammingPods(radarPos);
            for (BlockPos podPos : jammingPods) {
                double dx = podPos.getX() - radarWorldPos.x;
                double dz = podPos.getZ() - radarWorldPos.z;
                double podBearing = Math.toDegrees(Math.atan2(dx, dz));
                double relAngle = (podBearing - radarFacingDeg + 540.0) % 360.0 - 180.0;
                if (Math.abs(relAngle) > FOV_HALF + 5) continue;

                double scopeAng = Math.toRadians(relAngle - 90.0);
                double distance = Math.sqrt(dx * dx + dz * dz);
                double normDist = Math.min(distance / radarZoom, 1.0);
                int px = sectorApexX + (int)(Math.cos(scopeAng) * normDist * scopeR);
                int py = sectorApexY + (int)(Math.sin(scopeAng) * normDist * scopeR);

                // Draw 1000 m radius
                double radiusInPixels = (1000.0 * scopeR) / radarZoom;
                drawClippedCircle(graphics, px, py, radiusInPixels, sectorApexX, sectorApexY, scopeR, 0x8000FFFF);
            }
        }

        // Contacts
        for (RadarClientState.RadarContact c : RadarClientState.getContacts(radarPos)) {
            double worldBearing = c.bearing();
            double relAngle = (worldBearing - radarFacingDeg + 540.0) % 360.0 - 180.0;
            if (Math.abs(relAngle) > FOV_HALF + 2) continue;

            double scopeAng = Math.toRadians(relAngle - 90.0);
            double normDist = Math.min(c.distance() / radarZoom, 1.0);
            int bx = sectorApexX + (int)(Math.cos(scopeAng) * normDist * scopeR);
            int by = sectorApexY + (int)(Math.sin(scopeAng) * normDist * scopeR);

            // Sweep persistence: alpha decays as sweep passes away
            double contactSweepOff = Math.abs(relAngle - sweepOff);
            if (contactSweepOff > 180) contactSweepOff = 360 - contactSweepOff;
            int alpha = 255;
            if (contactSweepOff > 3) {
                double decay = Math.max(0.0, 1.0 - contactSweepOff / (2.0 * FOV_HALF));
                alpha = (int)(255 * decay);
            }

            // Identification logic
            String typeLower = c.entityType().toLowerCase();
            // Contacts whose type string contains "entity" or "missile", and every friendly
            // contact, are drawn as crosses: cyan for friendly, yellow otherwise. A line to the
            // apex is drawn at half alpha. Because friendly contacts take this branch, the blips
            // below are always green, or red when selected.
            boolean isMissile = typeLower.contains("entity") || typeLower.contains("missile") || c.isFriendly();

            if (isMissile) {
                int r = c.isFriendly() ? 0 : 255;
                int g = c.isFriendly() ? 255 : 255;
                int b = c.isFriendly() ? 255 : 0;
                int mColor = (alpha << 24) | (r << 16) | (g << 8) | b;
                
                // Draw 7x7 missile "cross" symbol
                graphics.fill(bx - 3, by - 3, bx + 4, by + 4, mColor);
                graphics.fill(bx - 1, by - 5, bx + 2, by + 6, mColor);
                graphics.fill(bx - 5, by - 1, bx + 6, by + 2, mColor);
                
                // Line from the apex to the contact
                drawBresenhamLine(graphics, sectorApexX, sectorApexY, bx, by, (alpha / 2 << 24) | (r << 16) | (g << 8) | b);
                continue;
            }

            boolean isSelected = c.uuid().equals(selectedRadarTargetUUID);
            int r = c.isFriendly() ? 0 : (isSelected ? 255 : 0);
            int g = c.isFriendly() ? 255 : (isSelected ? 0 : 255);
            int b = c.isFriendly() ? 255 : 0;
            int bColor = (alpha << 24) | (r << 16) | (g << 8) | b;

            // Simple 3x3 blip
            graphics.fill(bx - 1, by - 1, bx + 2, by + 2, bColor);

            // Dimmer 5x5 halo for freshly swept contacts
            if (alpha > 100) {
                int ringAlpha = (alpha << 24) | (r << 16) | (g << 8) | b;
                // Masking with 0x7FFFFFFF clears the top alpha bit, so the 5 × 5 halo is about
                // half as opaque (255 becomes 127).
                graphics.fill(bx - 2, by - 2, bx + 3, by + 3, ringAlpha & 0x7FFFFFFF);
            }

            // Distance text
            if (alpha > 50) {
                graphics.drawString(font, String.format("%.0fm", c.distance()), bx + 5, by - 4, bColor);
            }
            
            if (isSelected && alpha > 80) {
                graphics.fill(bx - 5, by - 5, bx - 3, by - 3, 0xFFFFFFFF);
                graphics.fill(bx + 3, by - 5, bx + 5, by - 3, 0xFFFFFFFF);
                graphics.fill(bx - 5, by + 3, bx - 3, by + 5, 0xFFFFFFFF);
                graphics.fill(bx + 3, by + 3, bx + 5, by + 5, 0xFFFFFFFF);
            }
        }

        // Missile tracking
        if (minecraft.level != null) {
            int missileColor = 0xFF00FFFF;
            int missileLineColor = 0xAA00FFFF;
            int toTargetColor = 0xFFFF6600;
            
            for (net.minecraft.world.entity.Entity entity : minecraft.level.entitiesForRendering()) {
                if (entity instanceof com.evnobex.createarms.entity.GuidedMissileEntity) {
                    com.evnobex.createarms.entity.GuidedMissileEntity missile = (com.evnobex.createarms.entity.GuidedMissileEntity) entity;
                    
                    double dist = missile.position().distanceTo(radarWorldPos);
                    if (dist > radarZoom) continue; // Beyond visible range
                    
                    double bearing = Math.toDegrees(Math.atan2(missile.getX() - radarWorldPos.x, missile.getZ() - radarWorldPos.z));
                    double relAng = (bearing - radarFacingDeg + 540.0) % 360.0 - 180.0;
                    
                    double scopeAng = Math.toRadians(relAng - 90.0);
                    double normDist = Math.min(dist / radarZoom, 1.0);
                    int mx = sectorApexX + (int)(Math.cos(scopeAng) * normDist * scopeR);
                    int my = sectorApexY + (int)(Math.sin(scopeAng) * normDist * scopeR);
                    
                    // Draw 7x7 missile "cross" symbol, matching the target blips
                    graphics.fill(mx - 3, my - 3, mx + 4, my + 4, missileColor);
                    graphics.fill(mx - 1, my - 5, mx + 2, my + 6, missileColor);
                    graphics.fill(mx - 5, my - 1, mx + 6, my + 2, missileColor);
                    
                    // Line to radar
                    drawBresenhamLine(graphics, sectorApexX, sectorApexY, mx, my, missileLineColor);
                    
                    // Line to target
                    Vec3 targetPos = missile.getTargetPos();
                    if (targetPos != null && targetPos.lengthSqr() > 1.0) {
                        double tDist = targetPos.distanceTo(radarWorldPos);
                        double tBearing = Math.toDegrees(Math.atan2(targetPos.x - radarWorldPos.x, targetPos.z - radarWorldPos.z));
                        double tRelAng = (tBearing - radarFacingDeg + 540.0) % 360.0 - 180.0;
                        double tScopeAng = Math.toRadians(tRelAng - 90.0);
                        double tNormDist = Math.min(tDist / radarZoom, 1.0);
                        int tx = sectorApexX + (int)(Math.cos(tScopeAng) * tNormDist * scopeR);
                        int ty = sectorApexY + (int)(Math.sin(tScopeAng) * tNormDist * scopeR);
                        
                        drawBresenhamLine(graphics, mx, my, tx, ty, toTargetColor);
                        graphics.drawString(font, String.format("%.0fm", missile.position().distanceTo(targetPos)), mx + 5, my + 5, missileColor);
                    }
                }
            }
        }

        if (selectedRadarTargetUUID != null)
            graphics.drawString(font, "TGT LOCKED - PRESS SPACE TO FIRE", centerX - 90, h - 35, 0xFFFF0000);
        else
            graphics.drawString(font, "CLICK TO SELECT TARGET", centerX - 60, h - 35, color);

        // Heading label
        if (radarDir != null) {
            graphics.drawString(font, "HDG: " + radarDir.getName().toUpperCase(), sectorApexX - scopeR, sectorApexY + 12, color, false);
        }

        // Range label
        graphics.drawString(font, String.format("RNG: %.0fm", radarZoom),
            sectorApexX + scopeR / 2 + 5, sectorApexY + 5, color, false);

        // Selected weapon display
        graphics.drawString(font, getWeaponName(selectedWeapon) + ": " + cachedAmmoCount, w - 120, 10, color);
        graphics.drawString(font, "[ RADAR ]  WEAPONS  EW", 10, 25, color);
    }

    /**
     * One-pixel border drawn inside the given w × h box.
     */
    private void drawOutline(net.minecraft.client.gui.GuiGraphics graphics, int x, int y, int w, int h, int color) {
        graphics.fill(x, y, x + w, y + 1, color);
        graphics.fill(x, y + h - 1, x + w, y + h, color);
        graphics.fill(x, y, x + 1, y + h, color);
        graphics.fill(x + w - 1, y, x + w, y + h, color);
    }

    /**
     * Integer Bresenham line: one 1 × 1 fill per pixel, both endpoints included. For example,
     * (0,0) to (3,1) fills (0,0), (1,0), (2,1) and (3,1), because the error term trades x steps
     * against y steps.
     */
    private void drawBresenhamLine(net.minecraft.client.gui.GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;

        while (true) {
            graphics.fill(x1, y1, x1 + 1, y1 + 1, color);
            if (x1 == x2 && y1 == y2) break;
            int e2 = 2 * err;
            if (e2 > -dy) { err -= dy; x1 += sx; }
            if (e2 < dx) { err += dx; y1 += sy; }
        }
    }

    /**
     * Draws a 64-chord circle clipped to the scope radius around the apex. Chords fully inside are
     * drawn and chords fully outside skipped. For a chord that crosses, the outer end is pulled
     * straight toward the apex onto the radius, which is an approximation of the crossing point.
     * The clip uses the full circle, not the 120° sector.
     */
    private void drawClippedCircle(net.minecraft.client.gui.GuiGraphics graphics, int cx, int cy, double r, int scopeX, int scopeY, int scopeR, int color) {
        int segments = 64;
        double prevX = 0, prevY = 0;
        boolean first = true;
        for (int i = 0; i <= segments; i++) {
            double angle = 2 * Math.PI / segments * i;
            double px = cx + Math.cos(angle) * r;
            double py = cy + Math.sin(angle) * r;
            
            if (!first) {
                double dist1 = Math.sqrt((prevX-scopeX)*(prevX-scopeX) + (prevY-scopeY)*(prevY-scopeY));
                double dist2 = Math.sqrt((px-scopeX)*(px-scopeX) + (py-scopeY)*(py-scopeY));
                
                if (dist1 <= scopeR && dist2 <= scopeR) {
                    drawBresenhamLine(graphics, (int)prevX, (int)prevY, (int)px, (int)py, color);
                } else if (dist1 > scopeR && dist2 > scopeR) {
                    // Both outside, skip
                } else {
                    // Clip logic
                    double x1 = prevX, y1 = prevY, x2 = px, y2 = py;
                    if (dist1 > scopeR) {
                        double dx = prevX - scopeX, dy = prevY - scopeY;
                        x1 = scopeX + dx / dist1 * scopeR;
                        y1 = scopeY + dy / dist1 * scopeR;
                    }
                    if (dist2 > scopeR) {
                        double dx = px - scopeX, dy = py - scopeY;
                        x2 = scopeX + dx / dist2 * scopeR;
                        y2 = scopeY + dy / dist2 * scopeR;
                    }
                    drawBresenhamLine(graphics, (int)x1, (int)y1, (int)x2, (int)y2, color);
                }
            }
            prevX = px; prevY = py;
            first = false;
        }
    }

    /**
     * Electronic warfare page: a 240 × 200 panel centred on the screen. Status checks active first
     * (manual or automatic), then cooldown, then standby. Remaining ticks are divided by 20 and
     * truncated, so 39 ticks shows 1s. The toggle button sits where mouseClicked tests it.
     */
    private void renderEWScreen(net.minecraft.client.gui.GuiGraphics graphics, int w, int h, int centerUX, int centerUY, int mouseX, int mouseY) {
        int left = w / 2 - 120;
        int top = h / 2 - 100;
        int right = w / 2 + 120;
        int bottom = h / 2 + 100;
        
        // Main panel for EW
        graphics.fill(left, top, right, bottom, 0xFF1E1E1E);
        graphics.fill(left, top, right, top + 1, 0xFF4A4A4A);
        graphics.fill(left, top, left + 1, bottom, 0xFF4A4A4A);
        graphics.fill(left, bottom - 1, right, bottom, 0xFF101010);
        graphics.fill(right - 1, top, right, bottom, 0xFF101010);
        
        // Screen background
        int scLeft = left + 10;
        int scTop = top + 30;
        int scRight = right - 10;
        int scBottom = bottom - 10;
        graphics.fill(scLeft, scTop, scRight, scBottom, 0xFF050505);
        
        int color = 0xFFCCCCCC;
        String title = "ELECTRONIC WARFARE";
        graphics.drawString(this.font, title, centerUX - this.font.width(title) / 2, top + 10, color, false);

        if (minecraft != null && minecraft.level != null && getBlockEntity(mfdPos) instanceof MFDControllerBlockEntity mfd) {
            com.evnobex.createarms.block.JammingPodBlockEntity pod = mfd.getLinkedJammingPod();
            if (pod != null) {
                String status;
                if (pod.isManualActive() || pod.isActive()) {
                    status = "ACTIVE (" + (pod.getActiveTicksRemaining() / 20) + "s)";
                    color = 0xFF00FF00;
                } else if (pod.getCooldownTicksRemaining() > 0) {
                    status = "COOLDOWN (" + (pod.getCooldownTicksRemaining() / 20) + "s)";
                    color = 0xFFFFCC00;
                } else {
                    status = "STANDBY";
                    color = 0xFFCCCCCC;
                }
                
                String statusStr = "JAMMING POD: " + status;
                graphics.drawString(this.font, statusStr, centerUX - this.font.width(statusStr) / 2, centerUY - 40, color, false);
                
                String toggleText = "TOGGLE POD";
                drawCustomButton(graphics, w/2 - 40, h/2 + 50, 80, 20, toggleText, mouseX, mouseY);
            } else {
                String error = "NO EW POD LINKED";
                graphics.drawString(this.font, error, centerUX - this.font.width(error) / 2, centerUY, 0xFFFF0000, false);
            }
        }
        
        graphics.drawString(this.font, "RADAR  WEAPONS  [ EW ]", 10, 25, 0xFF00FF00, false);
    }

    private void renderLightsScreen(net.minecraft.client.gui.GuiGraphics graphics, int w, int h, int centerUX, int centerUY, int mouseX, int mouseY) {
        int color = 0xFF00FF00;
        int top = 20;
        
        String title = "LIGHTS CONTROL SYSTEM / ライト計器盤";
        graphics.drawString(this.font, title, centerUX - this.font.width(title) / 2, top + 25, color, false);

        // These defaults show when no light of a kind is linked: navigation and beacon helmet
        // control on, formation helmet control off.
        int navState = 0; boolean navDay = false; boolean navHelmet = true; int navType = 0;
        int beaconState = 0; boolean beaconHelmet = true;
        int formState = 0; boolean formHelmet = false;

        MFDControllerBlockEntity mfd = (getBlockEntity(mfdPos) instanceof MFDControllerBlockEntity) ? (MFDControllerBlockEntity) getBlockEntity(mfdPos) : null;
        if (mfd != null) {
            // Reads the states the same way as mouseClicked, with the last linked light of each
            // kind winning, so the knobs show the values a click will step from.
            for (net.minecraft.core.BlockPos lp : mfd.getLinkedLights()) {
                net.minecraft.world.level.block.entity.BlockEntity lbe = com.evnobex.createarms.util.SableHelper.findBlockEntity(minecraft.level, lp);
                if (lbe instanceof com.evnobex.createarms.block.NavigationLightsBlockEntity) {
                    com.evnobex.createarms.block.NavigationLightsBlockEntity nav = (com.evnobex.createarms.block.NavigationLightsBlockEntity) lbe;
                    navState = nav.getLightState();
                    navDay = nav.isDayMode();
                    navHelmet = nav.isHelmetControl();
                    navType = nav.getLightType();
                } else if (lbe instanceof com.evnobex.createarms.block.AntiCollisionBeaconBlockEntity) {
                    com.evnobex.createarms.block.AntiCollisionBeaconBlockEntity beacon = (com.evnobex.createarms.block.AntiCollisionBeaconBlockEntity) lbe;
                    beaconState = beacon.getLightState();
                    beaconHelmet = beacon.isHelmetControl();
                } else if (lbe instanceof com.evnobex.createarms.block.FormationLightsBlockEntity) {
                    com.evnobex.createarms.block.FormationLightsBlockEntity form = (com.evnobex.createarms.block.FormationLightsBlockEntity) lbe;
                    formState = form.getLightState();
                    formHelmet = form.isHelmetControl();
                }
            }
        }

        int panelLeft = centerUX - 160;
        int panelTop = centerUY - 60;
        int panelRight = centerUX + 160;
        int panelBottom = centerUY + 80;
        
        graphics.fill(panelLeft, panelTop, panelRight, panelBottom, 0xFF353535);
        graphics.fill(panelLeft - 2, panelTop - 2, panelLeft, panelBottom + 2, 0xFF181818);
        graphics.fill(panelRight, panelTop - 2, panelRight + 2, panelBottom + 2, 0xFF181818);
        graphics.fill(panelLeft - 2, panelTop - 2, panelRight + 2, panelTop, 0xFF181818);
        graphics.fill(panelLeft - 2, panelBottom, panelRight + 2, panelBottom + 2, 0xFF181818);
        
        graphics.fill(panelLeft + 4, panelTop + 4, panelLeft + 8, panelTop + 8, 0xFF6C6C6C);
        graphics.fill(panelRight - 8, panelTop + 4, panelRight - 4, panelTop + 8, 0xFF6C6C6C);
        graphics.fill(panelLeft + 4, panelBottom - 8, panelLeft + 8, panelBottom - 4, 0xFF6C6C6C);
        graphics.fill(panelRight - 8, panelBottom - 8, panelRight - 4, panelBottom - 4, 0xFF6C6C6C);

        // Knob state 0, 1 or 2 becomes a pointer angle of -45°, 0° or 45°, matching the left, top
        // and right position labels.
        float navAngle = navState == 0 ? -45f : (navState == 1 ? 0f : 45f);
        // Light type 0, 1 or other is shown with the red, green or white Minecraft formatting code
        // in front of its label.
        String navTypeStr = navType == 0 ? "§cLEFT (R)" : (navType == 1 ? "§aRIGHT (G)" : "§fTAIL (W)");
        
        drawRotaryKnob(graphics, centerUX - 90, centerUY - 15, 16, navAngle, "NAV LIGHTS", new String[]{"OFF", "FLASH", "ON"}, navState);
        drawToggleSwitch(graphics, centerUX - 110, centerUY + 42, navDay, "MODE", "DAY", "NIGHT");
        drawToggleSwitch(graphics, centerUX - 70, centerUY + 42, navHelmet, "HMD", "ON", "OFF");
        graphics.drawString(this.font, navTypeStr, centerUX - 90 - this.font.width(navTypeStr)/2, centerUY - 54, 0xFFFFFFFF, false);

        float beaconAngle = beaconState == 0 ? -45f : (beaconState == 1 ? 0f : 45f);
        drawRotaryKnob(graphics, centerUX, centerUY - 15, 16, beaconAngle, "BEACON", new String[]{"OFF", "FLASH", "ON"}, beaconState);
        drawToggleSwitch(graphics, centerUX, centerUY + 42, beaconHelmet, "HMD", "ON", "OFF");

        float formAngle = formState == 0 ? -45f : (formState == 1 ? 0f : 45f);
        drawRotaryKnob(graphics, centerUX + 90, centerUY - 15, 16, formAngle, "FORMATION", new String[]{"OFF", "FLASH", "ON"}, formState);
        drawToggleSwitch(graphics, centerUX + 90, centerUY + 42, formHelmet, "HMD", "ON", "OFF");

        graphics.drawString(this.font, "RADAR  WEAPONS  EW  [ LIGHTS ]", 10, 25, 0xFF00FF00, false);
    }

    /**
     * Moves the pose to the knob centre and draws the housing unrotated, then rotates about Z so
     * the pointer bar tilts by the given angle. Push and pop keep that rotation from affecting
     * later drawing. The white tick runs from near the top of the bar to the centre.
     */
    private void drawRotaryKnob(net.minecraft.client.gui.GuiGraphics graphics, int centerX, int centerY, int radius, float angleDegrees, String label, String[] positions, int activeIndex) {
        com.mojang.blaze3d.vertex.PoseStack poseStack = graphics.pose();
        poseStack.pushPose();
        poseStack.translate(centerX, centerY, 0);
        
        // Outer housing
        graphics.fill(-radius - 3, -radius - 3, radius + 3, radius + 3, 0xFF151515);
        graphics.fill(-radius - 1, -radius - 1, radius + 1, radius + 1, 0xFF424242);
        graphics.fill(-radius, -radius, radius, radius, 0xFF222222);

        // Pointer / tick
        poseStack.mulPose(com.mojang.math.Axis.ZP.rotationDegrees(angleDegrees));
        graphics.fill(-4, -radius + 3, 4, radius - 3, 0xFF5C5C5C);
        graphics.fill(-3, -radius + 4, 3, radius - 4, 0xFF7A7A7A);
        graphics.fill(-1, -radius + 2, 1, 0, 0xFFFFFFFF);

        poseStack.popPose();

        int textColor = 0xFF8E8E8E;
        int activeColor = 0xFF00FF00;

        // Three positions are labelled left, top and right, and two positions left and right. The
        // active index is drawn in green.
        if (positions.length == 3) {
            // Left
            int tw0 = this.font.width(positions[0]);
            graphics.drawString(this.font, positions[0], centerX - radius - tw0 - 3, centerY - 4, activeIndex == 0 ? activeColor : textColor, false);
            // Top (Middle)
            int tw1 = this.font.width(positions[1]);
            graphics.drawString(this.font, positions[1], centerX - tw1 / 2, centerY - radius - 10, activeIndex == 1 ? activeColor : textColor, false);
            // Right
            graphics.drawString(this.font, positions[2], centerX + radius + 4, centerY - 4, activeIndex == 2 ? activeColor : textColor, false);
        } else if (positions.length == 2) {
            int tw0 = this.font.width(positions[0]);
            graphics.drawString(this.font, positions[0], centerX - radius - tw0 - 2, centerY - 4, activeIndex == 0 ? activeColor : textColor, false);
            graphics.drawString(this.font, positions[1], centerX + radius + 3, centerY - 4, activeIndex == 1 ? activeColor : textColor, false);
        }

        int twTitle = this.font.width(label);
        graphics.drawString(this.font, label, centerX - twTitle / 2, centerY + radius + 6, 0xFFB0B0B0, false);
    }

    /**
     * Draws a two-way switch whose 18 × 26 px housing is the click area mouseClicked uses. The
     * lever points up and the top label is green when active; otherwise the lever points down and
     * the bottom label is green.
     */
    private void drawToggleSwitch(net.minecraft.client.gui.GuiGraphics graphics, int centerX, int centerY, boolean isActive, String label, String topLabel, String bottomLabel) {
        // Housing
        graphics.fill(centerX - 9, centerY - 13, centerX + 9, centerY + 13, 0xFF1C1C1C);
        graphics.fill(centerX - 8, centerY - 12, centerX + 8, centerY + 12, 0xFF353535);
        graphics.fill(centerX - 5, centerY - 5, centerX + 5, centerY + 5, 0xFF151515);

        // Toggle lever
        if (isActive) {
            graphics.fill(centerX - 2, centerY - 11, centerX + 2, centerY, 0xFF666666);
            graphics.fill(centerX - 1, centerY - 11, centerX + 1, centerY, 0xFF9E9E9E);
            graphics.fill(centerX - 4, centerY - 14, centerX + 4, centerY - 8, 0xFF7C7C7C);
            graphics.fill(centerX - 3, centerY - 13, centerX + 3, centerY - 9, 0xFFCCCCCC);
        } else {
            graphics.fill(centerX - 2, centerY, centerX + 2, centerY + 11, 0xFF444444);
            graphics.fill(centerX - 1, centerY, centerX + 1, centerY + 11, 0xFF6E6E6E);
            graphics.fill(centerX - 4, centerY + 8, centerX + 4, centerY + 14, 0xFF505050);
            graphics.fill(centerX - 3, centerY + 9, centerX + 3, centerY + 13, 0xFF8E8E8E);
        }

        int activeColor = 0xFF00FF00;
        int inactiveColor = 0xFF7A7A7A;

        int twT = this.font.width(topLabel);
        graphics.drawString(this.font, topLabel, centerX - twT / 2, centerY - 21, isActive ? activeColor : inactiveColor, false);
        
        int twB = this.font.width(bottomLabel);
        graphics.drawString(this.font, bottomLabel, centerX - twB / 2, centerY + 14, !isActive ? activeColor : inactiveColor, false);

        int twLabel = this.font.width(label);
        graphics.drawString(this.font, label, centerX - twLabel / 2, centerY + 24, 0xFFB0B0B0, false);
    }
}

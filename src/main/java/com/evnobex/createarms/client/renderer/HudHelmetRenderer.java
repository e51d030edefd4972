/*
 * Runs a client-side helmet HUD that works while the player rides a vehicle or is in any dimension
 * whose path is not overworld. It shows a timed boot page, tracks the nearest radar and MFD
 * controller within 64 blocks, builds a crosshair lock by holding a key, and draws flight
 * instruments, radar contacts and weapon status over the screen. All shared state sits in static
 * fields. tickHud and tickRadarScan advance timers and refresh cachedRadarPos on each call.
 * onRenderGui reads that state to pick the boot, weapon-check or flight view and publishes
 * bestLockTargetCandidate, which the key handlers then use to send lock, fire, countermeasure and
 * light packets to the server. Ship positions go through the Sable helpers into world space before
 * any distance test.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.CountermeasureDispenserBlockEntity;
import com.evnobex.createarms.block.MFDControllerBlock;
import com.evnobex.createarms.block.MFDControllerBlockEntity;
import com.evnobex.createarms.block.MunitionRackBlock;
import com.evnobex.createarms.block.MunitionRackBlockEntity;
import com.evnobex.createarms.block.RocketPodBlockEntity;
import com.evnobex.createarms.client.CreateArmsClient;
import com.evnobex.createarms.client.MFDClientRegistry;
import com.evnobex.createarms.client.RadarClientState;
import com.evnobex.createarms.client.effects.PilotGEffectManager;
import com.evnobex.createarms.client.gui.MFDScreen;
import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.register.ModItems;
import com.evnobex.createarms.register.ModSounds;
import com.evnobex.createarms.util.SableHelper;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Quaternionf;
import org.joml.Vector3dc;
import org.joml.Vector3f;

/**
 * All HUD state lives in static fields, so key handlers, tick methods and the render listener
 * share it. onRenderGui and its drawing helpers are instance methods, so the event subscription
 * works through an instance while everything else is called statically.
 */
@OnlyIn(Dist.CLIENT)
public class HudHelmetRenderer {

  /**
   * Squared-magnitude threshold, a speed of 0.001. Sable velocities at or below it count as zero,
   * and drawFlightHUDInfo then falls back to the speed source's per-tick movement.
   */
  private static final double MIN_VELOCITY_EPSILON_SQR = 1.0E-6;
  /**
   * UUID of the locked radar contact; null means no lock. It is cleared when the helmet comes off,
   * the player leaves a ship, the radar is lost, no contacts remain or the contact vanishes from
   * the radar list. Lock and fire packets carry it to the server.
   */
  private static UUID activeLockTargetUUID = null;

  // ============================================================
  // LOCK-ON STATE
  // ============================================================
  private static int lockAcquireTimer = 0;
  /**
   * Nearest active radar within 64 blocks, refreshed by tickRadarScan every 20 calls. Null stops
   * locking, blocks radar-dependent weapons from firing and makes the HUD draw flight data only.
   */
  private static BlockPos cachedRadarPos = null;
  /**
   * Call counter for tickRadarScan. A scan runs only when the pre-increment value is a multiple of
   * 20, so on calls 0, 20, 40 and so on.
   */
  private static int scanTimer = 0;

  /** Tracks how many ticks the best candidate has been held in the crosshair. */
  public static int lockHoldTicks = 0;
  /** The UUID of the target currently being hold-targeted (for reset detection). */
  private static UUID lockHoldCandidateUUID = null;
  /** Number of ticks the player must hold the lock key to acquire. */
  private static final int LOCK_HOLD_REQUIRED = 60;

  // ============================================================
  // WEAPON SELECTION
  // ============================================================
  public static int selectedWeaponIndex = 0;

  /** Cached lock candidate — the radar contact currently closest to the boresight. */
  private static RadarClientState.RadarContact bestLockTargetCandidate = null;
  private static final int[] WEAPON_CYCLE = {0, 2, 3, 4, 5, 7, 8, 9, 10, 11, 12};
  /**
   * When true, onRenderGui skips contact boxes, range labels and edge markers. The lock-hold arc
   * and flight instruments are still drawn.
   */
  public static boolean isDecluttered = false;

  /**
   * HUD-active result from the previous tickHud call. Comparing it with the new result detects the
   * off-to-on edge that starts the boot sequence.
   */
  private static boolean wasHudActive = false;
  /**
   * Remaining boot-screen calls. It is set to 30 on activation and lowered once per tickHud. While
   * it is positive, onRenderGui draws drawStartupScreen instead of the HUD.
   */
  public static int startupTicks = 0;

  /**
   * Toggled by triggerWeaponCheck. While true, tickHud advances the page timer and rotates
   * weaponCheckIndex, and onRenderGui shows the weapon-check page in place of the HUD.
   */
  public static boolean isWeaponChecking = false;
  /**
   * Position in the list of weapon types with a nonzero count. tickHud and drawWeaponCheckScreen
   * each rebuild that list in the same LinkedHashMap order.
   */
  public static int weaponCheckIndex = 0;
  /**
   * Counts from 0 to 39 between page changes and also sets the loading-bar fill shown on the page.
   */
  public static int weaponCheckTicks = 0;
  /**
   * Countermeasure selection, cycled through 0, 1 and 2 by cycleCMDSMode. 0 displays as FLARE, 1
   * as CHAFF and 2 as BOTH; releaseCMDS sends the raw value to the server.
   */
  public static int countermeasureMode = 0;
  /**
   * The visor starts down. Raising it hides the HUD and makes tickRadarScan return early, so
   * cachedRadarPos keeps its last value.
   */
  public static boolean isVisorDown = true;

  /**
   * Flips the visor. The RWR start sound plays only when lowering; the click plays in both
   * directions but only when a player exists.
   */
  public static void toggleVisor() {
    isVisorDown = !isVisorDown;
    if (isVisorDown) {
      Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.RWR_START.get(), 1.0F));
    }
    Minecraft mc = Minecraft.getInstance();
    if (mc.player != null)
      mc.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.0F));
  }

  /**
   * Advances the boot and weapon-check timers. The HUD counts as active only when the helmet item
   * is worn, the visor is down and the player is riding something or is outside the overworld
   * dimension.
   */
  public static void tickHud() {
    Minecraft mc = Minecraft.getInstance();
    // With no player or level, the edge detector and boot timer reset, so the next valid state
    // replays the boot page.
    if (mc.player == null || mc.level == null) {
      wasHudActive = false;
      startupTicks = 0;
      return;
    }

    boolean wearingHelmet = mc.player.getItemBySlot(EquipmentSlot.HEAD).getItem() == ModItems.HUD_HELMET_ITEM.get();
    boolean onShip = mc.player.getVehicle() != null
        || !mc.player.level().dimension().location().getPath().equals("overworld");
    boolean isHudActive = wearingHelmet && onShip && isVisorDown;

    // On the rising edge a 30-call boot starts and any weapon check is cancelled, so the first
    // page after activation is the boot page.
    if (isHudActive && !wasHudActive) {
      startupTicks = 30; // 1.5 secs boot
      isWeaponChecking = false;
      weaponCheckIndex = 0;
      weaponCheckTicks = 0;
      mc.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 0.5F));
    }
    // While inactive, both special pages are dropped so they cannot resume midway once the HUD
    // returns.
    if (!isHudActive) {
      startupTicks = 0;
      isWeaponChecking = false;
    }

    wasHudActive = isHudActive;

    // The decrement follows the edge handling, so the activation call already takes the counter
    // from 30 to 29. drawStartupScreen reads progress as 30 minus this value.
    if (startupTicks > 0)
      startupTicks--;
    if (isWeaponChecking) {
      weaponCheckTicks++;
      // Every 40 increments the page advances to the next loaded type, wrapping with modulo; with
      // 3 types, index 2 becomes 0. Counts are rebuilt each time, so a type that empties leaves
      // the rotation.
      if (weaponCheckTicks >= 40) { // cycle every 2 seconds
        weaponCheckTicks = 0;

        // Count actual equipped weapons
        List<Map.Entry<String, Integer>> equipped = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : getWeaponCounts().entrySet()) {
          if (entry.getValue() > 0)
            equipped.add(entry);
        }

        if (!equipped.isEmpty()) {
          weaponCheckIndex = (weaponCheckIndex + 1) % equipped.size();
        } else {
          weaponCheckIndex = 0;
        }
      }
    }
  }

  /**
   * Toggles the weapon-check page. Entering it restarts at the first loaded type with an empty
   * bar; both directions click when a player exists.
   */
  public static void triggerWeaponCheck() {
    isWeaponChecking = !isWeaponChecking;
    if (isWeaponChecking) {
      weaponCheckTicks = 0;
      weaponCheckIndex = 0;
    }
    Minecraft mc = Minecraft.getInstance();
    if (mc.player != null)
      mc.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.0F));
  }

  /**
   * Walks the client registry of active MFD controllers and projects each block centre into world
   * space with SableHelper, so controllers on moving ships compare correctly. Returns the nearest
   * one under 64 blocks whose block entity is an MFD controller, or null if none qualify.
   */
  private static MFDControllerBlockEntity getClosestMFD(Player player) {
    Minecraft mc = Minecraft.getInstance();
    if (mc.level == null || player == null)
      return null;
    MFDControllerBlockEntity closestMfd = null;
    double minDistance = Double.MAX_VALUE;
    for (Map.Entry<BlockPos, Level> entry : MFDClientRegistry.activeMFDs.entrySet()) {
      BlockPos mfdPos = entry.getKey();
      Level mfdLevel = entry.getValue();
      // A failed projection returns null, and that entry is skipped.
      Vec3 worldPos = SableHelper.projectToWorld(mfdLevel, Vec3.atCenterOf(mfdPos));
      if (worldPos == null)
        continue;
      double dist = worldPos.distanceTo(player.position());
      // The cutoff is strict, so a controller exactly 64 blocks away is ignored. minDistance
      // changes only after the block entity check passes, so a stale registry entry cannot hide a
      // farther valid one.
      if (dist < 64.0 && dist < minDistance) {
        BlockEntity be = mfdLevel.getBlockEntity(mfdPos);
        if (be instanceof MFDControllerBlockEntity mfd) {
          minDistance = dist;
          closestMfd = mfd;
        }
      }
    }
    return closestMfd;
  }

  /**
   * Tallies ammunition per display name from the racks and pods linked to the closest MFD. The map
   * is pre-filled with every name at zero, which fixes iteration order for the weapon-check
   * rotation and makes the counts.get additions below safe.
   */
  private static Map<String, Integer> getWeaponCounts() {
    Map<String, Integer> counts = new LinkedHashMap<>();
    counts.put("AIM-120 AMRAAM", 0);
    counts.put("R-77M", 0);
    counts.put("AIM-9 SIDEWINDER", 0);
    counts.put("R-73", 0);
    counts.put("AGM-65E MAVERICK", 0);
    counts.put("GBU-38 JDAM", 0);
    counts.put("GBU-39 SDB", 0);
    counts.put("DUMB BOMB", 0);
    counts.put("AGM-158 JASSM", 0);
    counts.put("AGM-158C LRASM", 0);
    counts.put("AGM-114K HELLFIRE", 0);
    counts.put("AGM-114L HELLFIRE", 0);
    counts.put("Kh-47M2 KINZHAL", 0);
    counts.put("TOMAHAWK", 0);
    counts.put("SM-3 SAM", 0);
    counts.put("HYDRA 70", 0);

    // Without a player, level or nearby MFD, the all-zero map comes back, which callers read as
    // nothing loaded.
    Minecraft mc = Minecraft.getInstance();
    if (mc.player == null || mc.level == null)
      return counts;
    MFDControllerBlockEntity mfd = getClosestMFD(mc.player);
    if (mfd == null)
      return counts;

    // Linked positions are looked up in the client's current level, not in the level the MFD was
    // registered under.
    for (BlockPos p : mfd.getLinkedRacks()) {
      BlockEntity be = mc.level.getBlockEntity(p);
      if (be instanceof RocketPodBlockEntity pod) {
        // Rocket pods add their rocket count to HYDRA 70 directly. Every other weapon is
        // identified from a munition rack's stored item.
        counts.put("HYDRA 70", counts.get("HYDRA 70") + pod.getRocketCount());

      } else if (be instanceof MunitionRackBlockEntity rack) {
        ItemStack stored = rack.getStoredItem();
        if (!stored.isEmpty()) {
          // Matches on the registry path only; the namespace is ignored. kinzhal and kinzhal_block
          // feed one key, and ship_missile counts as AGM-158 JASSM. Unmatched items leave key null
          // and are not counted.
          String itemName = BuiltInRegistries.ITEM.getKey(stored.getItem()).getPath();
          // The whole stored stack size is added. For example, two racks holding 1 and 2
          // aim_9_sidewinder give AIM-9 SIDEWINDER = 3.
          int count = stored.getCount();
          String key = null;

          if (itemName.equals("aim_120c_amraam"))
            key = "AIM-120 AMRAAM";
          else if (itemName.equals("r77m"))
            key = "R-77M";
          else if (itemName.equals("aim_9_sidewinder"))
            key = "AIM-9 SIDEWINDER";
          else if (itemName.equals("r73"))
            key = "R-73";
          else if (itemName.equals("agm_65e_maverick"))
            key = "AGM-65E MAVERICK";
          else if (itemName.equals("gbu_38_jdam"))
            key = "GBU-38 JDAM";
          else if (itemName.equals("gbu_39"))
            key = "GBU-39 SDB";
          else if (itemName.equals("dumb_bomb"))
            key = "DUMB BOMB";
          else if (itemName.equals("ship_missile"))
            key = "AGM-158 JASSM";
          else if (itemName.equals("lrasm"))
            key = "AGM-158C LRASM";
          else if (itemName.equals("agm114k"))
            key = "AGM-114K HELLFIRE";
          else if (itemName.equals("agm114l"))
            key = "AGM-114L HELLFIRE";
          else if (itemName.equals("kinzhal") || itemName.equals("kinzhal_block"))
            key = "Kh-47M2 KINZHAL";
          else if (itemName.equals("tomahawk"))
            key = "TOMAHAWK";
          else if (itemName.equals("patriot"))
            key = "SM-3 SAM";

          if (key != null)
            counts.put(key, counts.get(key) + count);
        }
      }
    }
    return counts;
  }

  /**
   * Draws the boot page as a staged checklist keyed to progress = 30 - startupTicks. Each line
   * switches from pending text to its result once progress passes 5, 12, 20 and 26 in turn. At
   * startupTicks 15, progress is 15: the system and IMU lines read done, radar reads SCANNING, and
   * the MFD line is not drawn yet.
   */
  private static void drawStartupScreen(GuiGraphics graphics, Minecraft mc, int width, int height) {
    int greenColor = 0xFF00FF00;
    int centerX = width / 2;
    int centerY = height / 2;

    graphics.drawCenteredString(mc.font, "[ HUD SYSTEM BOOT ]", centerX, centerY - 60, greenColor);
    graphics.drawCenteredString(mc.font, "===================", centerX, centerY - 50, greenColor);

    int progress = 30 - startupTicks;

    if (progress > 5)
      graphics.drawString(mc.font, "INITIALIZING SYSTEM... OK", centerX - 80, centerY - 30, greenColor, false);
    else
      graphics.drawString(mc.font, "INITIALIZING SYSTEM...", centerX - 80, centerY - 30, greenColor, false);

    if (progress > 12)
      graphics.drawString(mc.font, "IMU CALIBRATION: ONLINE", centerX - 80, centerY - 15, greenColor, false);
    else if (progress > 5)
      graphics.drawString(mc.font, "IMU CALIBRATION: CALIBRATING...", centerX - 80, centerY - 15, greenColor, false);

    if (progress > 20) {
      // The radar line reflects cachedRadarPos at draw time, so it depends on tickRadarScan having
      // found a radar during the boot.
      boolean hasRadar = cachedRadarPos != null;
      graphics.drawString(mc.font, "RADAR LINK: " + (hasRadar ? "CONNECTED" : "NO SIGNAL"), centerX - 80, centerY,
          greenColor, false);
    } else if (progress > 12)
      graphics.drawString(mc.font, "RADAR LINK: SCANNING...", centerX - 80, centerY, greenColor, false);

    if (progress > 26) {
      // Once progress passes 26, getClosestMFD runs every frame, so this line can change from
      // SEARCHING to READY during the last ticks of the boot.
      MFDControllerBlockEntity mfd = getClosestMFD(mc.player);
      graphics.drawString(mc.font, "MFD LINK: " + (mfd != null ? "READY" : "SEARCHING..."), centerX - 80, centerY + 15,
          greenColor, false);
    } else if (progress > 20)
      graphics.drawString(mc.font, "MFD LINK: CONNECTING...", centerX - 80, centerY + 15, greenColor, false);

    // Spinning, pulsing corner brackets below the boot text
    double angle = (System.currentTimeMillis() / 200.0) % (Math.PI * 2);
    // Bracket half-size swings between about 10 and 20 pixels over a sine period of about 0.94
    // seconds (2π × 150 ms). The angle above completes a turn about every 1.26 seconds.
    int size = 15 + (int) (Math.sin(System.currentTimeMillis() / 150.0) * 5);

    PoseStack poseStack = graphics.pose();
    poseStack.pushPose();
    // The origin moves to the bracket centre before the rotation, so the brackets spin about their
    // own centre rather than the screen corner.
    poseStack.translate(centerX, centerY + 45, 0);
    poseStack.mulPose(Axis.ZP.rotation((float) angle));

    // Eight fills make four L-shaped corners. Each corner is a 4-pixel horizontal stroke and a
    // 4-pixel vertical stroke, 1 pixel wide, at ±size.
    graphics.fill(-size, -size, -size + 4, -size + 1, greenColor);
    graphics.fill(-size, -size, -size + 1, -size + 4, greenColor);
    graphics.fill(size - 4, -size, size, -size + 1, greenColor);
    graphics.fill(size - 1, -size, size, -size + 4, greenColor);
    graphics.fill(-size, size - 1, -size + 4, size, greenColor);
    graphics.fill(-size, size - 4, -size + 1, size, greenColor);
    graphics.fill(size - 4, size - 1, size, size, greenColor);
    graphics.fill(size - 1, size - 4, size, size, greenColor);

    // The pose is restored before the footer text so that text is drawn unrotated.
    poseStack.popPose();
    graphics.drawCenteredString(mc.font, "BOOTING HUD v2.0", centerX, centerY + 80, greenColor);
  }

  /**
   * Shows the current entry of the weapon-check rotation. It rebuilds the list of types with
   * nonzero counts in the same order tickHud uses, clamps weaponCheckIndex to it, and draws the
   * name, quantity, a bar tied to weaponCheckTicks and an n / total counter.
   */
  private static void drawWeaponCheckScreen(GuiGraphics graphics, Minecraft mc, int width, int height) {
    int greenColor = 0xFF00FF00;
    int centerX = width / 2;
    int centerY = height / 2;

    graphics.drawCenteredString(mc.font, "=== SMS WEAPON CHECK ===", centerX, centerY - 80, greenColor);
    graphics.drawCenteredString(mc.font, "---------------------------------------------", centerX, centerY - 70,
        greenColor);

    MFDControllerBlockEntity mfd = getClosestMFD(mc.player);
    String systemStatus = "SYSTEM STATUS: NOMINAL";
    // Only the presence of a nearby MFD controller decides this status line; rack contents do not
    // affect it.
    if (mfd == null)
      systemStatus = "SYSTEM STATUS: NO MFD LINK";
    graphics.drawCenteredString(mc.font, systemStatus, centerX, centerY - 60, greenColor);

    graphics.drawCenteredString(mc.font, "---------------------------------------------", centerX, centerY - 50,
        greenColor);

    List<Map.Entry<String, Integer>> equipped = new ArrayList<>();
    for (Map.Entry<String, Integer> entry : getWeaponCounts().entrySet()) {
      if (entry.getValue() > 0)
        equipped.add(entry);
    }

    if (equipped.isEmpty()) {
      weaponCheckIndex = 0;
      graphics.drawCenteredString(mc.font, "WEAPON: NONE", centerX, centerY - 10, 0xFFFF5555);
      graphics.drawCenteredString(mc.font, "NO AMMUNITION LOADED IN RACKS", centerX, centerY + 10, 0xFF888888);
    } else {
      // tickHud and this method each rebuild the list, so it can shrink in between. An index past
      // the end restarts at 0 instead of failing in get.
      if (weaponCheckIndex >= equipped.size())
        weaponCheckIndex = 0;

      Map.Entry<String, Integer> entry = equipped.get(weaponCheckIndex);
      String name = entry.getKey();
      int qty = entry.getValue();

      graphics.drawCenteredString(mc.font, ">> " + name + " <<", centerX, centerY - 15, greenColor);
      graphics.drawCenteredString(mc.font, "QTY: " + qty, centerX, centerY, greenColor);

      graphics.drawCenteredString(mc.font, "STATUS: ONLINE", centerX, centerY + 15, greenColor);

      // Loading bar
      int progressWidth = 60;
      int barX = centerX - progressWidth / 2;
      int barY = centerY + 35;
      graphics.fill(barX, barY, barX + progressWidth, barY + 3, 0xFF333333);
      // The fill grows with weaponCheckTicks over the 40-tick page; 30 ticks gives 60 × 0.75 = 45
      // pixels.
      int filledWidth = (int) (progressWidth * ((double) weaponCheckTicks / 40.0));
      graphics.fill(barX, barY, barX + filledWidth, barY + 3, greenColor);

      // Shown one-based, so index 0 of 4 prints 1 / 4.
      String indexStr = (weaponCheckIndex + 1) + " / " + equipped.size();
      graphics.drawCenteredString(mc.font, indexStr, centerX, centerY + 45, 0xFF888888);
    }

    graphics.drawCenteredString(mc.font, "---------------------------------------------", centerX, centerY + 65,
        greenColor);
    graphics.drawCenteredString(mc.font, "PRESS 'C' TO RETURN TO FLIGHT HUD", centerX, centerY + 80, greenColor);
  }

  /**
   * Flips declutter mode; the click plays only when a player exists.
   */
  public static void toggleDeclutterMode() {
    isDecluttered = !isDecluttered;
    Minecraft mc = Minecraft.getInstance();
    if (mc.player != null)
      mc.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.0F));
  }

  /**
   * Steps selectedWeaponIndex by dir through the indices that some MFD within 64 blocks has a
   * linked rack for, with 0 (shown as SAFE) always first. The list keeps the HUD_WEAPONS order,
   * and an index found on several MFDs appears once.
   */
  public static void cycleWeapon(int dir) {
    Minecraft mc = Minecraft.getInstance();
    if (mc.player == null)
      return;
    List<Integer> availableIndices = new ArrayList<>();
    availableIndices.add(0);

    if (mc.level != null) {
      // Only these indices are offered for selection; each is tested with findLinkedRackForWeapon
      // on every nearby MFD.
      int[] HUD_WEAPONS = { 3, 4, 6, 8, 9, 11, 15, 16, 17, 18 };
      for (Map.Entry<BlockPos, Level> entry : MFDClientRegistry.activeMFDs.entrySet()) {
        BlockPos mfdPos = entry.getKey();
        Level mfdLevel = entry.getValue();
        Vec3 worldPos = SableHelper.projectToWorld(mfdLevel, Vec3.atCenterOf(mfdPos));
        if (worldPos != null && worldPos.distanceTo(mc.player.position()) < 64.0) {
          BlockEntity be = mfdLevel.getBlockEntity(mfdPos);
          if (be instanceof MFDControllerBlockEntity mfd) {
            for (int i : HUD_WEAPONS) {
              if (!availableIndices.contains(i) && mfd.findLinkedRackForWeapon(i) != null) {
                availableIndices.add(i);
              }
            }
          }
        }
      }
    }

    // If the current selection is no longer available, indexOf gives -1 and stepping starts from
    // 0. For example, list [0, 3, 8] with selection 4 and dir +1 selects 3.
    int currentIndex = availableIndices.indexOf(selectedWeaponIndex);
    if (currentIndex == -1)
      currentIndex = 0;
    currentIndex += dir;
    // Stepping below 0 jumps to the last entry, and stepping past the end returns to 0. A dir
    // larger than one step lands on these ends rather than wrapping by the remainder.
    if (currentIndex < 0)
      currentIndex = availableIndices.size() - 1;
    if (currentIndex >= availableIndices.size())
      currentIndex = 0;

    selectedWeaponIndex = availableIndices.get(currentIndex);
    mc.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.0F));
  }

  /**
   * With a lock active, only a call with isFirstPress true acts: it clears the lock and hold state
   * and sends a lock packet with a null target. Without a lock, each call with the same candidate
   * adds one hold tick. Reaching LOCK_HOLD_REQUIRED locks that candidate and sends its UUID with
   * the radar position.
   */
  public static void handleLockInput(boolean isFirstPress) {
    // With no cached radar nothing happens, and any hold progress is kept.
    if (cachedRadarPos == null)
      return;
    Minecraft mc = Minecraft.getInstance();
    if (mc.player == null)
      return;

    if (activeLockTargetUUID != null) {
      if (isFirstPress) {
        activeLockTargetUUID = null;
        lockHoldTicks = 0;
        lockHoldCandidateUUID = null;
        PacketDistributor.sendToServer(new ModPackets.HelmetLockPayload(cachedRadarPos, null));
        mc.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 0.8F));
      }
    } else {
      if (bestLockTargetCandidate != null) {
        UUID candidateUUID = bestLockTargetCandidate.uuid();
        // Switching candidate restarts the count, so every hold tick must land on the same
        // contact. After 40 calls on A, moving to B starts B at 1.
        if (!candidateUUID.equals(lockHoldCandidateUUID)) {
          lockHoldTicks = 0;
          lockHoldCandidateUUID = candidateUUID;
        }
        lockHoldTicks++;

        // Acquisition restarts lockAcquireTimer, so onRenderGui draws the wide lock box for 10
        // frames before narrowing it.
        if (lockHoldTicks >= LOCK_HOLD_REQUIRED) {
          activeLockTargetUUID = candidateUUID;
          lockHoldTicks = 0;
          lockAcquireTimer = 0;
          PacketDistributor.sendToServer(new ModPackets.HelmetLockPayload(cachedRadarPos, activeLockTargetUUID));
          mc.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 1.2F));
        } else if (lockHoldTicks == 1) {
          mc.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 0.5F));
        }
      } else {
        // Any call without a candidate drops all hold progress.
        lockHoldTicks = 0;
        lockHoldCandidateUUID = null;
      }
    }
  }

  /**
   * Releasing before a lock forms discards the hold progress; an acquired lock is kept.
   */
  public static void handleLockRelease() {
    if (activeLockTargetUUID == null) {
      lockHoldTicks = 0;
      lockHoldCandidateUUID = null;
    }
  }

  /**
   * These indices refuse to fire in handleFireInput when no radar is cached.
   */
  public static boolean requiresRadarLock(int weaponIndex) {
    return weaponIndex == 4 || weaponIndex == 7 || weaponIndex == 8 || weaponIndex == 11;
  }

  /**
   * Sends a fire request for the selected weapon once an MFD with a linked rack for it is found.
   * Index 0 never fires. Input while looking at a munition rack or MFD controller block is
   * ignored, so using those blocks launches nothing.
   */
  public static void handleFireInput() {
    if (selectedWeaponIndex == 0)
      return;

    if (requiresRadarLock(selectedWeaponIndex) && cachedRadarPos == null)
      return;

    Minecraft mc = Minecraft.getInstance();
    if (mc.player == null || mc.level == null)
      return;

    if (mc.hitResult instanceof BlockHitResult blockHit) {
      BlockState hitState = mc.level.getBlockState(blockHit.getBlockPos());
      if (hitState.getBlock() instanceof MunitionRackBlock
          || hitState.getBlock() instanceof MFDControllerBlock) {
        return;
      }
    }

    // First pass covers registered MFDs within 64 blocks in projected world space. It takes the
    // first qualifying one in registry iteration order, not the nearest.
    BlockPos mfdPos = null;
    for (Map.Entry<BlockPos, Level> entry : MFDClientRegistry.activeMFDs.entrySet()) {
      Vec3 worldPos = SableHelper.projectToWorld(entry.getValue(), Vec3.atCenterOf(entry.getKey()));
      if (worldPos != null && worldPos.distanceTo(mc.player.position()) < 64.0) {
        // This lookup goes through SableHelper.findBlockEntity, not the level's getBlockEntity.
        BlockEntity be = SableHelper.findBlockEntity(entry.getValue(), entry.getKey());
        if (be instanceof MFDControllerBlockEntity mfd) {
          if (mfd.findLinkedRackForWeapon(selectedWeaponIndex) != null) {
            mfdPos = entry.getKey();
            break;
          }
        }
      }
    }

    // Fallback pass checks every block of a 25 × 25 × 25 cube (radius 12) around the player in the
    // client level, 15,625 positions per press. It keeps the qualifying MFD with the smallest
    // squared distance.
    if (mfdPos == null) {
      double closestDist = Double.MAX_VALUE;
      BlockPos closestMfd = null;
      BlockPos playerPos = mc.player.blockPosition();
      int radius = 12;
      for (int x = -radius; x <= radius; x++) {
        for (int y = -radius; y <= radius; y++) {
          for (int z = -radius; z <= radius; z++) {
            BlockPos checkPos = new BlockPos(playerPos.getX() + x, playerPos.getY() + y, playerPos.getZ() + z);
            BlockEntity be = SableHelper.findBlockEntity(mc.level, checkPos);
            if (be instanceof MFDControllerBlockEntity mfd) {
              if (mfd.findLinkedRackForWeapon(selectedWeaponIndex) != null) {
                double d = checkPos.distSqr(playerPos);
                if (d < closestDist) {
                  closestDist = d;
                  closestMfd = checkPos;
                }
              }
            }
          }
        }
      }
      if (closestMfd != null)
        mfdPos = closestMfd;
    }

    // If no MFD has a rack for the weapon, no packet is sent.
    if (mfdPos == null)
      return;

    // Indices 1 and 13 skip the lock packet. Every other weapon first resends the current radar
    // and lock state, which may hold nulls, before the fire packet.
    boolean isDumbWeapon = (selectedWeaponIndex == 1 || selectedWeaponIndex == 13);
    if (!isDumbWeapon)
      PacketDistributor.sendToServer(new ModPackets.HelmetLockPayload(cachedRadarPos, activeLockTargetUUID));
    PacketDistributor.sendToServer(
        new ModPackets.HelmetFirePayload(selectedWeaponIndex, cachedRadarPos, activeLockTargetUUID, mfdPos));
  }

  /**
   * Every 20th call, picks the nearest active radar within 64 blocks and stores it in
   * cachedRadarPos. Failing the level, helmet or on-ship check clears the cache at once; a raised
   * visor returns before any change.
   */
  public static void tickRadarScan() {
    if (!isVisorDown)
      return;

    Minecraft mc = Minecraft.getInstance();
    if (mc.player == null || mc.level == null) {
      cachedRadarPos = null;
      return;
    }
    if (mc.player.getItemBySlot(EquipmentSlot.HEAD).getItem() != ModItems.HUD_HELMET_ITEM.get()) {
      cachedRadarPos = null;
      return;
    }
    boolean onShip = mc.player.getVehicle() != null
        || !mc.player.level().dimension().location().getPath().equals("overworld");
    if (!onShip) {
      cachedRadarPos = null;
      return;
    }

    // scanTimer advances only after the guards pass, so paused calls do not use up scan slots.
    if (scanTimer++ % 20 != 0)
      return;

    Player player = mc.player;
    BlockPos closestRadarPos = null;
    double minDistance = Double.MAX_VALUE;

    // Radar positions carry no level, so each one is tried against the player's level. In
    // singleplayer it is also tried against the integrated server's overworld and every Sable
    // sublevel in it. The first level whose projection lands within 64 blocks is used.
    List<Level> levelsToTry = new ArrayList<>();
    levelsToTry.add(player.level());
    // Only an integrated server is reachable from the client; otherwise the player's level is the
    // only candidate.
    if (mc.getSingleplayerServer() != null) {
      ServerLevel overworld = mc.getSingleplayerServer().getLevel(Level.OVERWORLD);
      if (overworld != null && !levelsToTry.contains(overworld))
        levelsToTry.add(overworld);

      if (overworld != null) {
        // Sublevel levels are added only when the overworld has a sublevel container.
        ServerSubLevelContainer container = SubLevelContainer.getContainer(overworld);
        if (container != null) {
          for (SubLevel subLevel : container.getAllSubLevels()) {
            Level lvl = subLevel.getLevel();
            if (lvl != null && !levelsToTry.contains(lvl))
              levelsToTry.add(lvl);
          }
        }
      }
    }

    // A projection beyond 64 blocks moves on to the next level instead of ending the search. Among
    // radars with an accepted projection, the nearest one wins.
    for (BlockPos radarPos : RadarClientState.getActiveRadarPositions()) {
      Vec3 radarWorldPos = null;
      for (Level level : levelsToTry) {
        Vec3 projected = SableHelper.projectToWorld(level, Vec3.atCenterOf(radarPos));
        if (projected == null)
          continue;
        double dist = projected.distanceTo(player.position());
        if (dist < 64.0) {
          radarWorldPos = projected;
          break;
        }
      }
      if (radarWorldPos != null) {
        double dist = radarWorldPos.distanceTo(player.position());
        if (dist < minDistance) {
          minDistance = dist;
          closestRadarPos = radarPos;
        }
      }
    }
    // Null when no radar qualified, which disables locking and radar-dependent fire.
    cachedRadarPos = closestRadarPos;
  }

  /**
   * Draws the HUD after the vanilla GUI. It stops under an MFD screen outside radar mode or any
   * other non-controller screen, and clears the lock when the helmet is off or the player is off a
   * ship. Otherwise it shows the boot or weapon-check page when active, or projects radar
   * contacts, updates the lock candidate, and draws markers, the hold arc and flight instruments.
   */
  @SubscribeEvent
  public void onRenderGui(RenderGuiEvent.Post event) {
    Minecraft mc = Minecraft.getInstance();
    Player player = mc.player;
    if (player == null || mc.level == null)
      return;

    // Inside an MFD screen the HUD appears only in radar mode.
    if (mc.screen instanceof MFDScreen mfd) {
      if (!mfd.isRadarMode())
        return;
    }

    // Early exit when the helmet is not worn, the visor is up or the player is
    // not on a ship.

    if (player.getItemBySlot(EquipmentSlot.HEAD).getItem() != ModItems.HUD_HELMET_ITEM.get()) {
      // Removing the helmet drops the lock; raising the visor below keeps it.
      activeLockTargetUUID = null;
      return;
    }

    if (!isVisorDown)
      return;

    boolean onShip = player.getVehicle() != null || !player.level().dimension().location().getPath().equals("overworld");
    if (!onShip) {
      activeLockTargetUUID = null;
      return;
    }
    // Any other open screen hides the HUD; screens that CreateArmsClient recognises as controller
    // screens still allow drawing.
    if (mc.screen != null && !CreateArmsClient.ClientGameEvents.isControllerScreen(mc.screen))
      return;

    GuiGraphics graphics = event.getGuiGraphics();
    // GUI-scaled sizes match the coordinate space of the GuiGraphics fills.
    int width = mc.getWindow().getGuiScaledWidth();
    int height = mc.getWindow().getGuiScaledHeight();

    // Boot and weapon-check screens replace the normal HUD
    if (startupTicks > 0) {
      drawStartupScreen(graphics, mc, width, height);
      return;
    }
    if (isWeaponChecking) {
      drawWeaponCheckScreen(graphics, mc, width, height);
      return;
    }

    BlockPos radarPos = cachedRadarPos;

    // With no radar, or no contacts below, the lock is dropped and only flight instruments are
    // drawn.
    if (radarPos == null) {
      activeLockTargetUUID = null;
      drawFlightHUDInfo(graphics, mc, player);
      return;
    }

    // Contacts come from the client radar state for the cached radar only.
    List<RadarClientState.RadarContact> contacts = RadarClientState.getContacts(radarPos);
    if (contacts.isEmpty()) {
      activeLockTargetUUID = null;
      drawFlightHUDInfo(graphics, mc, player);
      return;
    }

    // Cache camera properties before math loops
    Camera camera = mc.gameRenderer.getMainCamera();
    Vec3 cameraPos = camera.getPosition();
    double centerX = width / 2.0;
    double centerY = height / 2.0;
    double fov = mc.options.fov().get();
    double fovRad = Math.toRadians(fov);
    double aspectRatio = (double) width / height;
    double yawRad = Math.toRadians(camera.getYRot());
    double pitchRad = Math.toRadians(camera.getXRot());
    double cosY = Math.cos(yawRad), sinY = Math.sin(yawRad);
    double cosP = Math.cos(pitchRad), sinP = Math.sin(pitchRad);

    // Compute from-scratch target boresight strictly within a 120 pixel radius of
    // crosshair
    RadarClientState.RadarContact bestLockTarget = null;
    // The search starts at a 120-pixel radius, so only contacts drawn within 120 pixels of screen
    // centre can become the candidate.
    double minCenterDist = 120.0;

    List<ProjectedContact> projectedContacts = new ArrayList<>();

    for (ProjectedContact target : getProjectedCoordinates(contacts, cameraPos, cosY, sinY, cosP, sinP, fovRad,
        aspectRatio, width, height)) {
      // Contacts under 50 blocks from the camera are dropped from drawing and from candidate
      // selection.
      if (target.distance < 50.0)
        continue; // Ignore self and very close clutter
      projectedContacts.add(target);

      // A candidate must be on screen in front of the camera, at most 1000 blocks away and not
      // friendly. The smallest pixel distance to centre wins.
      if (target.inFront && target.distance <= 1000.0) {
        if (!target.contact.isFriendly()) {
          double distToCenter = Math
              .sqrt(Math.pow(target.screenX - centerX, 2) + Math.pow(target.screenY - centerY, 2));
          if (distToCenter < minCenterDist) {
            minCenterDist = distToCenter;
            bestLockTarget = target.contact;
          }
        }
      }
    }

    // Published for handleLockInput, which reads it on its next call. Null resets hold progress
    // there.
    bestLockTargetCandidate = bestLockTarget;

    // lockAcquireTimer counts frames since acquisition, up to 10. The lock is checked against the
    // full contact list, so a locked contact within 50 blocks stays locked even though it is not
    // drawn.
    if (activeLockTargetUUID != null) {
      if (lockAcquireTimer < 10)
        lockAcquireTimer++;
      boolean currentLockExists = false;
      for (RadarClientState.RadarContact c : contacts) {
        if (c.uuid().equals(activeLockTargetUUID)) {
          currentLockExists = true;
          break;
        }
      }
      if (!currentLockExists)
        activeLockTargetUUID = null;
    }

    int greenColor = 0xFF00FF00;
    int redColor = 0xFFFF0000;
    int cyanColor = 0xFF00FFFF; // Cyan for friendly contacts

    // Friendly contacts stay cyan even when locked, and the lock box drawn over them is always
    // green.
    if (!isDecluttered) {
      for (ProjectedContact pc : projectedContacts) {
        // Distance check is already done above for projectedContacts processing.
        // If it was less than 50, it wouldn't have been added to projectedContacts.

        boolean isLocked = activeLockTargetUUID != null && pc.contact.uuid().equals(activeLockTargetUUID);
        boolean isFriendly = pc.contact.isFriendly();

        // If friendly, draw Cyan. Else if locked, Red. Else Green.
        int drawColor = isFriendly ? cyanColor : (isLocked ? redColor : greenColor);

        // pc.inFront holds the on-screen result, so contacts behind the camera or outside the
        // viewport get an edge marker instead of a box.
        if (pc.inFront) {
          double x = pc.screenX;
          double y = pc.screenY;

          drawTargetBox(graphics, (int) x, (int) y, drawColor);

          // The range label is the projected straight-line distance from the camera, rounded to
          // whole blocks.
          String rangeText = String.format("%.0fm", pc.distance);
          graphics.drawString(mc.font, rangeText, (int) x + 10, (int) y + 2, drawColor, false);

          if (isLocked) {
            // The box narrows once lockAcquireTimer reaches 10. The bearing label comes from the
            // radar contact, not from the projected position.
            drawLockBox(graphics, (int) x, (int) y, lockAcquireTimer >= 10);
            String dataText = String.format("B: %.0f*", pc.contact.bearing());
            graphics.drawString(mc.font, dataText, (int) x + 10, (int) y + 14, drawColor, false);
          }
        } else {
          drawOffscreenIndicator(graphics, pc.angleToCenter, width, height, pc.distance, drawColor);
        }
      }
    }


    // Draw hold-lock progress arc at screen center (polyline of short segments)
    if (lockHoldTicks > 0 && activeLockTargetUUID == null) {
      // The arc shows hold progress as 72 × progress segments of 5 degrees each, starting at the
      // top (-90°) and running clockwise on screen. At 30 of 60 ticks, progress is 0.5: 36
      // segments, a half circle, and LOCKING 50%.
      float progress = (float) lockHoldTicks / LOCK_HOLD_REQUIRED;
      int cxI = (int) centerX, cyI = (int) centerY;
      int arcR = 22;
      int arcColor = 0xFF00FF00;
      // Build arc as connected line segments (every 5 degrees)
      int segments = (int)(72 * progress); // 72 segments = 360° at 5° each
      int prevX = cxI + (int)(Math.cos(Math.toRadians(-90)) * arcR);
      int prevY = cyI + (int)(Math.sin(Math.toRadians(-90)) * arcR);
      for (int si = 1; si <= segments; si++) {
        double a2 = Math.toRadians(-90 + si * 5.0);
        int x2 = cxI + (int)(Math.cos(a2) * arcR);
        int y2 = cyI + (int)(Math.sin(a2) * arcR);
        // Each segment is rasterised with drawBresenhamLine, because fill only draws axis-aligned
        // rectangles.
        drawBresenhamLine(graphics, prevX, prevY, x2, y2, arcColor);
        prevX = x2; prevY = y2;
      }
      // Text label
      int pct = (int)(progress * 100);
      String lockingText = "LOCKING " + pct + "%";
      int textW = mc.font.width(lockingText);
      graphics.drawString(mc.font, lockingText, cxI - textW / 2, cyI + arcR + 5, 0xFF00FF00, false);
    }

    // Flight instruments are drawn last, so they sit over the contact markers.
    drawFlightHUDInfo(graphics, mc, player);
  }

  /**
   * Looks for a fresher position than the one stored with the contact. It tries a living client
   * entity with the same UUID, then a Sable sublevel near the player whose unique id matches
   * (using its logical pose position), and finally the stored position. Any exception from the
   * sublevel lookup falls through to the stored position.
   */
  private static Vec3 getRealTimePosition(RadarClientState.RadarContact contact, Minecraft mc) {
    if (mc.level == null)
      return contact.position();

    // Try entity lookup first
    for (Entity e : mc.level.entitiesForRendering()) {
      if (e.getUUID().equals(contact.uuid()) && e.isAlive()) {
        return e.position();
      }
    }

    // If not an entity, try to see if it's a sublevel in the client world
    try {
      var cameraPos = mc.player.blockPosition();
      // Search box is the player's block inflated by 1000 in each direction.
      var searchBox = new AABB(cameraPos).inflate(1000);
      for (var subLevel : SableCompanion.INSTANCE.getAllIntersecting(mc.level, new BoundingBox3d(searchBox))) {
        if (subLevel.getUniqueId().equals(contact.uuid())) {
          Vector3dc pos = subLevel.logicalPose().position();
          return new Vec3(pos.x(), pos.y(), pos.z());
        }
      }
    } catch (Exception e) {
      // Ignore
    }

    return contact.position();
  }

  /**
   * Projects each contact into GUI pixels with the camera's look, left and up vectors. Dot
   * products give depth and sideways offsets, and a pinhole projection scales them by 1/tan(fov/2)
   * and half the screen height. Every contact also gets the screen direction of its offset and its
   * straight-line distance for edge markers.
   */
  private List<ProjectedContact> getProjectedCoordinates(List<RadarClientState.RadarContact> contacts, Vec3 cameraPos,
      double cosY, double sinY, double cosP, double sinP, double fovRad, double aspectRatio, int width, int height) {
    List<ProjectedContact> list = new ArrayList<>();
    double centerX = width / 2.0;
    double centerY = height / 2.0;
    Minecraft mc = Minecraft.getInstance();
    Camera camera = mc.gameRenderer.getMainCamera();

    Vector3f up = camera.getUpVector();
    Vector3f left = camera.getLeftVector();
    Vector3f forward = camera.getLookVector();

    for (RadarClientState.RadarContact contact : contacts) {
      Vec3 realTimePos = getRealTimePosition(contact, mc);
      Vec3 rel = realTimePos.subtract(cameraPos);

      // Use the same camera coordinate system Minecraft uses for rendering.
      double localZ = rel.x * forward.x() + rel.y * forward.y() + rel.z * forward.z();
      double localLeft = rel.x * left.x() + rel.y * left.y() + rel.z * left.z();
      double localUp = rel.x * up.x() + rel.y * up.y() + rel.z * up.z();

      // Negating left and up gives screen axes where x grows to the right and y grows downward,
      // matching GUI coordinates.
      double dX = -localLeft;
      double dY = -localUp;

      // The angle is computed before the depth test, so contacts behind the camera still place
      // their edge marker on the correct side.
      double angle = Math.atan2(dY, dX);
      double realTimeDist = realTimePos.distanceTo(cameraPos);

      // The 0.5-block near limit keeps the division by localZ away from zero and excludes points
      // behind the camera; those get (0,0) and false.
      if (localZ > 0.5) {
        double fov = mc.options.fov().get();
        // Both axes scale by half the screen height with the fov option as the vertical angle, so
        // pixels stay square. At fov 90 the factor is 1: a target 10 blocks right and 100 ahead
        // lands 0.1 × 120 = 12 pixels right of centre on a 240-pixel-high screen.
        double fovFactor = 1.0 / Math.tan(Math.toRadians(fov / 2.0));
        double screenX = centerX + (dX / localZ) * fovFactor * (height / 2.0);
        double screenY = centerY + (dY / localZ) * fovFactor * (height / 2.0);

        boolean inBounds = screenX >= 0 && screenX <= width && screenY >= 0 && screenY <= height;
        list.add(new ProjectedContact(contact, screenX, screenY, inBounds, angle, realTimeDist));
      } else {
        list.add(new ProjectedContact(contact, 0, 0, false, angle, realTimeDist));
      }
    }
    return list;
  }

  /**
   * inFront carries the on-screen flag from the projection, not only whether the point is ahead.
   * angleToCenter is the screen-space direction used for edge markers.
   */
  private record ProjectedContact(RadarClientState.RadarContact contact, double screenX, double screenY, boolean inFront,
      double angleToCenter, double distance) {
  }

  /**
   * Draws a 13 × 13 outline with 1-pixel strokes at ±6 around the point; the right edge extends
   * one pixel so the lower corner closes.
   */
  private void drawTargetBox(GuiGraphics graphics, int x, int y, int color) {
    int halfSize = 6;
    graphics.fill(x - halfSize, y - halfSize, x + halfSize, y - halfSize + 1, color);
    graphics.fill(x - halfSize, y + halfSize, x + halfSize, y + halfSize + 1, color);
    graphics.fill(x - halfSize, y - halfSize, x - halfSize + 1, y + halfSize, color);
    graphics.fill(x + halfSize, y - halfSize, x + halfSize + 1, y + halfSize + 1, color);
  }

  /**
   * Approximates a diamond about 12 pixels wide and 8 tall from short horizontal runs stepping
   * inward row by row, plus a 2 × 2 centre dot.
   */
  private void drawNatoDiamond(GuiGraphics graphics, int x, int y, int color) {
    // NATO diamond symbol
    graphics.fill(x - 6, y, x - 5, y + 1, color);
    graphics.fill(x - 5, y - 2, x - 3, y - 1, color);
    graphics.fill(x - 3, y - 4, x, y - 3, color);
    graphics.fill(x, y - 4, x + 3, y - 3, color);
    graphics.fill(x + 3, y - 2, x + 5, y - 1, color);
    graphics.fill(x + 5, y, x + 6, y + 1, color);

    graphics.fill(x - 5, y + 1, x - 3, y + 2, color);
    graphics.fill(x - 3, y + 3, x, y + 4, color);
    graphics.fill(x, y + 3, x + 3, y + 4, color);
    graphics.fill(x + 3, y + 1, x + 5, y + 2, color);

    // Center dot
    graphics.fill(x - 1, y - 1, x + 1, y + 1, color);
  }

  /**
   * While acquiring, draws a 32-pixel square with extra 4-pixel marks at its corners; once locked,
   * a 20-pixel square without them. The colour is always green, whatever the contact's colour.
   */
  private void drawLockBox(GuiGraphics graphics, int x, int y, boolean locked) {
    int boxSize = locked ? 10 : 16;
    int color = 0xFF00FF00;
    graphics.fill(x - boxSize, y - boxSize, x + boxSize, y - boxSize + 1, color);
    graphics.fill(x - boxSize, y + boxSize, x + boxSize, y + boxSize + 1, color);
    graphics.fill(x - boxSize, y - boxSize, x - boxSize + 1, y + boxSize, color);
    graphics.fill(x + boxSize, y - boxSize, x + boxSize + 1, y + boxSize, color);

    if (!locked) {
      graphics.fill(x - 16, y - 16, x - 12, y - 15, color);
      graphics.fill(x + 12, y - 16, x + 16, y - 15, color);
      graphics.fill(x - 16, y + 15, x - 12, y + 16, color);
      graphics.fill(x + 12, y + 15, x + 16, y + 16, color);
    }
  }

  /**
   * Places a marker on a rectangle inset 20 pixels from the screen edge, along the contact's
   * screen direction from centre. On a 320 × 240 screen, angle 0 gives ratio min(140/1, 100/0 =
   * infinity) = 140, putting the marker at x 300 on the centre row.
   */
  private void drawOffscreenIndicator(GuiGraphics graphics, double angleRad, int width, int height, double distance,
      int color) {
    int centerX = width / 2;
    int centerY = height / 2;
    int margin = 20;
    double cos = Math.cos(angleRad);
    double sin = Math.sin(angleRad);
    // Dividing by a zero cosine or sine yields infinity, and the min below discards it.
    double xRatio = (centerX - margin) / Math.abs(cos);
    double yRatio = (centerY - margin) / Math.abs(sin);
    double ratio = Math.min(xRatio, yRatio);
    int targetX = (int) (centerX + cos * ratio);
    int targetY = (int) (centerY + sin * ratio);

    graphics.fill(targetX - 4, targetY - 4, targetX + 4, targetY + 4, color);
    String text = String.format("%.0fm", distance);
    Minecraft mc = Minecraft.getInstance();
    graphics.drawString(mc.font, text, targetX + 6, targetY - 4, color, false);
  }

  /**
   * Draws the fixed flight symbology: crosshair, heading tape, speed and altitude tapes, roll
   * scale, pitch ladder, horizon, weapon line, countermeasure readouts and over-G warning. Speed
   * prefers Sable physics velocity and falls back to the speed source's movement since its
   * previous position. Attitude comes from the camera rotation.
   */
  private void drawFlightHUDInfo(GuiGraphics graphics, Minecraft mc, Player player) {
    int greenColor = 0xFF00FF00;
    int width = mc.getWindow().getGuiScaledWidth();
    int height = mc.getWindow().getGuiScaledHeight();
    double centerX = width / 2.0;
    double centerY = height / 2.0;

    // While riding, speed is measured on the vehicle, so a seated pilot reads the vehicle's
    // motion.
    Entity speedSource = player.getVehicle() != null ? player.getVehicle() : player;
    SubLevelAccess subLevel = resolveTrackedSubLevel(player, speedSource);
    Vec3 velocity = null;

    // Prefer real ship physics velocity from Sable when available.
    if (subLevel != null)
      velocity = tryGetSableVelocity(player, subLevel, speedSource.position());

    // Otherwise derive velocity from the speed source's per-tick movement.
    if (velocity == null || velocity.lengthSqr() <= MIN_VELOCITY_EPSILON_SQR) {
      // Movement since the previous position times 20 gives units per second at 20 ticks per
      // second; 0.5 blocks in one tick reads 10, shown as 36 km/h.
      velocity = new Vec3(speedSource.getX() - speedSource.xo, speedSource.getY() - speedSource.yo,
          speedSource.getZ() - speedSource.zo).scale(20.0);
    }

    // Multiplying by 3.6 converts to km/h, treating one block as one metre.
    double speedKmH = velocity.length() * 3.6;
    double altitude = player.getY();
    Camera camera = mc.gameRenderer.getMainCamera();
    float gCamYaw = camera.getYRot();
    // Normalises yaw into 0 to 360; -30 becomes 330.
    double heading = (gCamYaw % 360 + 360) % 360;

    // Pitch and roll come from the camera's rotated axis vectors;
    // roll is zeroed when the player is not on a ship.
    Quaternionf camRot = camera.rotation();
    // Rotating the unit axes by the camera quaternion gives world look, up and right directions.
    // Pitch is asin of the look vector's vertical part, so looking up is positive; roll is the
    // right axis's tilt measured against the up axis.
    Vector3f camLook = new Vector3f(0, 0, -1).rotate(camRot);
    Vector3f camUp = new Vector3f(0, 1, 0).rotate(camRot);
    Vector3f camRight = new Vector3f(1, 0, 0).rotate(camRot);

    double pitchRad = Math.asin(camLook.y);
    double pitchDegrees = Math.toDegrees(pitchRad);
    double rollRadCam = Math.atan2(-camRight.y, camUp.y);
    double rollDegrees = Math.toDegrees(rollRadCam);

    boolean wearingHelmet = player.getItemBySlot(EquipmentSlot.HEAD).getItem() == ModItems.HUD_HELMET_ITEM.get();
    boolean onShip = player.getVehicle() != null
        || !player.level().dimension().location().getPath().equals("overworld");

    // Off a ship, roll is forced to zero so the roll pointer and ladder stay level.
    if (!onShip)
      rollDegrees = 0.0;

    // --- CROSSHAIR ---
    graphics.fill((int) centerX - 2, (int) centerY - 2, (int) centerX + 2, (int) centerY + 2, greenColor);
    // Side bars leave a 5-pixel gap around the centre square, and a short stem sits above it.
    graphics.fill((int) centerX - 15, (int) centerY - 1, (int) centerX - 5, (int) centerY, greenColor);
    graphics.fill((int) centerX + 5, (int) centerY - 1, (int) centerX + 15, (int) centerY, greenColor);
    graphics.fill((int) centerX - 1, (int) centerY - 7, (int) centerX, (int) centerY - 4, greenColor);

    // --- STATIK HEADING SCALE (Pusula) ---
    int hY = 35;
    graphics.fill((int) centerX - 50, hY, (int) centerX + 50, hY + 1, greenColor);
    // Heading marker
    graphics.fill((int) centerX - 3, hY + 8, (int) centerX + 3, hY + 9, greenColor);
    graphics.fill((int) centerX - 2, hY + 7, (int) centerX + 2, hY + 8, greenColor);
    graphics.fill((int) centerX - 1, hY + 6, (int) centerX + 1, hY + 7, greenColor);
    graphics.fill((int) centerX, hY + 5, (int) centerX + 1, hY + 6, greenColor);

    // Scans whole degrees within ±20 of the heading at 2.5 pixels per degree. Ticks fall every 5
    // degrees, with longer ticks and three-digit labels every 10. Heading 357 puts 360, labelled
    // 000, 7.5 pixels right of centre; the positive modulo also wraps values below 0.
    for (int i = (int) (heading - 20.0); i <= (int) (heading + 20.0); i++) {
      if (i % 5 == 0) {
        double diff = i - heading;
        int tickX = (int) (centerX + diff * 2.5);
        // Ticks outside the 100-pixel tape are clipped.
        if (tickX >= centerX - 50 && tickX <= centerX + 50) {
          int tickH = (i % 10 == 0) ? 6 : 3;
          graphics.fill(tickX, hY - tickH, tickX + 1, hY, greenColor);
          if (i % 10 == 0) {
            int displayHeading = (i % 360 + 360) % 360;
            String headingStr = String.format("%03d", displayHeading);
            graphics.drawString(mc.font, headingStr, tickX - 8, hY - 16, greenColor, false);
          }
        }
      }
    }

    // --- DYNAMIC SPEED SCALE (Sol - Hız) ---
    int spdX = (int) centerX - 90;
    int spdY = (int) centerY;
    graphics.fill(spdX, spdY - 50, spdX + 1, spdY + 50, greenColor);
    // The speed tape shows 10 km/h ticks within ±30 of the current speed at 1.5 pixels per km/h.
    // Higher speeds sit toward the top, labels appear every 20, and negative values are skipped.
    for (int s = (int) (speedKmH - 30.0); s <= (int) (speedKmH + 30.0); s++) {
      if (s >= 0 && s % 10 == 0) {
        double diff = s - speedKmH;
        int tickY = (int) (centerY - diff * 1.5);
        if (tickY >= centerY - 50 && tickY <= centerY + 50) {
          graphics.fill(spdX - 4, tickY, spdX, tickY + 1, greenColor);
          if (s % 20 == 0)
            graphics.drawString(mc.font, String.valueOf(s), spdX - 25, tickY - 4, greenColor, false);
        }
      }
    }
    // Current speed readout
    graphics.drawString(mc.font, String.format("< %.0f", speedKmH), spdX + 5, (int) (centerY - 4), greenColor, false);
    graphics.drawString(mc.font, "SPD km/h", spdX - 25, spdY - 62, greenColor, false);

    // --- DYNAMIC ALTITUDE SCALE (Sağ - İrtifa) ---
    int altX = (int) centerX + 90;
    int altY = (int) centerY;
    graphics.fill(altX, altY - 50, altX + 1, altY + 50, greenColor);
    // The altitude tape shows 5-metre ticks within ±15 of the player's Y at 3 pixels per metre,
    // higher values above centre, with labels every 10.
    for (int a = (int) (altitude - 15.0); a <= (int) (altitude + 15.0); a++) {
      if (a % 5 == 0) {
        double diff = a - altitude;
        int tickY = (int) (centerY - diff * 3.0);
        if (tickY >= centerY - 50 && tickY <= centerY + 50) {
          graphics.fill(altX, tickY, altX + 4, tickY + 1, greenColor);
          if (a % 10 == 0)
            graphics.drawString(mc.font, String.valueOf(a), altX + 8, tickY - 4, greenColor, false);
        }
      }
    }
    graphics.drawString(mc.font, String.format("%.0f >", altitude), altX - 35, (int) (centerY - 4), greenColor, false);
    graphics.drawString(mc.font, "ALT m", altX - 10, altY - 62, greenColor, false);

    // --- ROLL AYARLARI ---
    int rollY = (int) centerY + 75;
    graphics.fill((int) centerX - 25, rollY, (int) centerX + 25, rollY + 1, greenColor);
    // The roll pointer moves 1.25 pixels per degree, opposite to the roll sign. It is hidden
    // beyond ±30 pixels, that is past ±24 degrees; the fixed scale marks -20 to 20 in steps of 10.
    double pointerX = centerX - (rollDegrees * 1.25);

    if (pointerX >= centerX - 30 && pointerX <= centerX + 30) {
      graphics.fill((int) pointerX, rollY - 4, (int) pointerX + 1, rollY, greenColor);
      graphics.fill((int) pointerX - 1, rollY - 3, (int) pointerX + 2, rollY - 2, greenColor);
      graphics.fill((int) pointerX - 2, rollY - 2, (int) pointerX + 3, rollY - 1, greenColor);
    }

    for (int r = -20; r <= 20; r += 10) {
      int rx = (int) (centerX + r * 1.25);
      graphics.fill(rx, rollY, rx + 1, rollY + 4, greenColor);
      graphics.drawString(mc.font, String.valueOf(r), rx - 4, rollY + 6, greenColor, false);
    }

    // --- PITCH LADDER & HORIZON (Zıt yönde hareket etmesi için görsel eksen çevrildi)
    // ---
    double currentPitch = -pitchDegrees;
    // Ladder rungs and horizon share one transform: origin at screen centre, rotated by minus the
    // roll, then shifted 4 pixels per degree of rung value minus camera pitch. Looking up 20
    // degrees puts the 20 rung at centre and the horizon 80 pixels below.
    double rollRad = Math.toRadians(-rollDegrees);
    PoseStack poseStack = graphics.pose();

    for (int pVal = -80; pVal <= 80; pVal += 10) {
      if (pVal == 0)
        continue;
      double diffPitch = pVal + currentPitch;
      // Only rungs within 45 degrees of the view are drawn. 0 is skipped because the horizon is
      // drawn separately with a wider centre gap.
      if (Math.abs(diffPitch) < 45) {
        poseStack.pushPose();
        poseStack.translate(centerX, centerY, 0);
        poseStack.mulPose(Axis.ZP.rotation((float) rollRad));
        poseStack.translate(0, -diffPitch * 4.0, 0);

        // Negative rungs are dashed. End ticks point toward the horizon: downward on positive
        // rungs, upward on negative ones.
        boolean isDashed = pVal < 0;
        drawPitchLine(graphics, -30, -10, -1, greenColor, isDashed);
        drawPitchLine(graphics, 10, 30, -1, greenColor, isDashed);

        // End ticks point toward the horizon
        int tickDir = (pVal > 0) ? 4 : -4;
        graphics.fill(-30, -1, -29, tickDir, greenColor);
        graphics.fill(29, -1, 30, tickDir, greenColor);

        String valStr = String.valueOf(pVal);
        graphics.drawString(mc.font, valStr, -45, -4, greenColor, false);
        graphics.drawString(mc.font, valStr, 35, -4, greenColor, false);

        poseStack.popPose();
      }
    }

    double diffHorizon = currentPitch;
    // The horizon uses the same 45-degree window and leaves a 30-pixel gap around the crosshair.
    if (Math.abs(diffHorizon) < 45) {
      poseStack.pushPose();
      poseStack.translate(centerX, centerY, 0);
      poseStack.mulPose(Axis.ZP.rotation((float) rollRad));
      poseStack.translate(0, -diffHorizon * 4.0, 0);
      graphics.fill(-50, -1, -15, 0, greenColor);
      graphics.fill(15, -1, 50, 0, greenColor);
      poseStack.popPose();
    }

    String weaponName = getWeaponName(selectedWeaponIndex);
    // Index 0 reads SAFE; any other index shows its name plus ARMED, even when getWeaponName
    // returns NONE.
    if (selectedWeaponIndex != 0) {
      graphics.drawString(mc.font, "WPN: " + weaponName, 10, height - 20, greenColor, false);
      graphics.drawString(mc.font, "ARMED", 10, height - 10, greenColor, false);
    } else {
      graphics.drawString(mc.font, "WPN: SAFE", 10, height - 20, greenColor, false);
    }
    // Sums chaff and flare stacks over every slot of the dispensers linked to the nearest MFD.
    int chaffCount = 0;
    int flareCount = 0;
    if (mc.level != null) {
      MFDControllerBlockEntity mfd = getClosestMFD(player);
      if (mfd != null && !mfd.getLinkedDispensers().isEmpty()) {
        for (BlockPos p : mfd.getLinkedDispensers()) {
          BlockEntity be = mc.level.getBlockEntity(p);
          if (be instanceof CountermeasureDispenserBlockEntity dispenser) {
            SimpleContainer inv = dispenser.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) {
              ItemStack stack = inv.getItem(i);
              if (!stack.isEmpty()) {
                if (stack.getItem() == ModItems.CHAFF_ITEM.get())
                  chaffCount += stack.getCount();
                else if (stack.getItem() == ModItems.FLARE_ITEM.get())
                  flareCount += stack.getCount();
              }
            }
          }
        }
      } else {
        // Fallback scan if MFD link doesn't have dispensers registered
        BlockPos pPos = player.blockPosition();
        // If that MFD is missing or has no linked dispensers, the fallback scans a 33-block cube
        // around the player, 35,937 positions on each frame.
        for (BlockPos p : BlockPos.betweenClosed(pPos.offset(-16, -16, -16), pPos.offset(16, 16, 16))) {
          BlockEntity be = mc.level.getBlockEntity(p);
          if (be instanceof CountermeasureDispenserBlockEntity dispenser) {
            SimpleContainer inv = dispenser.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) {
              ItemStack stack = inv.getItem(i);
              if (!stack.isEmpty()) {
                if (stack.getItem() == ModItems.CHAFF_ITEM.get())
                  chaffCount += stack.getCount();
                else if (stack.getItem() == ModItems.FLARE_ITEM.get())
                  flareCount += stack.getCount();
              }
            }
          }
        }
      }
    }
    String cmModeStr = "CM MODE: ";
    // Any mode value other than 0 or 1 reads BOTH.
    if (countermeasureMode == 1)
      cmModeStr += "CHAFF";
    else if (countermeasureMode == 0)
      cmModeStr += "FLARE";
    else
      cmModeStr += "BOTH";

    graphics.drawString(mc.font, cmModeStr, width - 120, height - 30, greenColor, false);
    graphics.drawString(mc.font, "CHF: " + chaffCount + "  FLR: " + flareCount, width - 120, height - 20, greenColor,
        false);

    // --- INTEGRATED TACTICAL G-FORCE INDICATOR ---
    if (PilotGEffectManager.gForceEnabled) {
      double currentGVal = PilotGEffectManager.INSTANCE.getCurrentG();
      // The warning shows when G is below the redout limit, or at or above the active limit. The
      // active limit uses the suit value when iron leggings are worn and the base value otherwise.
      double dynamicLimit = mc.player.getItemBySlot(EquipmentSlot.LEGS).getItem() == Items.IRON_LEGGINGS
          ? PilotGEffectManager.suitGForceLimit
          : PilotGEffectManager.baseGForceLimit;
      if (currentGVal < PilotGEffectManager.redoutGForceLimit
          || currentGVal >= dynamicLimit) {
        graphics.drawString(mc.font, "OVERG " + (int) currentGVal, width / 2 - 20, 100, 0xFFFF0000, false);
      }
    }
  }

  /**
   * Tries three Sable velocity queries in order: the sublevel in the player's level, the
   * sublevel's own level, then the player's level alone. Returns the first result above the
   * epsilon, or null, which sends the caller to the movement fallback.
   */
  private Vec3 tryGetSableVelocity(Player player, SubLevelAccess subLevel, Vec3 samplePos) {
    // Prefer sublevel-local velocity for the actual ship space.
    Vec3 velocity = SableCompanion.INSTANCE.getVelocity(player.level(), subLevel, samplePos);
    if (velocity != null && velocity.lengthSqr() > MIN_VELOCITY_EPSILON_SQR) {
      return velocity;
    }

    Level subLevelLevel = SableHelper.getSubLevelLevel(subLevel);
    if (subLevelLevel != null) {
      velocity = SableCompanion.INSTANCE.getVelocity(subLevelLevel, samplePos);
      if (velocity != null && velocity.lengthSqr() > MIN_VELOCITY_EPSILON_SQR) {
        return velocity;
      }
    }

    velocity = SableCompanion.INSTANCE.getVelocity(player.level(), samplePos);
    if (velocity != null && velocity.lengthSqr() > MIN_VELOCITY_EPSILON_SQR) {
      return velocity;
    }

    return null;
  }

  /**
   * Returns the first non-null of: the player's level if it is a sublevel; the sublevel tracking
   * the player or their vehicle; the same lookup for the motion source; the sublevel containing
   * the motion source; the one containing the player; and the one containing the player's block
   * position.
   */
  private SubLevelAccess resolveTrackedSubLevel(Player player, Entity motionSource) {
    if (player.level() instanceof SubLevelAccess sl) {
      return sl;
    }

    SubLevelAccess subLevel = SableCompanion.INSTANCE.getTrackingOrVehicleSubLevel(player);
    if (subLevel != null) return subLevel;

    if (motionSource != null) {
      subLevel = SableCompanion.INSTANCE.getTrackingOrVehicleSubLevel(motionSource);
      if (subLevel != null) return subLevel;

      subLevel = SableCompanion.INSTANCE.getContaining(motionSource);
      if (subLevel != null) return subLevel;
    }

    subLevel = SableCompanion.INSTANCE.getContaining(player);
    if (subLevel != null) return subLevel;

    return SableCompanion.INSTANCE.getContaining(player.level(), player.blockPosition());
  }

  /**
   * Maps a selection index to its display name. Indices 4 and 8 each cover two missile families
   * and show the one with more rounds loaded, with ties going to AIM-120 or AIM-9. Unlisted
   * indices, including 0, return NONE.
   */
  private String getWeaponName(int index) {
    if (index == 2)
      return "GBU-38 JDAM";
    if (index == 3)
      return "AGM-65E MAVERICK";
    if (index == 4) {
      // getWeaponCounts runs on every frame here, walking all linked racks.
      Map<String, Integer> counts = getWeaponCounts();
      int amraamQty = counts.getOrDefault("AIM-120 AMRAAM", 0);
      int r77mQty = counts.getOrDefault("R-77M", 0);
      if (r77mQty > amraamQty)
        return "R-77M";
      return "AIM-120 AMRAAM";
    }
    if (index == 5)
      return "AGM-158 JASSM";
    if (index == 6)
      return "DUMB BOMB";
    if (index == 7)
      return "AGM-158C LRASM";
    if (index == 8) {
      Map<String, Integer> counts = getWeaponCounts();
      int sideQty = counts.getOrDefault("AIM-9 SIDEWINDER", 0);
      int r73Qty = counts.getOrDefault("R-73", 0);
      if (r73Qty > sideQty)
        return "R-73";
      return "AIM-9 SIDEWINDER";
    }
    if (index == 9)
      return "AGM-114K HELLFIRE";
    if (index == 10)
      return "Kh-47M2 KINZHAL";
    if (index == 11)
      return "AGM-114L HELLFIRE";
    if (index == 12)
      return "SHIP MISSILE";
    if (index == 15)
      return "HYDRA 70";
    if (index == 16)
      return "FIM-92 STINGER";
    if (index == 17)
      return "TV MISSILE";
    if (index == 18)
      return "GBU-39 SDB";
    return "NONE";
  }

  /**
   * Dashed lines repeat 4 pixels on and 4 off from xStart, clipping the last dash at xEnd. From
   * -30 to -10 this gives dashes at -30..-26, -22..-18 and -14..-10.
   */
  private void drawPitchLine(GuiGraphics graphics, int xStart, int xEnd, int y, int color, boolean dashed) {
    if (!dashed) {
      graphics.fill(xStart, y, xEnd, y + 1, color);
      return;
    }
    int dashLen = 4;
    int gapLen = 4;
    int step = dashLen + gapLen;
    for (int x = xStart; x < xEnd; x += step) {
      int end = Math.min(x + dashLen, xEnd);
      graphics.fill(x, y, end, y + 1, color);
    }
  }

  /**
   * Asks the server to release countermeasures in the current mode through the nearest MFD. With
   * no MFD in range, BlockPos.ZERO is sent as the position.
   */
  public static void releaseCMDS() {
    Minecraft mc = Minecraft.getInstance();
    if (mc.player != null) {
      MFDControllerBlockEntity mfd = getClosestMFD(mc.player);
      BlockPos mfdPos = mfd != null ? mfd.getBlockPos() : BlockPos.ZERO;
      PacketDistributor.sendToServer(new ModPackets.ReleaseCMDSPayload(countermeasureMode, mfdPos));
    }
  }

  public static void cycleCMDSMode() {
    // Cycles FLARE (0), CHAFF (1), BOTH (2), then back to FLARE.
    countermeasureMode = (countermeasureMode + 1) % 3;
    Minecraft mc = Minecraft.getInstance();
    if (mc.player != null) {
      mc.getSoundManager().play(SimpleSoundInstance.forUI(ModSounds.CLICK.get(), 0.8F));
    }
  }

  /**
   * Sends the helmet light request only when an MFD lies within 64 blocks; otherwise the input
   * does nothing.
   */
  public static void handleHelmetLightInput() {
    Minecraft mc = Minecraft.getInstance();
    if (mc.player != null) {
      MFDControllerBlockEntity mfd = getClosestMFD(mc.player);
      if (mfd != null) {
        PacketDistributor.sendToServer(new ModPackets.HelmetLightPayload(mfd.getBlockPos()));
      }
    }
  }

  /**
   * Integer Bresenham rasteriser that plots one-pixel fills from (x1,y1) to (x2,y2), both ends
   * included. err tracks the accumulated offset, and each step moves along x, y or both. From
   * (0,0) to (3,1) it plots (0,0), (1,0), (2,1), (3,1).
   */
  private static void drawBresenhamLine(GuiGraphics graphics, int x1, int y1, int x2, int y2, int color) {
    int dx = Math.abs(x2 - x1);
    int dy = Math.abs(y2 - y1);
    int sx = x1 < x2 ? 1 : -1;
    int sy = y1 < y2 ? 1 : -1;
    int err = dx - dy;
    while (true) {
      graphics.fill(x1, y1, x1 + 1, y1 + 1, color);
      // The check comes after plotting, so the end point is always drawn and the loop stops there.
      if (x1 == x2 && y1 == y2) break;
      int e2 = 2 * err;
      if (e2 > -dy) { err -= dy; x1 += sx; }
      if (e2 < dx) { err += dx; y1 += sy; }
    }
  }
}

/*
 * Client-side manual aiming for a CIWS turret. While active, each client tick turns mouse movement
 * into an accumulated yaw and pitch and places a camera dummy in front of the turret. It also
 * turns a nearby cannon mount to match, then sends the aim and fire state to the server. All state
 * is held in static fields shared across ticks. startControl only calls stopControl, and
 * stopControl gives the camera back to the player, discards the dummy and sends a final inactive
 * packet.
 */
package com.evnobex.createarms.client;

import com.evnobex.createarms.entity.CameraDummyEntity;
import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.util.SableHelper;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import rbasamoyai.createbigcannons.cannon_control.ControlPitchContraption;
import rbasamoyai.createbigcannons.cannon_control.cannon_mount.CannonMountBlockEntity;
import rbasamoyai.createbigcannons.cannon_control.contraption.PitchOrientedContraptionEntity;

@EventBusSubscriber(modid = "createarms", value = Dist.CLIENT)
public class CiwsCameraHandler {
    /**
     * Gate for onClientTick and stopControl; while false, no packets are sent and the camera is
     * left alone.
     */
    private static boolean active = false;
    /**
     * cicPos keys every control packet; ciwsPos anchors the camera position and the mount search.
     */
    private static BlockPos cicPos = BlockPos.ZERO;
    private static BlockPos ciwsPos = BlockPos.ZERO;
    /**
     * Render viewpoint during a session; null outside one.
     */
    private static CameraDummyEntity cameraDummy = null;

    public static boolean isActive() {
        return active;
    }

    public static BlockPos getCiwsPos() {
        return ciwsPos;
    }

    public static BlockPos getCicPos() {
        return cicPos;
    }

    public static void startControl(BlockPos cicBlockPos, BlockPos ciwsBlockPos) {
        // 已停用：僅結束目前的控制
        stopControl();
    }

    public static void stopControl() {
        // Makes repeated calls harmless, because a second call sends no extra stop packet.
        if (!active) return;
        active = false;

        Minecraft mc = Minecraft.getInstance();
        // The camera is handed back only if the dummy still holds it, so a camera moved to another
        // entity in the meantime stays where it is.
        if (mc.getCameraEntity() == cameraDummy) {
            mc.setCameraEntity(mc.player);
        }

        if (cameraDummy != null) {
            cameraDummy.discard();
            cameraDummy = null;
        }

        // 傳送結束封包，通知伺服器端停止手動控制
        PacketDistributor.sendToServer(new ModPackets.UpdateCiwsManualControlPayload(cicPos, 0, 0, false, false));
    }

    // 手動瞄準狀態
    private static float currentManualYaw = 0;
    private static float currentManualPitch = 0;
    /**
     * Baseline for the next mouse delta; it is reset to 0 each update because the player's
     * rotation is also forced to 0.
     */
    private static float lastPlayerYaw = 0, lastPlayerPitch = 0;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        if (active) {
            // The sneak key ends control before any update this tick, so the inactive packet is
            // the last one sent.
            if (mc.options.keyShift.isDown()) {
                stopControl();
                return;
            }
            // Runs before the packet is sent, so the packet carries this tick's yaw and pitch.
            updateCameraPosition(mc);
            boolean firing = mc.options.keyJump.isDown() || mc.options.keyAttack.isDown();
            // Sent every client tick while control is active.
            PacketDistributor.sendToServer(new ModPackets.UpdateCiwsManualControlPayload(cicPos, currentManualYaw, currentManualPitch, firing, true));
        }
    }

    private static void updateCameraPosition(Minecraft mc) {
        if (cameraDummy == null || mc.player == null) return;

        // 1. 獲取砲塔座標並計算世界位置
        Vec3 ciwsWorldPos = SableHelper.projectToWorld(mc.level, Vec3.atCenterOf(ciwsPos));

        // 2. 讀取玩家滑鼠輸入
        float playerYaw = mc.player.getYRot();
        float playerPitch = mc.player.getXRot();

        // 3. 計算滑鼠移動增量
        float dyaw = playerYaw - lastPlayerYaw;
        float dpitch = playerPitch - lastPlayerPitch;

        // 避免 0/360 度邊界跳變
        if (Math.abs(dyaw) > 100) dyaw = 0;
        if (Math.abs(dpitch) > 100) dpitch = 0;

        // Example: the player's yaw moves from 0 to 3.5 this tick, so dyaw is 3.5 and the aim
        // turns 3.5 degrees; any jump above 100 degrees is discarded as 0.
        currentManualYaw += dyaw;
        currentManualPitch += dpitch;

        // 限制 Pitch
        currentManualPitch = Mth.clamp(currentManualPitch, -60f, 85f);

        // 將 Yaw 保持在 -180 到 180 之間
        while (currentManualYaw < -180) currentManualYaw += 360;
        while (currentManualYaw >= 180) currentManualYaw -= 360;

        // 將玩家視角歸 0，作為下一幀計算增量的相對基準
        mc.player.setYRot(0);
        mc.player.setXRot(0);
        // Previous-tick rotations are zeroed as well, so the player's rotation does not
        // interpolate from the old angle.
        mc.player.yRotO = 0;
        mc.player.xRotO = 0;
        // With the player held at 0, next tick's getYRot is exactly the new mouse delta.
        lastPlayerYaw = 0;
        lastPlayerPitch = 0;

        // 5. 計算視線向量 (Look Vector)
        float yawRad = (float) Math.toRadians(currentManualYaw);
        float pitchRad = (float) Math.toRadians(currentManualPitch);
        
        double cosPitch = Math.cos(pitchRad);
        double sinPitch = Math.sin(pitchRad);
        double cosYaw = Math.cos(yawRad);
        double sinYaw = Math.sin(yawRad);

        // MC 標準視線向量公式 (Yaw 0 為 +Z, 順時針)
        double fx = -sinYaw * cosPitch;
        // Example: yaw 0 and pitch 0 give (0, 0, 1), looking along +Z; pitch 90 gives fy = -1,
        // looking straight down.
        double fy = -sinPitch;
        double fz = cosYaw * cosPitch;

        // 6. 設定攝影機全域位置 (往前拉 2 格，往上抬 1 格)
        double offX = fx * 2.0;
        // Example: aiming level along +Z puts the camera 2 blocks toward +Z and 1 block above the
        // turret centre.
        double offY = (fy * 2.0) + 1.0;
        double offZ = fz * 2.0;
        Vec3 camPos = ciwsWorldPos.add(offX, offY, offZ);

        cameraDummy.setPos(camPos.x, camPos.y, camPos.z);
        
        // 設定攝影機角度（影響渲染姿態）
        cameraDummy.setXRot(currentManualPitch);
        cameraDummy.setYRot(currentManualYaw);

        // 7. 驅動 CBC 砲塔 (控制砲管轉向)
        try {
            // 尋找 5 格內的第一個 Contraption
            Direction dir = null;
            
            // Scans every rendered entity each tick and stops at the first pitch-oriented
            // contraption within 5 blocks (squared distance 25), even when its controller is not a
            // cannon mount.
            for (Entity e : mc.level.entitiesForRendering()) {
                if (e instanceof PitchOrientedContraptionEntity poce) {
                    if (poce.position().distanceToSqr(ciwsWorldPos) < 25.0) {
                        ControlPitchContraption cpc = poce.getController();
                        if (cpc instanceof CannonMountBlockEntity mount) {
                            if (dir == null) dir = poce.getInitialOrientation();
                            
                            // 計算目標 Yaw (根據 CIWS 朝向補償)
                            float facingYaw = (dir != null) ? dir.toYRot() : 0;
                            // Example: an aim yaw of 30 with the contraption facing south (toYRot
                            // 0) gives a mount yaw of 210; facing west (90) gives 120.
                            float mountTargetYaw = currentManualYaw - facingYaw + 180;
                            // Positive camera pitch looks down, so the mount is given the negated
                            // value.
                            float mountTargetPitch = -currentManualPitch;
                            
                            // 直接設定角度
                            mount.setYaw(mountTargetYaw);
                            mount.setPitch(mountTargetPitch);
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {}
    }

    /**
     * Interpolates the shorter way round. Example: start 170 and end -170 give a raw diff of -340,
     * which wraps to 20, so pct 0.5 returns 180.
     */
    private static float lerpAngle(float start, float end, float pct) {
        float diff = end - start;
        while (diff < -180) diff += 360;
        while (diff >= 180) diff -= 360;
        return start + diff * pct;
    }
}

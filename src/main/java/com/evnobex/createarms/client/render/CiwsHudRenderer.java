/*
 * Draws a green targeting overlay, but only while the CIWS camera handler reports it is active.
 * The overlay has a ring-and-cross reticle at the screen centre, an ammo count read from the CIC
 * terminal block entity at the handler's stored position, and boxes with range labels for radar
 * contacts. Contacts come from RadarClientState, keyed by the terminal's radar position, so with
 * no terminal the ammo shows 0 and no contacts are drawn. Each contact is placed at its live
 * sub-level position when one is found, then projected to the screen using the camera basis
 * vectors and the FOV option.
 */
package com.evnobex.createarms.client.render;

import com.evnobex.createarms.block.CicTerminalBlockEntity;
import com.evnobex.createarms.client.CiwsCameraHandler;
import com.evnobex.createarms.client.RadarClientState;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Vector3dc;
import org.joml.Vector3f;

@OnlyIn(Dist.CLIENT)
public class CiwsHudRenderer {

    public static void render(GuiGraphics graphics) {
        if (!CiwsCameraHandler.isActive()) return;

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;

        int width = mc.getWindow().getGuiScaledWidth();
        int height = mc.getWindow().getGuiScaledHeight();
        int centerX = width / 2;
        int centerY = height / 2;

        // Colors
        int colorHUD = 0xFF00FF00; // Green
        
        // 1. Draw Center Reticle
        int ringRadius = 16;
        // Approximates the ring with 36 filled rectangles, each spanning two points 10 degrees
        // apart on the 16-pixel circle; the +1 keeps near-horizontal or near-vertical segments at
        // least one pixel thick.
        for (int i = 0; i < 360; i += 10) {
            double rad1 = Math.toRadians(i);
            double rad2 = Math.toRadians(i + 10);
            graphics.fill((int)(centerX + Math.cos(rad1) * ringRadius), (int)(centerY + Math.sin(rad1) * ringRadius), 
                     (int)(centerX + Math.cos(rad2) * ringRadius) + 1, (int)(centerY + Math.sin(rad2) * ringRadius) + 1, colorHUD);
        }
        // Vertical/Horizontal lines
        graphics.fill(centerX - 24, centerY, centerX - 4, centerY + 1, colorHUD);
        graphics.fill(centerX + 4, centerY, centerX + 24, centerY + 1, colorHUD);
        graphics.fill(centerX, centerY - 24, centerX + 1, centerY - 4, colorHUD);
        graphics.fill(centerX, centerY + 4, centerX + 1, centerY + 24, colorHUD);

        // 2. Draw Ammo Count (Bottom Right)
        int ammo = 0;
        BlockPos currentCicPos = CiwsCameraHandler.getCicPos();
        // The position may hold no block entity or a different one, for example after the block is
        // replaced; then cic stays null, ammo stays 0 and the contact list stays empty.
        BlockEntity be = mc.level.getBlockEntity(currentCicPos);
        CicTerminalBlockEntity cic = null;
        if (be instanceof CicTerminalBlockEntity) {
            cic = (CicTerminalBlockEntity) be;
            ammo = cic.getCiwsAmmoCount();
        }
        
        String ammoStr = String.format("AMMO: %d", ammo);
        graphics.drawString(mc.font, ammoStr, width - 80, height - 24, colorHUD, false);

        // 3. Draw Radar Contacts
        List<RadarClientState.RadarContact> contacts = new ArrayList<>();
        
        if (cic != null) {
            contacts = RadarClientState.getContacts(cic.getRadarPos());
        }
        
        // Camera Projection Setup
        Camera camera = mc.gameRenderer.getMainCamera();
        Vec3 cameraPos = camera.getPosition();
        double fov = mc.options.fov().get();
        double aspectRatio = (double)width / (double)height;
        
        Vector3f up = camera.getUpVector();
        Vector3f left = camera.getLeftVector();
        Vector3f forward = camera.getLookVector();

        int cyanColor = 0xFF00FFFF;

        for (RadarClientState.RadarContact contact : contacts) {
            // Update position if it's a vessel
            Vec3 targetPos = getRealTimePosition(contact, mc);
            
            Vec3 rel = targetPos.subtract(cameraPos);
            
            // Project to camera space
            double localZ = rel.x * forward.x() + rel.y * forward.y() + rel.z * forward.z();
            double localLeft = rel.x * left.x() + rel.y * left.y() + rel.z * left.z();
            double localUp = rel.x * up.x() + rel.y * up.y() + rel.z * up.z();
            
            // Invert screen X because left vector
            double dX = -localLeft;
            // Invert Y because up vector in minecraft is up, but screen Y goes down
            double dY = -localUp;
            
            // Skips targets behind the camera or nearer than 0.5 blocks ahead, which also avoids
            // dividing by a depth near zero.
            if (localZ > 0.5) { // Only draw things roughly in front
                // The FOV is treated as vertical and scaled by half the screen height. For
                // example, at FOV 70 the factor is 1/tan(35°) ≈ 1.43; a target 10 blocks ahead and
                // 1 block right on a 240-pixel-high screen lands at centerX + 0.1 × 1.43 × 120 ≈
                // centerX + 17.
                double fovFactor = 1.0 / Math.tan(Math.toRadians(fov / 2.0));
                
                double screenX = centerX + (dX / localZ) * fovFactor * ((double)height / 2.0);
                double screenY = centerY + (dY / localZ) * fovFactor * ((double)height / 2.0);
                
                // Check bounds roughly
                if (screenX >= 0 && screenX <= width && screenY >= 0 && screenY <= height) {
                    boolean isFriendly = contact.isFriendly();
                    int targetColor = isFriendly ? cyanColor : colorHUD;

                    // Each box edge lies 8 pixels from the centre, giving a frame about 17 pixels
                    // across.
                    int size = 8;
                    
                    // Top line
                    graphics.fill((int)screenX - size, (int)screenY - size, (int)screenX + size, (int)screenY - size + 1, targetColor);
                    // Bottom line
                    graphics.fill((int)screenX - size, (int)screenY + size, (int)screenX + size, (int)screenY + size + 1, targetColor);
                    // Left line
                    graphics.fill((int)screenX - size, (int)screenY - size, (int)screenX - size + 1, (int)screenY + size, targetColor);
                    // Right line
                    graphics.fill((int)screenX + size, (int)screenY - size, (int)screenX + size + 1, (int)screenY + size + 1, targetColor);
                    
                    // Calculate distance
                    double distance = rel.length();
                    // Range is measured from the camera, not the player, and rounded to whole
                    // blocks shown as metres.
                    String rangeText = String.format("%.0fm", distance);
                    graphics.drawString(mc.font, rangeText, (int)screenX + size + 2, (int)screenY - 4, targetColor, false);
                }
            }
        }
    }
    
    private static Vec3 getRealTimePosition(RadarClientState.RadarContact contact, Minecraft mc) {
        try {
            if (mc.level != null && mc.player != null) {
                // Searches a cube reaching 1000 blocks from the player's block in every direction;
                // contacts outside it keep their stored radar position.
                AABB searchBox = new AABB(mc.player.blockPosition()).inflate(1000.0);
                for (SubLevelAccess subLevel : SableCompanion.INSTANCE.getAllIntersecting(mc.level, new BoundingBox3d(searchBox))) {
                    // The first sub-level whose id equals the contact's UUID wins, and its logical
                    // pose position is returned.
                    if (subLevel.getUniqueId().equals(contact.uuid())) {
                        Vector3dc pos = subLevel.logicalPose().position();
                        return new Vec3(pos.x(), pos.y(), pos.z());
                    }
                }
            }
        } catch (Exception ignored) {}
        
        return contact.position();
    }
}

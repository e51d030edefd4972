/*
 * Game-bus handlers for world events. They cancel neighbor updates at EMP-affected positions,
 * release chunk tickets held for missiles and bullets when a server level unloads, let the
 * lighting adjuster rotate light blocks on left click, and send the current G-force limits to each
 * player who logs in. The class keeps no state of its own; it reads and changes static lists on
 * the entity classes and the static GForceConfig fields.
 */
package com.evnobex.createarms;

import com.evnobex.createarms.block.AbstractLightBlockEntity;
import com.evnobex.createarms.entity.BulletEntity;
import com.evnobex.createarms.entity.GuidedMissileEntity;
import com.evnobex.createarms.level.EMPManager;
import com.evnobex.createarms.network.ModPackets;
import com.evnobex.createarms.register.ModItems;

import java.util.Iterator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = CreateArms.MODID, bus = EventBusSubscriber.Bus.GAME)
public class ModForgeEvents {

    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        // The event supplies a level accessor, and only one that is a full Level is passed to
        // EMPManager; any other accessor is left alone.
        if (event.getLevel() instanceof Level level) {
            if (EMPManager.isUnderEMP(level, event.getPos())) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        // Missile entries of the unloading level are dropped first, then each ticket record of
        // that level releases its region ticket and is removed.
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            GuidedMissileEntity.ACTIVE_MISSILES.removeIf(m -> m.level() == serverLevel);
            Iterator<GuidedMissileEntity.TicketRecord> iter = GuidedMissileEntity.ACTIVE_TICKETS.iterator();
            while (iter.hasNext()) {
                GuidedMissileEntity.TicketRecord record = iter.next();
                if (record.level() == serverLevel) {
                    try {
                        // A region ticket is matched by type, chunk, level value and key, so the 2
                        // and record.blockPos() decide which ticket is released; a failure is
                        // ignored and the record is still removed.
                        serverLevel.getChunkSource().removeRegionTicket(TicketType.PORTAL, record.chunkPos(), 2, record.blockPos());
                    } catch (Exception ignored) {}
                    iter.remove();
                }
            }
            Iterator<BulletEntity.TicketRecord> iter2 = BulletEntity.ACTIVE_TICKETS.iterator();
            while (iter2.hasNext()) {
                BulletEntity.TicketRecord record = iter2.next();
                if (record.level() == serverLevel) {
                    try {
                        // Bullet tickets are released with level value 3 and the chunk's world
                        // position as key, rather than a block position as for missile tickets.
                        serverLevel.getChunkSource().removeRegionTicket(TicketType.PORTAL, record.chunkPos(), 3, record.chunkPos().getWorldPosition());
                    } catch (Exception ignored) {}
                    iter2.remove();
                }
            }
        }
    }

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        ItemStack stack = event.getItemStack();

        // Acts only when the held item is the lighting adjuster and the clicked block has a light
        // block entity; any other left click proceeds as normal.
        if (stack.getItem() == ModItems.LIGHTING_ADJUSTER_ITEM.get()) {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof AbstractLightBlockEntity light) {
                if (!level.isClientSide) {
                    // A stack without custom data reads as an empty tag, so AdjustAxis defaults to
                    // 0 and the pitch is changed.
                    CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                    CompoundTag tag = customData.copyTag();
                    int axis = tag.getInt("AdjustAxis");
                    // Sneaking makes the step negative, so the light rotates 15 degrees the other
                    // way.
                    float step = player.isSecondaryUseActive() ? -15.0f : 15.0f;

                    String angleName = "";
                    float nextAngle = 0.0f;

                    if (axis == 0) {
                        float currentVal = light.getPitchOffset();
                        nextAngle = currentVal + step;
                        // Keeps the angle in [0, 360): 345 + 15 = 360 becomes 0, and 0 - 15 = -15
                        // wraps to 345; the yaw and roll branches wrap the same way.
                        if (nextAngle >= 360.0f) nextAngle -= 360.0f;
                        if (nextAngle < 0.0f) nextAngle += 360.0f;
                        light.setPitchOffset(nextAngle);
                        angleName = "X-Rotation (Pitch)";
                    } else if (axis == 1) {
                        float currentVal = light.getYawOffset();
                        nextAngle = currentVal + step;
                        if (nextAngle >= 360.0f) nextAngle -= 360.0f;
                        if (nextAngle < 0.0f) nextAngle += 360.0f;
                        light.setYawOffset(nextAngle);
                        angleName = "Y-Rotation (Yaw)";
                    } else if (axis == 2) {
                        float currentVal = light.getRollOffset();
                        nextAngle = currentVal + step;
                        if (nextAngle >= 360.0f) nextAngle -= 360.0f;
                        if (nextAngle < 0.0f) nextAngle += 360.0f;
                        light.setRollOffset(nextAngle);
                        angleName = "Z-Rotation (Roll)";
                    }

                    // An axis value other than 0, 1 or 2 changes nothing, and this message then
                    // shows an empty name and 0.0.
                    player.displayClientMessage(Component.literal("§e" + angleName + " set to: " + nextAngle + "°"), true);
                    
                    // Trigger block state update so client can pick up rotation changes immediately
                    BlockState state = level.getBlockState(pos);
                    level.sendBlockUpdated(pos, state, state, 3);
                }
                // Cancelled on client and server alike, so the left click does not go on to damage
                // or break the light block.
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Sends the four static values as they stand at login; later changes to GForceConfig
            // are not sent by this handler.
            PacketDistributor.sendToPlayer(sp, new ModPackets.SyncGForceConfigPayload(
                    GForceConfig.gForceEnabled,
                    GForceConfig.baseGForceLimit,
                    GForceConfig.suitGForceLimit,
                    GForceConfig.redoutGForceLimit
            ));
        }
    }
}

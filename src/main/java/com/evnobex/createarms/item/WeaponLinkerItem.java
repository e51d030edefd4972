/*
 * Links weapon and sensor blocks to controller blocks in two clicks, using the linker stack's
 * custom data as the memory between them. A click on an MFD controller, CIC terminal or aerial
 * target controller saves that block's coordinates as three integer keys and drops some of the
 * other saved markers. A later click on a device block reads a marker back, finds the controller
 * at that position and calls its setter or add method with the device's position. Markers persist
 * across device clicks, except the aerial target one, which the orbit-centre click consumes; all
 * reading and writing happens on the server side.
 */
package com.evnobex.createarms.item;

import com.evnobex.createarms.block.AbstractLightBlockEntity;
import com.evnobex.createarms.block.AerialTargetControllerBlockEntity;
import com.evnobex.createarms.block.ChinGunBlockEntity;
import com.evnobex.createarms.block.ChinGunCameraBlockEntity;
import com.evnobex.createarms.block.CicTerminalBlockEntity;
import com.evnobex.createarms.block.CountermeasureDispenserBlockEntity;
import com.evnobex.createarms.block.JammingPodBlockEntity;
import com.evnobex.createarms.block.MFDControllerBlockEntity;
import com.evnobex.createarms.block.MunitionRackBlockEntity;
import com.evnobex.createarms.block.RadarBlockEntity;
import com.evnobex.createarms.block.VlsHatchBlockEntity;
import com.evnobex.createarms.compat.CbcCompatProxy;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Keeps no fields; all link state lives on the item stack and in the controller block entities, so
 * several linkers can each hold a different marker at once.
 */
public class WeaponLinkerItem extends Item {
    public WeaponLinkerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        BlockPos pos = context.getClickedPos();
        BlockEntity be = level.getBlockEntity(pos);
        ItemStack stack = context.getItemInHand();
        Player player = context.getPlayer();

        // Clicking an MFD controller only records it; nothing is linked until a device is clicked
        // next.
        if (be instanceof MFDControllerBlockEntity) {
            if (!level.isClientSide) {
                // getOrDefault lets the first click on a fresh linker start from an empty tag;
                // copyTag returns a copy, so the edits take effect only once the new CustomData is
                // set back on the stack.
                CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                CompoundTag tag = customData.copyTag();
                // Coordinates are kept as three separate ints: a controller at (12, 70, -40) is
                // saved as MFDX=12, MFDY=70, MFDZ=-40, and device clicks rebuild the same BlockPos
                // from them. Clicking another MFD overwrites the three keys.
                tag.putInt("MFDX", pos.getX());
                tag.putInt("MFDY", pos.getY());
                tag.putInt("MFDZ", pos.getZ());
                // Only CGCX is cleared here, so a CIC or aerial target marker saved earlier
                // survives beside the MFD one.
                tag.remove("CGCX");
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                if (player != null) {
                    // The true flag shows the message in the action bar rather than in chat.
                    player.displayClientMessage(Component.literal("MFD Controller location saved to linker!"), true);
                }
            }
            return InteractionResult.SUCCESS;
        } else if (be instanceof RadarBlockEntity) {
            if (!level.isClientSide) {
                // Here get may return null on a stack that never saved anything; that case and a
                // tag with no usable marker give the same hint.
                CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
                if (customData != null) {
                    CompoundTag tag = customData.copyTag();
                    // Presence is tested on the X key alone; the Y and Z values are read with
                    // getInt, which yields 0 for a missing key. The MFD marker is checked before
                    // the CIC one: click CIC then MFD and the stack holds both, so the MFD wins;
                    // click MFD then CIC and the CIC click has removed MFDX, so the terminal wins.
                    if (tag.contains("MFDX")) {
                        BlockPos mfdPos = new BlockPos(tag.getInt("MFDX"), tag.getInt("MFDY"), tag.getInt("MFDZ"));
                        // The saved position is looked up again on every device click, so a
                        // controller broken or replaced since it was saved is reported instead of
                        // linked, and the marker stays on the stack.
                        BlockEntity mfdBe = level.getBlockEntity(mfdPos);
                        if (mfdBe instanceof MFDControllerBlockEntity mfd) {
                            // Only the controller is told about the link; the radar block entity
                            // itself is not changed here.
                            mfd.setRadarPos(pos);
                            if (player != null) {
                                player.displayClientMessage(Component.literal("APG Radar linked to MFD Controller!"), true);
                            }
                        } else if (player != null) {
                            player.displayClientMessage(Component.literal("Saved MFD Controller no longer exists."), true);
                        }
                    } else if (tag.contains("CICX")) {
                        BlockPos cicPos = new BlockPos(tag.getInt("CICX"), tag.getInt("CICY"), tag.getInt("CICZ"));
                        BlockEntity cicBe = level.getBlockEntity(cicPos);
                        if (cicBe instanceof CicTerminalBlockEntity cic) {
                            cic.setRadarPos(pos);
                            if (player != null) {
                                player.displayClientMessage(Component.literal("APG Radar linked to CIC Terminal!"), true);
                            }
                        } else if (player != null) {
                            player.displayClientMessage(Component.literal("Saved CIC Terminal no longer exists."), true);
                        }
                    } else {
                        if (player != null) {
                            player.displayClientMessage(Component.literal("Click an MFD or CIC Controller first to save its location."), true);
                        }
                    }
                } else {
                    if (player != null) {
                        player.displayClientMessage(Component.literal("Click an MFD or CIC Controller first to save its location."), true);
                    }
                }
            }
            return InteractionResult.SUCCESS;
        } else if (be instanceof ChinGunBlockEntity || be instanceof ChinGunCameraBlockEntity) {
            if (!level.isClientSide) {
                CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
                if (customData != null) {
                    CompoundTag tag = customData.copyTag();
                    if (tag.contains("MFDX")) {
                        BlockPos mfdPos = new BlockPos(tag.getInt("MFDX"), tag.getInt("MFDY"), tag.getInt("MFDZ"));
                        BlockEntity mfdBe = level.getBlockEntity(mfdPos);
                        if (mfdBe instanceof MFDControllerBlockEntity mfd) {
                            mfd.setChinGunPos(pos);
                            if (player != null) {
                                player.displayClientMessage(Component.literal("Chin Gun linked to MFD Controller!"), true);
                            }
                        } else if (player != null) {
                            player.displayClientMessage(Component.literal("Saved MFD Controller no longer exists."), true);
                        }
                    } else {
                        if (player != null) {
                            player.displayClientMessage(Component.literal("Click an MFD or Chin Gun Controller first to save its location."), true);
                        }
                    }
                } else {
                    if (player != null) {
                        player.displayClientMessage(Component.literal("Click an MFD or Chin Gun Controller first to save its location."), true);
                    }
                }
            }
            return InteractionResult.SUCCESS;
        } else if (be instanceof MunitionRackBlockEntity rack) {
            if (!level.isClientSide) {
                CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
                if (customData != null) {
                    CompoundTag tag = customData.copyTag();
                    if (tag.contains("MFDX")) {
                        BlockPos mfdPos = new BlockPos(tag.getInt("MFDX"), tag.getInt("MFDY"), tag.getInt("MFDZ"));
                        BlockEntity mfdBe = level.getBlockEntity(mfdPos);
                        if (mfdBe instanceof MFDControllerBlockEntity mfd) {
                            // Racks go through addLinkedRack, and the MFD marker stays on the
                            // stack, so several racks can be clicked in a row after one controller
                            // click.
                            mfd.addLinkedRack(pos);
                            if (player != null) {
                                player.displayClientMessage(Component.literal("Munition Rack linked to MFD Controller!"), true);
                            }
                        } else if (player != null) {
                            player.displayClientMessage(Component.literal("Saved MFD Controller no longer exists."), true);
                        }
                    } else {
                        if (player != null) {
                            player.displayClientMessage(Component.literal("Click an MFD Controller first to save its location."), true);
                        }
                    }
                } else {
                    if (player != null) {
                        player.displayClientMessage(Component.literal("Click an MFD Controller first to save its location."), true);
                    }
                }
            }
            return InteractionResult.SUCCESS;
        } else if (be instanceof AerialTargetControllerBlockEntity atc) {
            if (!level.isClientSide) {
                CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                CompoundTag tag = customData.copyTag();
                tag.putInt("ATCX", pos.getX());
                tag.putInt("ATCY", pos.getY());
                tag.putInt("ATCZ", pos.getZ());
                tag.remove("MFDX");
                tag.remove("CGCX");
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                if (player != null) {
                    player.displayClientMessage(Component.literal("Aerial Target Controller saved. Now click the orbit center block."), true);
                }
            }
            return InteractionResult.SUCCESS;
        } else if (be instanceof CicTerminalBlockEntity) {
            if (!level.isClientSide) {
                CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
                CompoundTag tag = customData.copyTag();
                tag.putInt("CICX", pos.getX());
                tag.putInt("CICY", pos.getY());
                tag.putInt("CICZ", pos.getZ());
                tag.remove("MFDX");
                tag.remove("CGCX");
                tag.remove("ATCX");
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                if (player != null) {
                    player.displayClientMessage(Component.literal("CIC Terminal location saved to linker! Now click VLS blocks to link them."), true);
                }
            }
            return InteractionResult.SUCCESS;
        } else if (be instanceof VlsHatchBlockEntity) {
            if (!level.isClientSide) {
                // Reads only the CIC marker; a stack holding just an MFD marker gets the same hint
                // as an empty one.
                CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
                if (customData != null) {
                    CompoundTag tag = customData.copyTag();
                    if (tag.contains("CICX")) {
                        BlockPos cicPos = new BlockPos(tag.getInt("CICX"), tag.getInt("CICY"), tag.getInt("CICZ"));
                        BlockEntity cicBe = level.getBlockEntity(cicPos);
                        if (cicBe instanceof CicTerminalBlockEntity cic) {
                            cic.addLinkedVls(pos);
                            if (player != null) {
                                player.displayClientMessage(Component.literal("VLS linked to CIC Terminal!"), true);
                            }
                        } else if (player != null) {
                            player.displayClientMessage(Component.literal("Saved CIC Terminal no longer exists."), true);
                        }
                    } else {
                        if (player != null) {
                            player.displayClientMessage(Component.literal("Click a CIC Terminal first to save its location."), true);
                        }
                    }
                } else {
                    if (player != null) {
                        player.displayClientMessage(Component.literal("Click a CIC Terminal first to save its location."), true);
                    }
                }
            }
            return InteractionResult.SUCCESS;
        } else if (CbcCompatProxy.isCiwsBreechBE(be)) {
            if (!level.isClientSide) {
                // With getOrDefault there is no null case to branch on; an empty tag simply fails
                // the CICX check.
                CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
                // A CIWS breech reads only the CIC marker, as VLS hatches do. The breech keeps the
                // terminal's position, and the terminal lists the breech.
                if (tag.contains("CICX")) {
                    BlockPos cicPos = new BlockPos(tag.getInt("CICX"), tag.getInt("CICY"), tag.getInt("CICZ"));
                    if (level.getBlockEntity(cicPos) instanceof CicTerminalBlockEntity cic) {
                        CbcCompatProxy.setCicPosOnCiws(be, cicPos);
                        // The contains check keeps repeated clicks on the same breech from adding
                        // its position to the terminal's list twice.
                        if (!cic.getLinkedCiws().contains(pos)) cic.getLinkedCiws().add(pos);
                        if (player != null) {
                            player.displayClientMessage(Component.literal("CIWS linked to CIC Terminal!"), true);
                        }
                    }
                }
            }
            return InteractionResult.SUCCESS;
        } else if (be instanceof CountermeasureDispenserBlockEntity dispenser) {
            if (!level.isClientSide) {
                CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
                if (customData != null) {
                    CompoundTag tag = customData.copyTag();
                    if (tag.contains("MFDX")) {
                        BlockPos mfdPos = new BlockPos(tag.getInt("MFDX"), tag.getInt("MFDY"), tag.getInt("MFDZ"));
                        BlockEntity mfdBe = level.getBlockEntity(mfdPos);
                        if (mfdBe instanceof MFDControllerBlockEntity mfd) {
                            // Dispensers are added through addLinkedDispenser, like racks, rather
                            // than stored through a set method.
                            mfd.addLinkedDispenser(pos);
                            if (player != null) {
                                player.displayClientMessage(Component.literal("Countermeasure Dispenser linked to MFD Controller!"), true);
                            }
                        } else if (player != null) {
                            player.displayClientMessage(Component.literal("Saved MFD Controller no longer exists."), true);
                        }
                    } else {
                        if (player != null) {
                            player.displayClientMessage(Component.literal("Click an MFD Controller first to save its location."), true);
                        }
                    }
                } else {
                    if (player != null) {
                        player.displayClientMessage(Component.literal("Click an MFD Controller first to save its location."), true);
                    }
                }
            }
            return InteractionResult.SUCCESS;
        } else if (be instanceof JammingPodBlockEntity) {
            if (!level.isClientSide) {
                CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
                if (customData != null) {
                    CompoundTag tag = customData.copyTag();
                    if (tag.contains("MFDX")) {
                        BlockPos mfdPos = new BlockPos(tag.getInt("MFDX"), tag.getInt("MFDY"), tag.getInt("MFDZ"));
                        BlockEntity mfdBe = level.getBlockEntity(mfdPos);
                        if (mfdBe instanceof MFDControllerBlockEntity mfd) {
                            // The pod goes through setJammingPodPos, which takes one position,
                            // whereas racks, dispensers and lights use add methods.
                            mfd.setJammingPodPos(pos);
                            if (player != null) {
                                player.displayClientMessage(Component.literal("Jamming Pod linked to MFD Controller!"), true);
                            }
                        } else if (player != null) {
                            player.displayClientMessage(Component.literal("Saved MFD Controller no longer exists."), true);
                        }
                    } else {
                        if (player != null) {
                            player.displayClientMessage(Component.literal("Click an MFD Controller first to save its location."), true);
                        }
                    }
                } else {
                    if (player != null) {
                        player.displayClientMessage(Component.literal("Click an MFD Controller first to save its location."), true);
                    }
                }
            }
            return InteractionResult.SUCCESS;
        } else if (be instanceof AbstractLightBlockEntity) {
            if (!level.isClientSide) {
                CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
                if (customData != null) {
                    CompoundTag tag = customData.copyTag();
                    if (tag.contains("MFDX")) {
                        BlockPos mfdPos = new BlockPos(tag.getInt("MFDX"), tag.getInt("MFDY"), tag.getInt("MFDZ"));
                        BlockEntity mfdBe = level.getBlockEntity(mfdPos);
                        if (mfdBe instanceof MFDControllerBlockEntity mfd) {
                            mfd.addLinkedLight(pos);
                            if (player != null) {
                                player.displayClientMessage(Component.literal("Flight Light linked to MFD Controller! / ライトをリンクしました！"), true);
                            }
                        } else if (player != null) {
                            player.displayClientMessage(Component.literal("Saved MFD Controller no longer exists."), true);
                        }
                    } else {
                        if (player != null) {
                            player.displayClientMessage(Component.literal("Click an MFD Controller first to save its location."), true);
                        }
                    }
                } else {
                    if (player != null) {
                        player.displayClientMessage(Component.literal("Click an MFD Controller first to save its location."), true);
                    }
                }
            }
            return InteractionResult.SUCCESS;
        } else {
            if (!level.isClientSide) {
                CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
                if (customData != null) {
                    CompoundTag tag = customData.copyTag();
                    if (tag.contains("ATCX")) {
                        BlockPos atcPos = new BlockPos(tag.getInt("ATCX"), tag.getInt("ATCY"), tag.getInt("ATCZ"));
                        BlockEntity atcBe = level.getBlockEntity(atcPos);
                        if (atcBe instanceof AerialTargetControllerBlockEntity atcController) {
                            atcController.setOrbitCenterPos(pos);
                            if (player != null) {
                                player.displayClientMessage(Component.literal("Orbit center set to " + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + "!"), true);
                            }
                        } else if (player != null) {
                            player.displayClientMessage(Component.literal("Saved Aerial Target Controller no longer exists."), true);
                        }
                        // ATCX is removed whether or not the controller still exists, so each
                        // controller click allows one orbit-centre pick; the leftover Y and Z keys
                        // do no harm because presence is tested on X.
                        tag.remove("ATCX");
                        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
                        // SUCCESS comes from this branch only on the server and only when a marker
                        // was consumed.
                        return InteractionResult.SUCCESS;
                    }
                }
            }
            // Without an aerial target marker, and always on the client, the click is handed to
            // Item's default handling, which passes.
            return super.useOn(context);
        }
    }
}

/*
 * Draws a munition rack block with GeckoLib, then draws the munition stored in it on top of the
 * rack. render places the rack using the block state's facing, developer overrides and per-rack
 * offsets. It then reads the stored item's registry path to pick a shared dummy entity or block
 * entity, and hands that dummy to the vanilla entity or block-entity dispatcher at a position
 * chosen by item and rack type. Dummies live in static fields shared by every instance of this
 * renderer and are rebuilt whenever the rack's level differs from the cached dummy's. Items with
 * no matching dummy fall back to plain item rendering, and a stored stinger draws nothing.
 */
package com.evnobex.createarms.client.renderer;

import com.evnobex.createarms.block.Agm114KBlockEntity;
import com.evnobex.createarms.block.Agm114LBlockEntity;
import com.evnobex.createarms.block.Aim9BlockEntity;
import com.evnobex.createarms.block.AmraamBlockEntity;
import com.evnobex.createarms.block.AsrocBlockEntity;
import com.evnobex.createarms.block.Gbu39BlockEntity;
import com.evnobex.createarms.block.JdamBlockEntity;
import com.evnobex.createarms.block.LrasmBlockEntity;
import com.evnobex.createarms.block.MaverickBlockEntity;
import com.evnobex.createarms.block.Mk46BlockEntity;
import com.evnobex.createarms.block.MunitionRackBlockEntity;
import com.evnobex.createarms.block.SidewinderRackBlockEntity;
import com.evnobex.createarms.client.DevRenderOverrides;
import com.evnobex.createarms.client.model.MunitionRackModel;
import com.evnobex.createarms.entity.Agm114KEntity;
import com.evnobex.createarms.entity.Agm114LEntity;
import com.evnobex.createarms.entity.Aim9Entity;
import com.evnobex.createarms.entity.AmraamEntity;
import com.evnobex.createarms.entity.Gbu39Entity;
import com.evnobex.createarms.entity.JassmEntity;
import com.evnobex.createarms.entity.JdamEntity;
import com.evnobex.createarms.entity.KinzhalEntity;
import com.evnobex.createarms.entity.LrasmEntity;
import com.evnobex.createarms.entity.MaverickEntity;
import com.evnobex.createarms.entity.R73Entity;
import com.evnobex.createarms.entity.R77mEntity;
import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.register.ModEntities;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

import software.bernie.geckolib.model.GeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;

/**
 * Generic over rack subclasses so the same renderer can be registered for each of them; per-rack
 * layout is picked at render time with instanceof checks rather than by overriding.
 */
public class MunitionRackRenderer<T extends MunitionRackBlockEntity> extends GeoBlockRenderer<T> {
    // Shared dummy instances used to render stored munitions, recreated when the level changes
    private static JdamEntity dummyJdam = null;
    private static MaverickEntity dummyMav = null;
    private static AmraamEntity dummyAmr = null;
    private static Aim9Entity dummyAim9 = null;
    private static R73Entity dummyR73 = null;
    private static R77mEntity dummyR77m = null;
    private static LrasmEntity dummyLrasm = null;
    private static Agm114KEntity dummyAgm114k = null;
    private static Agm114LEntity dummyAgm114l = null;
    private static JassmEntity dummyJassm = null;
    private static KinzhalEntity dummyKinzhal = null;
    private static Gbu39Entity dummyGbu39 = null;
    private static Gbu39BlockEntity dummyGbu39Block = null;
    private static JdamBlockEntity dummyJdamBlock = null;
    private static LrasmBlockEntity dummyLrasmBlock = null;
    private static AmraamBlockEntity dummyAmraamBlock = null;
    private static Aim9BlockEntity dummyAim9Block = null;
    private static MaverickBlockEntity dummyMaverickBlock = null;
    private static Agm114KBlockEntity dummyAgm114kBlock = null;
    private static Agm114LBlockEntity dummyAgm114lBlock = null;
    private static Mk46BlockEntity dummyMk46Block = null;
    private static AsrocBlockEntity dummyAsrocBlock = null;

    public MunitionRackRenderer(BlockEntityRendererProvider.Context context) {
        this(context, new MunitionRackModel());
    }

    /**
     * Only the model reaches GeckoLib; the context parameter is not read.
     */
    public MunitionRackRenderer(BlockEntityRendererProvider.Context context, GeoModel<T> model) {
        super(model);
    }

    @Override
    public RenderType getRenderType(T animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // Alpha-cutout type: pixels below the alpha threshold are discarded rather than blended,
        // so no translucent sorting is involved.
        return net.minecraft.client.renderer.RenderType.entityCutout(texture);
    }

    protected void rotateBlock(Direction facing, com.mojang.blaze3d.vertex.PoseStack poseStack) {
        // Disable default GeckoLib rotation. We handle rotation manually in the render method 
        // to ensure the missile (entity) is correctly rotated relative to the block pivot.
    }

    @Override
    public void render(T blockEntity, float partialTick, com.mojang.blaze3d.vertex.PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Outer pose for the whole rack; every exit path below pops it, including both early
        // returns.
        poseStack.pushPose();
        
        // Facing defaults to SOUTH when the state has no direction property; otherwise the first
        // DirectionProperty in the state's property list is used, whatever its name.
        Direction dir = Direction.SOUTH;
        for (net.minecraft.world.level.block.state.properties.Property<?> prop : blockEntity.getBlockState().getProperties()) {
            if (prop instanceof net.minecraft.world.level.block.state.properties.DirectionProperty dirProp) {
                dir = blockEntity.getBlockState().getValue(dirProp);
                break;
            }
        }
        
        // Apply DevTool overrides
        DevRenderOverrides.applyBlockRotation(poseStack, dir);
        DevRenderOverrides.applyLocalSpaceTransform(poseStack, blockEntity.getClass().getSimpleName());
        // The rack's stored offsets shift the model, and the extra 0.5 raises the origin half a
        // block on Y before GeckoLib draws it.
        poseStack.translate(blockEntity.getXOffset(), 0.5 + blockEntity.getYOffset(), 0);

        // Hardcoded adjustments for specific racks
        if (blockEntity instanceof com.evnobex.createarms.block.Agm114RackBlockEntity) {
            poseStack.translate(0, -0.3, 0); // Move Down 0.3
        } else if (blockEntity instanceof com.evnobex.createarms.block.Agm114FourRackBlockEntity) {
            poseStack.translate(0, -0.5, 0); // Move Down 0.5
        } else if (blockEntity instanceof com.evnobex.createarms.block.StingerLauncherBlockEntity) {
            poseStack.translate(0, 0, 0);  // Keep at base coordinates
        }
        
        // Draws the rack model with the pose built so far; the munition is then drawn on this same
        // pose, not on a fresh one.
        super.render(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);

        // An empty stack ends rendering after the rack; only the outer pose has been pushed at
        // this point, so one pop balances it.
        ItemStack stored = blockEntity.getStoredItem();
        if (stored.isEmpty()) {
            poseStack.popPose();
            return;
        }

        // Only the path of the item's registry id is kept, so the name checks below match paths
        // like gbu_38_jdam in any namespace.
        String itemName = BuiltInRegistries.ITEM.getKey(stored.getItem()).getPath();

        // Stingers are not rendered as a stored munition
        if (itemName.equals("stinger")) {
            poseStack.popPose();
            return;
        }

        // Second pose for the munition; from here every path pops twice at the end, once for this
        // pose and once for the outer rack pose.
        poseStack.pushPose();

        MissileModelConfig config = MissileModelConfig.getById(itemName);
        // Moving to the block centre and then by the item's configured offset comes before any
        // munition rotation, so those rotations turn the model about this point rather than about
        // the block corner.
        poseStack.translate(0.5D, 0.5D, 0.5D);
        poseStack.translate(
            config.getRenderOffset().x,
            config.getRenderOffset().y,
            config.getRenderOffset().z
        );

        // The trapeze lowers and pulls back the munition in proportion to its display progress;
        // with a progress of 0.5 the shift is 0.8 down on Y and 0.5 along -Z.
        if (blockEntity instanceof com.evnobex.createarms.block.TrapezeRackBlockEntity trapeze) {
            float progress = trapeze.getMissileDisplayProgress(partialTick);
            double offsetY = progress * -1.6D;
            double offsetZ = progress * -1.0D;
            poseStack.translate(0, offsetY, offsetZ);
        }

        // Runs after the centre and config translations, so any turn applied here pivots about
        // that point.
        RotationEngine.applyBlockRotation(poseStack, dir, config);

        // 180 degree Y-Axis rotation for SidewinderRackBlockEntity items
        if (blockEntity instanceof SidewinderRackBlockEntity) {
            poseStack.mulPose(com.mojang.math.Axis.YP.rotationDegrees(180.0f));
        }

        // At most one of these is set: names with an entity model fill renderEntity, mk46 and
        // asroc fill renderBlockEntity, and an unrecognised name leaves both null.
        Entity renderEntity = null;
        BlockEntity renderBlockEntity = null;
        
        // Each branch reuses its static dummy while it belongs to the rack's current level, and
        // otherwise builds a new one, so every rack in that level shares one dummy per type.
        // Several names map to one dummy; for example, dumb_bomb draws the JDAM model.
        if (itemName.equals("gbu_38_jdam") || itemName.equals("dumb_bomb")) {
            if (dummyJdam == null || dummyJdam.level() != blockEntity.getLevel()) {
                dummyJdam = new JdamEntity(ModEntities.JDAM.get(), blockEntity.getLevel());
            }
            renderEntity = dummyJdam;
        } else if (itemName.equals("agm_65e_maverick") || itemName.equals("tv_missile")) {
            if (dummyMav == null || dummyMav.level() != blockEntity.getLevel()) {
                dummyMav = new MaverickEntity(ModEntities.MAVERICK.get(), blockEntity.getLevel());
            }
            renderEntity = dummyMav;
        } else if (itemName.equals("aim_120c_amraam")) {
            if (dummyAmr == null || dummyAmr.level() != blockEntity.getLevel()) {
                dummyAmr = new AmraamEntity(ModEntities.AMRAAM.get(), blockEntity.getLevel());
            }
            renderEntity = dummyAmr;
        } else if (itemName.equals("aim_9_sidewinder")) {
            if (dummyAim9 == null || dummyAim9.level() != blockEntity.getLevel()) {
                dummyAim9 = new Aim9Entity(ModEntities.AIM9.get(), blockEntity.getLevel());
            }
            renderEntity = dummyAim9;
        } else if (itemName.equals("r73")) {
            if (dummyR73 == null || dummyR73.level() != blockEntity.getLevel()) {
                dummyR73 = new R73Entity(ModEntities.R73.get(), blockEntity.getLevel());
            }
            renderEntity = dummyR73;
        } else if (itemName.equals("r77m")) {
            if (dummyR77m == null || dummyR77m.level() != blockEntity.getLevel()) {
                dummyR77m = new R77mEntity(ModEntities.R77M.get(), blockEntity.getLevel());
            }
            renderEntity = dummyR77m;
        } else if (itemName.equals("lrasm")) {
            if (dummyLrasm == null || dummyLrasm.level() != blockEntity.getLevel()) {
                dummyLrasm = new LrasmEntity(ModEntities.LRASM.get(), blockEntity.getLevel());
            }
            renderEntity = dummyLrasm;
        } else if (itemName.equals("agm114k")) {
            if (dummyAgm114k == null || dummyAgm114k.level() != blockEntity.getLevel()) {
                dummyAgm114k = new Agm114KEntity(ModEntities.AGM114K.get(), blockEntity.getLevel());
            }
            renderEntity = dummyAgm114k;
        } else if (itemName.equals("agm114l")) {
            if (dummyAgm114l == null || dummyAgm114l.level() != blockEntity.getLevel()) {
                dummyAgm114l = new Agm114LEntity(ModEntities.AGM114L.get(), blockEntity.getLevel());
            }
            renderEntity = dummyAgm114l;
        } else if (itemName.equals("ship_missile")) {
            if (dummyJassm == null || dummyJassm.level() != blockEntity.getLevel()) {
                dummyJassm = new JassmEntity(ModEntities.JASSM.get(), blockEntity.getLevel());
            }
            renderEntity = dummyJassm;
        } else if (itemName.equals("kinzhal") || itemName.equals("kinzhal_block")) {
            if (dummyKinzhal == null || dummyKinzhal.level() != blockEntity.getLevel()) {
                dummyKinzhal = new KinzhalEntity(ModEntities.KINZHAL.get(), blockEntity.getLevel());
            }
            renderEntity = dummyKinzhal;
        } else if (itemName.equals("mk46")) {
            if (dummyMk46Block == null || dummyMk46Block.getLevel() != blockEntity.getLevel()) {
                // Block-entity dummies sit at BlockPos.ZERO with the block's default state;
                // setLevel is needed because the vanilla block-entity dispatcher skips block
                // entities that have no level.
                dummyMk46Block = new Mk46BlockEntity(net.minecraft.core.BlockPos.ZERO, ModBlocks.MK46_BLOCK.get().defaultBlockState());
                dummyMk46Block.setLevel(blockEntity.getLevel());
                dummyMk46Block.isRackDummy = true;
            }
            renderBlockEntity = dummyMk46Block;
        } else if (itemName.equals("asroc")) {
            if (dummyAsrocBlock == null || dummyAsrocBlock.getLevel() != blockEntity.getLevel()) {
                dummyAsrocBlock = new AsrocBlockEntity(net.minecraft.core.BlockPos.ZERO, ModBlocks.ASROC_BLOCK.get().defaultBlockState());
                dummyAsrocBlock.setLevel(blockEntity.getLevel());
                dummyAsrocBlock.isRackDummy = true;
            }
            renderBlockEntity = dummyAsrocBlock;
        } else if (itemName.equals("gbu_39")) {
            if (dummyGbu39 == null || dummyGbu39.level() != blockEntity.getLevel()) {
                dummyGbu39 = new Gbu39Entity(ModEntities.GBU39.get(), blockEntity.getLevel());
            }
            renderEntity = dummyGbu39;
        }

        // --- MODEL RENDERING FOR KNOWN MUNITION TYPES ---
        if (renderEntity != null || renderBlockEntity != null) {
            // The stack count sets how many copies the multi-slot racks draw; the
            // single-projection branch draws one model whatever the count.
            int count = stored.getCount();
            
            // Dual rack projection
            if ((itemName.equals("aim_9_sidewinder") || itemName.equals("r73")) && blockEntity instanceof com.evnobex.createarms.block.DualRackBlockEntity) {
                for (int i = 0; i < count; i++) {
                    double xOffset = (i == 0) ? -0.75 : 0.75; 
                    poseStack.pushPose();
                    double yVal = itemName.equals("r73") ? 0.0 : -0.3;
                    poseStack.translate(xOffset, yVal, 0);
                    
                    if (renderEntity != null) {
                        // The same dummy is drawn once per slot at the current pose origin with
                        // zero yaw, so the copies differ only by the slot translation.
                        Minecraft.getInstance().getEntityRenderDispatcher().render(renderEntity, 0, 0, 0, 0, partialTick, poseStack, bufferSource, packedLight);
                    } else {
                        Minecraft.getInstance().getBlockEntityRenderDispatcher().render(renderBlockEntity, partialTick, poseStack, bufferSource);
                    }
                    poseStack.popPose();
                }
            } else if (itemName.startsWith("agm114") && blockEntity instanceof com.evnobex.createarms.block.Agm114FourRackBlockEntity) {
                // Capped at four slots: even indices go left (-0.30) and odd ones right (+0.30),
                // the first two on the upper row (-0.15) and the rest lower (-0.75); slot 3 lands
                // at (0.30, -0.75).
                for (int i = 0; i < count && i < 4; i++) {
                    double xOffset = (i % 2 == 0) ? -0.30 : 0.30; 
                    double yTranslate = (i < 2) ? -0.15 : -0.75;
                    
                    poseStack.pushPose();
                    poseStack.translate(xOffset, yTranslate, 0);
                    
                    if (renderEntity != null) {
                        Minecraft.getInstance().getEntityRenderDispatcher().render(renderEntity, 0, 0, 0, 0, partialTick, poseStack, bufferSource, packedLight);
                    } else {
                        Minecraft.getInstance().getBlockEntityRenderDispatcher().render(renderBlockEntity, partialTick, poseStack, bufferSource);
                    }
                    poseStack.popPose();
                }
            } else if (itemName.equals("gbu_39") && blockEntity instanceof com.evnobex.createarms.block.Gbu39RackBlockEntity) {
                // Four slots: x alternates -0.30/+0.30, all sit at y -0.45, the first pair at z
                // -1.50 and the second at +1.50; slot 2 lands at (-0.30, -0.45, 1.50). The 180° Z
                // turn then flips each bomb upside down about its own slot origin.
                for (int i = 0; i < count && i < 4; i++) {
                    double xOffset = (i % 2 == 0) ? -0.30 : 0.30; 
                    double yTranslate = -0.45; 
                    double zOffset = (i < 2) ? -1.50 : 1.50; 
                    
                    poseStack.pushPose();
                    poseStack.translate(xOffset, yTranslate, zOffset);
                    poseStack.mulPose(com.mojang.math.Axis.ZP.rotationDegrees(180.0f));
                    
                    if (renderEntity != null) {
                        Minecraft.getInstance().getEntityRenderDispatcher().render(renderEntity, 0, 0, 0, 0, partialTick, poseStack, bufferSource, packedLight);
                    } else {
                        Minecraft.getInstance().getBlockEntityRenderDispatcher().render(renderBlockEntity, partialTick, poseStack, bufferSource);
                    }
                    poseStack.popPose();
                }
            } else {
                // Single projection for normal and state-driven racks
                double xTranslate = 0.0;
                // The default places the model one block below the munition pivot. Names with no
                // case in the chain below keep (0, -1.0, 0): gbu_38_jdam, dumb_bomb, mk46, asroc,
                // and gbu_39 on any rack other than its own.
                double yTranslate = -1.0; 
                double zTranslate = 0.0;
                
                // For r77m and AMRAAM, the Aim120Rack case and the fallback case set the same
                // value, so only the two sidewinder rack types change the result.
                if (itemName.equals("r77m")) {
                    if (blockEntity instanceof com.evnobex.createarms.block.SidewinderRackBlockEntity || blockEntity instanceof com.evnobex.createarms.block.SidewinderRightRackBlockEntity) {
                        yTranslate = 0.5;
                    } else if (blockEntity instanceof com.evnobex.createarms.block.Aim120RackBlockEntity) {
                        yTranslate = 0.1;
                    } else {
                        yTranslate = 0.1;
                    }
                } else if (itemName.equals("aim_120c_amraam")) {
                    if (blockEntity instanceof com.evnobex.createarms.block.SidewinderRackBlockEntity || blockEntity instanceof com.evnobex.createarms.block.SidewinderRightRackBlockEntity) {
                        yTranslate = -0.2;
                    } else if (blockEntity instanceof com.evnobex.createarms.block.Aim120RackBlockEntity) {
                        yTranslate = -0.5;
                    } else {
                        yTranslate = -0.5;
                    }
                } else if (itemName.equals("r73")) {
                    if (blockEntity instanceof com.evnobex.createarms.block.SidewinderRackBlockEntity) {
                        yTranslate = 0.55;
                        xTranslate = 0.0;
                    } else if (blockEntity instanceof com.evnobex.createarms.block.SidewinderRightRackBlockEntity) {
                        yTranslate = 0.55;
                        xTranslate = 0.0;
                    } else {
                        yTranslate = 0.1;
                    }
                } else if (itemName.equals("aim_9_sidewinder")) {
                    if (blockEntity instanceof com.evnobex.createarms.block.SidewinderRackBlockEntity) {
                        yTranslate = 0.0;
                        xTranslate = 0.125;
                    } else if (blockEntity instanceof com.evnobex.createarms.block.SidewinderRightRackBlockEntity) {
                        yTranslate = 0.0;
                        xTranslate = 0.05;
                    } else {
                        yTranslate = -0.2;
                    }
                } else if (itemName.startsWith("agm114")) {
                    yTranslate = -0.55;
                } else if (itemName.equals("lrasm") || itemName.equals("ship_missile")) {
                    zTranslate = -1.0; 
                } else if (itemName.equals("agm_65e_maverick") || itemName.equals("tv_missile")) {
                    yTranslate = -0.75; 
                } else if (itemName.equals("kinzhal") || itemName.equals("kinzhal_block")) {
                    yTranslate = -1.5; 
                    // Kinzhal is pushed 1.5 down and 3 blocks along -Z from the pivot, the largest
                    // offsets in this chain.
                    zTranslate = -3.0; // Forward segment
                }
                
                // The trapeze cases run after the per-item chain and replace its y and z for the
                // Maverick/TV-missile names and the four air-to-air missiles, always zeroing z;
                // other items keep the chain's result.
                if (blockEntity instanceof com.evnobex.createarms.block.TrapezeRackBlockEntity) {
                    if (itemName.equals("agm_65e_maverick") || itemName.equals("tv_missile")) {
                        yTranslate = -0.75; 
                        zTranslate = 0.0; // Reset Z offset
                    } else if (itemName.equals("r77m")) {
                        yTranslate = -0.125;
                        zTranslate = 0.0;
                    } else if (itemName.equals("aim_120c_amraam")) {
                        yTranslate = -0.5;
                        zTranslate = 0.0;
                    } else if (itemName.equals("aim_9_sidewinder")) {
                        yTranslate = -0.2;
                        zTranslate = 0.0;
                    } else if (itemName.equals("r73")) {
                        yTranslate = 0.0;
                        zTranslate = 0.0;
                    }
                }
                
                poseStack.pushPose();
                poseStack.translate(xTranslate, yTranslate, zTranslate);
                
                // 180 degree Y-Axis rotation for SidewinderRackBlockEntity air-to-air projections
                if ((itemName.equals("aim_120c_amraam") || itemName.equals("r77m") || itemName.equals("aim_9_sidewinder") || itemName.equals("r73")) && blockEntity instanceof com.evnobex.createarms.block.SidewinderRackBlockEntity) {
                    poseStack.mulPose(com.mojang.math.Axis.YP.rotationDegrees(180.0f));
                }

                // 180 degree Y-Axis rotation for Mk46 torpedo projection
                if (itemName.equals("mk46")) {
                    // Applies to the torpedo on every rack type, after its translation, so it
                    // turns the model about its own placed origin.
                    poseStack.mulPose(com.mojang.math.Axis.YP.rotationDegrees(180.0f));
                }
                
                if (renderEntity != null) {
                    Minecraft.getInstance().getEntityRenderDispatcher().render(renderEntity, 0, 0, 0, 0, partialTick, poseStack, bufferSource, packedLight);
                } else {
                    // The block-entity path takes no light argument, unlike the entity dispatcher
                    // call, which is given the rack's packedLight.
                    Minecraft.getInstance().getBlockEntityRenderDispatcher().render(renderBlockEntity, partialTick, poseStack, bufferSource);
                }
                poseStack.popPose();
            }
            
            poseStack.popPose(); // Pop stored item transform
            poseStack.popPose(); // Pop rack transform
        } else {
            // Standard item rendering fallback for unknown items
            net.minecraft.client.Minecraft.getInstance().getItemRenderer().renderStatic(
                stored, 
                net.minecraft.world.item.ItemDisplayContext.FIXED, 
                packedLight, 
                net.minecraft.client.renderer.texture.OverlayTexture.NO_OVERLAY, 
                poseStack, 
                bufferSource, 
                blockEntity.getLevel(), 
                0
            );
            poseStack.popPose(); // Pop stored item transform
            poseStack.popPose(); // Pop rack transform
        }
    }
}

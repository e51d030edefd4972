/*
 * Renders block items by drawing a cached block entity for the item's block through the regular
 * block entity render dispatcher. renderByItem takes the item's block, gets or lazily creates a
 * block entity for it at the origin with the block's default state, points it at the current
 * client level and delegates the drawing. Items that are not block items, or whose block yields no
 * block entity, draw nothing.
 */
package com.evnobex.createarms.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ModBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Created when the class loads, and the constructor reads Minecraft.getInstance(), so the
     * class must first be used after the client exists.
     */
    public static final ModBEWLR INSTANCE = new ModBEWLR();
    /**
     * Holds one block entity per block, reused across every render of that block's item.
     */
    private final Map<Block, BlockEntity> dummyBlockEntities = new HashMap<>();

    public ModBEWLR() {
        super(Minecraft.getInstance().getBlockEntityRenderDispatcher(), Minecraft.getInstance().getEntityModels());
    }

    private BlockEntity getDummyEntity(Block block) {
        // HashMap.computeIfAbsent stores nothing when the function returns null, so blocks without
        // a block entity, or whose creation failed, are tried again on each render.
        return dummyBlockEntities.computeIfAbsent(block, b -> {
            try {
                if (!(b instanceof EntityBlock entityBlock)) return null;

                BlockPos pos = BlockPos.ZERO;
                BlockState state = b.defaultBlockState();
                // Built at BlockPos.ZERO with the default state, so the item always shows the
                // block's default look whatever the stack holds.
                BlockEntity be = entityBlock.newBlockEntity(pos, state);

                if (be != null) {
                    be.setLevel(Minecraft.getInstance().level != null ? Minecraft.getInstance().level : null);
                }

                return be;
            } catch (Exception e) {
                // A creation error is printed and treated like having no block entity, so that
                // item draws nothing instead of failing the render.
                e.printStackTrace();
                return null;
            }
        });
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        Item item = stack.getItem();

        if (item instanceof BlockItem blockItem) {
            Block block = blockItem.getBlock();

            BlockEntity be = getDummyEntity(block);

            if (be != null) {
                // Cached block entities outlive a world change, so each one is pointed at the
                // current level again before drawing.
                if (be.getLevel() != Minecraft.getInstance().level) {
                    be.setLevel(Minecraft.getInstance().level);
                }

                Minecraft.getInstance().getBlockEntityRenderDispatcher().renderItem(be, poseStack, buffer, packedLight, packedOverlay);
            }
        }
    }
}

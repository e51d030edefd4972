/*
 * Either steps a stored explosion tier or fires a simulated shot along the player's gaze.
 * Sneak-use cycles ExplosionTier in the stack's custom data. Normal use raycasts up to 100 blocks
 * and draws a smoke trail on the client. On the server it detonates at the hit block with radius 4
 * × tier, using Create Big Cannons' shell explosion when that mod is loaded and a TNT-style
 * level.explode otherwise.
 */
package com.evnobex.createarms.item;

import com.evnobex.createarms.compat.CbcExplosionHelper;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

public class ExplosionVerificationToolItem extends Item {

    public ExplosionVerificationToolItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack itemstack = player.getItemInHand(hand);

        // Sneaking takes precedence: it only changes the tier and fires nothing.
        if (player.isShiftKeyDown()) {
            if (!level.isClientSide()) {
                // スニーク右クリック: 威力（Tier）を1〜15で切り替え
                net.minecraft.world.item.component.CustomData customData = itemstack.getOrDefault(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.EMPTY);
                net.minecraft.nbt.CompoundTag tag = customData.copyTag();
                int tier = tag.getInt("ExplosionTier");
                // A missing tag reads as 0 and is treated as 1, so the first sneak-use on a fresh
                // item gives Tier 2. Tier 15 steps to 16 and wraps back to 1.
                if (tier <= 0) tier = 1;
                tier++;
                if (tier > 15) tier = 1;
                tag.putInt("ExplosionTier", tier);
                // The edited tag is a copy, so it must be written back onto the stack to persist.
                itemstack.set(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.of(tag));
                player.displayClientMessage(net.minecraft.network.chat.Component.literal("§a現在の爆発段階: Tier " + tier), true);
            }
            return InteractionResultHolder.success(itemstack);
        }

        // 視線レイキャスト（最大100ブロック）
        Vec3 startVec = player.getEyePosition(1.0F);
        Vec3 lookVec = player.getViewVector(1.0F);
        Vec3 endVec = startVec.add(lookVec.x * 100.0, lookVec.y * 100.0, lookVec.z * 100.0);
        
        // Client and server each run this raycast on their own. OUTLINE hits block selection
        // shapes, and fluids are ignored.
        HitResult hitresult = level.clip(new ClipContext(
            startVec,
            endVec,
            ClipContext.Block.OUTLINE,
            ClipContext.Fluid.NONE,
            player));

        double distance = 100.0;
        Vec3 hitPos = endVec;
        // On a miss the trail spans the full 100 blocks, but the server spawns no explosion.
        if (hitresult.getType() == HitResult.Type.BLOCK) {
            hitPos = hitresult.getLocation();
            distance = startVec.distanceTo(hitPos);
        }

        if (level.isClientSide()) {
            // 軌跡の煙描画（0.5ブロックごと）
            for (double d = 1.0; d < distance; d += 0.5) {
                // Puffs start one block from the eyes and are spaced 0.5 apart. A 100-block miss
                // places 198 of them (d = 1.0 to 99.5), each drifting slowly back toward the
                // player.
                Vec3 particlePos = startVec.add(lookVec.scale(d));
                CbcExplosionHelper.addTrailSmokeClient(level, particlePos, lookVec.scale(-0.1));
            }
        } else {
            if (level instanceof net.minecraft.server.level.ServerLevel serverLevel) {
                net.minecraft.world.item.component.CustomData customData = itemstack.getOrDefault(net.minecraft.core.component.DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.EMPTY);
                int tier = customData.copyTag().getInt("ExplosionTier");
                if (tier <= 0) tier = 1; // デフォルト Tier 1

                // Tier 15, the highest, gives a radius of 60.
                float radius = 4.0F * tier; // Tier 1 なら半径 4 ブロック、Tier 10 なら半径 40 ブロック

                if (hitresult.getType() == HitResult.Type.BLOCK) {
                    // CBC が読み込まれていれば CBC の砲弾爆発、なければ通常の level.explode を使う
                    if (ModList.get().isLoaded("createbigcannons")) {
                        CbcExplosionHelper.spawnShellExplosion(serverLevel, hitPos, radius);
                    } else {
                        level.explode(null, hitPos.x, hitPos.y, hitPos.z, radius, Level.ExplosionInteraction.TNT);
                    }
                }
            }
        }

        return InteractionResultHolder.success(itemstack);
    }
}

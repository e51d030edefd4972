/*
 * Implements a test item that keeps a selected effect index in the stack's custom data and spawns
 * that effect where the holder is looking. Using the item on the server steps the index forward,
 * or backward while sneaking, and reports the choice in the action bar. triggerEffect reads the
 * same index, ray-casts up to 100 blocks from the eyes, and dispatches on the enum to particle
 * packets, helper explosions and sounds. The integer under "EffectIndex" is the only state the two
 * paths share, so its meaning depends on the enum's declaration order.
 */
package com.evnobex.createarms.item;

import com.evnobex.createarms.register.ModParticles;
import com.evnobex.createarms.util.SnAssetsCompatHelper;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

/**
 * 検証ツール。
 * SNアセットの爆発・パーティクルエフェクトを一覧から切り替えて発生させるツール。
 */
public class EffectVerificationToolItem extends Item {

    /**
     * 検証対象のエフェクトタイプ一覧
     */
    public enum EffectType {
        /**
         * Declaration order is the selection order. The index saved on a stack is an ordinal, so
         * inserting, removing or reordering constants changes which effect existing stacks select.
         * The 24 constants give indices 0 to 23.
         */
        SN_EXPLOSION_FULL("複合爆発(旧・比較用) - 全レイヤー同時 (SN_EXPLOSION_FULL)"),
        SN_FLASH("Layer A: 爆心レンズフレア・円形リング層 (SN_FLASH)"),
        SN_FLASH_BURST("Layer A: 爆心レンズフレア・閃光バースト層 (SN_FLASH_BURST)"),
        SN_SHOCKWAVE("Layer B: 衝撃波リング (SN_SHOCKWAVE)"),
        SN_BANG_CLUSTER("Layer C: 火球クラスター (SN_BANG_CLUSTER)"),
        SN_CORE_FIRE("Layer C2: 爆心の火柱 (SN_CORE_FIRE)"),
        SN_BIG_SMOKE("Layer D: 立ち上る黒煙 (SN_BIG_SMOKE)"),
        SN_SPARK("Layer E: 火花バースト・単発 (SN_SPARK)"),
        SN_SPARK_SMALL("Layer E: 火花バースト・単発(小爆発版) (SN_SPARK_SMALL)"),
        SN_SPARK_FRAME_0("火花テクスチャ確認: sparkbulletbig0"),
        SN_SPARK_FRAME_1("火花テクスチャ確認: sparkbulletbig1"),
        SN_SPARK_FRAME_2("火花テクスチャ確認: sparkbulletbig2"),
        SN_SPARK_FRAME_3("火花テクスチャ確認: sparkbulletbig3"),

        SN_GROUND_DEBRIS("Layer F: 地面デブリ飛散 (SN_GROUND_DEBRIS)"),
        SN_SPLINTER_DEBRIS("Layer G1: 木片破片 (SN_SPLINTER_DEBRIS)"),
        SN_GLASS_DEBRIS("Layer G2: ガラス片飛散 (SN_GLASS_DEBRIS)"),
        SN_DIRT_DUST("Layer H: 土埃リング (SN_DIRT_DUST)"),
        SN_MUSHROOM_SMOKE("Layer I: 二段目マッシュルーム雲 (SN_MUSHROOM_SMOKE)"),
        SN_MUSHROOM_GROUND_RING("Layer I2: 地上マッシュルーム雲リング (SN_MUSHROOM_GROUND_RING)"),
        SN_SCORCH_MARK("Layer J: 焼け跡・長期残留マーク (SN_SCORCH_MARK)"),
        SN_STREAMER_SMOKE("細長い煙の筋 (SN_STREAMER_SMOKE)"),
        SN_SMALL_EXPLOSION("小爆発 - 閃光・煙・スパーク・土埃の小型版 (SN_SMALL_EXPLOSION)"),
        SN_MEDIUM_EXPLOSION("中爆発 - MTS Basic Bomb 完全再現 (SN_MEDIUM_EXPLOSION)"),
        MTS_HEAVY_BOMB("大爆発 - MTS Heavy Bomb 完全再現 (MTS_HEAVY_BOMB)");

        /**
         * Text shown after the counter in the selection message and after the prefix in the
         * trigger message; effects are never looked up by it.
         */
        private final String displayName;

        EffectType(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    public EffectVerificationToolItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);

        // Only the server changes the stack; on the client the method goes straight to the success
        // result.
        if (!level.isClientSide()) {
            // CustomData からデータを取得
            CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
            // copyTag gives a tag that can be edited freely; changes reach the stack only through
            // the stack.set call below.
            CompoundTag tag = customData.copyTag();

            // A stack with no custom data reads as 0, so the first plain use selects index 1 and
            // shows [2/24].
            int index = tag.getInt("EffectIndex");
            int totalEffects = EffectType.values().length;

            // Shiftキー(スニーク)で逆順、通常は正順で循環
            if (player.isShiftKeyDown()) {
                // Adding totalEffects before the modulo keeps the result non-negative: from 0 with
                // 24 effects, (0 - 1 + 24) % 24 = 23 wraps to the last entry. Forward from 23
                // gives (23 + 1) % 24 = 0.
                index = (index - 1 + totalEffects) % totalEffects;
            } else {
                index = (index + 1) % totalEffects;
            }

            tag.putInt("EffectIndex", index);
            stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));

            EffectType selectedEffect = EffectType.values()[index];
            // The counter is shown 1-based while the stored index stays 0-based; the final true
            // puts the message in the action bar instead of chat.
            player.displayClientMessage(
                    Component.literal("§a[エフェクト検証ツール] 選択中: [" + (index + 1) + "/" + totalEffects + "] "
                            + selectedEffect.getDisplayName()),
                    true);
        }

        // Returned on both sides, so the use counts as successful even though only the server
        // alters the stack.
        return InteractionResultHolder.success(stack);
    }

    /**
     * 視線の先に選択中のエフェクトを発生させる。
     */
    public void triggerEffect(ServerLevel serverLevel, ServerPlayer player, ItemStack stack) {
        // 視線の先のレイキャスト実行 (100ブロック先まで)
        Vec3 startVec = player.getEyePosition(1.0f);
        Vec3 lookVec = player.getViewVector(1.0f);
        // The end point lies exactly 100 blocks along the unit view vector and doubles as the
        // target when nothing is hit.
        Vec3 endVec = startVec.add(lookVec.scale(100.0));

        // OUTLINE collides with block outline shapes, and Fluid.NONE lets the ray pass through
        // water and lava.
        HitResult hitResult = serverLevel.clip(new ClipContext(
                startVec, endVec, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));

        Vec3 targetPos;
        if (hitResult.getType() == HitResult.Type.BLOCK) {
            targetPos = hitResult.getLocation();
        } else {
            targetPos = endVec; // ヒットしなければ空中に発動
        }

        // エフェクトの種類を読み込みタイプを決定
        CustomData customData = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        int index = customData.copyTag().getInt("EffectIndex");
        EffectType[] types = EffectType.values();
        // Any stored value outside 0..23 falls back to the first effect instead of throwing
        // ArrayIndexOutOfBoundsException.
        if (index < 0 || index >= types.length) {
            index = 0;
        }
        EffectType selectedEffect = types[index];

        // パーティクル基準座標
        double x = targetPos.x;
        double y = targetPos.y;
        double z = targetPos.z;

        // 種類ごとの表示パラメーター設定
        switch (selectedEffect) {
            // The four composite cases check at trigger time whether the createbigcannons mod is
            // loaded and pass that flag, the target point and a fixed power to the helper.
            case SN_EXPLOSION_FULL -> {
                boolean hasCbc = ModList.get().isLoaded("createbigcannons");
                SnAssetsCompatHelper.executeCompositeExplosion(serverLevel, targetPos, 8.0f, hasCbc);
            }
            case SN_FLASH -> {
                // Single-layer cases use count 1 with tiny spread; the y offsets lift the spawn
                // point off the hit surface, for example 0.5 above a block top.
                sendGlobalParticles(serverLevel, ModParticles.SN_FLASH.get(), x, y + 0.5, z, 1, 0.1, 0.1, 0.1, 0.02);
                playSound(serverLevel, targetPos, "explosions/explosion_heavy", 2.0f);
            }
            case SN_FLASH_BURST -> {
                sendGlobalParticles(serverLevel, ModParticles.SN_FLASH_BURST.get(), x, y + 0.5, z, 1, 0.1, 0.1, 0.1,
                        0.02);
                playSound(serverLevel, targetPos, "explosions/explosion_heavy", 2.0f);
            }
            case SN_SHOCKWAVE -> {
                // Two particles are sent: the horizontal ring 6 blocks above the target and a
                // vertical one just above it, with volume 4.0, the loudest of the single layers.
                sendGlobalParticles(serverLevel, ModParticles.SN_SHOCKWAVE.get(), x, y + 6.0, z, 1, 0.1, 0.1, 0.1, 0.01);
                sendGlobalParticles(serverLevel, ModParticles.SN_SHOCKWAVE_VERTICAL.get(), x, y + 0.2, z, 1, 0.1, 0.1,
                        0.1, 0.01);
                playSound(serverLevel, targetPos, "explosions/explosion_heavy", 4.0f);
            }
            case SN_BANG_CLUSTER -> {
                sendGlobalParticles(serverLevel, ModParticles.SN_BANG_CLUSTER.get(), x, y + 0.5, z, 8, 0.8, 0.8, 0.8,
                        0.08);
                playSound(serverLevel, targetPos, "explosions/explosion_heavy", 3.0f);
            }
            case SN_CORE_FIRE -> {
                sendGlobalParticles(serverLevel, ModParticles.SN_CORE_FIRE.get(), x, y + 0.3, z, 1, 0.0, 0.0, 0.0, 0.0);
            }
            case SN_BIG_SMOKE -> {
                // 24 smoke particles spread only horizontally (dy 0) with zero speed.
                sendGlobalParticles(serverLevel, ModParticles.SN_BIG_SMOKE.get(), x, y, z, 24, 0.1, 0.0, 0.1, 0.0);
            }
            case SN_SPARK -> {
                sendGlobalParticles(serverLevel, ModParticles.SN_SPARK.get(), x, y + 0.8, z, 1, 0.0, 0.0, 0.0, 0.0);
            }
            case SN_SPARK_SMALL -> {
                sendGlobalParticles(serverLevel, ModParticles.SN_SPARK_SMALL.get(), x, y + 0.8, z, 1, 0.0, 0.0, 0.0,
                        0.0);
            }
            // 火花テクスチャ確認
            case SN_SPARK_FRAME_0 -> {
                // Count 0 makes the client spawn a single particle whose velocity is the offset
                // times speed. With speed 1.0 the value 100.0 reaches the particle unchanged as
                // its x velocity, and only this value differs between the four frame cases.
                sendGlobalParticles(serverLevel, ModParticles.SN_SPARK.get(),
                        x, y + 0.8, z, 0, 100.0, 0.0, 0.0, 1.0);
            }
            case SN_SPARK_FRAME_1 -> {
                sendGlobalParticles(serverLevel, ModParticles.SN_SPARK.get(),
                        x, y + 0.8, z, 0, 101.0, 0.0, 0.0, 1.0);
            }
            case SN_SPARK_FRAME_2 -> {
                sendGlobalParticles(serverLevel, ModParticles.SN_SPARK.get(),
                        x, y + 0.8, z, 0, 102.0, 0.0, 0.0, 1.0);
            }
            case SN_SPARK_FRAME_3 -> {
                sendGlobalParticles(serverLevel, ModParticles.SN_SPARK.get(),
                        x, y + 0.8, z, 0, 103.0, 0.0, 0.0, 1.0);
            }
            case SN_GROUND_DEBRIS -> {
                sendGlobalParticles(serverLevel, ModParticles.SN_GROUND_DEBRIS.get(), x, y + 0.2, z, 12, 0.6, 0.2, 0.6,
                        0.15);
            }
            case SN_SPLINTER_DEBRIS -> {
                sendGlobalParticles(serverLevel, ModParticles.SN_SPLINTER_DEBRIS.get(), x, y + 0.5, z, 10, 0.5, 0.5, 0.5,
                        0.15);
            }
            case SN_GLASS_DEBRIS -> {
                sendGlobalParticles(serverLevel, ModParticles.SN_GLASS_DEBRIS.get(), x, y + 0.5, z, 12, 0.5, 0.5, 0.5,
                        0.2);
                playSound(serverLevel, targetPos, "bulletimpact/bullethit_glass0", 1.5f);
            }
            case SN_DIRT_DUST -> {
                sendGlobalParticles(serverLevel, ModParticles.SN_DIRT_DUST.get(), x, y + 0.1, z, 72, 1.0, 0.1, 1.0,
                        0.08);
                playSound(serverLevel, targetPos, "bulletimpact/bullethit_dirt1", 2.0f);
            }
            case SN_MUSHROOM_SMOKE -> {
                sendGlobalParticles(serverLevel, ModParticles.SN_MUSHROOM_SMOKE.get(), x, y, z, 42, 0.1, 0.0, 0.1, 0.0);
            }
            case SN_MUSHROOM_GROUND_RING -> {
                // Eight directions 45 degrees apart with magnitude 50: j = 0 gives (50, 0), j = 1
                // about (35.36, 35.36), j = 2 gives (0, 50). Because count is 0, each pair becomes
                // a velocity, and two identical packets per direction yield 16 particles.
                for (int j = 0; j < 8; j++) {
                    double ang = j * (Math.PI / 4.0);
                    double dx = Math.cos(ang) * 50.0;
                    double dz = Math.sin(ang) * 50.0;
                    sendGlobalParticles(serverLevel, ModParticles.SN_MUSHROOM_GROUND_RING.get(), x, y, z, 0, dx, 0.0, dz,
                            1.0);
                    sendGlobalParticles(serverLevel, ModParticles.SN_MUSHROOM_GROUND_RING.get(), x, y, z, 0, dx, 0.0, dz,
                            1.0);
                }
            }
            case SN_SCORCH_MARK -> {
                sendGlobalParticles(serverLevel, ModParticles.SN_SCORCH_MARK.get(), x, y + 0.15, z, 1, 0.0, 0.0, 0.0,
                        0.0);
            }
            case SN_STREAMER_SMOKE -> {
                // Same eight-way pattern with horizontal magnitude 20 plus an upward component of
                // 20, so each streamer gets an outward and rising velocity.
                for (int j = 0; j < 8; j++) {
                    double ang = j * (Math.PI / 4.0);
                    double dx = Math.cos(ang) * 20.0;
                    double dz = Math.sin(ang) * 20.0;
                    sendGlobalParticles(serverLevel, ModParticles.SN_STREAMER_SMOKE.get(), x, y, z, 0, dx, 20.0, dz, 1.0);
                }
            }
            case SN_SMALL_EXPLOSION -> {
                boolean hasCbc = ModList.get().isLoaded("createbigcannons");
                SnAssetsCompatHelper.executeSmallExplosion(serverLevel, targetPos, 3.0f, hasCbc);
            }
            case SN_MEDIUM_EXPLOSION -> {
                boolean hasCbc = ModList.get().isLoaded("createbigcannons");
                SnAssetsCompatHelper.executeMediumExplosion(serverLevel, targetPos, 8.0f, hasCbc);
            }
            case MTS_HEAVY_BOMB -> {
                boolean hasCbc = ModList.get().isLoaded("createbigcannons");
                SnAssetsCompatHelper.executeMtsHeavyBombExplosion(serverLevel, targetPos, 8.0f, hasCbc);
            }
        }

        // The int casts truncate toward zero, so x = -3.7 prints as -3, not the block coordinate
        // -4.
        player.displayClientMessage(Component.literal("§e[エフェクト発射] " + selectedEffect.getDisplayName()
                + " at (" + (int) x + ", " + (int) y + ", " + (int) z + ")"), true);
    }

    /**
     * The sound is looked up by namespace and path only when the SN assets mod is loaded;
     * otherwise the effect plays silently. A null player in playSound means every nearby player,
     * the user included, hears it, at pitch 1.0 in the block category.
     */
    private static void playSound(ServerLevel level, Vec3 pos, String soundPath, float volume) {
        if (SnAssetsCompatHelper.isSnAssetsLoaded()) {
            SoundEvent sound = SnAssetsCompatHelper.getSnSound("snassets", soundPath);
            level.playSound(null, pos.x, pos.y, pos.z, sound,
                    SoundSource.BLOCKS, volume, 1.0f);
        }
    }

    /**
     * Builds one packet and sends it to every player in this level with no distance filter, unlike
     * ServerLevel.sendParticles; the true flag asks clients to draw it even far away. With count
     * above 0 the client scatters count particles using dx/dy/dz as Gaussian spread and speed for
     * random velocity; with count 0 it spawns one particle as in the frame cases. Offsets and
     * speed are narrowed to float.
     */
    private static <T extends ParticleOptions> void sendGlobalParticles(ServerLevel level, T particle, double x,
            double y, double z, int count, double dx, double dy, double dz, double speed) {
        if (level == null)
            return;
        ClientboundLevelParticlesPacket packet = new ClientboundLevelParticlesPacket(
                particle, true, x, y, z, (float) dx, (float) dy, (float) dz, (float) speed, count);
        for (ServerPlayer sp : level.players()) {
            sp.connection.send((Packet<?>) packet);
        }
    }
}

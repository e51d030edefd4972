/*
 * Game-bus handlers that apply EMP and missile effects on the server side. Neighbour notifications
 * are cancelled at any position EMPManager reports as under EMP. Each server level runs
 * EMPManager.tick and then missile chunk loading after it finishes ticking. Once per server tick,
 * the SnAssets pending-effect queue is driven with the server's tick count as its clock.
 */
package com.evnobex.createarms.event;

import com.evnobex.createarms.entity.GuidedMissileEntity;
import com.evnobex.createarms.level.EMPManager;
import com.evnobex.createarms.util.SnAssetsCompatHelper;

import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * NeoForge 汎用イベントを横断的に受け取るクラス。
 * <p>
 * ゲームバスのイベントを監視し、EMP効果下での隣接ブロック更新の抑止や、
 * EMP・誘導ミサイルのチャンクロード処理の毎tick更新を担う。
 */
@EventBusSubscriber(modid = "createarms")
public class ForgeEvents {

    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        // Client levels are skipped, so notifications are only ever cancelled on the logical
        // server.
        if (event.getLevel() instanceof Level level && !level.isClientSide) {
            if (EMPManager.isUnderEMP(level, event.getPos())) {
                event.setCanceled(true);
            }
        }
    }

    @SubscribeEvent
    public static void onLevelTick(net.neoforged.neoforge.event.tick.LevelTickEvent.Post event) {
        // Post fires for every level, and the pattern match limits the work to server levels.
        if (event.getLevel() instanceof net.minecraft.server.level.ServerLevel serverLevel) {
            EMPManager.tick(serverLevel);
            GuidedMissileEntity.tickChunkLoading(serverLevel);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs the SnAssets effects queued for later ticks (delayed dust, lingering smoke).
        SnAssetsCompatHelper.processPendingEffects(event.getServer().getTickCount());
    }

}

/*
 * Sets up the mod at load time. It fixes the mod id, builds one creative tab that lists the mod's
 * items, and hands the deferred registers to the mod event bus. That bus then creates the blocks,
 * block entities, items, entities, menus, the tab, sounds and particles during registry events. On
 * the physical client it also starts client setup. After common setup it listens on the game bus
 * for level unloads and drops missile and ticket entries that belong to the server level being
 * unloaded.
 */
package com.evnobex.createarms;

import com.evnobex.createarms.client.CreateArmsClient;
import com.evnobex.createarms.entity.BulletEntity;
import com.evnobex.createarms.entity.GuidedMissileEntity;
import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.register.ModEntities;
import com.evnobex.createarms.register.ModItems;
import com.evnobex.createarms.register.ModMenus;
import com.evnobex.createarms.register.ModParticles;
import com.evnobex.createarms.register.ModSounds;
import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(CreateArms.MODID)
public class CreateArms {
    public static final String MODID = "createarms";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Holds the tab until the creative tab registry event fires, and takes effect only because the
     * constructor registers it on the mod bus.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * The icon and item list are suppliers, so the ModItems holders are read only when the tab is
     * shown, after items exist; calling get() on a holder before registration would throw. The
     * order of the accept calls is the order items appear in the tab.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ARMS_TAB = CREATIVE_MODE_TABS.register("createarms_tab", () -> CreativeModeTab.builder()
            .title(Component.translatable("itemGroup.createarms"))
            .icon(() -> new ItemStack((ItemLike) ModItems.AN_AAQ33_SNIPER_POD_ITEM.get()))
            .displayItems((parameters, output) -> {
                output.accept((ItemLike) ModItems.EXPLOSION_VERIFICATION_TOOL.get());
                output.accept((ItemLike) ModItems.WEAPON_LINKER_ITEM.get());
                output.accept((ItemLike) ModItems.RACK_ADJUSTER_ITEM.get());
                output.accept((ItemLike) ModItems.LIGHTING_ADJUSTER_ITEM.get());
                output.accept((ItemLike) ModItems.AN_AAQ33_SNIPER_POD_ITEM.get());
                output.accept((ItemLike) ModItems.SNIPER_POD_2_ITEM.get());
                output.accept((ItemLike) ModItems.MFD_CONTROLLER_ITEM.get());
                output.accept((ItemLike) ModItems.APG_RADAR_ITEM.get());
                output.accept((ItemLike) ModItems.NEW_APG_RADAR_ITEM.get());
                output.accept((ItemLike) ModItems.AERIAL_TARGET_CONTROLLER_ITEM.get());
                output.accept((ItemLike) ModItems.HUD_HELMET_ITEM.get());
                output.accept((ItemLike) ModItems.COUNTERMEASURE_DISPENSER_ITEM.get());
                output.accept((ItemLike) ModItems.JAMMING_POD_ITEM.get());
                output.accept((ItemLike) ModItems.NAVIGATION_LIGHTS_ITEM.get());
                output.accept((ItemLike) ModItems.ANTI_COLLISION_BEACON_ITEM.get());
                output.accept((ItemLike) ModItems.FORMATION_LIGHTS_ITEM.get());
                output.accept((ItemLike) ModItems.MUNITION_RACK_ITEM.get());
                output.accept((ItemLike) ModItems.TRAPEZE_LAUNCHER_ITEM.get());
                output.accept((ItemLike) ModItems.DUAL_RACK_ITEM.get());
                output.accept((ItemLike) ModItems.SIDEWINDER_RACK_ITEM.get());
                output.accept((ItemLike) ModItems.SIDEWINDER_RIGHT_RACK_ITEM.get());
                output.accept((ItemLike) ModItems.AIM120_RACK_ITEM.get());
                output.accept((ItemLike) ModItems.AGM114_RACK_ITEM.get());
                output.accept((ItemLike) ModItems.AGM114_FOUR_RACK_ITEM.get());
                output.accept((ItemLike) ModItems.GBU39_RACK_ITEM.get());
                output.accept((ItemLike) ModItems.VLS_HATCH_ITEM.get());
                output.accept((ItemLike) ModItems.VLS_CELL_ITEM.get());
                output.accept((ItemLike) ModItems.STINGER_LAUNCHER_ITEM.get());
                output.accept((ItemLike) ModItems.M61A2_VULCAN_ITEM.get());
                output.accept((ItemLike) ModItems.CHIN_GUN_ITEM.get());
                output.accept((ItemLike) ModItems.CHIN_GUN_CAMERA_ITEM.get());
                output.accept((ItemLike) ModItems.CHIN_GUN_AMMO_ITEM.get());
                output.accept((ItemLike) ModItems.CHAFF_ITEM.get());
                output.accept((ItemLike) ModItems.FLARE_ITEM.get());
                output.accept((ItemLike) ModItems.GBU_38_JDAM_ITEM.get());
                output.accept((ItemLike) ModItems.GBU_39_ITEM.get());
                output.accept((ItemLike) ModItems.DUMB_BOMB_ITEM.get());
                output.accept((ItemLike) ModItems.AGM_65E_MAVERICK_ITEM.get());
                output.accept((ItemLike) ModItems.AGM_114K_ITEM.get());
                output.accept((ItemLike) ModItems.AGM_114L_ITEM.get());
                output.accept((ItemLike) ModItems.SHIP_MISSILE_ITEM.get());
                output.accept((ItemLike) ModItems.LRASM_ITEM.get());
                output.accept((ItemLike) ModItems.KINZHAL_BLOCK_ITEM.get());
                output.accept((ItemLike) ModItems.TOMAHAWK_BLOCK_ITEM.get());
                output.accept((ItemLike) ModItems.AIM_9_SIDEWINDER_ITEM.get());
                output.accept((ItemLike) ModItems.STINGER_ITEM.get());
                output.accept((ItemLike) ModItems.AIM_120C_AMRAAM_ITEM.get());
                output.accept((ItemLike) ModItems.R73_ITEM.get());
                output.accept((ItemLike) ModItems.R77M_ITEM.get());
                output.accept((ItemLike) ModItems.PATRIOT_ITEM.get());
                // An item added to ModItems appears in this tab only if it gets its own accept
                // call in this list.
                output.accept((ItemLike) ModItems.CIC_TERMINAL_ITEM.get());
            }).build());

    /**
     * NeoForge passes the mod bus and container here; the registers must be attached in this
     * constructor, before registry events fire, or their entries are never created.
     */
    public CreateArms(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);

        ModBlocks.BLOCKS.register(modEventBus);
        ModBlocks.BLOCK_ENTITIES.register(modEventBus);

        ModItems.ITEMS.register(modEventBus);
        ModEntities.ENTITY_TYPES.register(modEventBus);
        ModMenus.MENUS.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        ModSounds.SOUNDS.register(modEventBus);
        ModParticles.PARTICLE_TYPES.register(modEventBus);

        // CreateArmsClient is only called on the physical client, which keeps client setup off the
        // dedicated server path.
        if (FMLEnvironment.dist.isClient()) {
            CreateArmsClient.init(modEventBus);
        }
    }

    /**
     * Runs once on the mod bus during setup; the unload listener goes on the game bus here rather
     * than in the constructor.
     */
    private void commonSetup(final FMLCommonSetupEvent event) {
        LOGGER.info("Create Arms: Common Setup Initialized");
        NeoForge.EVENT_BUS.addListener(this::onLevelUnload);
    }

    /**
     * Only server levels are handled, and entries are matched by identity with the unloading
     * level. For example, unloading the Nether removes only missiles and ticket records whose
     * level() is that Nether instance, and entries for other dimensions stay.
     */
    private void onLevelUnload(LevelEvent.Unload event) {
        if (!event.getLevel().isClientSide() && event.getLevel() instanceof ServerLevel serverLevel) {
            GuidedMissileEntity.ACTIVE_MISSILES.removeIf(m -> m.level() == serverLevel);
            BulletEntity.ACTIVE_TICKETS.removeIf(ticket -> ticket.level() == serverLevel);
            GuidedMissileEntity.ACTIVE_TICKETS.removeIf(ticket -> ticket.level() == serverLevel);
        }
    }
}

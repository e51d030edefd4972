/*
 * Client-side wiring for the mod: registers entity and block-entity renderers, key mappings,
 * particle providers, menu screens and a custom item renderer, and runs per-tick and per-frame
 * client work. The nested ClientGameEvents class polls the key mappings each client tick and
 * edge-detects them against static was-down flags. It passes presses to HudHelmetRenderer only
 * while a HUD helmet is worn and its visor is down. Its render-stage handler opens the thermal
 * mask frame at AFTER_SKY and closes it at AFTER_LEVEL, lets the effect managers draw, then at
 * AFTER_ENTITIES draws a dev alignment gizmo and the weapon linker's link overlay. A sound hook
 * rescales this mod's sounds by client config volumes, and the static open*Screen helpers queue
 * their screen changes onto the client thread.
 */
package com.evnobex.createarms.client;

import com.evnobex.createarms.block.AbstractLightBlockEntity;
import com.evnobex.createarms.block.AerialTargetControllerBlockEntity;
import com.evnobex.createarms.block.ChinGunBlockEntity;
import com.evnobex.createarms.block.ChinGunCameraBlockEntity;
import com.evnobex.createarms.block.CicTerminalBlockEntity;
import com.evnobex.createarms.block.CountermeasureDispenserBlockEntity;
import com.evnobex.createarms.block.IronDomeRadarBlockEntity;
import com.evnobex.createarms.block.JammingPodBlockEntity;
import com.evnobex.createarms.block.MFDControllerBlockEntity;
import com.evnobex.createarms.block.MunitionRackBlockEntity;
import com.evnobex.createarms.block.RadarBlockEntity;
import com.evnobex.createarms.block.SniperPodBlockEntity;
import com.evnobex.createarms.block.VlsHatchBlockEntity;
import com.evnobex.createarms.client.effects.PilotGEffectManager;
import com.evnobex.createarms.client.gui.AerialTargetControllerScreen;
import com.evnobex.createarms.client.gui.CompositeScreen;
import com.evnobex.createarms.client.gui.CreateArmsSettingsScreen;
import com.evnobex.createarms.client.gui.IronDomeSettingsScreen;
import com.evnobex.createarms.client.gui.MFDScreen;
import com.evnobex.createarms.client.gui.RadarIffScreen;
import com.evnobex.createarms.client.particle.CustomFlashManager;
import com.evnobex.createarms.client.particle.CustomMushroomCloudManager;
import com.evnobex.createarms.client.particle.CustomMushroomGroundPuffManager;
import com.evnobex.createarms.client.particle.CustomShockwaveManager;
import com.evnobex.createarms.client.particle.CustomSmokeManager;
import com.evnobex.createarms.client.particle.CustomSparkBurstManager;
import com.evnobex.createarms.client.particle.ExplosionParticle;
import com.evnobex.createarms.client.particle.MissileShockwaveParticle;
import com.evnobex.createarms.client.particle.MissileSmokeParticle;
import com.evnobex.createarms.client.particle.MtsEffectManager;
import com.evnobex.createarms.client.particle.MtsExplosionPresets;
import com.evnobex.createarms.client.particle.MtsPresetParticleProvider;
import com.evnobex.createarms.client.particle.ShockwaveParticle;
import com.evnobex.createarms.client.particle.SnBigSmokeParticle;
import com.evnobex.createarms.client.particle.SnBlastSparkParticle;
import com.evnobex.createarms.client.particle.SnCoreFireParticle;
import com.evnobex.createarms.client.particle.SnDirtDustRingParticle;
import com.evnobex.createarms.client.particle.SnFlashParticle;
import com.evnobex.createarms.client.particle.SnMushroomCloudParticle;
import com.evnobex.createarms.client.particle.SnMushroomGroundPuffParticle;
import com.evnobex.createarms.client.particle.SnShockwaveParticle;
import com.evnobex.createarms.client.particle.SnSparkParticle;
import com.evnobex.createarms.client.particle.SnStreamerSmokeParticle;
import com.evnobex.createarms.client.particle.WhiteSmokeTrailParticle;
import com.evnobex.createarms.client.render.thermal.ThermalEntityMaskRenderer;
import com.evnobex.createarms.client.render.thermal.ThermalMaskBuffer;
import com.evnobex.createarms.client.render.thermal.ThermalVisionManager;
import com.evnobex.createarms.client.renderer.Agm114FourRackRenderer;
import com.evnobex.createarms.client.renderer.Agm114RackRenderer;
import com.evnobex.createarms.client.renderer.Aim120RackRenderer;
import com.evnobex.createarms.client.renderer.AntiCollisionBeaconRenderer;
import com.evnobex.createarms.client.renderer.ApgRadarRenderer;
import com.evnobex.createarms.client.renderer.ChinGunCameraRenderer;
import com.evnobex.createarms.client.renderer.ChinGunRenderer;
import com.evnobex.createarms.client.renderer.CicTerminalRenderer;
import com.evnobex.createarms.client.renderer.CountermeasureDispenserRenderer;
import com.evnobex.createarms.client.renderer.DualRackRenderer;
import com.evnobex.createarms.client.renderer.FormationLightsRenderer;
import com.evnobex.createarms.client.renderer.Gbu39RackRenderer;
import com.evnobex.createarms.client.renderer.HudHelmetRenderer;
import com.evnobex.createarms.client.renderer.JammingPodRenderer;
import com.evnobex.createarms.client.renderer.JassmRenderer;
import com.evnobex.createarms.client.renderer.KinzhalRenderer;
import com.evnobex.createarms.client.renderer.MFDControllerRenderer;
import com.evnobex.createarms.client.renderer.MfdTextureManager;
import com.evnobex.createarms.client.renderer.MissileShipBlockRenderer;
import com.evnobex.createarms.client.renderer.MissilesGeoRenderer;
import com.evnobex.createarms.client.renderer.ModBEWLR;
import com.evnobex.createarms.client.renderer.MunitionRackRenderer;
import com.evnobex.createarms.client.renderer.NavigationLightsRenderer;
import com.evnobex.createarms.client.renderer.RocketPodRenderer;
import com.evnobex.createarms.client.renderer.SidewinderRackRenderer;
import com.evnobex.createarms.client.renderer.SidewinderRightRackRenderer;
import com.evnobex.createarms.client.renderer.SniperPodRenderer;
import com.evnobex.createarms.client.renderer.StingerLauncherRenderer;
import com.evnobex.createarms.client.renderer.TrapezeRackRenderer;
import com.evnobex.createarms.client.renderer.VlsCellRenderer;
import com.evnobex.createarms.client.renderer.VlsHatchRenderer;
import com.evnobex.createarms.client.screen.CicTerminalScreen;
import com.evnobex.createarms.compat.CbcCompatProxy;
import com.evnobex.createarms.entity.CameraDummyEntity;
import com.evnobex.createarms.item.ModBlockItem;
import com.evnobex.createarms.item.WeaponLinkerItem;
import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.register.ModEntities;
import com.evnobex.createarms.register.ModItems;
import com.evnobex.createarms.register.ModMenus;
import com.evnobex.createarms.register.ModParticles;
import com.evnobex.createarms.util.SableHelper;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.NeoForge;

import rbasamoyai.createbigcannons.munitions.autocannon.ammo_container.AutocannonAmmoContainerScreen;

import org.lwjgl.glfw.GLFW;

@EventBusSubscriber(modid = "createarms", value = Dist.CLIENT)
public class CreateArmsClient {

    /**
     * Advances PilotGEffectManager once after every client tick, in the Post phase; no level or
     * player check is made here.
     */
    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        PilotGEffectManager.INSTANCE.tick();
    }

    /**
     * Default bindings for the mod's controls, all in one controls category; players can rebind
     * them, and most handlers below read them through the mapping, so a rebinding takes effect
     * there.
     */
    public static final KeyMapping KEY_FIRE = new KeyMapping("key.createarms.fire", GLFW.GLFW_KEY_SPACE, "category.createarms");
    public static final KeyMapping KEY_LOCK = new KeyMapping("key.createarms.lock", GLFW.GLFW_KEY_ENTER, "category.createarms");
    public static final KeyMapping KEY_THERMAL = new KeyMapping("key.createarms.thermal", GLFW.GLFW_KEY_T, "category.createarms");
    public static final KeyMapping KEY_MODE = new KeyMapping("key.createarms.mode", GLFW.GLFW_KEY_M, "category.createarms");
    public static final KeyMapping KEY_CYCLE_WEAPON = new KeyMapping("key.createarms.cycle_weapon", GLFW.GLFW_KEY_V, "category.createarms");
    public static final KeyMapping KEY_WEAPON_CHECK = new KeyMapping("key.createarms.weapon_check", GLFW.GLFW_KEY_C, "category.createarms");
    public static final KeyMapping KEY_RELEASE_CMDS = new KeyMapping("key.createarms.release_cmds", GLFW.GLFW_KEY_X, "category.createarms");
    public static final KeyMapping KEY_CYCLE_CMDS = new KeyMapping("key.createarms.cycle_cmds", GLFW.GLFW_KEY_Z, "category.createarms");
    public static final KeyMapping KEY_TOGGLE_HUD = new KeyMapping("key.createarms.toggle_hud", GLFW.GLFW_KEY_H, "category.createarms");
    public static final KeyMapping KEY_SETTINGS = new KeyMapping("key.createarms.settings", GLFW.GLFW_KEY_O, "category.createarms");
    public static final KeyMapping KEY_HELMET_LIGHT = new KeyMapping("key.createarms.helmet_light", GLFW.GLFW_KEY_L, "category.createarms");
    /**
     * KEY_DEV_ALIGN is registered like the others, so it shows in the controls menu.
     */
    public static final KeyMapping KEY_DEV_ALIGN = new KeyMapping("key.createarms.dev_align", GLFW.GLFW_KEY_F8, "category.createarms");

    /**
     * Loads the client config first, because onPlaySound reads its volume fields. It then
     * registers a HudHelmetRenderer instance on the NeoForge game bus so that instance's event
     * handlers receive game events, while its static fields and methods are called directly from
     * the tick and input handlers below.
     */
    public static void init(IEventBus modEventBus) {
        CreateArmsClientConfig.load();
        NeoForge.EVENT_BUS.register(new HudHelmetRenderer());
    }

    // --- GUI 開啟方法 ---
    
    public static void openMFDScreen(BlockPos mfdPos) {
        // The work runs inside tell(), so this method can be called from any thread and the screen
        // change happens on the client thread; the current screen is read when the task runs, not
        // when the method is called.
        Minecraft.getInstance().tell(() -> {
            Minecraft mc = Minecraft.getInstance();
            Screen current = mc.screen;
            
            // 1. 創建 MFD 主螢幕
            MFDScreen mfd = new MFDScreen(mfdPos);
            
            // 2. 確定父類 Screen (原控制器菜單)
            Screen parent = null;
            // Reusing an existing CompositeScreen's parent keeps composites from nesting: opening
            // an MFD from inside one builds a fresh composite with the same controller screen
            // underneath and the new MFD beside it.
            if (current instanceof CompositeScreen comp) {
                parent = comp.getParentScreen();
            } else if (current != null && ClientGameEvents.isControllerScreen(current)) {
                parent = current;
            }

            // With a controller parent the MFD is shown alongside it; with no screen or an
            // unrelated one open, the MFD replaces it and is shown alone.
            if (parent != null) {
                // 3. 父級為控制器介面或已是 Composite 時，包裹起來
                mc.setScreen(new CompositeScreen(parent, mfd));
            } else {
                // 4. 否則單獨顯示
                mc.setScreen(mfd);
            }
        });
    }

    /**
     * Queued onto the client thread; currentIff is handed straight to the screen as its starting
     * value.
     */
    public static void openRadarIffScreen(BlockPos pos, int currentIff) {
        Minecraft.getInstance().tell(() -> Minecraft.getInstance().setScreen(new RadarIffScreen(pos, currentIff)));
    }

    /**
     * The block entity lookup happens immediately on the calling thread, and only the screen
     * change is queued. With no level loaded, or when the block at pos is not an
     * IronDomeRadarBlockEntity, nothing opens. The screen receives the live block entity object,
     * not just its position.
     */
    public static void openIronDomeSettingsScreen(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) {
            BlockEntity be = SableHelper.findBlockEntity(mc.level, pos);
            if (be instanceof IronDomeRadarBlockEntity radar) {
                mc.tell(() -> mc.setScreen(new IronDomeSettingsScreen(radar)));
            }
        }
    }

    /**
     * Same pattern as the Iron Dome screen, written with an early return when no level is loaded;
     * nothing opens unless the block entity is an AerialTargetControllerBlockEntity.
     */
    public static void openATCScreen(BlockPos pos) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        
        BlockEntity be = SableHelper.findBlockEntity(mc.level, pos);
        if (be instanceof AerialTargetControllerBlockEntity atc) {
            mc.tell(() -> mc.setScreen(new AerialTargetControllerScreen(atc)));
        }
    }

    /**
     * Entity types mapped to NoopRenderer draw no model of their own, while the missile-like
     * entities share MissilesGeoRenderer. Each block entity type gets either a dedicated renderer
     * or the generic MissileShipBlockRenderer; a block entity type left out of this list gets no
     * block entity renderer at all.
     */
    @SubscribeEvent
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.BULLET.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.JDAM.get(), MissilesGeoRenderer::new);
        event.registerEntityRenderer(ModEntities.MAVERICK.get(), MissilesGeoRenderer::new);
        event.registerEntityRenderer(ModEntities.AMRAAM.get(), MissilesGeoRenderer::new);
        event.registerEntityRenderer(ModEntities.AIM9.get(), MissilesGeoRenderer::new);
        event.registerEntityRenderer(ModEntities.R73.get(), MissilesGeoRenderer::new);
        event.registerEntityRenderer(ModEntities.R77M.get(), MissilesGeoRenderer::new);
        event.registerEntityRenderer(ModEntities.LRASM.get(), MissilesGeoRenderer::new);
        event.registerEntityRenderer(ModEntities.AGM114K.get(), MissilesGeoRenderer::new);
        event.registerEntityRenderer(ModEntities.AGM114L.get(), MissilesGeoRenderer::new);
        event.registerEntityRenderer(ModEntities.CAMERA_DUMMY.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.FLARE.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.CHAFF.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.IRON_DOME_MISSILE.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.TORPEDO.get(), NoopRenderer::new);
        event.registerEntityRenderer(ModEntities.JASSM.get(), MissilesGeoRenderer::new);
        event.registerEntityRenderer(ModEntities.GBU39.get(), MissilesGeoRenderer::new);
        event.registerEntityRenderer(ModEntities.KINZHAL.get(), MissilesGeoRenderer::new);
        event.registerEntityRenderer(ModEntities.MK46.get(), MissilesGeoRenderer::new);
        event.registerEntityRenderer(ModEntities.HYDRA_ROCKET.get(), MissilesGeoRenderer::new);
        
        event.registerBlockEntityRenderer(ModBlocks.MUNITION_RACK_BE.get(), MunitionRackRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.TRAPEZE_LAUNCHER_BE.get(), TrapezeRackRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.CHIN_GUN_BE.get(), ChinGunRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.AN_AAQ33_SNIPER_POD_BE.get(), SniperPodRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.SNIPER_POD_2_BE.get(), SniperPodRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.DUAL_RACK_BE.get(), DualRackRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.AIM120_RACK_BE.get(), Aim120RackRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.SIDEWINDER_RACK_BE.get(), SidewinderRackRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.SIDEWINDER_RIGHT_RACK_BE.get(), SidewinderRightRackRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.AGM114_RACK_BE.get(), Agm114RackRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.AGM114_FOUR_RACK_BE.get(), Agm114FourRackRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.GBU39_RACK_BE.get(), Gbu39RackRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.SHIP_MISSILE_BE.get(), JassmRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.KINZHAL_BE.get(), KinzhalRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.VLS_HATCH_BE.get(), VlsHatchRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.VLS_CELL_BE.get(), VlsCellRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.MFD_CONTROLLER_BE.get(), MFDControllerRenderer::new);
        // RocketPodRenderer is built without the provider context; its constructor takes no
        // arguments.
        event.registerBlockEntityRenderer(ModBlocks.ROCKET_POD_BE.get(), ctx -> new RocketPodRenderer());
        event.registerBlockEntityRenderer(ModBlocks.JDAM_BLOCK_BE.get(), ctx -> new MissileShipBlockRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlocks.LRASM_BLOCK_BE.get(), ctx -> new MissileShipBlockRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlocks.AMRAAM_BLOCK_BE.get(), ctx -> new MissileShipBlockRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlocks.AIM9_BLOCK_BE.get(), ctx -> new MissileShipBlockRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlocks.R73_BLOCK_BE.get(), ctx -> new MissileShipBlockRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlocks.R77M_BLOCK_BE.get(), ctx -> new MissileShipBlockRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlocks.MAVERICK_BLOCK_BE.get(), ctx -> new MissileShipBlockRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlocks.AGM114K_BLOCK_BE.get(), ctx -> new MissileShipBlockRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlocks.AGM114L_BLOCK_BE.get(), ctx -> new MissileShipBlockRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlocks.DUMB_BOMB_BLOCK_BE.get(), ctx -> new MissileShipBlockRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlocks.PATRIOT_BLOCK_BE.get(), ctx -> new MissileShipBlockRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlocks.TOMAHAWK_BE.get(), ctx -> new MissileShipBlockRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlocks.MK46_BLOCK_BE.get(), ctx -> new MissileShipBlockRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlocks.GBU39_BLOCK_BE.get(), ctx -> new MissileShipBlockRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlocks.ASROC_BLOCK_BE.get(), ctx -> new MissileShipBlockRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlocks.CHIN_GUN_CAMERA_BE.get(), ChinGunCameraRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.JAMMING_POD_BE.get(), JammingPodRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.COUNTERMEASURE_DISPENSER_BE.get(), CountermeasureDispenserRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.NEW_APG_RADAR_BE.get(), ApgRadarRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.CIC_TERMINAL_BE.get(), CicTerminalRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.STINGER_BLOCK_BE.get(), ctx -> new MissileShipBlockRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlocks.STINGER_LAUNCHER_BE.get(), StingerLauncherRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.TV_MISSILE_BE.get(), ctx -> new MissileShipBlockRenderer<>(ctx));
        event.registerBlockEntityRenderer(ModBlocks.NAVIGATION_LIGHTS_BE.get(), NavigationLightsRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.ANTI_COLLISION_BEACON_BE.get(), AntiCollisionBeaconRenderer::new);
        event.registerBlockEntityRenderer(ModBlocks.FORMATION_LIGHTS_BE.get(), FormationLightsRenderer::new);
        // The CIWS renderer is registered by CbcCompatProxy, which receives the same event object.
        CbcCompatProxy.registerCiwsRenderer(event);
    }
    /**
     * A mapping only appears in the controls menu, and gets its saved binding, once it is
     * registered here; the static final fields already exist when this runs.
     */
    @SubscribeEvent
    
    public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(KEY_FIRE);
        event.register(KEY_LOCK);
        event.register(KEY_THERMAL);
        event.register(KEY_MODE);
        event.register(KEY_CYCLE_WEAPON);
        event.register(KEY_WEAPON_CHECK);
        event.register(KEY_RELEASE_CMDS);
        event.register(KEY_CYCLE_CMDS);
        event.register(KEY_DEV_ALIGN);
        event.register(KEY_TOGGLE_HUD);
        event.register(KEY_SETTINGS);
        event.register(KEY_HELMET_LIGHT);
    }

    /**
     * Each particle type needs a provider bound to its sprite set before the client can create it.
     * Several types share one provider class and differ only in constructor arguments.
     */
    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.CUSTOM_EXPLOSION.get(), ExplosionParticle.Provider::new);
        event.registerSpriteSet(ModParticles.CUSTOM_SHOCKWAVE.get(), ShockwaveParticle.Provider::new);
        event.registerSpriteSet(ModParticles.MISSILE_SMOKE.get(), MissileSmokeParticle.Provider::new);
        event.registerSpriteSet(ModParticles.MISSILE_SHOCKWAVE.get(), MissileShockwaveParticle.Provider::new);
        event.registerSpriteSet(ModParticles.WHITE_SMOKE_TRAIL.get(), WhiteSmokeTrailParticle.Provider::new);
        // SnAssets explosion layers. Flash, shockwave, spark burst, smoke and mushroom layers hand
        // their puffs to the Custom*Manager classes; the MTS types expand a preset into MtsEffectManager.
        event.registerSpriteSet(ModParticles.SN_FLASH.get(), SnFlashParticle.Provider::new);
        // SN_FLASH_BURST reuses the flash provider through its four-argument constructor, while
        // SN_FLASH uses the one-argument constructor.
        event.registerSpriteSet(ModParticles.SN_FLASH_BURST.get(), s -> new SnFlashParticle.Provider(s, 4f, 160f, 6));
        // SN_SHOCKWAVE passes false and SN_SHOCKWAVE_VERTICAL passes true; that flag is the only
        // difference between the two registrations.
        event.registerSpriteSet(ModParticles.SN_SHOCKWAVE.get(), s -> new SnShockwaveParticle.Provider(s, false));
        event.registerSpriteSet(ModParticles.SN_SHOCKWAVE_VERTICAL.get(), s -> new SnShockwaveParticle.Provider(s, true));
        event.registerSpriteSet(ModParticles.SN_BANG_CLUSTER.get(), s -> new SnCoreFireParticle.Provider(s, 0.3f, 16));
        event.registerSpriteSet(ModParticles.SN_CORE_FIRE.get(), SnCoreFireParticle.Provider::new);
        // The big smoke, streamer, mushroom, ground ring and scorch providers all share
        // SN_SMOKE_COLORS, so changing that array recolors every one of them. Static fields are
        // initialized when the class loads, before any event fires, so these lambdas see the
        // filled array even though it is declared further down.
        event.registerSpriteSet(ModParticles.SN_BIG_SMOKE.get(), s -> new SnBigSmokeParticle.Provider(s, SN_SMOKE_COLORS, 200, 8f));
        event.registerSpriteSet(ModParticles.SN_STREAMER_SMOKE.get(), s -> new SnStreamerSmokeParticle.Provider(s, SN_SMOKE_COLORS, 60, 24f));
        // SN_SPARK with vx = 100 + N forces spark frame N.
        event.registerSpriteSet(ModParticles.SN_SPARK.get(), s -> new SnBlastSparkParticle.Provider(s, 12f));
        event.registerSpriteSet(ModParticles.SN_SPARK_SMALL.get(), s -> new SnBlastSparkParticle.Provider(s, 5f));
        // Debris shards tumble without the ember fade: soil, wood and glass.
        event.registerSpriteSet(ModParticles.SN_GROUND_DEBRIS.get(), s -> new SnSparkParticle.Provider(s, 0.40f, 0.33f, 0.25f, 0.1f, false, 0.35f, 40, 0.5f, 0.3f));
        event.registerSpriteSet(ModParticles.SN_SPLINTER_DEBRIS.get(), s -> new SnSparkParticle.Provider(s, 0.55f, 0.40f, 0.25f, 0.1f, false, 0.5f, 40, 0.4f, 0.25f));
        event.registerSpriteSet(ModParticles.SN_GLASS_DEBRIS.get(), s -> new SnSparkParticle.Provider(s, 0.85f, 0.92f, 1.0f, 0.05f, false, 0.6f, 30, 0.25f, 0.15f));
        event.registerSpriteSet(ModParticles.SN_DIRT_DUST.get(), SnDirtDustRingParticle.Provider::new);
        // SN_DIRT_DUST_SMALL reuses the dust ring provider with an extra 0.3f argument, while
        // SN_DIRT_DUST uses the one-argument constructor.
        event.registerSpriteSet(ModParticles.SN_DIRT_DUST_SMALL.get(), s -> new SnDirtDustRingParticle.Provider(s, 0.3f));
        event.registerSpriteSet(ModParticles.SN_MUSHROOM_SMOKE.get(), s -> new SnMushroomCloudParticle.Provider(s, SN_SMOKE_COLORS, 400, 14f));
        event.registerSpriteSet(ModParticles.SN_MUSHROOM_GROUND_RING.get(), s -> new SnMushroomGroundPuffParticle.Provider(s, SN_SMOKE_COLORS, 200, 12f));
        // A spread of 0 keeps the scorch smoke smouldering in place over the crater.
        event.registerSpriteSet(ModParticles.SN_SCORCH_MARK.get(), s -> new SnBigSmokeParticle.Provider(s, SN_SMOKE_COLORS, 600, 3f, 0f));
        // Each MTS type gets the same provider class with a different MtsExplosionPresets method
        // reference, so adding a preset means adding a method there and a registration here.
        event.registerSpriteSet(ModParticles.MTS_BASIC_BOMB.get(), s -> new MtsPresetParticleProvider(s, MtsExplosionPresets::basicBomb));
        event.registerSpriteSet(ModParticles.MTS_HEAVY_BOMB.get(), s -> new MtsPresetParticleProvider(s, MtsExplosionPresets::heavyBomb));
        event.registerSpriteSet(ModParticles.MTS_ROCKET_LAUNCHER.get(), s -> new MtsPresetParticleProvider(s, MtsExplosionPresets::rocketLauncher));
        event.registerSpriteSet(ModParticles.MTS_IMPACT_SMOKE.get(), s -> new MtsPresetParticleProvider(s, MtsExplosionPresets::impactSmokeColumn));
    }

    /**
     * Dark smoke shades for the SnAssets smoke and mushroom layers.
     */
    private static final float[][] SN_SMOKE_COLORS = {
            {0.306f, 0.298f, 0.286f}, {0.227f, 0.216f, 0.200f}, {0.263f, 0.255f, 0.239f}, {0.404f, 0.384f, 0.349f}};

    // ลงทะเบียน GUI ของ CIC Terminal
    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // Binds the CIC terminal menu type to CicTerminalScreen, so that screen is shown when that
        // menu opens on the client.
        event.register(ModMenus.CIC_TERMINAL_MENU.get(), (menu, playerInventory, title) -> new CicTerminalScreen(menu, playerInventory, title));
        // The CIWS magazine's menu is CBC's ammo container menu, shown by CBC's screen.
        if (ModList.get().isLoaded("createbigcannons")) {
            // Registered only when createbigcannons is loaded, since AutocannonAmmoContainerScreen
            // is that mod's class.
            event.register(ModMenus.CIWS_MAGAZINE_MENU.get(), AutocannonAmmoContainerScreen::new);
        }
    }

    /**
     * Scans the item registry once, when this event fires, and attaches one shared extension to
     * every registered item that is a ModBlockItem instance. The match is by class, so subclasses
     * count. If no item matches, the array passed is empty.
     */
    @SubscribeEvent
    public static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        // Every ModBlockItem is drawn through its block entity's renderer.
        event.registerItem(new IClientItemExtensions() {
            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Every matched item gets the same ModBEWLR.INSTANCE renderer.
                return ModBEWLR.INSTANCE;
            }
        }, BuiltInRegistries.ITEM.keySet().stream().map(BuiltInRegistries.ITEM::get)
                .filter(item -> item instanceof ModBlockItem).toArray(Item[]::new));
    }

    /**
     * Game-side client handlers for ticks, input, HUD, world rendering and sounds; the static
     * fields below carry state from one tick or frame to the next.
     */
    @EventBusSubscriber(modid = "createarms", value = Dist.CLIENT)
    public static class ClientGameEvents {
        /**
         * Field of view in degrees applied by onComputeFov, but only while the camera entity is a
         * CameraDummyEntity; it is public and mutable and keeps its last value between uses.
         */
        public static double targetFov = 70.0;

        /**
         * Each *WasDown flag stores that key's state from the previous tick, so an action runs
         * only on the tick the key goes from up to down, and holding the key does not repeat it.
         */
        private static boolean devKeyWasDown = false;
        private static boolean enterWasDown  = false;
        private static boolean bkspWasDown   = false;

        private static boolean lockKeyWasDown = false;
        private static boolean fireKeyWasDown = false;
        /**
         * Tick counters for the HUD fire input: rocketCooldown applies to weapon index 15 and
         * fireCooldown to every other index; both count down only in the visor-down branch of
         * onClientTick.
         */
        private static int rocketCooldown = 0; // 火箭發射冷卻
        private static int fireCooldown = 0; // 槍械射擊冷卻
        private static boolean modeKeyWasDown = false;
        private static boolean cycleKeyWasDown = false;
        private static boolean checkKeyWasDown = false; 
        private static boolean releaseCMDSWasDown = false;
        private static boolean cycleCMDSWasDown = false;
        private static boolean hudToggleKeyWasDown = false;
        private static boolean settingsKeyWasDown = false;
        private static boolean helmetLightWasDown = false;

        /**
         * Matches by simple class name rather than by type. Because the last test is a
         * case-insensitive search for "controller", any screen whose class name contains that word
         * matches, for example LinkedControllerScreen or this mod's AerialTargetControllerScreen.
         * An anonymous screen class has an empty simple name and never matches, and null returns
         * false.
         */
        public static boolean isControllerScreen(Screen screen) {
            if (screen == null) return false;
            String className = screen.getClass().getSimpleName();
            return className.contains("LinkedControllerScreen") || 
                   className.contains("TweakedControllerScreen") ||
                   className.toLowerCase().contains("controller");
        }

        /**
         * Reads the physical key or mouse button straight from GLFW instead of the mapping's own
         * pressed flag, so it reports the current state even while a screen is open and key events
         * are not reaching the mappings. Unbound mappings and bindings of any type other than
         * keyboard or mouse return false.
         */
        public static boolean isKeyMappingPressed(KeyMapping keyMapping, long window) {
            if (keyMapping.isUnbound()) return false;
            // For keyboard bindings this value is a GLFW key code and for mouse bindings a GLFW
            // button index, which is why the same int goes to two different GLFW queries.
            int keyCode = keyMapping.getKey().getValue();
            if (keyMapping.getKey().getType() == InputConstants.Type.KEYSYM) {
                return GLFW.glfwGetKey(window, keyCode) == GLFW.GLFW_PRESS;
            } else if (keyMapping.getKey().getType() == InputConstants.Type.MOUSE) {
                return GLFW.glfwGetMouseButton(window, keyCode) == GLFW.GLFW_PRESS;
            }
            return false;
        }

        /**
         * While the view comes from a CameraDummyEntity, the first-person hand and held item are
         * not drawn, so that camera view shows no player arms.
         */
        @SubscribeEvent
        public static void onRenderHand(RenderHandEvent event) {
            if (Minecraft.getInstance().getCameraEntity() instanceof CameraDummyEntity) {
                event.setCanceled(true);
            }
        }

        /**
         * Replaces the computed FOV with targetFov only for the dummy camera; the normal camera
         * keeps the value the game computed.
         */
        @SubscribeEvent
        public static void onComputeFov(ViewportEvent.ComputeFov event) {
            if (Minecraft.getInstance().getCameraEntity() instanceof CameraDummyEntity) {
                event.setFOV(targetFov);
            }
        }

        /**
         * Runs after every client tick. World effect managers advance only while a level is
         * loaded, and everything from the settings key onward needs a player. The settings key is
         * checked before the screen test, then all other input handling stops while a screen other
         * than a controller screen is open.
         */
        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.level != null) {
                // The uniforms get the integer game time here; onRenderLevelStage sets them again
                // at AFTER_LEVEL from a fractional render time.
                ThermalVisionManager.updateThermalUniforms(mc.level.getGameTime());
                CustomFlashManager.tick(mc.level);
                CustomMushroomCloudManager.tick(mc.level);
                CustomMushroomGroundPuffManager.tick(mc.level);
                CustomShockwaveManager.tick(mc.level);
                CustomSmokeManager.tick(mc.level);
                CustomSparkBurstManager.tick(mc.level);
                MtsEffectManager.tick(mc.level);
            }
            // The RWR, dev HUD and helmet HUD updates run every tick, even with no level or player
            // loaded.
            RWRSystem.tick();
            DevAlignHUD.tick();
            HudHelmetRenderer.tickRadarScan();
            HudHelmetRenderer.tickHud();
            if (mc.player == null) return;
            // Native GLFW window handle, needed for the raw key polls below.
            long window = mc.getWindow().getWindow();

            boolean settingsDown = isKeyMappingPressed(KEY_SETTINGS, window);
            // Opens only from the plain game view with no screen at all, not over a controller
            // screen. settingsKeyWasDown is stored before the screen check below can return, so
            // its edge state stays current while a screen is open.
            if (settingsDown && !settingsKeyWasDown && mc.screen == null) {
                mc.setScreen(new CreateArmsSettingsScreen());
            }
            settingsKeyWasDown = settingsDown;

            // From here on input is read only with no screen or a controller screen open; while
            // any other screen is up, the remaining was-down flags keep their last values.
            if (mc.screen != null && !isControllerScreen(mc.screen)) return;

            // F8 is read straight from GLFW rather than through KEY_DEV_ALIGN, so rebinding that
            // mapping does not change the key this tool uses.
            boolean devKeyDown = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_F8) == GLFW.GLFW_PRESS;
            if (devKeyDown && !devKeyWasDown) {
                // Gated by permission level 2 as the client sees it, and also by
                // DevRenderOverrides.f8ToolEnabled. A refused press gets an action-bar message,
                // since the true argument to displayClientMessage places it there, and the message
                // appears once per fresh press.
                if (mc.player != null && mc.player.hasPermissions(2)) {
                    if (DevRenderOverrides.f8ToolEnabled) {
                        DevAlignHUD.toggleForLookedAtBlock();
                    } else {
                        mc.player.displayClientMessage(Component.literal("§c[ArmsDevTool] F8 Dev Tool is disabled. Run '/armsdev toggle' first."), true);
                    }
                } else if (mc.player != null) {
                    mc.player.displayClientMessage(Component.literal("§c[ArmsDevTool] You do not have permission to use this tool (OP Only)."), true);
                }
            }
            devKeyWasDown = devKeyDown;

            // While the dev HUD is active, Enter prints its values to chat, and Backspace resets
            // DevRenderOverrides and toggles the HUD for the looked-at block. Both keys are
            // edge-detected against their own flags, which update only while the HUD is active.
            if (DevAlignHUD.isActive()) {
                boolean enterDown = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_ENTER) == GLFW.GLFW_PRESS;
                if (enterDown && !enterWasDown) DevAlignHUD.printToChat();
                enterWasDown = enterDown;

                boolean bkspDown = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_BACKSPACE) == GLFW.GLFW_PRESS;
                if (bkspDown && !bkspWasDown) {
                    DevRenderOverrides.reset();
                    DevAlignHUD.toggleForLookedAtBlock(); 
                }
                bkspWasDown = bkspDown;
            }

            // All helmet input below requires the HUD helmet in the head slot; without it none of
            // these mappings is consumed here, so their queued clicks remain in the mappings.
            if (mc.player.getItemBySlot(EquipmentSlot.HEAD).getItem() == ModItems.HUD_HELMET_ITEM.get()) {
                
                // Drains queued clicks so that presses made while a screen is open do not fire
                // later; consumeClick returns true once per queued click, which is why the loops
                // have empty bodies.
                if (mc.screen != null && !isControllerScreen(mc.screen)) {
                    while (KEY_TOGGLE_HUD.consumeClick()) {}
                    while (KEY_LOCK.consumeClick()) {}
                    while (KEY_FIRE.consumeClick()) {}
                    while (KEY_MODE.consumeClick()) {}
                    while (KEY_WEAPON_CHECK.consumeClick()) {}
                    while (KEY_CYCLE_WEAPON.consumeClick()) {}
                    while (KEY_RELEASE_CMDS.consumeClick()) {}
                    while (KEY_CYCLE_CMDS.consumeClick()) {}
                    while (KEY_HELMET_LIGHT.consumeClick()) {} 
                    return;
                }

                // 物理掀開 / 放下頭盔面罩
                if (KEY_TOGGLE_HUD.consumeClick()) {
                    HudHelmetRenderer.toggleVisor();
                }

                // With the visor down, the helmet takes over the lock, fire, mode, weapon check,
                // weapon cycle, countermeasure and light keys.
                if (HudHelmetRenderer.isVisorDown) {
                    
                    // --- 雷達鎖定輸入接管 ---
                    boolean lockKeyDown = KEY_LOCK.isDown();
                    // Lock works on the held state, not on clicks. Queued clicks are drained so
                    // they do not pile up. handleLockInput runs on every tick the key is held,
                    // with true only on the first of those ticks, and handleLockRelease runs once,
                    // on the first tick after the key comes up.
                    while (KEY_LOCK.consumeClick()) {} 
                    if (lockKeyDown) {
                        boolean isFirstPress = !lockKeyWasDown;
                        HudHelmetRenderer.handleLockInput(isFirstPress);
                    } else if (lockKeyWasDown) {
                        HudHelmetRenderer.handleLockRelease(); 
                    }
                    lockKeyWasDown = lockKeyDown;

                    boolean firePressed = false;
                    // firePressed is true if any click was queued this tick, so several clicks in
                    // one tick still fire at most once. Clicks that arrive during a cooldown are
                    // drained and lost rather than buffered.
                    while (KEY_FIRE.consumeClick()) { firePressed = true; }

                    // Counters drop before the fire check. A value of 4 set on tick T therefore
                    // reads 0 on tick T+4, and that tick may fire again, so rockets fire at most
                    // every 4 ticks and other weapons at most every 40.
                    if (fireCooldown > 0) fireCooldown--;
                    if (rocketCooldown > 0) rocketCooldown--;

                    if (firePressed) {
                        // 依所選武器套用對應的射擊冷卻
                        if (HudHelmetRenderer.selectedWeaponIndex == 15) {
                            if (rocketCooldown <= 0) {
                                HudHelmetRenderer.handleFireInput(); 
                                rocketCooldown = 4; // 🚀 火箭射速：0.2 秒
                            }
                        } else {
                            if (fireCooldown <= 0) {
                                HudHelmetRenderer.handleFireInput(); 
                                fireCooldown = 40; // 🔫 槍械射速：2.0 秒
                            }
                        }
                    }

                    // Each of these takes at most one queued click per tick, so extra presses
                    // carry over to later ticks.
                    if (KEY_MODE.consumeClick()) HudHelmetRenderer.toggleDeclutterMode(); // M: 簡化顯示模式
                    if (KEY_WEAPON_CHECK.consumeClick()) HudHelmetRenderer.triggerWeaponCheck(); // C: 武器檢查
                    
                    if (KEY_CYCLE_WEAPON.consumeClick()) { // V: 切換武器 (僅在載具上或非主世界)
                        // Counts as on a ship when riding any vehicle or when the dimension's path
                        // is anything other than "overworld". For example, standing unmounted in
                        // the Nether passes, while standing unmounted in the Overworld fails. Only
                        // the path is compared, not the namespace, and the click is consumed
                        // either way.
                        boolean onShip = mc.player.getVehicle() != null || !mc.player.level().dimension().location().getPath().equals("overworld");
                        if (onShip) HudHelmetRenderer.cycleWeapon(1);
                    }

                    if (KEY_RELEASE_CMDS.consumeClick()) HudHelmetRenderer.releaseCMDS(); // X: 釋放誘餌彈
                    if (KEY_CYCLE_CMDS.consumeClick()) HudHelmetRenderer.cycleCMDSMode(); // Z: 切換干擾模式
                    
                    // L: 飛行頭盔的探照燈切換
                    if (KEY_HELMET_LIGHT.consumeClick()) HudHelmetRenderer.handleHelmetLightInput();
                } else {
                    // With the visor up, the weapon keys are drained so that presses made now do
                    // not fire once the visor is lowered.
                    while (KEY_FIRE.consumeClick()) {}
                    while (KEY_MODE.consumeClick()) {}
                    while (KEY_WEAPON_CHECK.consumeClick()) {}
                    while (KEY_CYCLE_WEAPON.consumeClick()) {}
                    while (KEY_RELEASE_CMDS.consumeClick()) {}
                    while (KEY_CYCLE_CMDS.consumeClick()) {}
                    while (KEY_HELMET_LIGHT.consumeClick()) {}
                }
            }
        }

        /**
         * Draws the RWR overlay and the dev alignment HUD after the vanilla GUI, under the same
         * screen rule as the tick handler; no helmet check is made here.
         */
        @SubscribeEvent
        public static void onRenderHUD(RenderGuiEvent.Post event) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) return;
            if (mc.screen != null && !isControllerScreen(mc.screen)) return;

            RWRHudRenderer.render(event.getGuiGraphics());
            DevAlignHUD.render(event.getGuiGraphics());
        }

        /**
         * Scroll selects weapons only with the helmet worn, the visor down and the same on-ship
         * test as the V key. Wheel up, a positive delta, steps back one weapon and wheel down
         * steps forward. Cancelling keeps the hotbar from also scrolling, while a zero delta or
         * any failed check leaves the event untouched.
         */
        @SubscribeEvent
        public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) return;
            if (mc.screen != null && !isControllerScreen(mc.screen)) return;

            if (mc.player.getItemBySlot(EquipmentSlot.HEAD).getItem() == ModItems.HUD_HELMET_ITEM.get()) {
                if (!HudHelmetRenderer.isVisorDown) return;

                boolean onShip = mc.player.getVehicle() != null || !mc.player.level().dimension().location().getPath().equals("overworld");
                if (onShip) {
                    if (event.getScrollDeltaY() > 0) {
                        HudHelmetRenderer.cycleWeapon(-1);
                        event.setCanceled(true);
                    } else if (event.getScrollDeltaY() < 0) {
                        HudHelmetRenderer.cycleWeapon(1);
                        event.setCanceled(true);
                    }
                }
            }
        }

        /**
         * Called once for every render stage of every frame, so each part here is gated by stage.
         * The thermal mask buffer opens at AFTER_SKY and closes at AFTER_LEVEL, and anything drawn
         * into it must fall between those two stages.
         */
        @SubscribeEvent
        public static void onRenderLevelStage(RenderLevelStageEvent event) {
            // The thermal mask opens at the frame's first stage; its entity pass picks its own stage.
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_SKY) ThermalMaskBuffer.beginFrame();
            ThermalEntityMaskRenderer.render(event);
            // The effect managers pick their own stages.
            CustomFlashManager.render(event);
            CustomMushroomCloudManager.render(event);
            CustomMushroomGroundPuffManager.render(event);
            CustomShockwaveManager.render(event);
            CustomSmokeManager.render(event);
            CustomSparkBurstManager.render(event);
            MtsEffectManager.render(event);
            // At AFTER_LEVEL the uniforms take a fractional time, the render tick plus the partial
            // tick, and the MFD framebuffer is drawn; the thermal mask frame is closed last, after
            // the MFD frame.
            if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
                // 更新熱影像 Uniform 數據
                ThermalVisionManager.updateThermalUniforms(event.getRenderTick() + event.getPartialTick().getGameTimeDeltaPartialTick(false));
                
                // 繪製 MFD 畫面 (FrameBuffer)
                MfdTextureManager.renderMfdFrame(event.getPartialTick().getGameTimeDeltaPartialTick(false));
                ThermalMaskBuffer.endFrame();
            }

            // The dev gizmo and the linker overlay are world-space drawings made only at
            // AFTER_ENTITIES; every other stage returns here.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
            // The gizmo needs the dev HUD on and a non-empty target class name in
            // DevRenderOverrides.
            boolean devActive = DevAlignHUD.isActive() && !DevRenderOverrides.targetBlock.isEmpty();

            Minecraft mc = Minecraft.getInstance();
            if (devActive && mc.hitResult instanceof BlockHitResult bhr) {
                BlockPos pos = bhr.getBlockPos();
                BlockEntity be = SableHelper.findBlockEntity(mc.level, pos);

                // The block under the crosshair must have a block entity whose simple class name
                // DevRenderOverrides.matches accepts; otherwise no gizmo is drawn.
                if (be != null && DevRenderOverrides.matches(be.getClass().getSimpleName())) {
                    // 1. 取得方塊朝向
                    PoseStack poseStack = event.getPoseStack();
                    Camera camera = event.getCamera();
                    Vec3 camPos = camera.getPosition();

                    BlockState state = mc.level.getBlockState(pos);
                    // Facing falls back to NORTH when the state has neither facing property, and
                    // HORIZONTAL_FACING wins if both exist. toYRot gives 0 degrees for SOUTH, 90
                    // for WEST, 180 for NORTH and 270 for EAST.
                    Direction facing = Direction.NORTH;
                    if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
                        facing = state.getValue(BlockStateProperties.HORIZONTAL_FACING);
                    } else if (state.hasProperty(BlockStateProperties.FACING)) {
                        facing = state.getValue(BlockStateProperties.FACING);
                    }
                    float facingYaw = facing.toYRot();

                    // The transform order matters. The pose moves to the block's bottom centre
                    // relative to the camera, rotates about Y by the facing, applies the offset in
                    // that rotated local frame, and then applies the pivot. For example, facing
                    // NORTH rotates by 180 degrees, so offsetX 0.25 moves the gizmo 0.25 blocks
                    // toward world negative X.
                    poseStack.pushPose();
                    
                    // 導航到方塊位置
                    poseStack.translate(pos.getX() - camPos.x, pos.getY() - camPos.y, pos.getZ() - camPos.z);
                    poseStack.translate(0.5, 0.0, 0.5); // 移動到方塊水平中心

                    // 旋轉對齊方塊朝向
                    poseStack.mulPose(Axis.YP.rotationDegrees(facingYaw));

                    // 2. 應用微調偏移 (Local Space)
                    poseStack.translate(DevRenderOverrides.offsetX, DevRenderOverrides.offsetY, DevRenderOverrides.offsetZ);

                    // 3. 套用 Pivot，SniperPod 與 SidewinderRight 除外
                    boolean isProtected = (be instanceof SniperPodBlockEntity) 
                                          || be.getClass().getSimpleName().equalsIgnoreCase("SidewinderRightRackBlockEntity");
                    
                    // SniperPodBlockEntity and its subclasses, and any class whose simple name is
                    // SidewinderRightRackBlockEntity, skip this step, so their gizmo sits at the
                    // offset alone. For other types, pivotY 0.5 with scale 2 moves the gizmo 1.0
                    // block further along local Y.
                    if (!isProtected) {
                        poseStack.translate(DevRenderOverrides.pivotX * DevRenderOverrides.scale, 
                                           DevRenderOverrides.pivotY * DevRenderOverrides.scale, 
                                           DevRenderOverrides.pivotZ * DevRenderOverrides.scale);
                    }

                    // The gizmo is a 0.06-block white cube at the transformed origin plus three
                    // one-block bars along local +X, +Y and +Z, each 0.02 blocks thick;
                    // renderLineBox writes the box edges with their colors into this consumer.
                    VertexConsumer builder = mc.renderBuffers().bufferSource().getBuffer(RenderType.lines());

                    // 白色
                    LevelRenderer.renderLineBox(poseStack, builder, new AABB(-0.03,-0.03,-0.03, 0.03,0.03,0.03), 1f, 1f, 1f, 1f);
                    // 紅X red
                    LevelRenderer.renderLineBox(poseStack, builder, new AABB(0,-0.01,-0.01, 1.0,0.01,0.01), 1f, 0f,0f, 1f);
                    // 綠Y green
                    LevelRenderer.renderLineBox(poseStack, builder, new AABB(-0.01,0,-0.01, 0.01,1.0,0.01), 0f, 1f,0f, 1f);
                    // 藍Z blue
                    LevelRenderer.renderLineBox(poseStack, builder, new AABB(-0.01,-0.01,0, 0.01,0.01,1.0), 0f,0f,1f, 1f);

                    // Pops the pose pushed above, so later renderers receive the stack unchanged.
                    poseStack.popPose();
                }
            }
                // Weapon linker overlay, shown while a WeaponLinkerItem is held; the main hand
                // takes precedence over the off hand.
                if (mc.player != null && mc.level != null && event.getStage() == RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
                    ItemStack mainHand = mc.player.getMainHandItem();
                    ItemStack offHand = mc.player.getOffhandItem();
                    
                    ItemStack linkerStack = ItemStack.EMPTY;
                    if (mainHand.getItem() instanceof WeaponLinkerItem) {
                        linkerStack = mainHand;
                    } else if (offHand.getItem() instanceof WeaponLinkerItem) {
                        linkerStack = offHand;
                    }

                    if (!linkerStack.isEmpty()) {
                        // The linked controller's position is stored in the stack's custom data as
                        // MFDX/MFDY/MFDZ or CICX/CICY/CICZ, and the MFD keys win if both sets are
                        // present. Only the X key is checked, so a missing Y or Z reads as 0.
                        // Without custom data, or with neither X key, nothing is drawn.
                        CustomData customData = linkerStack.get(DataComponents.CUSTOM_DATA);
                        if (customData != null) {
                            CompoundTag tag = customData.copyTag();
                            BlockPos brainPos = null;
                            boolean isMfd = false;
                            
                            if (tag.contains("MFDX")) {
                                brainPos = new BlockPos(tag.getInt("MFDX"), tag.getInt("MFDY"), tag.getInt("MFDZ"));
                                isMfd = true;
                            } else if (tag.contains("CICX")) {
                                brainPos = new BlockPos(tag.getInt("CICX"), tag.getInt("CICY"), tag.getInt("CICZ"));
                            }
                            
                            // Translating by the negative camera position once lets every box and
                            // line below use plain world coordinates.
                            if (brainPos != null) {
                                PoseStack poseStack = event.getPoseStack();
                                Camera camera = event.getCamera();
                                Vec3 camPos = camera.getPosition();
                                VertexConsumer builder = mc.renderBuffers().bufferSource().getBuffer(RenderType.lines());
                                
                                poseStack.pushPose();
                                poseStack.translate(-camPos.x, -camPos.y, -camPos.z);
                                
                                // 1. 繪製主控台 (綠色發光框)
                                LevelRenderer.renderLineBox(poseStack, builder, new AABB(brainPos), 0f, 1f, 0f, 1f);
                                
                                // 2. 獲取並繪製關聯設備 (藍色發光框 + 連線)
                                List<BlockPos> connectedPositions = new ArrayList<>();
                                // Connected devices come from the controller block entity's own
                                // link lists. If that block entity is missing or is not the
                                // expected type, the list stays empty and only the green box and
                                // the yellow scan appear.
                                BlockEntity brainBe = SableHelper.findBlockEntity(mc.level, brainPos);
                                
                                if (isMfd && brainBe instanceof MFDControllerBlockEntity mfd) {
                                    for (BlockPos p : mfd.getLinkedRacks()) connectedPositions.add(p);
                                    if (mfd.getRadarPos() != null) connectedPositions.add(mfd.getRadarPos());
                                    for (BlockPos p : mfd.getLinkedLights()) connectedPositions.add(p);
                                    // The jamming pod link is held as a block entity, so its
                                    // position is read from that object.
                                    if (mfd.getLinkedJammingPod() != null) connectedPositions.add(mfd.getLinkedJammingPod().getBlockPos());
                                    if (mfd.getChinGunPos() != null) connectedPositions.add(mfd.getChinGunPos());
                                    for (BlockPos p : mfd.getLinkedDispensers()) connectedPositions.add(p);
                                } else if (!isMfd && brainBe instanceof CicTerminalBlockEntity cic) {
                                    if (cic.getRadarPos() != null) connectedPositions.add(cic.getRadarPos());
                                    for (BlockPos p : cic.getLinkedVls()) connectedPositions.add(p);
                                }
                                
                                // 3. 繪製所有已連接設備的藍框與連線
                                for (BlockPos target : connectedPositions) {
                                    // Each linked device gets a light blue box and one translucent
                                    // line from the controller's block centre to the device's
                                    // block centre. RenderType.lines() joins vertices in pairs, so
                                    // the two addVertex calls below form exactly one segment.
                                    LevelRenderer.renderLineBox(poseStack, builder, new AABB(target), 0f, 0.5f, 1f, 1f);
                                    
                                    // 畫出發光連接線
                                    double x1 = brainPos.getX() + 0.5, y1 = brainPos.getY() + 0.5, z1 = brainPos.getZ() + 0.5;
                                    double x2 = target.getX() + 0.5, y2 = target.getY() + 0.5, z2 = target.getZ() + 0.5;
                                    PoseStack.Pose entry = poseStack.last();
                                    builder.addVertex(entry.pose(), (float)x1, (float)y1, (float)z1).setColor(0f, 0.5f, 1f, 0.6f).setNormal(0f, 1f, 0f);
                                    builder.addVertex(entry.pose(), (float)x2, (float)y2, (float)z2).setColor(0f, 0.5f, 1f, 0.6f).setNormal(0f, 1f, 0f);
                                }
                                
                                // 4. 掃描周圍可連接設備 (黃色發光框)
                                int radius = 24;
                                // Scans a cube reaching 24 blocks from the controller, one chunk
                                // column at a time. Chunk indices come from an arithmetic shift,
                                // which floors negative values. A controller at x = -10 spans x
                                // -34 to 14, which is chunks -3 to 0, while one at x = 100 spans
                                // 76 to 124, which is chunks 4 to 7.
                                BlockPos minPos = brainPos.offset(-radius, -radius, -radius);
                                BlockPos maxPos = brainPos.offset(radius, radius, radius);
                                int chunkMinX = minPos.getX() >> 4, chunkMaxX = maxPos.getX() >> 4;
                                int chunkMinZ = minPos.getZ() >> 4, chunkMaxZ = maxPos.getZ() >> 4;
                                
                                for (int cx = chunkMinX; cx <= chunkMaxX; cx++) {
                                    for (int cz = chunkMinZ; cz <= chunkMaxZ; cz++) {
                                        // Only chunks the client has loaded are read, and unloaded
                                        // ones are skipped silently; a chunk's block entity map
                                        // covers its full height, so there is no vertical loop.
                                        if (mc.level.hasChunk(cx, cz)) {
                                            LevelChunk chunk = mc.level.getChunk(cx, cz);
                                            for (Map.Entry<BlockPos, BlockEntity> entry : chunk.getBlockEntities().entrySet()) {
                                                BlockPos checkPos = entry.getKey();
                                                
                                                // 只掃描尚未被連結且不是我自己的設備
                                                if (!checkPos.equals(brainPos) && !connectedPositions.contains(checkPos) && checkPos.closerThan(brainPos, radius)) {
                                                    BlockEntity checkBe = entry.getValue();
                                                    boolean isConnectable = false;
                                                    
                                                    // Connectable types are tested with instanceof, so
                                                    // subclasses count too; each position that passes
                                                    // gets a yellow box.
                                                    if (checkBe instanceof MunitionRackBlockEntity) isConnectable = true;
                                                    else if (checkBe instanceof RadarBlockEntity) isConnectable = true;
                                                    else if (checkBe instanceof AbstractLightBlockEntity) isConnectable = true;
                                                    else if (checkBe instanceof JammingPodBlockEntity) isConnectable = true;
                                                    else if (checkBe instanceof ChinGunBlockEntity) isConnectable = true;
                                                    else if (checkBe instanceof ChinGunCameraBlockEntity) isConnectable = true;
                                                    else if (checkBe instanceof CountermeasureDispenserBlockEntity) isConnectable = true;
                                                    else if (checkBe instanceof VlsHatchBlockEntity) isConnectable = true;
                                                    
                                                    if (isConnectable) {
                                                        // 畫出黃色外框
                                                        LevelRenderer.renderLineBox(poseStack, builder, new AABB(checkPos), 1f, 1f, 0f, 1f);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                
                                // Balances the pushPose made before the camera translation.
                                poseStack.popPose();
                            }
                        }
                    }
                }
        }

        /**
         * Scales the volume of this mod's own sounds by the client config. The first matching rule
         * wins. A path containing "rwr" uses rwrVolume, the exact paths "missilelaunch" and
         * "bomblaunch" use the launch and bomb volumes, and any path containing "vulcan_fire" uses
         * gunVolume. Other sounds in this namespace, and all sounds in other namespaces, pass
         * through unchanged.
         */
        @SubscribeEvent
        public static void onPlaySound(PlaySoundEvent event) {
            if (event.getSound() == null) return;
            if (!event.getSound().getLocation().getNamespace().equals("createarms")) return;
            
            String path = event.getSound().getLocation().getPath();
            float multiplier = 1.0f;
            
            if (path.contains("rwr")) {
                multiplier = CreateArmsClientConfig.rwrVolume;
            } else if (path.equals("missilelaunch")) {
                multiplier = CreateArmsClientConfig.launchVolume;
            } else if (path.equals("bomblaunch")) {
                multiplier = CreateArmsClientConfig.bombVolume;
            } else if (path.contains("vulcan_fire")) {
                multiplier = CreateArmsClientConfig.gunVolume;
            }
            
            // A multiplier of exactly 1.0, whether from no match or from the config, leaves the
            // original instance in place. Otherwise a delegating wrapper replaces it, differing
            // only in getVolume; for example, a config value of 0.5 on a sound of volume 0.8
            // reports 0.4.
            if (multiplier != 1.0f) {
                SoundInstance orig = event.getSound();
                // Copied into a final local so the anonymous classes can capture it, since
                // multiplier is reassigned above.
                float finalMult = multiplier;
                // Tickable sounds get a tickable wrapper that forwards tick and isStopped, so
                // moving or looping sounds keep updating and can still stop; a plain SoundInstance
                // wrapper would not receive those calls.
                if (orig instanceof TickableSoundInstance tickable) {
                    event.setSound(new TickableSoundInstance() {
                        public boolean isStopped() { return tickable.isStopped(); }
                        public void tick() { tickable.tick(); }
                        public ResourceLocation getLocation() { return orig.getLocation(); }
                        public WeighedSoundEvents resolve(SoundManager sm) { return orig.resolve(sm); }
                        public Sound getSound() { return orig.getSound(); }
                        public SoundSource getSource() { return orig.getSource(); }
                        public boolean isLooping() { return orig.isLooping(); }
                        public boolean isRelative() { return orig.isRelative(); }
                        public int getDelay() { return orig.getDelay(); }
                        // The volume is read from the original on every call, so changes a
                        // tickable sound makes to its own volume still come through, multiplied.
                        public float getVolume() { return orig.getVolume() * finalMult; }
                        public float getPitch() { return orig.getPitch(); }
                        public double getX() { return orig.getX(); }
                        public double getY() { return orig.getY(); }
                        public double getZ() { return orig.getZ(); }
                        public Attenuation getAttenuation() { return orig.getAttenuation(); }
                    });
                } else {
                    event.setSound(new SoundInstance() {
                        public ResourceLocation getLocation() { return orig.getLocation(); }
                        public WeighedSoundEvents resolve(SoundManager sm) { return orig.resolve(sm); }
                        public Sound getSound() { return orig.getSound(); }
                        public SoundSource getSource() { return orig.getSource(); }
                        public boolean isLooping() { return orig.isLooping(); }
                        public boolean isRelative() { return orig.isRelative(); }
                        public int getDelay() { return orig.getDelay(); }
                        public float getVolume() { return orig.getVolume() * finalMult; }
                        public float getPitch() { return orig.getPitch(); }
                        public double getX() { return orig.getX(); }
                        public double getY() { return orig.getY(); }
                        public double getZ() { return orig.getZ(); }
                        public Attenuation getAttenuation() { return orig.getAttenuation(); }
                    });
                }
            }
        }
    }
}

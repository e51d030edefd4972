// The stand-in host's boot: starts a mod the way NeoForge does and runs a server and its client in one process.
package net.neoforged.fml.testhost;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.ryanhcode.sable.api.sublevel.ClientSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The game as one process: the mod is loaded once (mod bus, constructor, subscribers, registry,
 * setup, payload and client registration events), then a server with an overworld and one player
 * runs beside its client twin (a client level and local player in Minecraft.getInstance()).
 * tick() runs a server tick and a client tick, with the network and the client's copy of the
 * world brought up to date after each; frame() draws one client frame. The player's actions are
 * on {@link #player()}.
 *
 * <p>A mod can be loaded only once per process (its registers attach to one bus), so start()
 * returns the running host when called again; newWorld() replaces the server and client world.
 */
public final class GameHost {
    /** The ids reported as loaded when the caller names none: the mod and the stand-ins' ids. */
    public static final List<String> DEFAULT_MOD_IDS = List.of(
            "minecraft", "neoforge", "geckolib", "sable", "createbigcannons", "veil");

    private static GameHost running;

    private final Class<?> modClass;
    private final String modId;
    private final Path gameDir;
    private final IEventBus modBus;
    private final List<Class<?>> subscribers;
    private Object modInstance;

    private final Minecraft minecraft;
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers = new LinkedHashMap<>();
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers = new LinkedHashMap<>();
    private final Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> particleProviders = new LinkedHashMap<>();
    private final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> menuScreens = new LinkedHashMap<>();

    private MinecraftServer server;
    private Commands commands;
    private ServerPlayer serverPlayer;
    private ClientLevel clientLevel;
    private LocalPlayer localPlayer;
    private HostNetwork network;
    private ClientMirror mirror;
    private HostPlayer player;
    private int clientTicks;
    private GuiGraphics lastFrame;

    private GameHost(Class<?> modClass, String modId, Path gameDir) {
        this.modClass = modClass;
        this.modId = modId;
        this.gameDir = gameDir;
        this.modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        this.minecraft = new Minecraft(gameDir.toFile());
        this.subscribers = SubscriberScanner.find(modClass, modId, Dist.CLIENT);
    }

    // ---- start

    /** Starts the mod (or returns the running host) with the default loaded-mod ids, in a fresh temporary game folder. */
    public static GameHost start(String modClassName) {
        GameHost host = running;
        if (host != null) return start(modClassName, host.gameDir, DEFAULT_MOD_IDS);
        try {
            return start(modClassName, Files.createTempDirectory("gamehost"), DEFAULT_MOD_IDS);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Starts the mod whose @Mod class is named, with gameDir as the game folder (config files go
     * to gameDir/config) and ModList reporting the given ids (plus the mod's own) as loaded. When
     * the host already runs this mod, only the loaded ids are set and the running host returned.
     */
    public static synchronized GameHost start(String modClassName, Path gameDir, Collection<String> loadedModIds) {
        if (running != null) {
            if (!running.modClass.getName().equals(modClassName)) {
                throw new IllegalStateException("The host already runs " + running.modClass.getName());
            }
            running.setLoadedMods(loadedModIds);
            return running;
        }
        Class<?> modClass;
        try {
            modClass = Class.forName(modClassName);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No mod class " + modClassName, e);
        }
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(modClassName + " has no @Mod annotation");

        FMLEnvironment.dist = Dist.CLIENT;
        FMLPaths.CONFIGDIR.set(gameDir.resolve("config"));
        GameHost host = new GameHost(modClass, mod.value(), gameDir);
        host.setLoadedMods(loadedModIds);
        running = host;
        try {
            host.load();
            host.createWorld();
        } catch (RuntimeException | Error e) {
            running = null;
            throw e;
        }
        return host;
    }

    /** The running host, or null before start. */
    public static GameHost get() {
        return running;
    }

    /** Sets the mod ids ModList reports as loaded (the mod's own id is always among them). */
    public void setLoadedMods(Collection<String> modIds) {
        List<String> ids = new ArrayList<>(modIds);
        if (!ids.contains(modId)) ids.add(modId);
        ModList.get().setLoaded(ids);
    }

    /** Mod loading: constructor, subscribers, registries, setup, payloads, client registrations. */
    private void load() {
        modInstance = construct();
        for (Class<?> subscriber : subscribers) {
            SubscriberScanner.register(subscriber, modBus);
        }
        for (ResourceLocation id : new ArrayList<>(BuiltInRegistries.REGISTRY.keySet())) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(id);
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new RegisterPayloadHandlersEvent());

        // The client's registrations, and the client parts they fill.
        modBus.post(new RegisterKeyMappingsEvent(keyMappings));
        modBus.post(new RegisterParticleProvidersEvent(particleProviders));
        particleProviders.forEach(this::registerParticleProvider);
        modBus.post(new EntityRenderersEvent.RegisterRenderers(entityRenderers, blockEntityRenderers));
        EntityRendererProvider.Context entityContext = new EntityRendererProvider.Context(
                minecraft.getEntityRenderDispatcher(), minecraft.getItemRenderer(), minecraft.getEntityModels(), minecraft.font);
        entityRenderers.forEach((type, provider) -> registerEntityRenderer(type, provider, entityContext));
        BlockEntityRendererProvider.Context blockEntityContext = new BlockEntityRendererProvider.Context(
                minecraft.getBlockEntityRenderDispatcher(), minecraft.getItemRenderer(), minecraft.getEntityRenderDispatcher(),
                minecraft.getEntityModels(), minecraft.font);
        blockEntityRenderers.forEach((type, provider) -> registerBlockEntityRenderer(type, provider, blockEntityContext));
        modBus.post(new RegisterMenuScreensEvent(menuScreens));
        modBus.post(new RegisterClientExtensionsEvent(minecraft.getItemRenderer().clientExtensions()));

        SoundManager.setPlayHook(sound -> NeoForge.EVENT_BUS.post(new PlaySoundEvent(sound)).getSound());
        LocalPlayer.setCloseContainerHook(p -> {
            if (network != null) network.closeMenuFromClient();
        });
    }

    /** Builds the @Mod class, handing its constructor the mod bus, the container and the side as it asks. */
    private Object construct() {
        ModContainer container = new ModContainer(modId);
        for (Constructor<?> constructor : modClass.getConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            Object[] args = new Object[params.length];
            boolean fits = true;
            for (int i = 0; i < params.length; i++) {
                if (params[i] == IEventBus.class) args[i] = modBus;
                else if (params[i] == ModContainer.class) args[i] = container;
                else if (params[i] == Dist.class) args[i] = Dist.CLIENT;
                else fits = false;
            }
            if (!fits) continue;
            try {
                return constructor.newInstance(args);
            } catch (InvocationTargetException e) {
                throw rethrow(e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException(modClass + " has no public constructor taking IEventBus, ModContainer or Dist");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerParticleProvider(ParticleType<?> type, ParticleEngine.SpriteParticleRegistration<?> registration) {
        minecraft.particleEngine.register((ParticleType) type, (ParticleEngine.SpriteParticleRegistration) registration);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerEntityRenderer(EntityType<?> type, EntityRendererProvider<?> provider, EntityRendererProvider.Context context) {
        minecraft.getEntityRenderDispatcher().register((EntityType) type, (EntityRendererProvider) provider, context);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void registerBlockEntityRenderer(BlockEntityType<?> type, BlockEntityRendererProvider<?> provider,
            BlockEntityRendererProvider.Context context) {
        minecraft.getBlockEntityRenderDispatcher().register((BlockEntityType) type, (BlockEntityRendererProvider) provider, context);
    }

    // ---- the world

    /** A server with an overworld, its command tree, one player, and the client joined to it. */
    private void createWorld() {
        server = new MinecraftServer("world");
        commands = new Commands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        ServerLevel overworld = server.overworld();

        UUID uuid = UUID.nameUUIDFromBytes("Player".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        BlockPos spawn = new BlockPos(0, 64, 0);
        serverPlayer = new ServerPlayer(server, overworld, spawn, uuid, "Player");

        clientLevel = new ClientLevel(Level.OVERWORLD);
        localPlayer = new LocalPlayer(clientLevel, spawn, 0.0F, uuid, "Player");
        localPlayer.setId(serverPlayer.getId());
        clientLevel.addFreshEntity(localPlayer);
        minecraft.setScreen(null);
        minecraft.setCameraEntity(null);
        minecraft.level = clientLevel;
        minecraft.player = localPlayer;
        minecraft.setSingleplayerServer(server);
        for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            BuiltInRegistries.CREATIVE_MODE_TAB.get(id).buildContents(new CreativeModeTab.ItemDisplayParameters(true));
        }

        network = new HostNetwork(this);
        mirror = new ClientMirror(this);
        player = new HostPlayer(this);
        PacketDistributor.setRouter(network);

        server.getPlayerList().placeNewPlayer(serverPlayer);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(serverPlayer));
        sync();
    }

    /**
     * Replaces the world: the old levels are unloaded (their unload events posted), sounds stop,
     * key mappings are let go, and a new server, player and client level are made. Mod state kept
     * in static fields stays.
     */
    public void newWorld() {
        sync();
        for (ServerLevel level : server.getAllLevels()) {
            unloadBlockEntities(level);
            NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        }
        unloadBlockEntities(clientLevel);
        NeoForge.EVENT_BUS.post(new LevelEvent.Unload(clientLevel));
        // As the game does on leaving a world: the sounds stop, and the screens shown on the way
        // let go of every key mapping (held state and queued presses).
        minecraft.getSoundManager().stop();
        KeyMapping.releaseAll();
        PacketDistributor.setRouter(null);
        createWorld();
    }

    /** As the game does when a level's chunks unload: every block entity is removed. */
    private static void unloadBlockEntities(Level level) {
        for (LevelChunk chunk : List.copyOf(level.loadedChunks())) {
            for (BlockEntity blockEntity : List.copyOf(chunk.getBlockEntities().values())) {
                blockEntity.setRemoved();
            }
        }
    }

    // ---- time

    /** One game tick: the server ticks, then the client; the network and the client's world copy settle after each. */
    public void tick() {
        player.sendMovement();
        server.tickServer();
        // Sable steps its rigid bodies once per server tick, and the client's sub-levels follow.
        for (ServerLevel level : server.getAllLevels()) {
            SubLevelContainer.<ServerSubLevelContainer>getContainer(level).tick();
        }
        network.serverTickMenus();
        sync();

        clientTicks++;
        if (minecraft.level != null) {
            SubLevelContainer.<ClientSubLevelContainer>getContainer(minecraft.level).sync(SubLevelContainer.getContainer(serverLevel()));
        }
        pick(1.0F);
        minecraft.tick();
        if (minecraft.level != null) {
            minecraft.level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(minecraft.level));
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        sync();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /**
     * Delivers what is in flight: payloads and packets both ways, menus opened on the server, and
     * the server's blocks, block entities, entities, sounds, particles and messages to the client.
     */
    public void sync() {
        for (int round = 0; round < 100; round++) {
            boolean moved = network.flush();
            moved |= mirror.sync();
            if (!moved) return;
        }
    }

    /** Sets mc.hitResult to the block the camera entity looks at within reach, as the game does each tick and frame. */
    void pick(float partialTick) {
        Entity camera = minecraft.getCameraEntity();
        if (camera == null || minecraft.level == null) {
            minecraft.hitResult = null;
            return;
        }
        double reach = localPlayer.isCreative() ? 5.0 : 4.5;
        Vec3 from = camera.getEyePosition(partialTick);
        Vec3 to = from.add(camera.getViewVector(partialTick).scale(reach));
        minecraft.hitResult = minecraft.level.clip(new ClipContext(from, to, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, camera));
    }

    /**
     * One client frame: the camera and field of view, every entity and block entity through its
     * registered renderer with the level stage events between, the hand event and the held items,
     * the hotbar's items, the HUD event and the open screen. Returns the frame's GuiGraphics, which
     * holds the text drawn.
     */
    public GuiGraphics frame() {
        return frame(1.0F);
    }

    public GuiGraphics frame(float partialTick) {
        GuiGraphics graphics = new GuiGraphics(minecraft, minecraft.renderBuffers().bufferSource());
        lastFrame = graphics;
        minecraft.getEntityRenderDispatcher().drawn().clear();
        minecraft.getBlockEntityRenderDispatcher().drawnAsItems().clear();
        ClientLevel level = minecraft.level;
        if (level != null && minecraft.getCameraEntity() != null) {
            pick(partialTick);
            Camera camera = minecraft.gameRenderer.getMainCamera();
            camera.setup(level, minecraft.getCameraEntity(), !minecraft.options.getCameraType().isFirstPerson(), false, partialTick);
            NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(minecraft.options.fov().get()));
            DeltaTracker delta = new DeltaTracker.DefaultValue(partialTick);
            PoseStack poseStack = new PoseStack();
            MultiBufferSource.BufferSource buffers = minecraft.renderBuffers().bufferSource();
            Vec3 cam = camera.getPosition();

            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_SKY, poseStack, clientTicks, delta, camera));
            for (Entity entity : level.entitiesForRendering()) {
                if (entity == camera.getEntity() && !camera.isDetached()) continue;
                double x = entity.xOld + (entity.getX() - entity.xOld) * partialTick;
                double y = entity.yOld + (entity.getY() - entity.yOld) * partialTick;
                double z = entity.zOld + (entity.getZ() - entity.zOld) * partialTick;
                minecraft.getEntityRenderDispatcher().render(entity, x - cam.x, y - cam.y, z - cam.z,
                        entity.getViewYRot(partialTick), partialTick, poseStack, buffers,
                        LevelRenderer.getLightColor(level, entity.blockPosition()));
            }
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack, clientTicks, delta, camera));
            for (BlockEntity blockEntity : mirror.clientBlockEntities()) {
                BlockPos pos = blockEntity.getBlockPos();
                poseStack.pushPose();
                poseStack.translate(pos.getX() - cam.x, pos.getY() - cam.y, pos.getZ() - cam.z);
                minecraft.getBlockEntityRenderDispatcher().render(blockEntity, partialTick, poseStack, buffers);
                poseStack.popPose();
            }
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, poseStack, clientTicks, delta, camera));
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_LEVEL, poseStack, clientTicks, delta, camera));
            buffers.endBatch();
            ItemRenderer items = minecraft.getItemRenderer();
            if (!NeoForge.EVENT_BUS.post(new RenderHandEvent()).isCanceled() && minecraft.options.getCameraType().isFirstPerson()) {
                int light = LevelRenderer.getLightColor(level, localPlayer.blockPosition());
                items.renderStatic(localPlayer.getMainHandItem(), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, light,
                        OverlayTexture.NO_OVERLAY, poseStack, buffers, level, 0);
                items.renderStatic(localPlayer.getOffhandItem(), ItemDisplayContext.FIRST_PERSON_LEFT_HAND, light,
                        OverlayTexture.NO_OVERLAY, poseStack, buffers, level, 0);
            }
            for (int slot = 0; slot < 9; slot++) {
                items.renderStatic(localPlayer.getInventory().getItem(slot), ItemDisplayContext.GUI, 0xF000F0,
                        OverlayTexture.NO_OVERLAY, graphics.pose(), buffers, level, slot);
            }
            buffers.endBatch();
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        }
        if (minecraft.screen != null) {
            int[] mouse = player.guiMouse();
            minecraft.screen.render(graphics, mouse[0], mouse[1], partialTick);
        }
        return graphics;
    }

    // ---- parts

    /** The player's hands, keys, mouse and chat. */
    public HostPlayer player() {
        return player;
    }

    public String modId() {
        return modId;
    }

    public Object modInstance() {
        return modInstance;
    }

    public IEventBus modBus() {
        return modBus;
    }

    public Path gameDir() {
        return gameDir;
    }

    /** The mod's @EventBusSubscriber classes registered at start. */
    public List<Class<?>> subscriberClasses() {
        return Collections.unmodifiableList(subscribers);
    }

    public MinecraftServer server() {
        return server;
    }

    public ServerLevel serverLevel() {
        return server.overworld();
    }

    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public Commands commands() {
        return commands;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    public ClientLevel clientLevel() {
        return clientLevel;
    }

    public LocalPlayer localPlayer() {
        return localPlayer;
    }

    /** The key mappings registered by the mod. */
    public List<KeyMapping> keyMappings() {
        return Collections.unmodifiableList(keyMappings);
    }

    public Map<EntityType<?>, EntityRendererProvider<?>> entityRenderers() {
        return Collections.unmodifiableMap(entityRenderers);
    }

    public Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> blockEntityRenderers() {
        return Collections.unmodifiableMap(blockEntityRenderers);
    }

    public Map<ParticleType<?>, ParticleEngine.SpriteParticleRegistration<?>> particleProviders() {
        return Collections.unmodifiableMap(particleProviders);
    }

    public Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> menuScreens() {
        return Collections.unmodifiableMap(menuScreens);
    }

    /** The GuiGraphics of the last frame, or null before the first. */
    public GuiGraphics lastFrame() {
        return lastFrame;
    }

    /** Spawns particles on the client, as a particle packet does. */
    void spawnClientParticles(ParticleOptions particle, double x, double y, double z, double xDist, double yDist,
            double zDist, double speed, int count) {
        mirror.spawnParticles(particle, x, y, z, xDist, yDist, zDist, speed, count);
    }

    HostNetwork network() {
        return network;
    }

    ClientMirror mirror() {
        return mirror;
    }

    /** Throws the throwable unchanged (checked ones too), so a mod's failure reaches the caller as it was thrown. */
    static RuntimeException rethrow(Throwable t) {
        GameHost.<RuntimeException>sneakyThrow(t);
        return new IllegalStateException(t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}

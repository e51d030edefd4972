package com.evnobex.createarms.network;

import com.evnobex.createarms.block.AbstractShipMissileBlockEntity;
import com.evnobex.createarms.block.CicTerminalBlockEntity;
import com.evnobex.createarms.block.IronDomeRadarBlockEntity;
import com.evnobex.createarms.block.JammingPodBlockEntity;
import com.evnobex.createarms.block.MFDControllerBlockEntity;
import com.evnobex.createarms.block.MunitionRackBlock;
import com.evnobex.createarms.block.MunitionRackBlockEntity;
import com.evnobex.createarms.block.RadarBlockEntity;
import com.evnobex.createarms.block.SniperPodBlockEntity;
import com.evnobex.createarms.block.TrapezeRackBlockEntity;
import com.evnobex.createarms.block.VlsHatchBlockEntity;
import com.evnobex.createarms.client.RWRSystem;
import com.evnobex.createarms.client.TvMissileCameraHandler;
import com.evnobex.createarms.entity.BulletEntity;
import com.evnobex.createarms.entity.GuidedMissileEntity;
import com.evnobex.createarms.entity.HydraRocketEntity;
import com.evnobex.createarms.entity.TorpedoEntity;
import com.evnobex.createarms.register.ModBlocks;
import com.evnobex.createarms.register.ModEntities;
import com.evnobex.createarms.register.ModSounds;
import com.evnobex.createarms.util.SableHelper;

import dev.ryanhcode.sable.api.SubLevelAssemblyHelper;
import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@EventBusSubscriber(modid = "createarms")
public class ModPackets {

    /**
     * Runs during payload registration; a payload can only be sent or received once it is
     * registered here, so a new server-bound payload needs one line in this method, and a new
     * client-bound one needs a line in ClientPacketHandler and another in the dedicated-server
     * branch.
     */
    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload below is registered under the version string "1"; changing a codec's wire
        // layout without changing this string leaves both sides agreeing on the version while
        // reading the bytes differently.
        final PayloadRegistrar registrar = event.registrar("1");

        // Server-bound packets
        registrar.playToServer(LockTargetPayload.TYPE, LockTargetPayload.STREAM_CODEC, ModPackets::handleLockTarget);
        registrar.playToServer(UpdateChinGunPayload.TYPE, UpdateChinGunPayload.STREAM_CODEC, ModPackets::handleUpdateChinGun);
        registrar.playToServer(UpdateRotationPayload.TYPE, UpdateRotationPayload.STREAM_CODEC, ModPackets::handleUpdateRotation);
        registrar.playToServer(FireWeaponPayload.TYPE, FireWeaponPayload.STREAM_CODEC, ModPackets::handleFireWeapon);
        registrar.playToServer(SelectRadarTargetPayload.TYPE, SelectRadarTargetPayload.STREAM_CODEC, ModPackets::handleSelectRadarTarget);
        registrar.playToServer(HelmetFirePayload.TYPE, HelmetFirePayload.STREAM_CODEC, ModPackets::handleHelmetFire);
        registrar.playToServer(HelmetLockPayload.TYPE, HelmetLockPayload.STREAM_CODEC, ModPackets::handleHelmetLock);
        registrar.playToServer(SetRadarIffPayload.TYPE, SetRadarIffPayload.STREAM_CODEC, ModPackets::handleSetRadarIff);
        registrar.playToServer(CicLaunchPayload.TYPE, CicLaunchPayload.STREAM_CODEC, ModPackets::handleCicLaunch);
        registrar.playToServer(ToggleAutoEngagePayload.TYPE, ToggleAutoEngagePayload.STREAM_CODEC, ModPackets::handleToggleAutoEngage);
        registrar.playToServer(StartCiwsRidePayload.TYPE, StartCiwsRidePayload.STREAM_CODEC, ModPackets::handleStartCiwsRide);
        registrar.playToServer(UpdateCiwsManualControlPayload.TYPE, UpdateCiwsManualControlPayload.STREAM_CODEC, ModPackets::handleUpdateCiwsManualControl);
        // AerialTargetSettingsPayload supplies its own static handle method instead of a handler
        // in this class.
        registrar.playToServer(AerialTargetSettingsPayload.TYPE, AerialTargetSettingsPayload.STREAM_CODEC, AerialTargetSettingsPayload::handle);
        registrar.playToServer(UpdateIronDomeSettingsPayload.TYPE, UpdateIronDomeSettingsPayload.STREAM_CODEC, ModPackets::handleUpdateIronDomeSettings);
        registrar.playToServer(ToggleJammingPodPayload.TYPE, ToggleJammingPodPayload.STREAM_CODEC, ModPackets::handleToggleJammingPod);
        registrar.playToServer(ReleaseCMDSPayload.TYPE, ReleaseCMDSPayload.STREAM_CODEC, ModPackets::handleReleaseCMDS);
        registrar.playToServer(LightsControlPayload.TYPE, LightsControlPayload.STREAM_CODEC, ModPackets::handleLightsControl);
        registrar.playToServer(HelmetLightPayload.TYPE, HelmetLightPayload.STREAM_CODEC, ModPackets::handleHelmetLight);
        registrar.playToServer(TvMissileInputPayload.TYPE, TvMissileInputPayload.STREAM_CODEC, ModPackets::handleTvMissileInput);

        // Client-bound packets get their handlers through ClientPacketHandler on the client
        if (FMLEnvironment.dist == Dist.CLIENT) {
            // On the physical client the nested ClientPacketHandler binds the real client
            // handlers; that class is marked OnlyIn CLIENT and is only reached inside this branch,
            // so a dedicated server never calls into it.
            ClientPacketHandler.registerClientPackets(registrar);
        } else {
            // Dedicated servers register the same types with no-op handlers so they can be sent
            registrar.playToClient(SyncRackItemPayload.TYPE, SyncRackItemPayload.STREAM_CODEC, (p, c) -> {});
            // This branch has to name the same seven types, with the same codecs, as
            // ClientPacketHandler.registerClientPackets; a type left out here could not be sent
            // from a dedicated server.
            registrar.playToClient(RWRWarningPayload.TYPE, RWRWarningPayload.STREAM_CODEC, (p, c) -> {});
            registrar.playToClient(SyncRadarTargetsPayload.TYPE, SyncRadarTargetsPayload.STREAM_CODEC, (p, c) -> {});
            registrar.playToClient(SyncShipGhostEntitiesPayload.TYPE, SyncShipGhostEntitiesPayload.STREAM_CODEC, (p, c) -> {});
            registrar.playToClient(DevToolPayload.TYPE, DevToolPayload.STREAM_CODEC, (p, c) -> {});
            registrar.playToClient(TvMissileControlPayload.TYPE, TvMissileControlPayload.STREAM_CODEC, (p, c) -> {});
            registrar.playToClient(SyncGForceConfigPayload.TYPE, SyncGForceConfigPayload.STREAM_CODEC, (p, c) -> {});
        }
    }

    /**
     * Server handler: flips the manual activation of the jamming pod at podPos. A position holding
     * any other block entity, or none, is ignored.
     */
    private static void handleToggleJammingPod(ToggleJammingPodPayload payload, IPayloadContext context) {
        // enqueueWork moves the body onto the main game thread, where reading block entities and
        // changing the world is expected; the handler itself is invoked as packets are decoded,
        // before that hand-off.
        context.enqueueWork(() -> {
            // Server-bound payloads arrive from a connected ServerPlayer, which is what makes this
            // cast hold in every handler of this kind below.
            ServerPlayer player = (ServerPlayer) context.player();
            net.minecraft.server.level.ServerLevel level = player.serverLevel();
      BlockEntity be = level.getBlockEntity(payload.podPos());
      if (be instanceof JammingPodBlockEntity pod) {
        pod.toggleManualActive();
      }
    });
    }

    /**
     * Client handler for SyncRackItemPayload: rebuilds the stored stack on the client copy of a
     * munition rack or VLS hatch so its contents match the server, using
     * SableHelper.findBlockEntity instead of level.getBlockEntity for the lookup. A positive count
     * with a non-empty name sets a stack of that item and count; a count of zero or less, or an
     * empty name, clears the slot; a name that fails to parse or resolves to air leaves the
     * current stack unchanged. Example: after the last missile is fired the server sends (pos, "",
     * 0) and the slot is emptied.
     */
    private static void handleSyncRackItem(SyncRackItemPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            Level level = context.player().level();
            BlockEntity be = SableHelper.findBlockEntity(level, payload.rackPos());
            if (be instanceof MunitionRackBlockEntity rack) {
                if (payload.count() > 0 && !payload.itemName().isEmpty()) {
                    // tryParse yields null for a malformed id instead of throwing, and the item
                    // registry returns air for an id it does not know, so both checks below skip
                    // setting the slot rather than storing an air stack with a count.
                    ResourceLocation rl = ResourceLocation.tryParse(payload.itemName());
                    if (rl != null) {
                        Item item = BuiltInRegistries.ITEM.get(rl);
                        if (item != Items.AIR) {
                            ItemStack stack = new ItemStack(item, payload.count());
                            rack.setStoredItem(stack);
                        }
                    }
                } else {
                    rack.setStoredItem(ItemStack.EMPTY);
                }
            } else if (be instanceof VlsHatchBlockEntity hatch) {
                if (payload.count() > 0 && !payload.itemName().isEmpty()) {
                    ResourceLocation rl = ResourceLocation.tryParse(payload.itemName());
                    if (rl != null) {
                        Item item = BuiltInRegistries.ITEM.get(rl);
                        if (item != Items.AIR) {
                            ItemStack stack = new ItemStack(item, payload.count());
                            hatch.setStoredItem(stack);
                        }
                    }
                } else {
                    hatch.setStoredItem(ItemStack.EMPTY);
                }
            }
        });
    }

    /**
     * Server handler: stores the sniper pod's lock. With hasVehicle the pod is given both the
     * vehicle UUID and the position; without it the pod locks the fixed coordinate. Positions that
     * do not hold a SniperPodBlockEntity are ignored.
     */
    private static void handleLockTarget(LockTargetPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            ServerLevel level = player.serverLevel();
            BlockEntity be = level.getBlockEntity(payload.podPos());
            if (be instanceof SniperPodBlockEntity pod) {
                if (payload.hasVehicle()) {
                    pod.lockVehicle(payload.vehicleUUID(), payload.targetPos());
                } else {
                    pod.lockCoordinate(payload.targetPos());
                }
            }
        });
    }

    /**
     * Server handler: copies the client's yaw and pitch straight onto the sniper pod, with no
     * clamping in this method; both setters run in the same queued task, so no tick sees a new yaw
     * paired with the old pitch.
     */
    private static void handleUpdateRotation(UpdateRotationPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            ServerLevel level = player.serverLevel();
            BlockEntity be = level.getBlockEntity(payload.podPos());
            if (be instanceof SniperPodBlockEntity pod) {
                pod.setYaw(payload.yaw());
                pod.setPitch(payload.pitch());
            }
        });
    }

    /**
     * Client asks the server to lock a sniper pod onto a position and, optionally, a vehicle. Wire
     * layout: pod position, three doubles for the target, a boolean, then the UUID only when that
     * boolean is true.
     */
    public record LockTargetPayload(BlockPos podPos, Vec3 targetPos, boolean hasVehicle, UUID vehicleUUID) implements CustomPacketPayload {
        /**
         * Each payload type id sits in the createarms namespace and must differ from every other
         * type id registered in register(), since the id is how the receiving side picks the
         * codec.
         */
        public static final CustomPacketPayload.Type<LockTargetPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "lock_target"));
        public static final StreamCodec<FriendlyByteBuf, LockTargetPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.podPos);
                    buf.writeDouble(payload.targetPos.x);
                    buf.writeDouble(payload.targetPos.y);
                    buf.writeDouble(payload.targetPos.z);
                    buf.writeBoolean(payload.hasVehicle);
                    // When hasVehicle is true vehicleUUID must be non-null, because the writer
                    // emits it unconditionally in that case; when false nothing is written and the
                    // reader rebuilds the record with a null UUID.
                    if (payload.hasVehicle) buf.writeUUID(payload.vehicleUUID);
                },
                buf -> {
                    BlockPos podPos = buf.readBlockPos();
                    Vec3 targetPos = new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
                    boolean hasVehicle = buf.readBoolean();
                    UUID vehicleUUID = hasVehicle ? buf.readUUID() : null;
                    return new LockTargetPayload(podPos, targetPos, hasVehicle, vehicleUUID);
                }
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Client sends the sniper pod's current aim: pod position, then yaw and pitch as floats, read
     * back in the same order.
     */
    public record UpdateRotationPayload(BlockPos podPos, float yaw, float pitch) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<UpdateRotationPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "update_rotation"));
        public static final StreamCodec<FriendlyByteBuf, UpdateRotationPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.podPos);
                    buf.writeFloat(payload.yaw);
                    buf.writeFloat(payload.pitch);
                },
                buf -> new UpdateRotationPayload(buf.readBlockPos(), buf.readFloat(), buf.readFloat())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Client fire request from a console: the console position, the weapon index and whether radar
     * mode is on; handleFireWeapon picks the radar path or the sniper-pod path from the boolean.
     */
    public record FireWeaponPayload(BlockPos mfdPos, int weaponIndex, boolean isRadarMode) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<FireWeaponPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "fire_weapon"));
        public static final StreamCodec<FriendlyByteBuf, FireWeaponPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.mfdPos);
                    buf.writeInt(payload.weaponIndex);
                    buf.writeBoolean(payload.isRadarMode);
                },
                buf -> new FireWeaponPayload(buf.readBlockPos(), buf.readInt(), buf.readBoolean())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server tells clients what a rack or VLS hatch holds. itemName is the item's full registry id
     * and count its stack size; the launch code sends an empty name with count 0 when the last
     * item leaves, which the client reads as an empty slot.
     */
    public record SyncRackItemPayload(BlockPos rackPos, String itemName, int count) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncRackItemPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "sync_rack_item"));
        public static final StreamCodec<FriendlyByteBuf, SyncRackItemPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.rackPos);
                    buf.writeUtf(payload.itemName);
                    buf.writeInt(payload.count);
                },
                buf -> new SyncRackItemPayload(buf.readBlockPos(), buf.readUtf(), buf.readInt())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server tells one client its warning level; this class sends 2 when a target is selected or
     * locked and 3 after a radar-guided launch at an entity, and the client passes the value to
     * RWRSystem.
     */
    public record RWRWarningPayload(int warningLevel) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<RWRWarningPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "rwr_warning"));
        public static final StreamCodec<FriendlyByteBuf, RWRWarningPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> buf.writeInt(payload.warningLevel),
                buf -> new RWRWarningPayload(buf.readInt())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Client picks or clears the target on the radar linked to a console. A null targetUUID is
     * sent as a single false flag and decodes back to null, which the handler passes on to clear
     * the selection.
     */
    public record SelectRadarTargetPayload(BlockPos mfdPos, UUID targetUUID) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SelectRadarTargetPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "select_radar_target"));
        public static final StreamCodec<FriendlyByteBuf, SelectRadarTargetPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.mfdPos);
                    buf.writeBoolean(payload.targetUUID != null);
                    if (payload.targetUUID != null) {
                        buf.writeUUID(payload.targetUUID);
                    }
                },
                buf -> {
                    BlockPos mfdPos = buf.readBlockPos();
                    boolean hasTarget = buf.readBoolean();
                    UUID uuid = null;
                    if (hasTarget) {
                        uuid = buf.readUUID();
                    }
                    return new SelectRadarTargetPayload(mfdPos, uuid);
                }
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server pushes one radar's contact list to a client as parallel lists: index i of uuids,
     * positions, distances, bearings, types and isFriendlies all describe the same contact,
     * followed by the positions of jamming pods with their own count.
     */
    public record SyncRadarTargetsPayload(BlockPos radarPos, List<UUID> uuids, List<Vec3> positions, List<Double> distances, List<Double> bearings, List<String> types, List<Boolean> isFriendlies, List<BlockPos> jammingPods) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncRadarTargetsPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "sync_radar_targets"));
        public static final StreamCodec<FriendlyByteBuf, SyncRadarTargetsPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.radarPos);
                    // Only the size of uuids is written, and each other per-contact list is read
                    // at the same index, so every one of them must hold at least as many entries
                    // as uuids or the write throws IndexOutOfBoundsException; entries past that
                    // length are dropped.
                    buf.writeInt(payload.uuids.size());
                    for (int i = 0; i < payload.uuids.size(); i++) {
                        buf.writeUUID(payload.uuids.get(i));
                        Vec3 pos = payload.positions.get(i);
                        buf.writeDouble(pos.x);
                        buf.writeDouble(pos.y);
                        buf.writeDouble(pos.z);
                        buf.writeDouble(payload.distances.get(i));
                        buf.writeDouble(payload.bearings.get(i));
                        buf.writeUtf(payload.types.get(i));
                        buf.writeBoolean(payload.isFriendlies.get(i));
                    }
                    buf.writeInt(payload.jammingPods.size());
                    for (BlockPos pos : payload.jammingPods) {
                        buf.writeBlockPos(pos);
                    }
                },
                buf -> {
                    BlockPos radarPos = buf.readBlockPos();
                    // The reader rebuilds all six contact lists in step from one count, so they
                    // come out exactly the same length. Example: a count of 2 reads two full
                    // contact records (UUID, three doubles, distance, bearing, type string, flag)
                    // before the jamming-pod count.
                    int count = buf.readInt();
                    List<UUID> uuids = new ArrayList<>();
                    List<Vec3> positions = new ArrayList<>();
                    List<Double> distances = new ArrayList<>();
                    List<Double> bearings = new ArrayList<>();
                    List<String> types = new ArrayList<>();
                    List<Boolean> isFriendlies = new ArrayList<>();
                    for (int i = 0; i < count; i++) {
                        uuids.add(buf.readUUID());
                        positions.add(new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()));
                        distances.add(buf.readDouble());
                        bearings.add(buf.readDouble());
                        types.add(buf.readUtf());
                        isFriendlies.add(buf.readBoolean());
                    }
                    List<BlockPos> jammingPods = new ArrayList<>();
                    int jamCount = buf.readInt();
                    for (int i = 0; i < jamCount; i++) {
                        jammingPods.add(buf.readBlockPos());
                    }
                    return new SyncRadarTargetsPayload(radarPos, uuids, positions, distances, bearings, types, isFriendlies, jammingPods);
                }
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server sends a list of entity snapshots for the client's GhostEntityClientState: the entry
     * count, then for each entry a UUID, an entity type string, a position, and yaw and pitch.
     */
    public record SyncShipGhostEntitiesPayload(List<GhostEntityData> ghosts) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncShipGhostEntitiesPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "sync_ship_ghost_entities"));
        /**
         * One snapshot; entityType travels as a plain string and this codec does not resolve it to
         * a registry entry.
         */
        public record GhostEntityData(UUID uuid, String entityType, Vec3 pos, float yaw, float pitch) {}
        
        public static final StreamCodec<FriendlyByteBuf, SyncShipGhostEntitiesPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeInt(payload.ghosts.size());
                    for (GhostEntityData g : payload.ghosts) {
                        buf.writeUUID(g.uuid);
                        buf.writeUtf(g.entityType);
                        buf.writeDouble(g.pos.x);
                        buf.writeDouble(g.pos.y);
                        buf.writeDouble(g.pos.z);
                        buf.writeFloat(g.yaw);
                        buf.writeFloat(g.pitch);
                    }
                },
                buf -> {
                    int size = buf.readInt();
                    List<GhostEntityData> list = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        list.add(new GhostEntityData(buf.readUUID(), buf.readUtf(), new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble()), buf.readFloat(), buf.readFloat()));
                    }
                    return new SyncShipGhostEntitiesPayload(list);
                }
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Client sends the chin gun's aim and trigger state; pos may name either the gun or its
     * camera, and the handler finds the partner block nearby.
     */
    public record UpdateChinGunPayload(BlockPos pos, float yaw, float pitch, boolean firing) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<UpdateChinGunPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "update_chin_gun"));
        public static final StreamCodec<FriendlyByteBuf, UpdateChinGunPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.pos);
                    buf.writeFloat(payload.yaw);
                    buf.writeFloat(payload.pitch);
                    buf.writeBoolean(payload.firing);
                },
                buf -> new UpdateChinGunPayload(buf.readBlockPos(), buf.readFloat(), buf.readFloat(), buf.readBoolean())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server handler: applies one aim to a chin gun and its camera together. Whichever of the two
     * sits at pos, the other is the first one found in the cube from -8 to +8 on each axis around
     * it, 17 × 17 × 17 = 4913 positions scanned in BlockPos.betweenClosed order, so with several
     * candidates in range the pick depends on that order, not on distance. Both get yaw and pitch;
     * only the gun gets the firing flag. If pos holds neither, nothing changes.
     */
    private static void handleUpdateChinGun(UpdateChinGunPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            net.minecraft.server.level.ServerLevel level = player.serverLevel();

            BlockEntity be = level.getBlockEntity(payload.pos());
            com.evnobex.createarms.block.ChinGunBlockEntity chinGun = null;
            com.evnobex.createarms.block.ChinGunCameraBlockEntity camera = null;

            if (be instanceof com.evnobex.createarms.block.ChinGunBlockEntity cg) {
                chinGun = cg;
                // Search for nearby camera
                for (BlockPos p : BlockPos.betweenClosed(payload.pos().offset(-8, -8, -8), payload.pos().offset(8, 8, 8))) {
                    BlockEntity blockEntity = level.getBlockEntity(p);
                    if (blockEntity instanceof com.evnobex.createarms.block.ChinGunCameraBlockEntity cam) {
                        camera = cam;
                        break;
                    }
                }
            } else if (be instanceof com.evnobex.createarms.block.ChinGunCameraBlockEntity cam) {
                camera = cam;
                // Search for nearby chin gun
                for (BlockPos p : BlockPos.betweenClosed(payload.pos().offset(-8, -8, -8), payload.pos().offset(8, 8, 8))) {
                    BlockEntity blockEntity = level.getBlockEntity(p);
                    if (blockEntity instanceof com.evnobex.createarms.block.ChinGunBlockEntity cg) {
                        chinGun = cg;
                        break;
                    }
                }
            }

            // Either partner may be missing; each update is applied on its own, so a camera with
            // no gun in range still turns.
            if (chinGun != null) {
                chinGun.setYaw(payload.yaw());
                chinGun.setPitch(payload.pitch());
                chinGun.setFiring(payload.firing());
            }
            if (camera != null) {
                camera.setYaw(payload.yaw());
                camera.setPitch(payload.pitch());
            }
        });
    }

    /**
     * Helmet lock request: an optional radar position and an optional target UUID, each sent as a
     * presence flag followed by the value only when present.
     */
    public record HelmetLockPayload(BlockPos radarPos, UUID targetUUID) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<HelmetLockPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "helmet_lock"));
        public static final StreamCodec<FriendlyByteBuf, HelmetLockPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBoolean(payload.radarPos != null);
                    if (payload.radarPos != null) {
                        buf.writeBlockPos(payload.radarPos);
                    }
                    buf.writeBoolean(payload.targetUUID != null);
                    if (payload.targetUUID != null) {
                        buf.writeUUID(payload.targetUUID);
                    }
                },
                buf -> {
                    BlockPos rPos = buf.readBoolean() ? buf.readBlockPos() : null;
                    UUID tUUID = buf.readBoolean() ? buf.readUUID() : null;
                    return new HelmetLockPayload(rPos, tUUID);
                }
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server handler: sets or clears the selection on the radar at radarPos and warns the target.
     * A null radarPos does nothing; a null targetUUID clears the selection and sends no warning.
     * Otherwise every player within 50 blocks of the target entity gets warning level 2; if no
     * entity with that UUID is found in this level, only a player in the level's list whose UUID
     * matches is warned.
     */
    private static void handleHelmetLock(HelmetLockPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            net.minecraft.server.level.ServerLevel level = player.serverLevel();
            if (payload.radarPos() != null) {
                BlockEntity be = level.getBlockEntity(payload.radarPos());
                if (be instanceof RadarBlockEntity radar) {
                    radar.setSelectedTargetUUID(payload.targetUUID());
                    if (payload.targetUUID() != null) {
                        Entity targetEnt = level.getEntity(payload.targetUUID());
                        if (targetEnt != null) {
                            Vec3 lockPos = targetEnt.position();
                            for (ServerPlayer sp : level.players()) {
                                // 2500.0 is compared with the squared distance, so the radius is
                                // 50 blocks; comparing squares avoids a square root for every
                                // player.
                                if (sp.distanceToSqr(lockPos) <= 2500.0) {
                                    PacketDistributor.sendToPlayer(sp, new RWRWarningPayload(2));
                                }
                            }
                        } else {
                            for (ServerPlayer sp : level.players()) {
                                if (sp.getUUID().equals(payload.targetUUID())) {
                                    PacketDistributor.sendToPlayer(sp, new RWRWarningPayload(2));
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Client sets the identification code on a radar, an IronDomeRadarBlockEntity or a jamming
     * pod; the position is checked against all three types.
     */
    public record SetRadarIffPayload(BlockPos radarPos, int iffCode) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SetRadarIffPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "set_radar_iff"));
        public static final StreamCodec<FriendlyByteBuf, SetRadarIffPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.radarPos);
                    buf.writeInt(payload.iffCode);
                },
                buf -> new SetRadarIffPayload(buf.readBlockPos(), buf.readInt())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server handler: writes the code to whichever of the three block entity types sits at
     * radarPos, marks it changed so it is saved, sends a block update so clients re-read it, and
     * shows the player a confirmation on the action bar. Other positions are ignored silently.
     */
    private static void handleSetRadarIff(SetRadarIffPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            ServerLevel level = player.serverLevel();
            BlockEntity be = level.getBlockEntity(payload.radarPos());
            if (be instanceof RadarBlockEntity radar) {
                radar.setIffCode(payload.iffCode());
                radar.setChanged();
                BlockState state = level.getBlockState(payload.radarPos());
                // sendBlockUpdated with the unchanged state and flag 3 makes the server send the
                // block entity's update data to watching clients; setChanged alone only marks the
                // chunk for saving.
                level.sendBlockUpdated(payload.radarPos(), state, state, 3);
                // %04d pads the code with zeros to four digits, e.g. 42 shows as 0042, while 12345
                // shows in full as 12345.
                player.displayClientMessage(Component.literal("Radar IFF Code set to: " + String.format("%04d", payload.iffCode())), true);
            } else if (be instanceof IronDomeRadarBlockEntity ironDome) {
                ironDome.setIffCode(payload.iffCode());
                ironDome.setChanged();
                BlockState state = level.getBlockState(payload.radarPos());
                level.sendBlockUpdated(payload.radarPos(), state, state, 3);
                player.displayClientMessage(Component.literal("Iron Dome IFF Code set to: " + String.format("%04d", payload.iffCode())), true);
            } else if (be instanceof JammingPodBlockEntity jam) {
                jam.setIffCode(payload.iffCode());
                jam.setChanged();
                BlockState state = level.getBlockState(payload.radarPos());
                level.sendBlockUpdated(payload.radarPos(), state, state, 3);
                player.displayClientMessage(Component.literal("Jamming Pod IFF Code set to: " + String.format("%04d", payload.iffCode())), true);
            }
        });
    }

    /**
     * Client asks a CIC terminal to launch from selected cells. targetPos and selectedCells are
     * written unconditionally and must be non-null; the target entity UUID is optional and
     * preceded by a presence flag, and the cell list is prefixed by its size.
     */
    public record CicLaunchPayload(BlockPos cicPos, BlockPos targetPos, UUID targetEntityUUID, List<BlockPos> selectedCells) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<CicLaunchPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "cic_launch"));
        public static final StreamCodec<FriendlyByteBuf, CicLaunchPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.cicPos);
                    buf.writeBlockPos(payload.targetPos);
                    buf.writeBoolean(payload.targetEntityUUID != null);
                    if (payload.targetEntityUUID != null) buf.writeUUID(payload.targetEntityUUID);
                    buf.writeInt(payload.selectedCells.size());
                    for (BlockPos p : payload.selectedCells) {
                        buf.writeBlockPos(p);
                    }
                },
                buf -> {
                    BlockPos cic = buf.readBlockPos();
                    BlockPos target = buf.readBlockPos();
                    UUID targetUuid = buf.readBoolean() ? buf.readUUID() : null;
                    int size = buf.readInt();
                    List<BlockPos> list = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        list.add(buf.readBlockPos());
                    }
                    return new CicLaunchPayload(cic, target, targetUuid, list);
                }
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server handler: hands the player, target position, optional entity UUID and cell list to the
     * terminal's launchSelected, which does the launching; a position without a terminal is
     * ignored.
     */
    private static void handleCicLaunch(CicLaunchPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            ServerLevel level = player.serverLevel();
            BlockEntity be = level.getBlockEntity(payload.cicPos());
            if (be instanceof CicTerminalBlockEntity cic) {
                cic.launchSelected(player, payload.targetPos(), payload.targetEntityUUID(), payload.selectedCells());
            }
        });
    }

    // forVls false toggles the CIWS auto-engage (CiwsControlScreen) instead of the VLS one
    public record ToggleAutoEngagePayload(BlockPos cicPos, boolean forVls) implements CustomPacketPayload {
        /**
         * The one-argument form defaults forVls to true, the VLS auto-engage toggle.
         */
        public ToggleAutoEngagePayload(BlockPos cicPos) { this(cicPos, true); }
        public static final CustomPacketPayload.Type<ToggleAutoEngagePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "toggle_auto_engage"));
        public static final StreamCodec<FriendlyByteBuf, ToggleAutoEngagePayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> { buf.writeBlockPos(payload.cicPos); buf.writeBoolean(payload.forVls); },
                buf -> new ToggleAutoEngagePayload(buf.readBlockPos(), buf.readBoolean())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server handler: toggles one of the terminal's two auto-engage flags and reports the state it
     * reads back afterwards on the action bar. The CIWS test comes first because both branches
     * match the same terminal type; with the order swapped every packet would reach the VLS
     * toggle.
     */
    private static void handleToggleAutoEngage(ToggleAutoEngagePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            ServerLevel level = player.serverLevel();
            BlockEntity be = level.getBlockEntity(payload.cicPos());
            if (be instanceof CicTerminalBlockEntity cic && !payload.forVls()) {
                cic.toggleCiwsAutoEngage();
                player.displayClientMessage(Component.literal("CIWS Auto-Engage: " + (cic.isCiwsAutoEngage() ? "ON" : "OFF")), true);
            } else if (be instanceof CicTerminalBlockEntity cic) {
                cic.toggleAutoEngage();
                player.displayClientMessage(Component.literal("CIC Auto-Engage: " + (cic.isAutoEngage() ? "ON" : "OFF")), true);
            }
        });
    }

    /**
     * Client asks to start riding the CIWS at ciwsPos through the CIC terminal at cicPos.
     */
    public record StartCiwsRidePayload(BlockPos cicPos, BlockPos ciwsPos) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<StartCiwsRidePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "start_ciws_ride"));
        public static final StreamCodec<FriendlyByteBuf, StartCiwsRidePayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> { buf.writeBlockPos(payload.cicPos); buf.writeBlockPos(payload.ciwsPos); },
                buf -> new StartCiwsRidePayload(buf.readBlockPos(), buf.readBlockPos())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server handler: checks only that cicPos holds a terminal; everything about ciwsPos is left
     * to CbcCompatProxy.startRidingCiws.
     */
    private static void handleStartCiwsRide(StartCiwsRidePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            BlockEntity be = player.serverLevel().getBlockEntity(payload.cicPos());
            if (be instanceof CicTerminalBlockEntity cic) {
                com.evnobex.createarms.compat.CbcCompatProxy.startRidingCiws(player, cic, payload.ciwsPos());
            }
        });
    }

    /**
     * Client's manual CIWS input through a terminal: aim, trigger and whether manual control is
     * held, written and read in that order.
     */
    public record UpdateCiwsManualControlPayload(BlockPos cicPos, float yaw, float pitch, boolean firing, boolean controlling) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<UpdateCiwsManualControlPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "update_ciws_manual_control"));
        public static final StreamCodec<FriendlyByteBuf, UpdateCiwsManualControlPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.cicPos);
                    buf.writeFloat(payload.yaw);
                    buf.writeFloat(payload.pitch);
                    buf.writeBoolean(payload.firing);
                    buf.writeBoolean(payload.controlling);
                },
                buf -> new UpdateCiwsManualControlPayload(buf.readBlockPos(), buf.readFloat(), buf.readFloat(), buf.readBoolean(), buf.readBoolean())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server handler: forwards all four values to the terminal in a single setCiwsManualControl
     * call, so they change together.
     */
    private static void handleUpdateCiwsManualControl(UpdateCiwsManualControlPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            BlockEntity be = player.serverLevel().getBlockEntity(payload.cicPos());
            if (be instanceof CicTerminalBlockEntity cic) {
                cic.setCiwsManualControl(payload.yaw(), payload.pitch(), payload.firing(), payload.controlling());
            }
        });
    }

    /**
     * Client sends the whole iron-dome settings form at once; the handler overwrites every field,
     * so a client must send the current values of settings it did not change.
     */
    public record UpdateIronDomeSettingsPayload(BlockPos radarPos, boolean autoEngage, int scanRadius, boolean targetMissiles, boolean targetPlayers, boolean targetShips, int iffCode) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<UpdateIronDomeSettingsPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "update_iron_dome_settings"));
        public static final StreamCodec<FriendlyByteBuf, UpdateIronDomeSettingsPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.radarPos);
                    buf.writeBoolean(payload.autoEngage);
                    buf.writeInt(payload.scanRadius);
                    buf.writeBoolean(payload.targetMissiles);
                    buf.writeBoolean(payload.targetPlayers);
                    buf.writeBoolean(payload.targetShips);
                    buf.writeInt(payload.iffCode);
                },
                buf -> new UpdateIronDomeSettingsPayload(buf.readBlockPos(), buf.readBoolean(), buf.readInt(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readInt())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server handler: finds the IronDomeRadarBlockEntity through SableHelper.findBlockEntity,
     * writes all six settings, marks it changed, sends a block update and confirms to the player.
     */
    private static void handleUpdateIronDomeSettings(UpdateIronDomeSettingsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            net.minecraft.server.level.ServerLevel level = player.serverLevel();
            BlockEntity be = com.evnobex.createarms.util.SableHelper.findBlockEntity(level, payload.radarPos());
            if (be instanceof com.evnobex.createarms.block.IronDomeRadarBlockEntity ironDome) {
                // The block update goes to the level the block entity reports, which the lookup
                // may have found outside the player's level; the player's level is used when that
                // is null.
                net.minecraft.world.level.Level targetLevel = be.getLevel() != null ? be.getLevel() : level;
                ironDome.setAutoEngage(payload.autoEngage());
                ironDome.setScanRadius(payload.scanRadius());
                ironDome.setTargetMissiles(payload.targetMissiles());
                ironDome.setTargetPlayers(payload.targetPlayers());
                ironDome.setTargetShips(payload.targetShips());
                ironDome.setIffCode(payload.iffCode());
                ironDome.setChanged();
                
                // Force client block entity synchronization
                net.minecraft.world.level.block.state.BlockState state = targetLevel.getBlockState(payload.radarPos());
                targetLevel.sendBlockUpdated(payload.radarPos(), state, state, 3);
                
                player.displayClientMessage(net.minecraft.network.chat.Component.literal("Iron Dome settings updated successfully."), true);
            }
        });
    }

    /**
     * Client asks for countermeasure release in a given mode; mode goes first, then the console
     * position.
     */
    public record ReleaseCMDSPayload(int mode, BlockPos mfdPos) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ReleaseCMDSPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "release_cmds"));
        public static final StreamCodec<FriendlyByteBuf, ReleaseCMDSPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeInt(payload.mode);
                    buf.writeBlockPos(payload.mfdPos);
                },
                buf -> new ReleaseCMDSPayload(buf.readInt(), buf.readBlockPos())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server handler: calls deployOverride(mode) on countermeasure dispensers. With a console at
     * mfdPos that has linked dispensers, only those are used; otherwise, including mfdPos equal to
     * BlockPos.ZERO, a console without links, or no console there, every dispenser in a cube of
     * radius 32 around the player is triggered. That cube is 65 blocks per side, 274625 positions,
     * each looked up.
     */
    private static void handleReleaseCMDS(ReleaseCMDSPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            net.minecraft.server.level.ServerLevel level = player.serverLevel();
            BlockEntity mfdBe = null;
            // BlockPos.ZERO is read as no console given, so no lookup is made for it.
            if (payload.mfdPos() != null && !payload.mfdPos().equals(BlockPos.ZERO)) {
                mfdBe = level.getBlockEntity(payload.mfdPos());
            }
            if (mfdBe instanceof com.evnobex.createarms.block.MFDControllerBlockEntity mfd && !mfd.getLinkedDispensers().isEmpty()) {
                for (BlockPos p : mfd.getLinkedDispensers()) {
                    BlockEntity be = level.getBlockEntity(p);
                    if (be instanceof com.evnobex.createarms.block.CountermeasureDispenserBlockEntity dispenser) {
                        dispenser.deployOverride(payload.mode());
                    }
                }
            } else {
                // Fall back to every dispenser around the player
                net.minecraft.core.BlockPos playerPos = player.blockPosition();
                int radius = 32;
                for (net.minecraft.core.BlockPos p : net.minecraft.core.BlockPos.betweenClosed(
                        playerPos.offset(-radius, -radius, -radius),
                        playerPos.offset(radius, radius, radius))) {
                    
                    BlockEntity be = level.getBlockEntity(p);
                    if (be instanceof com.evnobex.createarms.block.CountermeasureDispenserBlockEntity dispenser) {
                        dispenser.deployOverride(payload.mode());
                    }
                }
            }
        });
    }

    /**
     * Client sets a light block: its state number, whether the helmet controls it, and, for
     * navigation lights, day mode and light type.
     */
    public record LightsControlPayload(BlockPos targetPos, int lightState, boolean helmetControl, boolean isDayMode, int lightType) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<LightsControlPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "lights_control"));
        public static final StreamCodec<FriendlyByteBuf, LightsControlPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBlockPos(payload.targetPos);
                    buf.writeInt(payload.lightState);
                    buf.writeBoolean(payload.helmetControl);
                    buf.writeBoolean(payload.isDayMode);
                    buf.writeInt(payload.lightType);
                },
                buf -> new LightsControlPayload(buf.readBlockPos(), buf.readInt(), buf.readBoolean(), buf.readBoolean(), buf.readInt())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server handler: applies the state and helmet flag to any AbstractLightBlockEntity at
     * targetPos; day mode and light type reach only NavigationLightsBlockEntity and are ignored
     * for other light types. Then it marks the block entity changed and sends a block update so
     * clients show the new state.
     */
    private static void handleLightsControl(LightsControlPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            net.minecraft.server.level.ServerLevel level = player.serverLevel();
            BlockEntity be = level.getBlockEntity(payload.targetPos());
            if (be instanceof com.evnobex.createarms.block.AbstractLightBlockEntity light) {
                light.setLightState(payload.lightState());
                light.setHelmetControl(payload.helmetControl());
                if (light instanceof com.evnobex.createarms.block.NavigationLightsBlockEntity nav) {
                    nav.setDayMode(payload.isDayMode());
                    nav.setLightType(payload.lightType());
                }
                light.setChanged();
                // Force block update to sync to client
                net.minecraft.world.level.block.state.BlockState state = level.getBlockState(payload.targetPos());
                level.sendBlockUpdated(payload.targetPos(), state, state, 3);
            }
        });
    }

    /**
     * Helmet button that cycles the lights linked to a console; only the console position is sent.
     */
    public record HelmetLightPayload(BlockPos mfdPos) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<HelmetLightPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "helmet_light"));
        public static final StreamCodec<FriendlyByteBuf, HelmetLightPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> buf.writeBlockPos(payload.mfdPos),
                buf -> new HelmetLightPayload(buf.readBlockPos())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server handler: moves every helmet-controlled light linked to the console to the next of
     * three states, 0, 1 and 2, all at once.
     */
    private static void handleHelmetLight(HelmetLightPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            net.minecraft.server.level.ServerLevel level = player.serverLevel();
            BlockEntity be = level.getBlockEntity(payload.mfdPos());
            if (be instanceof com.evnobex.createarms.block.MFDControllerBlockEntity mfd) {
                // Read the state of a linked light to determine the next cycle state
                int currentState = 0;
                // The current state comes from the first linked light, in link order, that has the
                // helmet flag; lights without it are neither read nor changed. With no such light
                // currentState stays 0.
                for (BlockPos lp : mfd.getLinkedLights()) {
                    BlockEntity lightBe = level.getBlockEntity(lp);
                    if (lightBe instanceof com.evnobex.createarms.block.AbstractLightBlockEntity light && light.isHelmetControl()) {
                        currentState = light.getLightState();
                        break;
                    }
                }
                // Wraps after the third state: 0 → 1, 1 → 2, 2 → 0. Because one light sets the
                // step, lights that had drifted apart all land on the same next state.
                int nextState = (currentState + 1) % 3;
                // Cycle state: apply to all linked lights with the helmetControl flag
                for (BlockPos lp : mfd.getLinkedLights()) {
                    BlockEntity lbe = level.getBlockEntity(lp);
                    if (lbe instanceof com.evnobex.createarms.block.AbstractLightBlockEntity light && light.isHelmetControl()) {
                        light.setLightState(nextState);
                        light.setChanged();
                        net.minecraft.world.level.block.state.BlockState state = level.getBlockState(lp);
                        level.sendBlockUpdated(lp, state, state, 3);
                    }
                }
                // The message names the state by its number: 0 OFF, 1 FLASH, 2 ON; the § sequences
                // are Minecraft formatting colour codes.
                String stateName = nextState == 0 ? "§7OFF / 消灯" : (nextState == 1 ? "§eFLASH / 点滅" : "§6ON / 常時点灯");
                player.displayClientMessage(net.minecraft.network.chat.Component.literal("§eHelmet Flight Lights synced to: " + stateName), true);
            }
        });
    }

    /**
     * Client steering for a TV missile: the missile's sub-level id as a string, forward and strafe
     * inputs, a boost flag and a self-destruct flag.
     */
    public record TvMissileInputPayload(String subLevelId, float forwardInput, float strafeInput, boolean boost, boolean selfDestruct) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<TvMissileInputPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "tv_missile_input"));
        public static final StreamCodec<FriendlyByteBuf, TvMissileInputPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeUtf(payload.subLevelId);
                    buf.writeFloat(payload.forwardInput);
                    buf.writeFloat(payload.strafeInput);
                    buf.writeBoolean(payload.boost);
                    buf.writeBoolean(payload.selfDestruct);
                },
                buf -> new TvMissileInputPayload(buf.readUtf(), buf.readFloat(), buf.readFloat(), buf.readBoolean(), buf.readBoolean())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server tells the client to start or stop TV-missile camera control; missilePos and
     * subLevelId are written unconditionally, so a stop message still needs non-null values.
     * TvMissileCameraHandler handles it on the client.
     */
    public record TvMissileControlPayload(boolean active, BlockPos missilePos, String subLevelId) implements CustomPacketPayload {

        public static final CustomPacketPayload.Type<TvMissileControlPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "tv_missile_control"));
        public static final StreamCodec<FriendlyByteBuf, TvMissileControlPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBoolean(payload.active);
                    buf.writeBlockPos(payload.missilePos);
                    buf.writeUtf(payload.subLevelId);
                },
                buf -> new TvMissileControlPayload(buf.readBoolean(), buf.readBlockPos(), buf.readUtf())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Server handler: parses subLevelId as a UUID and looks up the live missile in
     * TvMissileBlockEntity.ACTIVE_MISSILES. A malformed id throws IllegalArgumentException, which
     * is swallowed, and an unknown id finds nothing, so both do nothing. Steering is applied
     * before a requested self-destruct in the same packet.
     */
    private static void handleTvMissileInput(TvMissileInputPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            try {
                java.util.UUID uuid = java.util.UUID.fromString(payload.subLevelId());
                com.evnobex.createarms.block.TvMissileBlockEntity tvMissile = com.evnobex.createarms.block.TvMissileBlockEntity.ACTIVE_MISSILES.get(uuid);
                if (tvMissile != null) {
                    tvMissile.setSteerInputs(payload.forwardInput(), payload.strafeInput(), payload.boost());
                    if (payload.selfDestruct()) {
                        tvMissile.explode();
                    }
                }
            } catch (IllegalArgumentException ignored) {}
        });
    }

    /**
     * Server sends the G-force settings to a client: an enabled flag, then three limits as doubles
     * in the order base, suit, redout.
     */
    public record SyncGForceConfigPayload(boolean enabled, double baseLimit, double suitLimit, double redoutLimit) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SyncGForceConfigPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "sync_gforce_config"));
        public static final StreamCodec<FriendlyByteBuf, SyncGForceConfigPayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeBoolean(payload.enabled);
                    buf.writeDouble(payload.baseLimit);
                    buf.writeDouble(payload.suitLimit);
                    buf.writeDouble(payload.redoutLimit);
                },
                buf -> new SyncGForceConfigPayload(buf.readBoolean(), buf.readDouble(), buf.readDouble(), buf.readDouble())
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Client handler: copies the four values into the static fields of GForceConfig on the client
     * thread, replacing whatever the client held.
     */
    @net.neoforged.api.distmarker.OnlyIn(net.neoforged.api.distmarker.Dist.CLIENT)
    private static void handleSyncGForceConfig(SyncGForceConfigPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            com.evnobex.createarms.GForceConfig.gForceEnabled = payload.enabled;
            com.evnobex.createarms.GForceConfig.baseGForceLimit = payload.baseLimit;
            com.evnobex.createarms.GForceConfig.suitGForceLimit = payload.suitLimit;
            com.evnobex.createarms.GForceConfig.redoutGForceLimit = payload.redoutLimit;
        });
    }

    /** Client-side packet handlers — only loaded on physical client */
    @net.neoforged.api.distmarker.OnlyIn(net.neoforged.api.distmarker.Dist.CLIENT)
    public static class ClientPacketHandler {
        /**
         * Binds the seven client-bound payloads to their real client handlers; it is called only
         * from the client branch of register, and its set of types must match the empty-handler
         * list used on dedicated servers.
         */
        public static void registerClientPackets(final PayloadRegistrar registrar) {
            registrar.playToClient(SyncRackItemPayload.TYPE, SyncRackItemPayload.STREAM_CODEC, ModPackets::handleSyncRackItem);

            registrar.playToClient(RWRWarningPayload.TYPE, RWRWarningPayload.STREAM_CODEC, ModPackets::handleRWRWarning);

            registrar.playToClient(SyncRadarTargetsPayload.TYPE, SyncRadarTargetsPayload.STREAM_CODEC, ModPackets::handleSyncRadarTargets);

            registrar.playToClient(SyncShipGhostEntitiesPayload.TYPE, SyncShipGhostEntitiesPayload.STREAM_CODEC, ModPackets::handleSyncShipGhostEntities);

            registrar.playToClient(DevToolPayload.TYPE, DevToolPayload.STREAM_CODEC, DevToolPayload::handle);

            // TV-missile control and dev-tool packets are handled by methods outside this class.
            registrar.playToClient(TvMissileControlPayload.TYPE, TvMissileControlPayload.STREAM_CODEC, TvMissileCameraHandler::handleControlPayload);

            registrar.playToClient(SyncGForceConfigPayload.TYPE, SyncGForceConfigPayload.STREAM_CODEC, ModPackets::handleSyncGForceConfig);
        }
    }

    /**
     * Client toggles the jamming pod at podPos; the position is the only field.
     */
    public record ToggleJammingPodPayload(BlockPos podPos) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ToggleJammingPodPayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "toggle_jamming_pod"));
        public static final StreamCodec<FriendlyByteBuf, ToggleJammingPodPayload> STREAM_CODEC = net.minecraft.network.codec.StreamCodec.of(
                (buf, pkt) -> buf.writeBlockPos(pkt.podPos()),
                buf -> new ToggleJammingPodPayload(buf.readBlockPos())
        );
        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    // ── Public launch methods ──

    /** Launch a sniper-guided weapon at the linked pod's target */
    public static void executeDelayedSniperFire(int weaponIndex, ServerPlayer player, net.minecraft.server.level.ServerLevel level, MunitionRackBlockEntity sourceRack, BlockPos mfdPos) {
        // Looks up the console at mfdPos and its linked sniper pod, then fires from sourceRack at
        // the pod's target. A missing console, missing pod or pod without a target returns
        // silently; only a missing or empty rack plays the fail sound. The console is forwarded so
        // its linked radar can supply the IFF code.
        BlockEntity mfdBe = level.getBlockEntity(mfdPos);
        if (!(mfdBe instanceof com.evnobex.createarms.block.MFDControllerBlockEntity mfd)) return;
        SniperPodBlockEntity pod = mfd.getLinkedPod();
        if (pod == null || !pod.hasTarget()) return;
        if (sourceRack == null || sourceRack.getStoredItem().isEmpty()) {
            level.playSound(null, mfdPos, SoundEvents.DISPENSER_FAIL, SoundSource.BLOCKS, 1.0f, 1.5f);
            return;
        }
        Vec3 podTarget = pod.getTargetPos();
        java.util.UUID targetUUID = pod.getTargetVehicleUUID();
        // Only index 9 passes the pod's own position on as laser designator; every other index
        // passes null.
        net.minecraft.core.BlockPos laserPos = (weaponIndex == 9) ? pod.getBlockPos() : null;
        performDelayedLaunch(weaponIndex, player, level, sourceRack, mfdPos, podTarget, targetUUID, mfd, laserPos);
    }

    /** Launch a radar-guided weapon from Radar target selection */
    public static void executeDelayedRadarGuidedFire(int weaponIndex, ServerPlayer player, net.minecraft.server.level.ServerLevel level, RadarBlockEntity radar, MunitionRackBlockEntity sourceRack, BlockPos soundPos) {
        // Checks only that the rack holds something, playing the fail sound at soundPos otherwise;
        // the radar and its selected contact are checked by executeRadarGuidedFire.
        if (sourceRack == null || sourceRack.getStoredItem().isEmpty()) {
            level.playSound(null, soundPos, SoundEvents.DISPENSER_FAIL, SoundSource.BLOCKS, 1.0f, 1.5f);
            return;
        }
        executeRadarGuidedFire(weaponIndex, player, level, radar, sourceRack, soundPos);
    }

    /** Launch an unguided weapon */
    public static void executeDelayedDumbFire(int weaponIndex, ServerPlayer player, net.minecraft.server.level.ServerLevel level, MunitionRackBlockEntity sourceRack, BlockPos soundPos) {
        // Guards only for an empty rack; the launch then goes through performDelayedLaunch with no
        // target, UUID, console or designator, so the missile aims 500 blocks along the heading
        // unless its properties mark it free-fall.
        if (sourceRack == null || sourceRack.getStoredItem().isEmpty()) {
            level.playSound(null, soundPos, SoundEvents.DISPENSER_FAIL, SoundSource.BLOCKS, 1.0f, 1.5f);
            return;
        }
        performDelayedLaunch(weaponIndex, player, level, sourceRack, soundPos, null, null, null, null);
    }

    /** Shared launch logic for delayed missile release */
    private static void performDelayedLaunch(int weaponIndex, ServerPlayer player, net.minecraft.server.level.ServerLevel level, MunitionRackBlockEntity sourceRack, BlockPos refPos, Vec3 podTarget, java.util.UUID targetUUID, MFDControllerBlockEntity mfd, net.minecraft.core.BlockPos laserDesignatorPos) {
        // Places, assembles and launches one missile from sourceRack. refPos is a second position
        // that may identify the carrying contraption, the console for sniper fire. podTarget,
        // targetUUID, mfd and laserDesignatorPos may each be null. The rack loses its item only
        // when sub-level assembly succeeds, and any exception inside the launch block is caught
        // and printed.
        BlockPos spawnBlockPos = sourceRack.getBlockPos();
        Vec3 spawnPos = Vec3.atCenterOf(spawnBlockPos);
        Vec3 vehicleVelocity = Vec3.ZERO;
        // Starts from a static rack: block centre, zero velocity and straight down as the heading.
        // (0, -1, 0) also serves as the marker, tested after the loop, that no contraption
        // supplied a heading.
        Vec3 forwardDir = new Vec3(0, -1, 0);

        // Scans every entity in the level for a contraption carrying the rack. Candidates are
        // picked by simple class name containing Contraption or Physics, then probed through
        // reflection for a getContraption() method and a public blocks map; an entity lacking them
        // throws and is skipped by the empty catch.
        for (Entity entity : level.getAllEntities()) {
            String eName = entity.getClass().getSimpleName();
            if (!eName.contains("Contraption") && !eName.contains("Physics")) continue;
            try {
                java.lang.reflect.Method getContraption = entity.getClass().getMethod("getContraption");
                Object contraption = getContraption.invoke(entity);
                if (contraption == null) continue;
                java.lang.reflect.Field blocksField = contraption.getClass().getField("blocks");
                java.util.Map<?, ?> blocks = (java.util.Map<?, ?>) blocksField.get(contraption);
                // A match on either the rack position or refPos is enough; the first matching
                // entity ends the scan.
                if (!blocks.containsKey(spawnBlockPos) && !blocks.containsKey(refPos)) continue;

                // The player's displacement since the last tick (current position minus xo, yo,
                // zo) is taken as the vehicle velocity, in blocks per tick.
                vehicleVelocity = new Vec3(player.getX() - player.xo, player.getY() - player.yo, player.getZ() - player.zo);
                java.lang.reflect.Method toWorld = entity.getClass().getMethod("toWorldCoords", Vec3.class, float.class);
                spawnPos = (Vec3) toWorld.invoke(entity, Vec3.atCenterOf(spawnBlockPos), 1.0f);
                // Transforming both the local facing vector and the local origin with
                // toWorldCoords and subtracting cancels any offset the transform adds: if it
                // applies rotation R and offset T, (R·f + T) − (R·0 + T) = R·f. The result is then
                // normalised into a world heading.
                Vec3 origin = (Vec3) toWorld.invoke(entity, Vec3.ZERO, 1.0f);
                Vec3 facingLocal = getRackFacingLocal(level, entity, spawnBlockPos);
                Vec3 worldFwd = (Vec3) toWorld.invoke(entity, facingLocal, 1.0f);
                forwardDir = worldFwd.subtract(origin).normalize();
                break;
            } catch (Exception ignored) {}
        }

        // Still pointing straight down means no contraption supplied a heading, or the resolved
        // heading was exactly down, so the rack block's own facing is used; a block with neither
        // facing property keeps the downward heading.
        if (forwardDir.x == 0 && forwardDir.z == 0 && forwardDir.y == -1) {
            BlockState st = level.getBlockState(spawnBlockPos);
            if (st.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
                Direction dir = st.getValue(BlockStateProperties.HORIZONTAL_FACING);
                forwardDir = new Vec3(dir.getStepX(), dir.getStepY(), dir.getStepZ());
            } else if (st.hasProperty(BlockStateProperties.FACING)) {
                Direction dir = st.getValue(BlockStateProperties.FACING);
                forwardDir = new Vec3(dir.getStepX(), dir.getStepY(), dir.getStepZ());
            }
        }

        try {
            // The registry path alone, without namespace, selects the missile block; an empty rack
            // gives the empty string.
            String storedName = sourceRack.getStoredItem().isEmpty() ? "" : net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(sourceRack.getStoredItem().getItem()).getPath();
            Block missileBlock = ModBlocks.JDAM_BLOCK.get();
            // Any path not in this chain, including the empty string, keeps ModBlocks.JDAM_BLOCK
            // set just above.
            if (storedName.equals("gbu_38_jdam")) missileBlock = ModBlocks.JDAM_BLOCK.get();
            else if (storedName.equals("gbu_39")) missileBlock = ModBlocks.GBU39_BLOCK.get();
            else if (storedName.equals("dumb_bomb")) missileBlock = ModBlocks.DUMB_BOMB_BLOCK.get();
            else if (storedName.equals("agm_65e_maverick")) missileBlock = ModBlocks.MAVERICK_BLOCK.get();
            else if (storedName.equals("aim_120c_amraam")) missileBlock = ModBlocks.AMRAAM_BLOCK.get();
            else if (storedName.equals("r77m")) missileBlock = ModBlocks.R77M_BLOCK.get();
            else if (storedName.equals("ship_missile")) missileBlock = ModBlocks.SHIP_MISSILE.get();
            else if (storedName.equals("lrasm")) missileBlock = ModBlocks.LRASM_BLOCK.get();
            else if (storedName.equals("aim_9_sidewinder")) missileBlock = ModBlocks.AIM9_BLOCK.get();
            else if (storedName.equals("r73")) missileBlock = ModBlocks.R73_BLOCK.get();
            else if (storedName.equals("agm114k")) missileBlock = ModBlocks.AGM114K_BLOCK.get();
            else if (storedName.equals("kinzhal")) missileBlock = ModBlocks.KINZHAL_BLOCK.get();
            else if (storedName.equals("agm114l")) missileBlock = ModBlocks.AGM114L_BLOCK.get();
            else if (storedName.equals("tv_missile")) missileBlock = ModBlocks.TV_MISSILE.get();

            // The missile block is placed in the world one block below the rack, replacing
            // whatever is there.
            net.minecraft.core.BlockPos missilePos = spawnBlockPos.below();
            net.minecraft.world.level.block.state.BlockState missileState = missileBlock.defaultBlockState();
            net.minecraft.core.Direction worldDir = net.minecraft.core.Direction.SOUTH;
            if (forwardDir.x != 0 || forwardDir.z != 0) {
                // Turns the heading's horizontal part into a block facing with Minecraft's yaw
                // convention, atan2(-x, z) in degrees: (0, 0, 1) gives 0 → SOUTH, (1, 0, 0) gives
                // -90 → EAST, (0, 0, -1) gives 180 → NORTH. A purely vertical heading keeps SOUTH.
                worldDir = net.minecraft.core.Direction.fromYRot(Math.atan2(-forwardDir.x, forwardDir.z) * (180.0 / Math.PI));
            }
            if (missileState.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING)) {
                missileState = missileState.setValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING, worldDir);
            }
            // Flag 3 updates neighbours and sends the change to clients; the block has to be in
            // the world before assembleBlocks can pick it up.
            level.setBlock(missilePos, missileState, 3);

            java.util.List<net.minecraft.core.BlockPos> blockList = new java.util.ArrayList<>();
            blockList.add(missilePos);
            // The assembly box is the single block at missilePos, with equal min and max corners,
            // so only the missile block moves into the new sub-level.
            dev.ryanhcode.sable.companion.math.BoundingBox3i bboxI = new dev.ryanhcode.sable.companion.math.BoundingBox3i(missilePos.getX(), missilePos.getY(), missilePos.getZ(), missilePos.getX(), missilePos.getY(), missilePos.getZ());
            // assembleBlocks lifts the listed block into a new Sable sub-level with its own rigid
            // body; a null result means nothing was assembled, and then no velocity is set, no
            // item is taken and no sound plays.
            dev.ryanhcode.sable.sublevel.ServerSubLevel newSub = dev.ryanhcode.sable.api.SubLevelAssemblyHelper.assembleBlocks(level, missilePos, blockList, bboxI);
            if (newSub != null) {
                dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle handle = dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle.of(newSub);
                // Velocity can only be given through a valid rigid-body handle; without one the
                // missile is still activated and the item still taken below, but it receives no
                // initial velocity from this code.
                if (handle != null && handle.isValid()) {
                    Vec3 parentVel = vehicleVelocity;
                    // With no contraption velocity, Sable is asked for the velocity at the rack's
                    // centre; if that throws, parentVel stays zero, and if it returns null no
                    // parent velocity is added.
                    if (vehicleVelocity.equals(Vec3.ZERO)) {
                        try { parentVel = dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getVelocity(level, Vec3.atCenterOf(spawnBlockPos)); } catch (Exception ignored) {}
                    }
                    // Drop types inherit 35% of the parent velocity, trapeze launches only 5%
                    boolean isDropType = (weaponIndex == 2 || weaponIndex == 5 || weaponIndex == 7 || weaponIndex == 10 || weaponIndex == 18);
                    // Trapeze racks are checked first, so a drop-type index fired from a trapeze
                    // rack still gets 5%. Example: parent velocity (2, 0, 0) with index 5 from an
                    // ordinary rack becomes (0.7, 0, 0); a non-drop index keeps the full (2, 0,
                    // 0).
                    if (parentVel != null) {
                        if (sourceRack instanceof com.evnobex.createarms.block.TrapezeRackBlockEntity) parentVel = parentVel.scale(0.05);
                        else if (isDropType) parentVel = parentVel.scale(0.35);
                    }
                    // One block per tick along the heading is added to the inherited velocity,
                    // e.g. (0.7, 0, 0) plus a downward heading gives (0.7, -1, 0); angular
                    // velocity starts at zero.
                    Vec3 initVel = (parentVel != null ? parentVel : Vec3.ZERO).add(forwardDir.scale(1.0));
                    handle.addLinearAndAngularVelocity(new org.joml.Vector3d(initVel.x, initVel.y, initVel.z), new org.joml.Vector3d(0, 0, 0));
                }
                // After assembly the missile block sits at the centre block of the sub-level's
                // plot, in the sub-level's own level, not at missilePos, so its block entity is
                // looked up there.
                net.minecraft.core.BlockPos center = newSub.getPlot().getCenterBlock();
                net.minecraft.world.level.block.entity.BlockEntity be = newSub.getLevel().getBlockEntity(center);
                if (be instanceof AbstractShipMissileBlockEntity asm) {
                    // Free-fall weapons get no target; only guided weapons receive one.
                    com.evnobex.createarms.missile.MissileProperties missileProps = asm.getMissileProperties();
                    boolean isFreeFall = missileProps != null && missileProps.launchType == com.evnobex.createarms.missile.LaunchType.FREE_FALL;
                    // Free-fall launch types get a null target; guided ones aim at the pod target
                    // when given, otherwise at the point 500 blocks along the heading from the
                    // spawn position.
                    Vec3 target = isFreeFall ? null : (podTarget != null ? podTarget : spawnPos.add(forwardDir.scale(500.0)));
                    Direction facing = Direction.NORTH;
                    BlockState rackSt = sourceRack.getBlockState();
                    // The facing passed to activate comes from the rack's FACING property, NORTH
                    // if it has none, and is separate from the heading-based facing given to the
                    // placed block.
                    if (rackSt.hasProperty(MunitionRackBlock.FACING)) facing = rackSt.getValue(MunitionRackBlock.FACING);
                    // The designator position is stored as BlockPos.asLong under the key
                    // LaserDesignator in the missile block entity's persistent data.
                    if (laserDesignatorPos != null) asm.getPersistentData().putLong("LaserDesignator", laserDesignatorPos.asLong());
                    // With a console that has a linked radar, the missile takes that radar's IFF
                    // code; otherwise the block entity's code is left as it was.
                    if (mfd != null) { RadarBlockEntity linkedRadar = mfd.getLinkedRadar(); if (linkedRadar != null) asm.setIffCode(linkedRadar.getIffCode()); }
                    // The owner's client takes the TV missile's camera.
                    asm.setOwnerUUID(player.getUUID());
                    asm.activate(target, targetUUID, facing);
                }
                ItemStack stored = sourceRack.getStoredItem();
                // Takes one item off the rack. A stack of one or fewer becomes EMPTY; a larger one
                // is copied and shrunk, e.g. 3 → 2. Either way stored itself is not altered, so
                // the launch sound below is still chosen from the fired item.
                ItemStack updated = stored.getCount() <= 1 ? ItemStack.EMPTY : stored.copy();
                if (stored.getCount() > 1) updated.shrink(1);
                sourceRack.setStoredItem(updated);
                String itemName = updated.isEmpty() ? "" : net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(updated.getItem()).toString();
                // Every player is sent the full registry id and new count, or "" and 0 when empty,
                // which the client handler turns into a cleared slot.
                net.neoforged.neoforge.network.PacketDistributor.sendToAllPlayers(new SyncRackItemPayload(sourceRack.getBlockPos(), itemName, updated.getCount()));
                level.playSound(null, spawnPos.x, spawnPos.y, spawnPos.z, ModSounds.getLaunchSoundForItem(stored), SoundSource.BLOCKS, 0.4f, 0.8f);
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Helmet-triggered fire: weapon index, then optional radar position, target UUID and console
     * position, each behind a presence flag. The handler needs mfdPos; radarPos and targetUUID
     * matter only for radar-guided indices.
     */
    public record HelmetFirePayload(int weaponIndex, BlockPos radarPos, UUID targetUUID, BlockPos mfdPos) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<HelmetFirePayload> TYPE = new CustomPacketPayload.Type<>(ResourceLocation.fromNamespaceAndPath("createarms", "helmet_fire"));
        public static final StreamCodec<FriendlyByteBuf, HelmetFirePayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    buf.writeInt(payload.weaponIndex());
                    buf.writeBoolean(payload.radarPos() != null);
                    if (payload.radarPos() != null) buf.writeBlockPos(payload.radarPos());
                    buf.writeBoolean(payload.targetUUID() != null);
                    if (payload.targetUUID() != null) buf.writeUUID(payload.targetUUID());
                    buf.writeBoolean(payload.mfdPos() != null);
                    if (payload.mfdPos() != null) buf.writeBlockPos(payload.mfdPos());
                },
                buf -> {
                    int wIdx = buf.readInt();
                    BlockPos rPos = buf.readBoolean() ? buf.readBlockPos() : null;
                    UUID tUUID = buf.readBoolean() ? buf.readUUID() : null;
                    BlockPos mfdPos = buf.readBoolean() ? buf.readBlockPos() : null;
                    return new HelmetFirePayload(wIdx, rPos, tUUID, mfdPos);
                }
        );
        @Override public CustomPacketPayload.Type<? extends CustomPacketPayload> type() { return TYPE; }
    }

    /**
     * Fires from sourceRack at the radar's selected contact; without one it plays the fail sound
     * at soundPos and returns. A stored torpedo item is launched as a TorpedoEntity; every other
     * item is placed as a block and assembled into a Sable sub-level as in performDelayedLaunch,
     * but with the block facing taken from the rack and different velocity scaling. soundPos is
     * also the second position tried when matching a contraption.
     */
    private static void executeRadarGuidedFire(int weaponIndex, ServerPlayer player, net.minecraft.server.level.ServerLevel level, RadarBlockEntity radar, MunitionRackBlockEntity sourceRack, BlockPos soundPos) {
        RadarBlockEntity.RadarContact targetContact = radar.getSelectedRadarContact();
        if (targetContact == null) {
            level.playSound(null, soundPos, SoundEvents.DISPENSER_FAIL, SoundSource.BLOCKS, 1.0f, 1.5f);
            return;
        }

        // The selected entity may be null while a contact still exists; the contact's own position
        // is then the target.
        Entity targetEntity = radar.getSelectedTarget();

        BlockPos spawnBlockPos = sourceRack.getBlockPos();
        Vec3 spawnPos = Vec3.atCenterOf(spawnBlockPos);
        Vec3 vehicleVelocity = Vec3.ZERO;
        Vec3 forwardDir = new Vec3(0, -1, 0);
        
        Entity contraptionEntity = null;
        for (Entity entity : level.getAllEntities()) {
            String name = entity.getClass().getSimpleName();
            if (name.contains("Contraption") || name.contains("Physics")) {
                try {
                    java.lang.reflect.Method getContraption = entity.getClass().getMethod("getContraption");
                    Object contraption = getContraption.invoke(entity);
                    if (contraption != null) {
                        java.lang.reflect.Field blocksField = contraption.getClass().getField("blocks");
                        java.util.Map<?, ?> blocks = (java.util.Map<?, ?>) blocksField.get(contraption);
                        // Here the loop only records the entity, velocity and spawn position; the
                        // heading is worked out after the loop from the remembered
                        // contraptionEntity.
                        if (blocks.containsKey(soundPos) || blocks.containsKey(spawnBlockPos)) {
                            contraptionEntity = entity;
                            vehicleVelocity = new Vec3(player.getX() - player.xo, player.getY() - player.yo, player.getZ() - player.zo);
                            java.lang.reflect.Method toWorldCoords = entity.getClass().getMethod("toWorldCoords", Vec3.class, float.class);
                            spawnPos = (Vec3) toWorldCoords.invoke(entity, Vec3.atCenterOf(spawnBlockPos), 1.0f);
                            break;
                        }
                    }
                } catch (Exception ignored) {}
            }
        }

        // If the heading transform throws, forwardDir stays straight down even though a
        // contraption was found.
        if (contraptionEntity != null) {
            try {
                java.lang.reflect.Method toWorldCoords = contraptionEntity.getClass().getMethod("toWorldCoords", Vec3.class, float.class);
                Vec3 origin = (Vec3) toWorldCoords.invoke(contraptionEntity, Vec3.ZERO, 1.0f);
                Vec3 facingLocal = getRackFacingLocal(level, contraptionEntity, spawnBlockPos);
                Vec3 worldForward = (Vec3) toWorldCoords.invoke(contraptionEntity, facingLocal, 1.0f);
                forwardDir = worldForward.subtract(origin).normalize();
            } catch (Exception ignored) {}
        } else {
            // Static launcher facing
            BlockState state = level.getBlockState(spawnBlockPos);
            if (state.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING)) {
                net.minecraft.core.Direction dir = state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING);
                forwardDir = new Vec3(dir.getStepX(), dir.getStepY(), dir.getStepZ());
            } else if (state.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING)) {
                net.minecraft.core.Direction dir = state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING);
                forwardDir = new Vec3(dir.getStepX(), dir.getStepY(), dir.getStepZ());
            }
        }

        Vec3 targetPos = targetContact.position();
        if (targetEntity != null) {
            // Aims at the entity's vertical middle: position plus half the bounding-box height,
            // e.g. an entity 1.8 tall standing at y 64 gives y 64.9.
            targetPos = targetEntity.position().add(0, targetEntity.getBbHeight() / 2.0, 0);
        }

        // Runs only when the rack's level is a ServerLevel; the registry path of the stored item
        // decides between the torpedo entity and a missile block.
        if (sourceRack != null && sourceRack.getLevel() instanceof net.minecraft.server.level.ServerLevel sl) {
            String storedName = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(sourceRack.getStoredItem().getItem()).getPath();
            
            if (storedName.equals("torpedo")) {
                try {
                    com.evnobex.createarms.entity.TorpedoEntity torpedo = new com.evnobex.createarms.entity.TorpedoEntity(com.evnobex.createarms.register.ModEntities.TORPEDO.get(), sl);
                    // The torpedo spawns one block below the rack's world position, with the
                    // radar's IFF code and the resolved target.
                    torpedo.setPos(spawnPos.x, spawnPos.y - 1.0, spawnPos.z);
                    torpedo.setIffCode(radar.getIffCode());
                    torpedo.setTargetPos(targetPos);
                    Vec3 parentVelocity = vehicleVelocity;
                    if (vehicleVelocity.equals(Vec3.ZERO)) {
                        try { parentVelocity = dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getVelocity(sl, Vec3.atCenterOf(spawnBlockPos)); } catch (Exception ignored) {}
                    }
                    // Unlike missile blocks the torpedo keeps the full parent velocity, unscaled,
                    // plus 1.5 blocks per tick along the heading.
                    Vec3 initialVel = (parentVelocity != null ? parentVelocity : Vec3.ZERO).add(forwardDir.scale(1.5));
                    torpedo.setDeltaMovement(initialVel);
                    // Store the launch direction on the torpedo
                    torpedo.setLaunchDir(forwardDir);
                    sl.addFreshEntity(torpedo);
                    
                    ItemStack stored = sourceRack.getStoredItem();
                    // Same stock rule as the block launch: one item or fewer empties the rack,
                    // more is copied and shrunk by one.
                    if (stored.getCount() <= 1) {
                        sourceRack.setStoredItem(ItemStack.EMPTY);
                    } else {
                        ItemStack updated = stored.copy();
                        updated.shrink(1);
                        sourceRack.setStoredItem(updated);
                    }
                    // The rack is read back after the stock change, so clients are sent exactly
                    // what it now holds.
                    String itemName = sourceRack.getStoredItem().isEmpty() ? "" : net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(sourceRack.getStoredItem().getItem()).toString();
                    net.neoforged.neoforge.network.PacketDistributor.sendToAllPlayers(new com.evnobex.createarms.network.ModPackets.SyncRackItemPayload(sourceRack.getBlockPos(), itemName, sourceRack.getStoredItem().getCount()));
                    // The torpedo's launch sound plays at 0.2 volume, half the 0.4 used for
                    // missile blocks.
                    level.playSound(null, spawnPos.x, spawnPos.y, spawnPos.z, ModSounds.getLaunchSoundForItem(stored), SoundSource.BLOCKS, 0.2f, 0.8f);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The torpedo path ends here whether or not it succeeded, so the missile-block
                // code below never handles a torpedo item.
                return;
            }

            try {
                BlockPos missilePos = spawnBlockPos.below();
                // The path is read again for the missile table; names not listed keep
                // ModBlocks.JDAM_BLOCK.
                storedName = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(sourceRack.getStoredItem().getItem()).getPath();
                Block missileBlock = ModBlocks.JDAM_BLOCK.get();
                if (storedName.equals("gbu_38_jdam")) missileBlock = ModBlocks.JDAM_BLOCK.get();
                else if (storedName.equals("gbu_39")) missileBlock = ModBlocks.GBU39_BLOCK.get();
                else if (storedName.equals("agm_65e_maverick")) missileBlock = ModBlocks.MAVERICK_BLOCK.get();
                else if (storedName.equals("aim_120c_amraam")) missileBlock = ModBlocks.AMRAAM_BLOCK.get();
                else if (storedName.equals("r77m")) missileBlock = ModBlocks.R77M_BLOCK.get();
                else if (storedName.equals("ship_missile")) missileBlock = ModBlocks.SHIP_MISSILE.get();
                else if (storedName.equals("lrasm")) missileBlock = ModBlocks.LRASM_BLOCK.get();
                else if (storedName.equals("aim_9_sidewinder")) missileBlock = ModBlocks.AIM9_BLOCK.get();
                else if (storedName.equals("r73")) missileBlock = ModBlocks.R73_BLOCK.get();
                else if (storedName.equals("agm114k")) missileBlock = ModBlocks.AGM114K_BLOCK.get();
                else if (storedName.equals("kinzhal")) missileBlock = ModBlocks.KINZHAL_BLOCK.get();
                else if (storedName.equals("agm114l")) missileBlock = ModBlocks.AGM114L_BLOCK.get();
                else if (storedName.equals("stinger")) missileBlock = ModBlocks.STINGER.get();

                net.minecraft.world.level.block.state.BlockState rackStateMod = sourceRack.getBlockState();
                net.minecraft.world.level.block.state.BlockState missileState = missileBlock.defaultBlockState();
                // Here the placed block's facing copies the rack's FACING directly, when both
                // states have the properties, instead of being derived from the world heading.
                if (missileState.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING) && rackStateMod.hasProperty(com.evnobex.createarms.block.MunitionRackBlock.FACING)) {
                    missileState = missileState.setValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING, rackStateMod.getValue(com.evnobex.createarms.block.MunitionRackBlock.FACING));
                }
                sl.setBlock(missilePos, missileState, 3);

                java.util.List<net.minecraft.core.BlockPos> blockList = new java.util.ArrayList<>();
                blockList.add(missilePos);
                dev.ryanhcode.sable.companion.math.BoundingBox3i bboxI = new dev.ryanhcode.sable.companion.math.BoundingBox3i(missilePos.getX(), missilePos.getY(), missilePos.getZ(), missilePos.getX(), missilePos.getY(), missilePos.getZ());
                // Same single-block assembly as in performDelayedLaunch; a null result is handled
                // further down.
                dev.ryanhcode.sable.sublevel.ServerSubLevel newMissileSubLevel = dev.ryanhcode.sable.api.SubLevelAssemblyHelper.assembleBlocks(sl, missilePos, blockList, bboxI);

                if (newMissileSubLevel != null) {
                    dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle handle = dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle.of(newMissileSubLevel);
                    if (handle != null && handle.isValid()) {
                        Vec3 parentVelocity = vehicleVelocity;
                        if (vehicleVelocity.equals(Vec3.ZERO)) {
                            try { parentVelocity = dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getVelocity(sl, Vec3.atCenterOf(spawnBlockPos)); } catch (Exception ignored) {}
                        }
                        if (parentVelocity != null) {
                            boolean isDirectFire = missileBlock == ModBlocks.AIM9_BLOCK.get() || missileBlock == ModBlocks.AMRAAM_BLOCK.get() || missileBlock == ModBlocks.R73_BLOCK.get() || missileBlock == ModBlocks.R77M_BLOCK.get() || missileBlock == ModBlocks.MAVERICK_BLOCK.get();
                            // The five blocks in this test inherit 30% of the parent velocity, all
                            // others 5%. Example: (1, 0, 0) becomes (0.3, 0, 0) or (0.05, 0, 0)
                            // before one block per tick along the heading is added.
                            parentVelocity = parentVelocity.scale(isDirectFire ? 0.3 : 0.05);
                        }
                        Vec3 initialVel = (parentVelocity != null ? parentVelocity : Vec3.ZERO).add(forwardDir.scale(1.0));
                        handle.addLinearAndAngularVelocity(new org.joml.Vector3d(initialVel.x, initialVel.y, initialVel.z), new org.joml.Vector3d(0, 0, 0));
                    }

                    // The missile's block entity is read at the plot's centre block in the
                    // sub-level's own level, where assembly moved it.
                    net.minecraft.core.BlockPos centerBlockPos = newMissileSubLevel.getPlot().getCenterBlock();
                    net.minecraft.world.level.block.entity.BlockEntity be = newMissileSubLevel.getLevel().getBlockEntity(centerBlockPos);
                    if (be instanceof AbstractShipMissileBlockEntity missileBe) {
                        net.minecraft.core.Direction facing = net.minecraft.core.Direction.NORTH;
                        if (sourceRack != null) {
                            net.minecraft.world.level.block.state.BlockState rackState = sourceRack.getBlockState();
                            if (rackState.hasProperty(MunitionRackBlock.FACING)) facing = rackState.getValue(MunitionRackBlock.FACING);
                        }
                        // The missile takes the radar's IFF code and the firing player as owner.
                        missileBe.setIffCode(radar.getIffCode());
                        missileBe.setOwnerUUID(player.getUUID());
                        // A Sable Ship contact without an entity is tied to a Sable sub-level: the
                        // sub-levels intersecting a 100-block cube centred on the target, ±50 on
                        // each axis, are searched for one whose unique id equals the contact's
                        // UUID, and that id is saved under TargetSubLevel in the missile's
                        // persistent data. A failed lookup is ignored and the missile still
                        // launches at the position.
                        if (targetEntity == null && targetContact.entityType().equals("Sable Ship")) {
                            try {
                                dev.ryanhcode.sable.companion.math.BoundingBox3d sbox = new dev.ryanhcode.sable.companion.math.BoundingBox3d(targetPos.x - 50, targetPos.y - 50, targetPos.z - 50, targetPos.x + 50, targetPos.y + 50, targetPos.z + 50);
                                for (dev.ryanhcode.sable.companion.SubLevelAccess subLevel : dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getAllIntersecting(level, sbox)) {
                                    if (subLevel.getUniqueId().equals(targetContact.uuid())) {
                                        missileBe.getPersistentData().putUUID("TargetSubLevel", subLevel.getUniqueId());
                                        break;
                                    }
                                }
                            } catch (Exception ignored) {}
                        }
                        // The UUID passed to activate is the radar's current selection, not the
                        // contact's UUID.
                        missileBe.activate(targetPos, radar.getSelectedTargetUUID(), facing);
                    }
                }
                // When assembly failed, the block placed below the rack is removed and the rack
                // keeps its item.
                if (newMissileSubLevel == null) {
                    sl.removeBlock(missilePos, false);
                    return;
                }
                ItemStack stored = sourceRack.getStoredItem();
                if (stored.getCount() <= 1) {
                    sourceRack.setStoredItem(ItemStack.EMPTY);
                } else {
                    ItemStack updated = stored.copy();
                    updated.shrink(1);
                    sourceRack.setStoredItem(updated);
                }
                String itemName = sourceRack.getStoredItem().isEmpty() ? "" : net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(sourceRack.getStoredItem().getItem()).toString();
                net.neoforged.neoforge.network.PacketDistributor.sendToAllPlayers(new com.evnobex.createarms.network.ModPackets.SyncRackItemPayload(sourceRack.getBlockPos(), itemName, sourceRack.getStoredItem().getCount()));
                level.playSound(null, spawnPos.x, spawnPos.y, spawnPos.z, ModSounds.getLaunchSoundForItem(stored), SoundSource.BLOCKS, 0.4f, 0.8f);
                
            // After a launch at an entity, players within 50 blocks of it get warning level 3,
            // above the level 2 sent on lock; contacts without an entity warn no one.
            if (targetEntity != null) {
                Vec3 lockPos = targetEntity.position();
                for (net.minecraft.server.level.ServerPlayer sp : level.players()) {
                    if (sp.distanceToSqr(lockPos) <= 2500.0) {
                        net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(sp, new RWRWarningPayload(3));
                    }
                }
            }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Radar-mode branch of handleFireWeapon: needs a linked radar with a selected target UUID and
     * a stocked rack for the weapon index, and plays the fail sound at the console otherwise.
     */
    private static void handleFireRadarGuided(FireWeaponPayload payload, ServerPlayer player, net.minecraft.server.level.ServerLevel level, MFDControllerBlockEntity mfd) {
        RadarBlockEntity radar = mfd.getLinkedRadar();
        if (radar == null || radar.getSelectedTargetUUID() == null) {
            level.playSound(null, payload.mfdPos(), SoundEvents.DISPENSER_FAIL, SoundSource.BLOCKS, 1.0f, 1.5f);
            return;
        }

        MunitionRackBlockEntity sourceRack = mfd.findLinkedRackForWeapon(payload.weaponIndex());
        if (sourceRack == null || sourceRack.getStoredItem().isEmpty()) {
            level.playSound(null, payload.mfdPos(), SoundEvents.DISPENSER_FAIL, SoundSource.BLOCKS, 1.0f, 1.5f);
            return;
        }

        // Trapeze racks run their own launch sequence
        if (sourceRack instanceof com.evnobex.createarms.block.TrapezeRackBlockEntity trapeze) {
            // A trapeze rack takes over with its own launch sequence; this method launches nothing
            // itself in that case.
            trapeze.startLaunchSequence(payload.weaponIndex(), player, radar, payload.mfdPos());
            return;
        }

        // The console position is passed as soundPos, so it is also the position used to find a
        // contraption carrying the console.
        executeRadarGuidedFire(payload.weaponIndex(), player, level, radar, sourceRack, payload.mfdPos());
    }

    /**
     * Server handler: sets or clears the selection on the radar linked to the console at mfdPos
     * and, for a non-null target, sends warning level 2 in the same way as handleHelmetLock:
     * players within 50 blocks of the target entity, or, if no such entity is in this level, the
     * player whose UUID matches.
     */
    private static void handleSelectRadarTarget(SelectRadarTargetPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            net.minecraft.server.level.ServerLevel level = player.serverLevel();
            BlockEntity be = level.getBlockEntity(payload.mfdPos());
            if (be instanceof MFDControllerBlockEntity mfd) {
                RadarBlockEntity radar = mfd.getLinkedRadar();
                if (radar != null) {
                    radar.setSelectedTargetUUID(payload.targetUUID());
                    if (payload.targetUUID() != null) {
                        Entity targetEnt = level.getEntity(payload.targetUUID());
                        if (targetEnt != null) {
                            net.minecraft.world.phys.Vec3 lockPos = targetEnt.position();
                            for (net.minecraft.server.level.ServerPlayer sp : level.players()) {
                                if (sp.distanceToSqr(lockPos) <= 2500.0) {
                                    net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(sp, new com.evnobex.createarms.network.ModPackets.RWRWarningPayload(2));
                                }
                            }
                        } else {
                            for (net.minecraft.server.level.ServerPlayer sp : level.players()) {
                                if (sp.getUUID().equals(payload.targetUUID())) {
                                    net.neoforged.neoforge.network.PacketDistributor.sendToPlayer(sp, new com.evnobex.createarms.network.ModPackets.RWRWarningPayload(2));
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Client handler: passes the level to RWRSystem.setWarningLevel on the client thread.
     */
    private static void handleRWRWarning(RWRWarningPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> RWRSystem.setWarningLevel(payload.warningLevel()));
    }

    /**
     * Client handler: prints the contact count to standard output and passes the whole payload to
     * RadarClientState.updateTargets.
     */
    private static void handleSyncRadarTargets(SyncRadarTargetsPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            System.out.println("[RadarClient] Received " + payload.uuids().size() + " targets from server.");
            com.evnobex.createarms.client.RadarClientState.updateTargets(payload);
        });
    }

    /**
     * Client handler: passes the ghost list to GhostEntityClientState.updateGhosts on the client
     * thread.
     */
    private static void handleSyncShipGhostEntities(SyncShipGhostEntitiesPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            com.evnobex.createarms.client.GhostEntityClientState.updateGhosts(payload.ghosts());
        });
    }

    /**
     * Only a loaded MFD within 64 blocks of the player (projected out of its ship), the helmet's
     * reach, fires.
     */
    private static boolean isMfdInReach(ServerPlayer player, ServerLevel level, BlockPos mfdPos) {
        // isLoaded is tested first, so an unloaded position fails without projecting anything. The
        // limit is strict: 63.9 blocks passes, exactly 64 fails. The distance runs from the MFD's
        // block centre, after SableHelper.projectToWorld, to the player's position.
        return level.isLoaded(mfdPos) && SableHelper.projectToWorld(level, Vec3.atCenterOf(mfdPos)).distanceTo(player.position()) < 64.0;
    }

    /**
     * Server handler for a console fire request. After the reach and console checks, radar mode
     * goes to handleFireRadarGuided; otherwise the linked sniper pod must have a target. Index 1
     * spawns a BulletEntity from the console, 15 a HydraRocketEntity, 13 a TorpedoEntity, and the
     * other listed indices a missile block assembled into a Sable sub-level below the rack; an
     * index with no case does nothing. Entity launches share the rotation, spawn and stock code
     * after the switch.
     */
    private static void handleFireWeapon(FireWeaponPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            ServerLevel level = player.serverLevel();
            // A console 64 blocks or more away, or in an unloaded chunk, is ignored without
            // feedback.
            if (!isMfdInReach(player, level, payload.mfdPos())) return;
            BlockEntity mfdBe = level.getBlockEntity(payload.mfdPos());
            if (!(mfdBe instanceof MFDControllerBlockEntity mfd)) return;

            int weaponIndex = payload.weaponIndex();
            if (payload.isRadarMode()) {
                handleFireRadarGuided(payload, player, level, mfd);
                return;
            }

            SniperPodBlockEntity pod = mfd.getLinkedPod();
            // Without a pod or a pod target the request is dropped silently, before any rack is
            // checked.
            if (pod == null || !pod.hasTarget()) return;

            MunitionRackBlockEntity sourceRack = null;
            BlockPos spawnBlockPos = payload.mfdPos();
            // Indices above 1 fire from a linked rack and spawn there; index 1 and lower use the
            // console position with no rack, so nothing is taken from stock for them.
            if (weaponIndex > 1) {
                sourceRack = mfd.findLinkedRackForWeapon(weaponIndex);
                if (sourceRack == null || sourceRack.getStoredItem().isEmpty()) {
                    level.playSound(null, payload.mfdPos(), SoundEvents.DISPENSER_FAIL, SoundSource.BLOCKS, 1.0f, 1.5f);
                    return;
                }
                spawnBlockPos = sourceRack.getBlockPos();
            }

            // sourceRack is null for index 1, which makes this instanceof test fail.
            if (sourceRack instanceof TrapezeRackBlockEntity trapeze) {
                trapeze.startLaunchSequenceSniper(weaponIndex, player, payload.mfdPos());
                return;
            }

            UUID targetVehicleUUID = pod.getTargetVehicleUUID();

            Entity weaponEntity = null;
            Entity targetEnt = null;

            // The locked vehicle, if any, is found by scanning every entity for a matching UUID;
            // it is only used to guide a spawned entity that is a GuidedMissileEntity.
            if (targetVehicleUUID != null) {
                for (Entity e : level.getAllEntities()) {
                    if (e.getUUID().equals(targetVehicleUUID)) {
                        targetEnt = e;
                        break;
                    }
                }
            }

            Entity contraptionEntity = null;
            Vec3 vehicleVelocity = Vec3.ZERO;
            Vec3 spawnPos;
            Vec3 forwardDir = new Vec3(0, -1, 0);

            for (Entity entity : level.getAllEntities()) {
                String eName = entity.getClass().getSimpleName();
                if (!eName.contains("Contraption") && !eName.contains("Physics")) continue;
                try {
                    Method getContraption = entity.getClass().getMethod("getContraption");
                    Object contraption = getContraption.invoke(entity);
                    if (contraption == null) continue;
                    Field blocksField = contraption.getClass().getField("blocks");
                    Map<?, ?> blocks = (Map<?, ?>) blocksField.get(contraption);
                    // Here only the console position is matched against the contraption's blocks,
                    // not the rack position.
                    if (blocks.containsKey(payload.mfdPos())) {
                        contraptionEntity = entity;
                        break;
                    }
                } catch (Exception ignored) {}
            }

            if (contraptionEntity != null) {
                // Velocity is taken from the player's last-tick displacement as soon as a
                // contraption is found, even if the transform below fails.
                vehicleVelocity = new Vec3(player.getX() - player.xo, player.getY() - player.yo, player.getZ() - player.zo);
                try {
                    Method toWorldCoords = contraptionEntity.getClass().getMethod("toWorldCoords", Vec3.class, float.class);
                    spawnPos = (Vec3) toWorldCoords.invoke(contraptionEntity, Vec3.atCenterOf(spawnBlockPos), 1.0f);
                    Vec3 origin = (Vec3) toWorldCoords.invoke(contraptionEntity, Vec3.ZERO, 1.0f);
                    Vec3 facingLocal = getRackFacingLocal(level, contraptionEntity, spawnBlockPos);
                    Vec3 worldFwd = (Vec3) toWorldCoords.invoke(contraptionEntity, facingLocal, 1.0f);
                    forwardDir = worldFwd.subtract(origin).normalize();
                } catch (Exception e) {
                    // On a reflection failure the spawn falls back to the block centre, and
                    // forwardDir stays straight down, since it is assigned last in the try block.
                    spawnPos = Vec3.atCenterOf(spawnBlockPos);
                }
            } else {
                // No contraption: spawn at the block centre and head along the block's facing, or
                // down if it has none.
                spawnPos = Vec3.atCenterOf(spawnBlockPos);
                BlockState state = level.getBlockState(spawnBlockPos);
                if (state.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING)) {
                    net.minecraft.core.Direction dir = state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING);
                    forwardDir = new Vec3(dir.getStepX(), dir.getStepY(), dir.getStepZ());
                } else if (state.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING)) {
                    net.minecraft.core.Direction dir = state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING);
                    forwardDir = new Vec3(dir.getStepX(), dir.getStepY(), dir.getStepZ());
                }
            }

            int spawnChunkX = net.minecraft.util.Mth.floor(spawnPos.x) >> 4;
            int spawnChunkZ = net.minecraft.util.Mth.floor(spawnPos.z) >> 4;

            switch (weaponIndex) {
                case 1:
                    BulletEntity bullet = new BulletEntity(ModEntities.BULLET.get(), level);
                    // The inherited velocity is capped at 0.8 blocks per tick before 3.0 along the
                    // heading is added. Example: (1.6, 0, 0) is scaled to (0.8, 0, 0); (0.5, 0, 0)
                    // passes unchanged.
                    Vec3 clampedBulletVel = vehicleVelocity.length() > 0.8 ? vehicleVelocity.normalize().scale(0.8) : vehicleVelocity;
                    bullet.setDeltaMovement(clampedBulletVel.add(forwardDir.scale(3.0)));
                    weaponEntity = bullet;
                    break;
                // These indices launch a missile block from the rack; 1, 13 and 15 have their own
                // cases. Nothing happens without a rack or when the rack's level is not a
                // ServerLevel.
                case 2: case 3: case 4: case 5: case 6: case 7: case 8: case 9: case 10: case 11: case 12: case 14: case 16: case 17: case 18:
                    // Spawn one block below the launcher
                    if (sourceRack != null) {
                        net.minecraft.world.level.Level rackLevel = sourceRack.getLevel();
                        if (rackLevel instanceof net.minecraft.server.level.ServerLevel sl) {
                            try {
                                BlockPos missilePos = spawnBlockPos.below();
                                // Names not in the chain keep ModBlocks.JDAM_BLOCK; here both
                                // kinzhal_block and kinzhal select the same block.
                                String storedName = sourceRack.getStoredItem().isEmpty() ? "" : net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(sourceRack.getStoredItem().getItem()).getPath();
                                Block missileBlock = ModBlocks.JDAM_BLOCK.get();
                                if (storedName.equals("gbu_38_jdam")) missileBlock = ModBlocks.JDAM_BLOCK.get();
                                else if (storedName.equals("gbu_39")) missileBlock = ModBlocks.GBU39_BLOCK.get();
                                else if (storedName.equals("dumb_bomb")) missileBlock = ModBlocks.DUMB_BOMB_BLOCK.get();
                                else if (storedName.equals("agm_65e_maverick")) missileBlock = ModBlocks.MAVERICK_BLOCK.get();
                                else if (storedName.equals("aim_120c_amraam")) missileBlock = ModBlocks.AMRAAM_BLOCK.get();
                                else if (storedName.equals("r77m")) missileBlock = ModBlocks.R77M_BLOCK.get();
                                else if (storedName.equals("ship_missile")) missileBlock = ModBlocks.SHIP_MISSILE.get();
                                else if (storedName.equals("lrasm")) missileBlock = ModBlocks.LRASM_BLOCK.get();
                                else if (storedName.equals("aim_9_sidewinder")) missileBlock = ModBlocks.AIM9_BLOCK.get();
                                else if (storedName.equals("r73")) missileBlock = ModBlocks.R73_BLOCK.get();
                                else if (storedName.equals("agm114k")) missileBlock = ModBlocks.AGM114K_BLOCK.get();
                                else if (storedName.equals("kinzhal_block") || storedName.equals("kinzhal")) missileBlock = ModBlocks.KINZHAL_BLOCK.get();
                                else if (storedName.equals("agm114l")) missileBlock = ModBlocks.AGM114L_BLOCK.get();
                                else if (storedName.equals("tv_missile")) missileBlock = ModBlocks.TV_MISSILE.get();
                                else if (storedName.equals("stinger")) missileBlock = ModBlocks.STINGER.get();

                                net.minecraft.world.level.block.state.BlockState rackState = sourceRack.getBlockState();
                                net.minecraft.world.level.block.state.BlockState missileState = missileBlock.defaultBlockState();
                                // Block facing from the heading's yaw as in performDelayedLaunch,
                                // SOUTH when the heading has no horizontal part.
                                net.minecraft.core.Direction worldDir = net.minecraft.core.Direction.SOUTH;
                                if (forwardDir != null && (forwardDir.x != 0 || forwardDir.z != 0)) {
                                    worldDir = net.minecraft.core.Direction.fromYRot(Math.atan2(-forwardDir.x, forwardDir.z) * (180.0 / Math.PI));
                                }
                                if (missileState.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING)) {
                                    missileState = missileState.setValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING, worldDir);
                                }
                                sl.setBlock(missilePos, missileState, 3);

                                java.util.List<net.minecraft.core.BlockPos> blockList = new java.util.ArrayList<>();
                                blockList.add(missilePos);
                                dev.ryanhcode.sable.companion.math.BoundingBox3i bboxI = new dev.ryanhcode.sable.companion.math.BoundingBox3i(missilePos.getX(), missilePos.getY(), missilePos.getZ(), missilePos.getX(), missilePos.getY(), missilePos.getZ());
                                dev.ryanhcode.sable.sublevel.ServerSubLevel newMissileSubLevel = dev.ryanhcode.sable.api.SubLevelAssemblyHelper.assembleBlocks(sl, missilePos, blockList, bboxI);

                                if (newMissileSubLevel != null) {
                                    dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle handle = dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle.of(newMissileSubLevel);
                                    if (handle != null && handle.isValid()) {
                                        Vec3 pv = vehicleVelocity;
                                        if (vehicleVelocity.equals(Vec3.ZERO)) {
                                            try { pv = dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getVelocity(sl, Vec3.atCenterOf(spawnBlockPos)); } catch (Exception ignored) {}
                                        }
                                        if (pv != null) {
                                            // The six blocks in this test inherit 30% of the
                                            // parent velocity, every other block 5%.
                                            boolean isDirectFire = missileBlock == ModBlocks.AIM9_BLOCK.get() || missileBlock == ModBlocks.AMRAAM_BLOCK.get() || missileBlock == ModBlocks.R73_BLOCK.get() || missileBlock == ModBlocks.R77M_BLOCK.get() || missileBlock == ModBlocks.MAVERICK_BLOCK.get() || missileBlock == ModBlocks.STINGER.get();
                                            pv = pv.scale(isDirectFire ? 0.3 : 0.05);
                                        }
                                        Vec3 initialVel = (pv != null ? pv : Vec3.ZERO).add(forwardDir.scale(1.0));
                                        handle.addLinearAndAngularVelocity(new org.joml.Vector3d(initialVel.x, initialVel.y, initialVel.z), new org.joml.Vector3d(0,0,0));
                                    }

                                    // The missile's block entity is read at the plot's centre
                                    // block in the sub-level's own level, where assembly moved it.
                                    net.minecraft.core.BlockPos centerBlockPos = newMissileSubLevel.getPlot().getCenterBlock();
                                    net.minecraft.world.level.block.entity.BlockEntity missileBeBlockEntity = newMissileSubLevel.getLevel().getBlockEntity(centerBlockPos);
                                    System.out.println("[MunitionRackLaunchDebug] Assembled SubLevel. centerBlockPos: " + centerBlockPos + ", BlockEntity: " + (missileBeBlockEntity != null ? missileBeBlockEntity.getClass().getName() : "null"));
                                    if (missileBeBlockEntity instanceof AbstractShipMissileBlockEntity missileBe) {
                                        System.out.println("[MunitionRackLaunchDebug] BlockEntity is AbstractShipMissileBlockEntity. Activating...");
                                        Vec3 target = pod.getTargetPos();
                                        UUID targetUUID = pod.getTargetVehicleUUID();
                                        // With no pod position the missile aims at the point 500
                                        // blocks along the heading from the spawn position.
                                        if (target == null) target = spawnPos.add(forwardDir.scale(500.0));
                                        Direction facing = Direction.NORTH;
                                        if (sourceRack != null) {
                                            BlockState rackState2 = sourceRack.getBlockState();
                                            if (rackState2.hasProperty(MunitionRackBlock.FACING)) facing = rackState2.getValue(MunitionRackBlock.FACING);
                                        }
                                        // Weapon index 9 takes the pod position as laser designator
                                        if (weaponIndex == 9) {
                                            missileBe.getPersistentData().putLong("LaserDesignator", pod.getBlockPos().asLong());
                                        }
                                        // The console's linked radar, if any, supplies the IFF
                                        // code.
                                        RadarBlockEntity radar = mfd.getLinkedRadar();
                                        if (radar != null) {
                                            missileBe.setIffCode(radar.getIffCode());
                                        }
                                        // The owner's client takes the TV missile's camera.
                                        missileBe.setOwnerUUID(player.getUUID());
                                        missileBe.activate(target, targetUUID, facing);
                                    }
                                    // Stock is taken only when assembly produced a sub-level, by
                                    // the same one-or-fewer-empties rule as the other paths.
                                    ItemStack stored = sourceRack.getStoredItem();
                                    if (stored.getCount() <= 1) {
                                        sourceRack.setStoredItem(ItemStack.EMPTY);
                                    } else {
                                        ItemStack updated = stored.copy();
                                        updated.shrink(1);
                                        sourceRack.setStoredItem(updated);
                                    }
                                    String itemName = sourceRack.getStoredItem().isEmpty() ? "" : net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(sourceRack.getStoredItem().getItem()).toString();
                                    net.neoforged.neoforge.network.PacketDistributor.sendToAllPlayers(new com.evnobex.createarms.network.ModPackets.SyncRackItemPayload(sourceRack.getBlockPos(), itemName, sourceRack.getStoredItem().getCount()));
                                    level.playSound(null, spawnPos.x, spawnPos.y, spawnPos.z, ModSounds.getLaunchSoundForItem(stored), SoundSource.BLOCKS, 0.4f, 0.8f);
                                }
                            } catch (Exception ex) { ex.printStackTrace(); }
                        }
                    }
                    // Block launches leave weaponEntity null so the shared entity code after the
                    // switch does not run for them.
                    weaponEntity = null;
                    break;
                case 15:
                    // The rocket is only created here; it is positioned, rotated, spawned and paid
                    // for in the shared code after the switch.
                    weaponEntity = new HydraRocketEntity(ModEntities.HYDRA_ROCKET.get(), level);
                    break;
                case 13:
                    // Torpedo launch
                    if (sourceRack != null) {
                        net.minecraft.world.level.Level torpedoRackLevel = sourceRack.getLevel();
                        if (torpedoRackLevel instanceof net.minecraft.server.level.ServerLevel sl) {
                            try {
                                TorpedoEntity torpedo = new TorpedoEntity(ModEntities.TORPEDO.get(), sl);
                                Vec3 target = pod.getTargetPos();
                                // The torpedo aims at the pod's target, or 500 blocks along the
                                // heading when there is none.
                                if (target == null) target = spawnPos.add(forwardDir.scale(500.0));
                                torpedo.setPos(spawnPos.x, spawnPos.y - 1.0, spawnPos.z); // Slightly below launcher
                                RadarBlockEntity radar = mfd.getLinkedRadar();
                                if (radar != null) torpedo.setIffCode(radar.getIffCode());
                                torpedo.setTargetPos(target);
                                Vec3 parentVel = vehicleVelocity;
                                if (vehicleVelocity.equals(Vec3.ZERO)) {
                                    try { parentVel = dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getVelocity(sl, Vec3.atCenterOf(spawnBlockPos)); } catch (Exception ignored) {}
                                }
                                // Full parent velocity plus 1.5 blocks per tick along the heading,
                                // as in the radar-guided torpedo.
                                Vec3 initialVel = (parentVel != null ? parentVel : Vec3.ZERO).add(forwardDir.scale(1.5));
                                torpedo.setDeltaMovement(initialVel);
                                // Store the launch direction on the torpedo
                                torpedo.setLaunchDir(forwardDir);
                                sl.addFreshEntity(torpedo);
                                ItemStack stored = sourceRack.getStoredItem();
                                if (stored.getCount() <= 1) {
                                    sourceRack.setStoredItem(ItemStack.EMPTY);
                                } else {
                                    ItemStack updated = stored.copy();
                                    updated.shrink(1);
                                    sourceRack.setStoredItem(updated);
                                }
                                String itemName = sourceRack.getStoredItem().isEmpty() ? "" : net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(sourceRack.getStoredItem().getItem()).toString();
                                net.neoforged.neoforge.network.PacketDistributor.sendToAllPlayers(new com.evnobex.createarms.network.ModPackets.SyncRackItemPayload(sourceRack.getBlockPos(), itemName, sourceRack.getStoredItem().getCount()));
                                level.playSound(null, spawnPos.x, spawnPos.y, spawnPos.z, ModSounds.getLaunchSoundForItem(stored), SoundSource.BLOCKS, 0.2f, 0.8f);
                            } catch (Exception ex) { ex.printStackTrace(); }
                        }
                    }
                    weaponEntity = null;
                    break;
            }

            // Only a GuidedMissileEntity gets a target: the locked vehicle entity if one was
            // found, otherwise the pod's target position.
            if (weaponEntity instanceof GuidedMissileEntity gme) {
                if (targetEnt != null) gme.setTargetEntity(targetEnt); else gme.setTargetPos(pod.getTargetPos());
            }
            if (weaponEntity != null) {
                weaponEntity.setPos(spawnPos.x, spawnPos.y, spawnPos.z);
                // Yaw and pitch follow Minecraft's conventions: yaw = atan2(-x, z) in degrees,
                // pitch = atan2(-y, horizontal length). Example: heading (0, -1, 0) gives pitch
                // 90, straight down; heading (1, 0, 0) gives yaw -90 and pitch 0.
                float initialYaw = (float)(Math.atan2(-forwardDir.x, forwardDir.z) * (180.0 / Math.PI));
                double horizontalDistance = Math.sqrt(forwardDir.x * forwardDir.x + forwardDir.z * forwardDir.z);
                float initialPitch = (float)(Math.atan2(-forwardDir.y, horizontalDistance) * (180.0 / Math.PI));
                weaponEntity.setYRot(initialYaw);
                weaponEntity.setXRot(initialPitch);
                // Setting the previous-tick rotations as well keeps the first rendered frames from
                // interpolating from the entity's default rotation towards the launch angles.
                weaponEntity.yRotO = initialYaw;
                weaponEntity.xRotO = initialPitch;
                level.addFreshEntity(weaponEntity);
                SoundEvent launchSound = ModSounds.MISSILE_LAUNCH.get();
                // For a rack launch the sound comes from the fired item and one item is removed;
                // for the rackless index 1 the default MISSILE_LAUNCH sound plays and nothing is
                // taken.
                if (sourceRack != null) {
                    ItemStack stored = sourceRack.getStoredItem();
                    launchSound = ModSounds.getLaunchSoundForItem(stored);
                    // Consume the item from the launcher for all item-based sniper launches
                    int count = stored.getCount();
                    ItemStack updatedStack;
                    // A count above 1 is copied and shrunk, e.g. 4 → 3; a count of 1 or less
                    // empties the rack.
                    if (count > 1 && !stored.isEmpty()) {
                        updatedStack = stored.copy(); updatedStack.shrink(1);
                    } else {
                        updatedStack = ItemStack.EMPTY;
                    }
                    sourceRack.setStoredItem(updatedStack);
                    String itemName = updatedStack.isEmpty() ? "" : net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(updatedStack.getItem()).toString();
                    int updatedCount = updatedStack.getCount();
                    net.neoforged.neoforge.network.PacketDistributor.sendToAllPlayers(new com.evnobex.createarms.network.ModPackets.SyncRackItemPayload(sourceRack.getBlockPos(), itemName, updatedCount));
                }
                level.playSound(null, spawnPos.x, spawnPos.y, spawnPos.z, launchSound, SoundSource.BLOCKS, 0.4f, 0.8f);
            }
        });
    }

    /**
     * Server handler for helmet fire: resolves the rack from the console for the index, then
     * routes by index. 15 is re-sent through handleFireWeapon; radar-guided indices take the radar
     * and target from the payload; dumb indices fire with no target; the rest use the console's
     * sniper pod. Trapeze racks get their own launch sequences in all three modes.
     */
    private static void handleHelmetFire(HelmetFirePayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            net.minecraft.server.level.ServerLevel level = player.serverLevel();
            
            // Without a console position, or with the console out of reach, the request is dropped
            // silently.
            if (payload.mfdPos() == null || !isMfdInReach(player, level, payload.mfdPos())) return;

            int weaponIndex = payload.weaponIndex();
            
            BlockEntity mfdBe = level.getBlockEntity(payload.mfdPos());
            MunitionRackBlockEntity sourceRack = null;
            com.evnobex.createarms.block.MFDControllerBlockEntity mfd = null;
            if (mfdBe instanceof com.evnobex.createarms.block.MFDControllerBlockEntity mfdController) {
                sourceRack = mfdController.findLinkedRackForWeapon(weaponIndex);
            }

            // No console at mfdPos, or no rack linked for the index: the fail sound plays at the
            // player's block.
            if (sourceRack == null) {
                level.playSound(null, player.blockPosition(), net.minecraft.sounds.SoundEvents.DISPENSER_FAIL, net.minecraft.sounds.SoundSource.BLOCKS, 1.0f, 1.5f);
                return;
            }
            // HYDRA rockets fly as entities, through the MFD's fire path
            if (weaponIndex == 15) {
                // A new FireWeaponPayload with radar mode off is built and handled with the same
                // context, so index 15 goes through the sniper-pod path and needs a pod with a
                // target there.
                handleFireWeapon(new FireWeaponPayload(payload.mfdPos(), weaponIndex, false), context);
                return;
            }

            // Determine weapon mode from index
            boolean isRadarGuided = weaponIndex == 3 || weaponIndex == 4 || weaponIndex == 7
                    || weaponIndex == 8 || weaponIndex == 11 || weaponIndex == 16
                    || weaponIndex == 18;
            // Index sets: 3, 4, 7, 8, 11, 16 and 18 are radar-guided; 6, 13, 14 and 15 are dumb;
            // every other index takes the sniper path.
            boolean isDumb = weaponIndex == 6 || weaponIndex == 13 || weaponIndex == 14
                    || weaponIndex == 15;
            // All other indices use sniper mode

            if (sourceRack instanceof com.evnobex.createarms.block.TrapezeRackBlockEntity trapeze) {
                // Trapeze racks run their own launch sequence for all modes
                if (isRadarGuided) {
                    // Radar-guided trapeze launches need both the radar position and the target
                    // from the payload and return silently without them.
                    if (payload.radarPos() == null || payload.targetUUID() == null) return;
                    BlockEntity be = com.evnobex.createarms.util.SableHelper.findBlockEntity(level, payload.radarPos());
                    if (be instanceof RadarBlockEntity radar) {
                        radar.setSelectedTargetUUID(payload.targetUUID());
                        // The radar's selection is overwritten with the helmet's target before the
                        // trapeze starts, and the player's block position is passed where the
                        // console launch passes the console position.
                        trapeze.startLaunchSequence(weaponIndex, player, radar, player.blockPosition());
                    }
                } else if (isDumb) {
                    trapeze.startLaunchSequenceDumb(weaponIndex, player, player.blockPosition());
                } else {
                    trapeze.startLaunchSequenceSniper(weaponIndex, player, payload.mfdPos());
                }
                return;
            }

            if (isRadarGuided) {
                // Radar-guided: need radar + target UUID
                if (payload.radarPos() == null || payload.targetUUID() == null) return;
                // The radar is located through SableHelper.findBlockEntity; a position without a
                // RadarBlockEntity ends the request silently.
                BlockEntity be = com.evnobex.createarms.util.SableHelper.findBlockEntity(level, payload.radarPos());
                if (!(be instanceof RadarBlockEntity radar)) return;

                // The selection is written only when it differs, so repeated fire at the same
                // target leaves the radar's state untouched.
                if (radar.getSelectedTargetUUID() == null || !radar.getSelectedTargetUUID().equals(payload.targetUUID())) {
                    radar.setSelectedTargetUUID(payload.targetUUID());
                }
                // The player's block position goes in as soundPos, so the fail sound plays at the
                // player.
                executeDelayedRadarGuidedFire(weaponIndex, player, level, radar, sourceRack, player.blockPosition());
            } else if (isDumb) {
                // executeDumbFire has no empty-rack check of its own and maps an empty stack to
                // the dumb bomb block, so without this check an empty rack would still place and
                // launch a block.
                if (sourceRack.getStoredItem().isEmpty()) {
                    level.playSound(null, player.blockPosition(), SoundEvents.DISPENSER_FAIL, SoundSource.BLOCKS, 1.0f, 1.5f);
                    return;
                }
                executeDumbFire(weaponIndex, player, level, sourceRack, player.blockPosition());
            } else {
                // Sniper mode
                executeDelayedSniperFire(weaponIndex, player, level, sourceRack, payload.mfdPos());
            }
        });
    }

    /**
     * Fires an unguided round from sourceRack: finds a carrying contraption as the other launch
     * paths do, places the block for the stored item one block below the rack, assembles it into a
     * Sable sub-level with 5% of the parent velocity plus one block per tick along the heading,
     * activates it with no target, IFF code 0 and the firing player as owner, then takes one item
     * and broadcasts the new stock.
     */
    private static void executeDumbFire(int weaponIndex, ServerPlayer player, net.minecraft.server.level.ServerLevel level, MunitionRackBlockEntity sourceRack, BlockPos soundPos) {
        net.minecraft.core.BlockPos spawnBlockPos = sourceRack.getBlockPos();

        Vec3 spawnPos = net.minecraft.world.phys.Vec3.atCenterOf(spawnBlockPos);
        Vec3 vehicleVelocity = net.minecraft.world.phys.Vec3.ZERO;
        Vec3 forwardDir = new Vec3(0, -1, 0);
        net.minecraft.world.entity.Entity contraptionEntity = null;

        for (Entity entity : level.getAllEntities()) {
            String eName = entity.getClass().getSimpleName();
            if (eName.contains("Contraption") || eName.contains("Physics")) {
                try {
                    java.lang.reflect.Method getContraption = entity.getClass().getMethod("getContraption");
                    Object contraption = getContraption.invoke(entity);
                    if (contraption == null) continue;
                    java.lang.reflect.Field blocksField = contraption.getClass().getField("blocks");
                    java.util.Map<?, ?> blocks = (java.util.Map<?, ?>) blocksField.get(contraption);
                    // Either soundPos or the rack position may identify the contraption; the first
                    // matching entity ends the scan.
                    if (blocks.containsKey(soundPos) || blocks.containsKey(spawnBlockPos)) {
                        contraptionEntity = entity;
                        vehicleVelocity = new Vec3(player.getX() - player.xo, player.getY() - player.yo, player.getZ() - player.zo);
                        java.lang.reflect.Method toWorldCoords = entity.getClass().getMethod("toWorldCoords", Vec3.class, float.class);
                        spawnPos = (Vec3) toWorldCoords.invoke(entity, Vec3.atCenterOf(spawnBlockPos), 1.0f);
                        break;
                    }
                } catch (Exception ignored) {}
            }
        }

        // Without a contraption the heading comes from the rack block's facing; with one, from the
        // rotated local facing in the else branch.
        if (contraptionEntity == null) {
            BlockState state = level.getBlockState(spawnBlockPos);
            if (state.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING)) {
                net.minecraft.core.Direction dir = state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING);
                forwardDir = new Vec3(dir.getStepX(), dir.getStepY(), dir.getStepZ());
            } else if (state.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING)) {
                net.minecraft.core.Direction dir = state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING);
                forwardDir = new Vec3(dir.getStepX(), dir.getStepY(), dir.getStepZ());
            }
        } else {
            try {
                java.lang.reflect.Method toWorldCoords = contraptionEntity.getClass().getMethod("toWorldCoords", Vec3.class, float.class);
                Vec3 origin = (Vec3) toWorldCoords.invoke(contraptionEntity, Vec3.ZERO, 1.0f);
                Vec3 facingLocal = getRackFacingLocal(level, contraptionEntity, spawnBlockPos);
                Vec3 worldForward = (Vec3) toWorldCoords.invoke(contraptionEntity, facingLocal, 1.0f);
                forwardDir = worldForward.subtract(origin).normalize();
            } catch (Exception ignored) {}
        }

        if (sourceRack != null && sourceRack.getLevel() instanceof net.minecraft.server.level.ServerLevel sl) {
            String storedName = sourceRack.getStoredItem().isEmpty() ? "" : net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(sourceRack.getStoredItem().getItem()).getPath();
            // The default here is the dumb bomb block, so an unlisted or empty item name launches
            // a dumb bomb.
            Block missileBlock = ModBlocks.DUMB_BOMB_BLOCK.get();
            if (storedName.equals("gbu_38_jdam")) missileBlock = ModBlocks.JDAM_BLOCK.get();
            else if (storedName.equals("gbu_39")) missileBlock = ModBlocks.GBU39_BLOCK.get();
            else if (storedName.equals("dumb_bomb")) missileBlock = ModBlocks.DUMB_BOMB_BLOCK.get();
            else if (storedName.equals("agm_65e_maverick")) missileBlock = ModBlocks.MAVERICK_BLOCK.get();
            else if (storedName.equals("aim_120c_amraam")) missileBlock = ModBlocks.AMRAAM_BLOCK.get();
            else if (storedName.equals("r77m")) missileBlock = ModBlocks.R77M_BLOCK.get();
            else if (storedName.equals("ship_missile")) missileBlock = ModBlocks.SHIP_MISSILE.get();
            else if (storedName.equals("lrasm")) missileBlock = ModBlocks.LRASM_BLOCK.get();
            else if (storedName.equals("aim_9_sidewinder")) missileBlock = ModBlocks.AIM9_BLOCK.get();
            else if (storedName.equals("r73")) missileBlock = ModBlocks.R73_BLOCK.get();
            else if (storedName.equals("agm114k")) missileBlock = ModBlocks.AGM114K_BLOCK.get();
            else if (storedName.equals("kinzhal")) missileBlock = ModBlocks.KINZHAL_BLOCK.get();
            else if (storedName.equals("agm114l")) missileBlock = ModBlocks.AGM114L_BLOCK.get();
            else if (storedName.equals("stinger")) missileBlock = ModBlocks.STINGER.get();
            else if (storedName.equals("tv_missile")) missileBlock = ModBlocks.TV_MISSILE.get();

            net.minecraft.world.level.block.state.BlockState rackStateMod = sourceRack.getBlockState();
            net.minecraft.world.level.block.state.BlockState missileState = missileBlock.defaultBlockState();
            // As in executeRadarGuidedFire, the placed block's facing copies the rack's FACING
            // rather than following the heading.
            if (missileState.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING) && rackStateMod.hasProperty(com.evnobex.createarms.block.MunitionRackBlock.FACING)) {
                missileState = missileState.setValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING, rackStateMod.getValue(com.evnobex.createarms.block.MunitionRackBlock.FACING));
            }
            
            try {
                BlockPos spawnPosBelow = spawnBlockPos.below();
                sl.setBlock(spawnPosBelow, missileState, 3);

                java.util.List<net.minecraft.core.BlockPos> blockList = new java.util.ArrayList<>();
                blockList.add(spawnPosBelow);
                
                BoundingBox3i bboxI = new BoundingBox3i(spawnPosBelow.getX(), spawnPosBelow.getY(), spawnPosBelow.getZ(), spawnPosBelow.getX(), spawnPosBelow.getY(), spawnPosBelow.getZ());
                ServerSubLevel newMissileSubLevel = SubLevelAssemblyHelper.assembleBlocks(sl, spawnPosBelow, blockList, bboxI);

                if (newMissileSubLevel != null) {
                    dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle handle = dev.ryanhcode.sable.api.physics.handle.RigidBodyHandle.of(newMissileSubLevel);
                    if (handle != null && handle.isValid()) {
                        Vec3 parentVelocity = vehicleVelocity;
                        if (vehicleVelocity.equals(Vec3.ZERO)) {
                            try { parentVelocity = dev.ryanhcode.sable.companion.SableCompanion.INSTANCE.getVelocity(sl, Vec3.atCenterOf(spawnBlockPos)); } catch (Exception ignored) {}
                        }
                        if (parentVelocity != null) {
                            // Every item on this path inherits 5% of the parent velocity, e.g. (2,
                            // 0, 0) → (0.1, 0, 0), before the heading is added.
                            parentVelocity = parentVelocity.scale(0.05);
                        }
                        Vec3 initialVel = (parentVelocity != null ? parentVelocity : Vec3.ZERO).add(forwardDir.scale(1.0));
                        handle.addLinearAndAngularVelocity(new org.joml.Vector3d(initialVel.x, initialVel.y, initialVel.z), new org.joml.Vector3d(0,0,0));
                    }

                    net.minecraft.core.BlockPos centerBlockPos = newMissileSubLevel.getPlot().getCenterBlock();
                    net.minecraft.world.level.block.entity.BlockEntity be = newMissileSubLevel.getLevel().getBlockEntity(centerBlockPos);
                    if (be instanceof AbstractShipMissileBlockEntity missileBe) {
                        // Activated with no target position, no target UUID and NORTH facing,
                        // regardless of the rack's facing.
                        missileBe.activate(null, null, net.minecraft.core.Direction.NORTH);
                        missileBe.setIffCode(0);
                        missileBe.setOwnerUUID(player.getUUID());
                    }
                    
                    ItemStack stored = sourceRack.getStoredItem();
                    if (stored.getCount() <= 1) {
                        sourceRack.setStoredItem(ItemStack.EMPTY);
                    } else {
                        ItemStack updated = stored.copy();
                        updated.shrink(1);
                        sourceRack.setStoredItem(updated);
                    }
                    String itemName = sourceRack.getStoredItem().isEmpty() ? "" : net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(sourceRack.getStoredItem().getItem()).toString();
                    net.neoforged.neoforge.network.PacketDistributor.sendToAllPlayers(new com.evnobex.createarms.network.ModPackets.SyncRackItemPayload(sourceRack.getBlockPos(), itemName, sourceRack.getStoredItem().getCount()));
                    // The launch sound plays at soundPos rather than at the missile's spawn
                    // position.
                    level.playSound(null, soundPos, ModSounds.getLaunchSoundForItem(stored), SoundSource.BLOCKS, 0.4f, 0.8f);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // Resolves the local-space facing vector of a munition rack
    private static Vec3 getRackFacingLocal(net.minecraft.server.level.ServerLevel level, Entity contraptionEntity, net.minecraft.core.BlockPos spawnBlockPos) {
        // Returns the rack's facing as a unit vector in the contraption's local frame. The world
        // block at spawnBlockPos is read first; when it is air and a contraption is given, the
        // state is read from that contraption's blocks map entry for the same position instead. A
        // block with neither facing property, or a state that cannot be read, gives south (0, 0,
        // 1).
        net.minecraft.world.level.block.state.BlockState state = level.getBlockState(spawnBlockPos);
        
        // Fallback: if the world state is air, fetch it from the contraption's local blocks map
        if (state.isAir() && contraptionEntity != null) {
            try {
                java.lang.reflect.Method getContraption = contraptionEntity.getClass().getMethod("getContraption");
                Object contraption = getContraption.invoke(contraptionEntity);
                if (contraption != null) {
                    java.lang.reflect.Field blocksField = contraption.getClass().getField("blocks");
                    java.util.Map<?, ?> blocks = (java.util.Map<?, ?>) blocksField.get(contraption);
                    if (blocks != null && blocks.containsKey(spawnBlockPos)) {
                        Object blockInfo = blocks.get(spawnBlockPos);
                        if (blockInfo != null) {
                            try {
                                // The entry's state is first read as a public field named state,
                                // then, if that throws, through a state() method, so entry types
                                // exposing it either way are handled.
                                java.lang.reflect.Field stateField = blockInfo.getClass().getField("state");
                                state = (net.minecraft.world.level.block.state.BlockState) stateField.get(blockInfo);
                            } catch (Exception ignored) {
                                try {
                                    java.lang.reflect.Method stateMethod = blockInfo.getClass().getMethod("state");
                                    state = (net.minecraft.world.level.block.state.BlockState) stateMethod.invoke(blockInfo);
                                } catch (Exception ignored2) {}
                            }
                        }
                    }
                }
            } catch (Exception ignored) {}
        }

        // HORIZONTAL_FACING is tried before FACING when a state has both; e.g. EAST gives (1, 0,
        // 0) and UP under FACING gives (0, 1, 0).
        if (state != null && !state.isAir()) {
            if (state.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING)) {
                net.minecraft.core.Direction dir = state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.HORIZONTAL_FACING);
                return new Vec3(dir.getStepX(), dir.getStepY(), dir.getStepZ());
            } else if (state.hasProperty(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING)) {
                net.minecraft.core.Direction dir = state.getValue(net.minecraft.world.level.block.state.properties.BlockStateProperties.FACING);
                return new Vec3(dir.getStepX(), dir.getStepY(), dir.getStepZ());
            }
        }
        
        // Default to facing South (Z+)
        return new Vec3(0, 0, 1);
    }

}

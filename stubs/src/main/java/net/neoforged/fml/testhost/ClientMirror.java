// The stand-in host's boot: brings the client's level up to date with the server's, as the game's packets do.
package net.neoforged.fml.testhost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

/**
 * The server-to-client half of the world: chunks the client has not had yet arrive whole (block
 * entities through getUpdateTag/handleUpdateTag); later block updates arrive as states plus the
 * block entity's getUpdatePacket, read by onDataPacket; entities arrive through their add-entity
 * packet, then follow by synched data, lerpTo, motion and riding, and leave when removed. The
 * player's inventory, chat and action-bar lines, and the sounds and particles the server sends
 * reach the client too.
 */
final class ClientMirror {
    private static final int BLOCK_UPDATE_FLAGS = 19;

    private final GameHost host;
    private final ServerLevel server;
    private final ClientLevel client;
    private final Connection connection = new Connection();
    private final Random random = new Random(0L);
    private final Set<Long> sentChunks = new HashSet<>();
    private final Map<Integer, Entity> tracked = new LinkedHashMap<>();
    private final Map<Integer, Sent> sentPositions = new HashMap<>();
    private int blockUpdateIndex;
    private int serverSoundIndex;
    private int clientSoundIndex;
    private int sentParticleIndex;
    private int chatIndex;
    private int actionBarIndex;

    ClientMirror(GameHost host) {
        this.host = host;
        this.server = host.serverLevel();
        this.client = host.clientLevel();
    }

    /** Sends what changed since the last call; true when anything was sent. */
    boolean sync() {
        boolean moved = syncBlocks();
        moved |= syncEntities();
        moved |= syncPlayer();
        moved |= syncEffects();
        return moved;
    }

    // ---- blocks

    private boolean syncBlocks() {
        boolean moved = false;
        List<Level.BlockUpdate> updates = server.getBlockUpdates();
        Set<BlockPos> changed = new LinkedHashSet<>();
        while (blockUpdateIndex < updates.size()) {
            BlockPos pos = updates.get(blockUpdateIndex++).pos();
            if (sentChunks.contains(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4))) changed.add(pos);
        }
        for (BlockPos pos : changed) {
            BlockState state = server.getBlockState(pos);
            client.setBlock(pos, state, BLOCK_UPDATE_FLAGS);
            BlockEntity serverEntity = server.getBlockEntity(pos);
            BlockEntity clientEntity = client.getBlockEntity(pos);
            if (serverEntity != null && clientEntity != null) {
                Packet<?> packet = serverEntity.getUpdatePacket();
                if (packet instanceof ClientboundBlockEntityDataPacket data) {
                    // Passes RegistryAccess.EMPTY here and to handleUpdateTag in sendChunk, where
                    // the game's client passes its level's registry access.
                    clientEntity.onDataPacket(connection, data, RegistryAccess.EMPTY);
                }
            }
            moved = true;
        }
        for (LevelChunk chunk : new ArrayList<>(server.loadedChunks())) {
            if (sentChunks.add(chunk.getPos().toLong())) {
                sendChunk(chunk);
                moved = true;
            }
        }
        return moved;
    }

    /** The chunk as the client first receives it: every state, then each block entity's update tag. */
    private void sendChunk(LevelChunk chunk) {
        LevelChunk clientChunk = client.getChunk(chunk.getPos().x, chunk.getPos().z);
        for (BlockPos pos : new ArrayList<>(clientChunk.getBlockStates().keySet())) {
            if (chunk.getBlockStates().get(pos) == null) client.setBlock(pos, Blocks.AIR.defaultBlockState(), 0);
        }
        for (Map.Entry<BlockPos, BlockState> entry : new ArrayList<>(chunk.getBlockStates().entrySet())) {
            client.setBlock(entry.getKey(), entry.getValue(), 0);
        }
        for (BlockEntity serverEntity : new ArrayList<>(chunk.getBlockEntities().values())) {
            BlockEntity clientEntity = client.getBlockEntity(serverEntity.getBlockPos());
            if (clientEntity != null) {
                clientEntity.handleUpdateTag(serverEntity.getUpdateTag(RegistryAccess.EMPTY), RegistryAccess.EMPTY);
            }
        }
    }

    /** The block entities of the chunks the client has, as the renderer walks them. */
    List<BlockEntity> clientBlockEntities() {
        List<BlockEntity> list = new ArrayList<>();
        for (LevelChunk chunk : client.loadedChunks()) {
            for (BlockEntity blockEntity : chunk.getBlockEntities().values()) {
                if (!blockEntity.isRemoved()) list.add(blockEntity);
            }
        }
        return list;
    }

    // ---- entities

    private boolean syncEntities() {
        boolean moved = false;
        ServerPlayer serverPlayer = host.serverPlayer();
        Set<Integer> alive = new HashSet<>();
        for (Entity entity : server.getAllEntities()) {
            if (entity == serverPlayer) continue;
            alive.add(entity.getId());
            Entity mirrored = tracked.get(entity.getId());
            if (mirrored == null) {
                mirrored = spawn(entity);
                if (mirrored == null) continue;
                tracked.put(entity.getId(), mirrored);
                sentPositions.put(entity.getId(), Sent.of(entity));
                moved = true;
            } else {
                Sent now = Sent.of(entity);
                if (!now.equals(sentPositions.get(entity.getId()))) {
                    mirrored.lerpTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot(), 3);
                    sentPositions.put(entity.getId(), now);
                    moved = true;
                }
                if (!entity.getDeltaMovement().equals(mirrored.getDeltaMovement())) {
                    mirrored.setDeltaMovement(entity.getDeltaMovement());
                }
            }
            moved |= syncData(entity, mirrored);
        }
        moved |= syncData(serverPlayer, host.localPlayer());
        for (Map.Entry<Integer, Entity> entry : new ArrayList<>(tracked.entrySet())) {
            if (alive.contains(entry.getKey())) continue;
            Entity gone = server.getEntity(entry.getKey());
            // Passes on the server entity's own removal reason when it has one, whereas the game's
            // client removes entities named in the remove-entities packet with DISCARDED whatever
            // the server's reason was.
            entry.getValue().setRemoved(gone != null && gone.getRemovalReason() != null ? gone.getRemovalReason() : Entity.RemovalReason.DISCARDED);
            tracked.remove(entry.getKey());
            sentPositions.remove(entry.getKey());
            moved = true;
        }
        for (Entity entity : server.getAllEntities()) {
            moved |= syncRiding(entity);
        }
        return moved;
    }

    /** The position and rotation last sent for an entity. */
    private record Sent(Vec3 position, float yRot, float xRot) {
        static Sent of(Entity entity) {
            return new Sent(entity.position(), entity.getYRot(), entity.getXRot());
        }
    }

    /** The client's entity built from the server entity's add-entity packet, or null when it has none. */
    private Entity spawn(Entity entity) {
        Packet<?> packet = entity.getAddEntityPacket(new ServerEntity(server, entity));
        if (!(packet instanceof ClientboundAddEntityPacket add)) return null;
        Entity created = add.getType().create(client);
        if (created == null) return null;
        created.setId(add.getId());
        created.setUUID(add.getUUID());
        created.moveTo(add.getX(), add.getY(), add.getZ(), add.getYRot(), add.getXRot());
        created.setDeltaMovement(entity.getDeltaMovement());
        client.addFreshEntity(created);
        return created;
    }

    private static boolean syncData(Entity from, Entity to) {
        List<SynchedEntityData.DataValue<?>> dirty = from.getEntityData().packDirty();
        if (dirty == null) return false;
        to.getEntityData().assignValues(dirty);
        return true;
    }

    private Entity clientCopy(Entity serverEntity) {
        if (serverEntity == null) return null;
        if (serverEntity == host.serverPlayer()) return host.localPlayer();
        return tracked.get(serverEntity.getId());
    }

    private boolean syncRiding(Entity serverEntity) {
        Entity passenger = clientCopy(serverEntity);
        if (passenger == null) return false;
        Entity vehicle = clientCopy(serverEntity.getVehicle());
        if (passenger.getVehicle() == vehicle) return false;
        if (vehicle == null) passenger.stopRiding();
        else passenger.startRiding(vehicle);
        return true;
    }

    // ---- the player

    private boolean syncPlayer() {
        boolean moved = false;
        ServerPlayer serverPlayer = host.serverPlayer();
        LocalPlayer localPlayer = host.localPlayer();
        Inventory from = serverPlayer.getInventory();
        Inventory to = localPlayer.getInventory();
        moved |= copyStacks(from.items, to.items);
        moved |= copyStacks(from.armor, to.armor);
        moved |= copyStacks(from.offhand, to.offhand);

        List<String> chat = serverPlayer.getChatMessages();
        while (chatIndex < chat.size()) {
            localPlayer.displayClientMessage(Component.literal(chat.get(chatIndex++)), false);
            moved = true;
        }
        List<String> actionBar = serverPlayer.getActionBarMessages();
        while (actionBarIndex < actionBar.size()) {
            localPlayer.displayClientMessage(Component.literal(actionBar.get(actionBarIndex++)), true);
            moved = true;
        }
        return moved;
    }

    private static boolean copyStacks(List<ItemStack> from, List<ItemStack> to) {
        boolean moved = false;
        for (int i = 0; i < from.size(); i++) {
            if (!ItemStack.matches(from.get(i), to.get(i))) {
                to.set(i, from.get(i).copy());
                moved = true;
            }
        }
        return moved;
    }

    // ---- sounds and particles

    private boolean syncEffects() {
        boolean moved = false;
        ServerPlayer serverPlayer = host.serverPlayer();
        Minecraft mc = Minecraft.getInstance();
        List<Level.PlayedSound> serverSounds = server.getPlayedSounds();
        while (serverSoundIndex < serverSounds.size()) {
            Level.PlayedSound sound = serverSounds.get(serverSoundIndex++);
            // Sent to the players in range but the one who played it on its own side.
            double range = 16.0 * Math.max(1.0F, sound.volume());
            if (sound.except() == serverPlayer || serverPlayer.distanceToSqr(sound.x(), sound.y(), sound.z()) > range * range) continue;
            play(mc, sound);
            moved = true;
        }
        List<Level.PlayedSound> clientSounds = client.getPlayedSounds();
        while (clientSoundIndex < clientSounds.size()) {
            Level.PlayedSound sound = clientSounds.get(clientSoundIndex++);
            // The client level plays a sound only for its own player.
            if (sound.except() == host.localPlayer()) {
                play(mc, sound);
                moved = true;
            }
        }
        List<ServerLevel.SentParticles> particles = server.getSentParticles();
        while (sentParticleIndex < particles.size()) {
            ServerLevel.SentParticles sent = particles.get(sentParticleIndex++);
            if (sent.player() != null && sent.player() != serverPlayer) continue;
            spawnParticles(sent.type(), sent.x(), sent.y(), sent.z(), sent.xDist(), sent.yDist(), sent.zDist(), sent.speed(), sent.count());
            moved = true;
        }
        return moved;
    }

    private static void play(Minecraft mc, Level.PlayedSound sound) {
        mc.getSoundManager().play(new SimpleSoundInstance(sound.sound(), sound.source(), sound.volume(), sound.pitch(),
                sound.x(), sound.y(), sound.z(), false, SoundInstance.Attenuation.LINEAR));
    }

    /** A particle packet on the client: count 0 is one particle moving by the offsets times speed, else count spread ones. */
    void spawnParticles(ParticleOptions particle, double x, double y, double z, double xDist, double yDist, double zDist,
            double speed, int count) {
        if (count == 0) {
            client.addParticle(particle, x, y, z, speed * xDist, speed * yDist, speed * zDist);
            return;
        }
        for (int i = 0; i < count; i++) {
            client.addParticle(particle,
                    x + random.nextGaussian() * xDist, y + random.nextGaussian() * yDist, z + random.nextGaussian() * zDist,
                    random.nextGaussian() * speed, random.nextGaussian() * speed, random.nextGaussian() * speed);
        }
    }
}

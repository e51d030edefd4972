// Stand-in for the host class net.minecraft.world.level.Level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A world held in memory: block states and block entities by position (in chunks that load when
 * first written or asked for), entities by id and UUID, game time and a random source. Sounds,
 * particles, explosions, block updates and break progress are recorded in lists for the host.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    public static final ResourceKey<Level> NETHER =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath("minecraft", "the_nether"));

    public final boolean isClientSide;
    public final RandomSource random = RandomSource.create();

    private final ResourceKey<Level> dimension;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final List<PlayedSound> playedSounds = new ArrayList<>();
    private final List<AddedParticle> addedParticles = new ArrayList<>();
    private final List<Explosion> explosions = new ArrayList<>();
    private final java.util.ArrayDeque<Runnable> neighborUpdateStack = new java.util.ArrayDeque<>();
    private final List<Runnable> neighborUpdatesAdded = new ArrayList<>();
    private boolean runningNeighborUpdates;
    private final List<BlockUpdate> blockUpdates = new ArrayList<>();
    private final Map<Integer, BreakProgress> breakProgress = new LinkedHashMap<>();
    private DamageSources damageSources;
    private long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.isClientSide = isClientSide;
    }

    public ResourceKey<Level> dimension() {
        return this.dimension;
    }

    public boolean isClientSide() {
        return this.isClientSide;
    }

    public long getGameTime() {
        return this.gameTime;
    }

    /** The server running this level; null on a client level. */
    public MinecraftServer getServer() {
        return null;
    }

    public DamageSources damageSources() {
        if (this.damageSources == null) {
            this.damageSources = new DamageSources();
        }
        return this.damageSources;
    }

    @Override
    public int getMinBuildHeight() {
        // The build range is fixed at -64 up to 320 here, unlike the game, which takes it from the
        // dimension type.
        return -64;
    }

    @Override
    public int getMaxBuildHeight() {
        return 320;
    }

    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < this.getMinBuildHeight() || pos.getY() >= this.getMaxBuildHeight();
    }

    // ---- chunks

    /** The chunk, loading an empty one if it is not in memory yet. */
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        // A missing chunk is always made empty here, never generated or read from disk as the game
        // does.
        return this.chunks.computeIfAbsent(ChunkPos.asLong(chunkX, chunkZ), k -> new LevelChunk(this, new ChunkPos(chunkX, chunkZ)));
    }

    /** The chunks in memory (for the host, which sends them to clients). */
    public java.util.Collection<LevelChunk> loadedChunks() {
        return Collections.unmodifiableCollection(this.chunks.values());
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return this.getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** The chunk if it is in memory, else null. */
    public LevelChunk getLoadedChunk(int chunkX, int chunkZ) {
        return this.chunks.get(ChunkPos.asLong(chunkX, chunkZ));
    }

    @Override
    public boolean hasChunk(int chunkX, int chunkZ) {
        return this.chunks.containsKey(ChunkPos.asLong(chunkX, chunkZ));
    }

    public boolean isLoaded(BlockPos pos) {
        return !this.isOutsideBuildHeight(pos) && this.hasChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    public ChunkSource getChunkSource() {
        // A new ChunkSource wraps this level on each call, where the game hands back the same
        // source every time.
        return new ChunkSource(this);
    }

    // ---- blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Outside the build range, and in chunks not in memory, this gives plain air; the game
        // gives void air outside the range and loads the chunk otherwise.
        if (this.isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        LevelChunk chunk = this.getLoadedChunk(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return this.getBlockState(pos).getFluidState();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        // A chunk not in memory gives null here instead of being loaded as in the game.
        LevelChunk chunk = this.getLoadedChunk(pos.getX() >> 4, pos.getZ() >> 4);
        return chunk == null ? null : chunk.getBlockEntity(pos);
    }

    /**
     * Sets a block. Flag 1 notifies the neighbours, flag 2 records a block update for clients.
     * The old block's onRemove and the new one's onPlace run; a block with a block entity gets a
     * new one when the block itself changes, and keeps it (with the new state) otherwise.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (this.isOutsideBuildHeight(pos)) return false;
        BlockPos at = pos.immutable();
        LevelChunk chunk = this.getChunkAt(at);
        BlockState old = chunk.getBlockState(at);
        if (old == state) return false;
        chunk.setBlockState(at, state);
        if (!this.isClientSide) {
            old.onRemove(this, at, state, false);
        }
        BlockEntity be = chunk.getBlockEntity(at);
        if (be != null && !state.hasBlockEntity()) {
            this.removeBlockEntity(at);
            be = null;
        }
        if (state.hasBlockEntity()) {
            if (be == null || !state.is(old.getBlock())) {
                if (be != null) this.removeBlockEntity(at);
                BlockEntity created = ((EntityBlock) state.getBlock()).newBlockEntity(at, state);
                if (created != null) this.setBlockEntity(created);
            } else {
                be.setBlockState(state);
            }
        }
        if (!this.isClientSide) {
            state.onPlace(this, at, old, false);
        }
        // Only flags 1 and 2 act here: unlike the game, no shape updates reach the neighbours, no
        // light or comparator output updates run, and onRemove and onPlace always get false for a
        // piston move.
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            this.sendBlockUpdated(at, old, state, flags);
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) {
            this.updateNeighborsAt(at, state.getBlock());
        }
        return true;
    }

    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        // Always leaves air and ignores movedByPiston, where the game puts back the block of the
        // fluid already there, so water stays, and adds the moved flag.
        return this.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Breaks the block (to air). Drops are not made by the stand-in. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        if (this.getBlockState(pos).isAir()) return false;
        // Air replaces the block even in water, and no break sound or particles are sent, unlike
        // the game.
        return this.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public void setBlockEntity(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        LevelChunk chunk = this.getChunkAt(pos);
        BlockEntity old = chunk.getBlockEntities().put(pos, blockEntity);
        if (old != null && old != blockEntity) old.setRemoved();
        blockEntity.setLevel(this);
        blockEntity.clearRemoved();
        blockEntity.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        LevelChunk chunk = this.getLoadedChunk(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk == null) return;
        BlockEntity be = chunk.getBlockEntities().remove(pos);
        if (be != null) be.setRemoved();
    }

    /** A block entity's data changed: its chunk needs saving. */
    public void blockEntityChanged(BlockPos pos) {
        LevelChunk chunk = this.getLoadedChunk(pos.getX() >> 4, pos.getZ() >> 4);
        if (chunk != null) chunk.setUnsaved(true);
    }

    /** Records that clients must redraw (and resync the block entity of) this position. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        this.blockUpdates.add(new BlockUpdate(pos.immutable(), oldState, newState, flags));
    }

    public void updateNeighborsAt(BlockPos pos, Block block) {
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.level.BlockEvent.NeighborNotifyEvent(this, pos)).isCanceled()) {
            return;
        }
        // Neighbours are visited in Direction order (down, up, north, south, west, east), not in
        // the game's order of west, east, down, up, north, south.
        for (Direction d : Direction.values()) {
            this.neighborChanged(pos.relative(d), block, pos);
        }
    }

    /**
     * Like the host's collecting neighbour updater, an update caused while another is being
     * handled waits until that one is done (then runs before older waiting ones): none nests.
     */
    public void neighborChanged(BlockPos pos, Block neighborBlock, BlockPos neighborPos) {
        if (this.isClientSide) return;
        BlockPos at = pos.immutable();
        BlockPos from = neighborPos.immutable();
        // Unlike the game's collecting updater, nothing caps how many chained updates run.
        this.neighborUpdatesAdded.add(() -> this.getBlockState(at).handleNeighborChanged(this, at, neighborBlock, from, false));
        if (this.runningNeighborUpdates) return;
        this.runningNeighborUpdates = true;
        try {
            while (!this.neighborUpdatesAdded.isEmpty() || !this.neighborUpdateStack.isEmpty()) {
                for (int i = this.neighborUpdatesAdded.size() - 1; i >= 0; i--) {
                    this.neighborUpdateStack.push(this.neighborUpdatesAdded.get(i));
                }
                this.neighborUpdatesAdded.clear();
                this.neighborUpdateStack.pop().run();
            }
        } finally {
            this.runningNeighborUpdates = false;
            this.neighborUpdateStack.clear();
            this.neighborUpdatesAdded.clear();
        }
    }

    /** The power the block at pos gives towards the given side. */
    public int getSignal(BlockPos pos, Direction direction) {
        // Only the block's own signal counts: power conducted through a solid block, which the
        // game adds, is not seen here.
        return this.getBlockState(pos).getSignal(this, pos, direction);
    }

    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (this.getSignal(pos.relative(d), d) > 0) return true;
        }
        return false;
    }

    public void destroyBlockProgress(int breakerId, BlockPos pos, int progress) {
        if (progress < 0 || progress >= 10) {
            this.breakProgress.remove(breakerId);
        } else {
            this.breakProgress.put(breakerId, new BreakProgress(pos.immutable(), progress));
        }
    }

    /** Light 0..15: sky light is full unless a solid block is above; no block emits light here. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK) return 0;
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos(pos.getX(), pos.getY() + 1, pos.getZ());
        for (; p.getY() < this.getMaxBuildHeight(); p.setY(p.getY() + 1)) {
            if (this.getBlockState(p).isSolidRender(this, p)) return 0;
        }
        return 15;
    }

    /** How much the sky is darkened by the time of day (0 at noon, 11 at midnight). */
    public int getSkyDarken() {
        // The day fraction comes straight from game time, and rain and thunder darken nothing,
        // where the game uses day time, a smoothed sun curve and the weather.
        double dayFraction = ((this.gameTime % 24000L) / 24000.0 - 0.25 + 1.0) % 1.0;
        double light = Math.cos(dayFraction * Math.PI * 2.0) * 2.0 + 0.5;
        light = Math.max(0.0, Math.min(1.0, light));
        return (int) ((1.0 - light) * 11.0);
    }

    // ---- ray

    /** Walks the ray block by block and returns the first block shape (or fluid) it hits. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        if (from.equals(to)) {
            return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
        }
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int endX = (int) Math.floor(to.x), endY = (int) Math.floor(to.y), endZ = (int) Math.floor(to.z);
        int sx = dx > 0 ? 1 : dx < 0 ? -1 : 0, sy = dy > 0 ? 1 : dy < 0 ? -1 : 0, sz = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tdx = sx == 0 ? Double.MAX_VALUE : sx / dx;
        double tdy = sy == 0 ? Double.MAX_VALUE : sy / dy;
        double tdz = sz == 0 ? Double.MAX_VALUE : sz / dz;
        double tmx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? 1.0 - (from.x - x) : from.x - x);
        double tmy = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? 1.0 - (from.y - y) : from.y - y);
        double tmz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? 1.0 - (from.z - z) : from.z - z);
        int steps = Math.abs(endX - x) + Math.abs(endY - y) + Math.abs(endZ - z) + 1;
        for (int i = 0; i <= steps; i++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = this.clipBlock(context, pos, from, to);
            if (hit != null) return hit;
            if (x == endX && y == endY && z == endZ) break;
            if (tmx < tmy && tmx < tmz) {
                x += sx;
                tmx += tdx;
            } else if (tmy < tmz) {
                y += sy;
                tmy += tdy;
            } else {
                z += sz;
                tmz += tdz;
            }
        }
        Direction side = Math.abs(dx) >= Math.abs(dy) && Math.abs(dx) >= Math.abs(dz)
                ? (dx > 0 ? Direction.WEST : Direction.EAST)
                : Math.abs(dy) >= Math.abs(dz) ? (dy > 0 ? Direction.DOWN : Direction.UP)
                : (dz > 0 ? Direction.NORTH : Direction.SOUTH);
        return BlockHitResult.miss(to, side, BlockPos.containing(to.x, to.y, to.z));
    }

    private BlockHitResult clipBlock(ClipContext context, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = this.getBlockState(pos);
        if (state.isAir()) return null;
        VoxelShape blockShape = context.getBlockShape(state, this, pos);
        BlockHitResult blockHit = blockShape.clip(from, to, pos);
        VoxelShape fluidShape = context.getFluidShape(state.getFluidState(), this, pos);
        BlockHitResult fluidHit = fluidShape.clip(from, to, pos);
        if (blockHit == null) return fluidHit;
        if (fluidHit == null) return blockHit;
        return from.distanceToSqr(blockHit.getLocation()) <= from.distanceToSqr(fluidHit.getLocation()) ? blockHit : fluidHit;
    }

    // ---- entities

    /** Adds an entity (already made for this level); refused when its UUID is taken. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || this.entitiesByUuid.containsKey(entity.getUUID())) return false;
        this.entitiesById.put(entity.getId(), entity);
        this.entitiesByUuid.put(entity.getUUID(), entity);
        this.getChunkAt(entity.blockPosition());
        return true;
    }

    /** Entity by network id; removed entities are not found. */
    public Entity getEntity(int id) {
        Entity e = this.entitiesById.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    protected Entity getEntityByUuid(UUID uuid) {
        Entity e = this.entitiesByUuid.get(uuid);
        return e == null || e.isRemoved() ? null : e;
    }

    /** Every entity of the level that is not removed, in the order added. */
    protected List<Entity> entityList() {
        List<Entity> list = new ArrayList<>();
        for (Entity e : this.entitiesById.values()) {
            if (!e.isRemoved()) list.add(e);
        }
        return list;
    }

    public List<Entity> getEntities(Entity except, AABB area) {
        return this.getEntities(except, area, e -> true);
    }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : this.entityList()) {
            if (e != except && e.getBoundingBox().intersects(area) && filter.test(e)) list.add(e);
        }
        return list;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return this.getEntitiesOfClass(type, area, e -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> list = new ArrayList<>();
        for (Entity e : this.entityList()) {
            if (type.isInstance(e) && e.getBoundingBox().intersects(area)) {
                T t = type.cast(e);
                if (filter.test(t)) list.add(t);
            }
        }
        return list;
    }

    public List<? extends Player> players() {
        List<Player> list = new ArrayList<>();
        for (Entity e : this.entityList()) {
            if (e instanceof Player p) list.add(p);
        }
        return list;
    }

    // ---- effects (recorded)

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        this.playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        this.playedSounds.add(new PlayedSound(except, x, y, z, sound, source, volume, pitch));
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
        this.addedParticles.add(new AddedParticle(particle, x, y, z, xd, yd, zd));
    }

    /** A blast at the point; breaks blocks unless the interaction is NONE, and is recorded. */
    public Explosion explode(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        return this.explode(source, x, y, z, radius, false, interaction);
    }

    /** As above; fire sets the blast's fire flag. */
    public Explosion explode(Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        Explosion.BlockInteraction blocks = switch (interaction) {
            case NONE -> Explosion.BlockInteraction.KEEP;
            // MOB and BLOCK always destroy and TNT always decays, unlike the game, which keeps
            // blocks for MOB when mob griefing is off and takes decay from the game rules.
            case BLOCK, MOB -> Explosion.BlockInteraction.DESTROY;
            case TNT -> Explosion.BlockInteraction.DESTROY_WITH_DECAY;
            case TRIGGER -> Explosion.BlockInteraction.TRIGGER_BLOCK;
        };
        Explosion explosion = new Explosion(this, source, x, y, z, radius, fire, blocks);
        if (!this.isClientSide) {
            explosion.explode();
            explosion.finalizeExplosion(true);
        }
        this.explosions.add(explosion);
        return explosion;
    }

    public List<PlayedSound> getPlayedSounds() {
        return this.playedSounds;
    }

    public List<Explosion> getExplosions() {
        return this.explosions;
    }

    public List<BlockUpdate> getBlockUpdates() {
        return this.blockUpdates;
    }

    // ---- tick

    /** One game tick: block-entity tickers, then entity ticks, then the clock. */
    public void tick() {
        // Only block-entity tickers and entity ticks run; the server level's scheduled and random
        // block ticks, weather and day time do not.
        for (LevelChunk chunk : new ArrayList<>(this.chunks.values())) {
            for (BlockEntity be : new ArrayList<>(chunk.getBlockEntities().values())) {
                if (!be.isRemoved()) this.tickBlockEntity(be);
            }
        }
        for (Entity e : this.entityList()) {
            if (!e.isRemoved()) e.tick();
        }
        this.entitiesById.values().removeIf(Entity::isRemoved);
        this.entitiesByUuid.values().removeIf(Entity::isRemoved);
        this.gameTime++;
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T be) {
        BlockState state = be.getBlockState();
        if (!(state.getBlock() instanceof EntityBlock block)) return;
        BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) be.getType());
        if (ticker != null) ticker.tick(this, be.getBlockPos(), state, be);
    }

    /** What an explosion may do to blocks. */
    public enum ExplosionInteraction {
        NONE,
        BLOCK,
        MOB,
        TNT,
        TRIGGER
    }

    public record PlayedSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                              float volume, float pitch) {
    }

    public record AddedParticle(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
    }

    public record BlockUpdate(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    public record BreakProgress(BlockPos pos, int progress) {
    }
}

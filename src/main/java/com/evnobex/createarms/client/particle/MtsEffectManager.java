package com.evnobex.createarms.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Quaternionf;

/**
 * Client-side pool of MTS-style preset particles. A preset is a list of {@link Layer}s; each
 * layer spawns a number of {@link Puff}s with randomized velocity, lifetime, color and sprite.
 * Puffs are ticked by {@link #tick} and drawn as billboard quads by {@link #render}, in a
 * translucent pass and an emissive pass.
 *
 * <p>The pool is only touched from the client thread, so no synchronization is needed.
 */
public final class MtsEffectManager {

    private MtsEffectManager() {
    }

    /** MTS size units to blocks. */
    public static final float SCALE_TO_BLOCKS = 0.5f;

    /** MTS velocity units per tick to blocks per tick. */
    public static final double VELOCITY_TO_BLOCKS_PER_TICK = 1.0D / 20.0D;

    private static final List<Puff> ACTIVE = new ArrayList<>();

    /** Pool capacity; the oldest puff is dropped when a new one would exceed it. */
    private static final int MAX_ACTIVE_PUFFS = 6000;

    /**
     * One emission rule of a preset. Sizes and velocities are in MTS units and converted to
     * blocks at spawn; durations are in ticks.
     */
    public static final class Layer {
        // counts & timing (ticks)
        public int quantity = 1;
        /** Base lifetime in ticks; a random 0..durationRandomness is added per spawn. */
        public int duration = 20;
        public int durationRandomness = 0;
        /** Ticks over which the speed cap shrinks linearly from the launch speed to zero. */
        public int movementDuration = 0;
        /** Ticks over which the size grows from zero after spawning. */
        public int fadeInScaleTime = 0;
        /** Last {@code fadeOutScaleTime} ticks: scale -> 0. */
        public int fadeOutScaleTime = 0;
        /** Daylight alpha factor: {@code alpha *= (1 - factor * brightness)}, where brightness is the
         *  larger of block light and daylit sky light at the particle. 0 = ignore daylight. */
        public float daytimeReductionFactor = 0.0f;
        /** Uniform scale applied to start and end sizes. */
        public float scaleMultiplier = 1.0f;
        /** Multiplier on spawn count ({@code quantity * quantityMultiplier}). */
        public float quantityMultiplier = 1.0f;
        /** Start/end size in MTS units (halved to blocks at spawn). {@code toScale = NaN} = no growth. */
        public float scale = 1.0f, toScale = Float.NaN;
        public float transparency = 1.0f, toTransparency = Float.NaN;
        /** Last {@code fadeOutTransparencyTime} ticks of life: alpha -> 0. */
        public int fadeOutTransparencyTime = 0;
        /** Texture names of the layer. Empty = the layer spawns nothing. */
        public String[] textures = new String[0];
        /** Ticks each flipbook frame is held; frame {@code i} pairs with {@code textureDelays[i]}
         *  (missing entries hold one tick). null/empty = one texture picked at random per spawn. */
        public int[] textureDelays = null;
        /** RGB palette; one entry is chosen per spawn. null/empty = white. */
        public float[][] colors = null;
        /** Spawn position offset from the source, rotated by the basis when one is given. */
        public double[] pos = {0, 0, 0};
        /** Per-axis random spread ({@code +/-} value) added to the initial velocity. */
        public double[] spreadRandomness = {0, 0, 0};
        /** Initial velocity in MTS units/tick. */
        public double[] movementVelocity = {0, 0, 0};
        public double[] initialVelocity = {0, 0, 0};

        public boolean isBright = false;
        /** Drawn in the emissive pass ({@link CustomParticleRenderUtil#EMISSIVE}) when true. */
        public boolean isBlended = false;
        /** Uses a fixed flat orientation instead of facing the camera. */
        public boolean fixedFlat = false;
        /** Per-axis speed caps in MTS units/tick (absolute values). null = no limit. */
        public double[] terminalVelocity = null;
        /** Stop the particle at the sampled ground surface once it falls onto it. */
        public boolean stopsOnGround = false;
        /** Multiply the layer's color by the ground block's map color. */
        public boolean useBlockColor = false;

        /** Stretch factor: {@code 1.0} = square. */
        public float aspect = 1.0f;

        /** Roll rotation around the view axis in degrees. */
        public float roll = 0.0f;

        /** When non-null the layer only spawns if the sampled ground material (see
         *  {@link #materialOf}) has this name; {@code null} = unrestricted. */
        public String blockMaterial = null;

        // ---- fluent setters so presets stay terse ----
        public Layer quantity(int v) { this.quantity = v; return this; }
        public Layer duration(int v) { this.duration = v; return this; }
        public Layer durationRandomness(int v) { this.durationRandomness = v; return this; }
        public Layer movementDuration(int v) { this.movementDuration = v; return this; }
        public Layer fadeInScaleTime(int v) { this.fadeInScaleTime = v; return this; }
        public Layer fadeOutScaleTime(int v) { this.fadeOutScaleTime = v; return this; }
        public Layer daytimeReductionFactor(float v) { this.daytimeReductionFactor = v; return this; }
        public Layer scaleMultiplier(float v) { this.scaleMultiplier = v; return this; }
        public Layer quantityMultiplier(float v) { this.quantityMultiplier = v; return this; }
        public Layer scale(float a, float b) { this.scale = a; this.toScale = b; return this; }
        public Layer scale(float a) { this.scale = a; this.toScale = Float.NaN; return this; }
        public Layer transparency(float a, float b) { this.transparency = a; this.toTransparency = b; return this; }
        public Layer transparency(float a) { this.transparency = a; this.toTransparency = Float.NaN; return this; }
        public Layer fadeOutTransparencyTime(int v) { this.fadeOutTransparencyTime = v; return this; }
        public Layer textures(String... names) { this.textures = names; return this; }
        public Layer textureDelays(int... delays) { this.textureDelays = delays; return this; }
        public Layer colors(float[][] rgb) { this.colors = rgb; return this; }
        public Layer color(int hex) {
            this.colors = new float[][]{{((hex >> 16) & 255) / 255f, ((hex >> 8) & 255) / 255f, (hex & 255) / 255f}};
            return this;
        }
        public Layer pos(double x, double y, double z) { this.pos = new double[]{x, y, z}; return this; }
        public Layer spreadRandomness(double x, double y, double z) { this.spreadRandomness = new double[]{x, y, z}; return this; }
        public Layer initialVelocity(double x, double y, double z) { this.initialVelocity = new double[]{x, y, z}; return this; }
        public Layer movementVelocity(double x, double y, double z) { this.movementVelocity = new double[]{x, y, z}; return this; }
        public Layer bright() { this.isBright = true; return this; }
        public Layer blended() { this.isBlended = true; return this; }
        public Layer fixedFlat() { this.fixedFlat = true; return this; }
        public Layer terminalVelocity(double x, double y, double z) { this.terminalVelocity = new double[]{x, y, z}; return this; }
        public Layer stopsOnGround() { this.stopsOnGround = true; return this; }
        public Layer useBlockColor() { this.useBlockColor = true; return this; }
        public Layer blockMaterial(String m) { this.blockMaterial = m; return this; }

        /** Set the stretch factor. 1.0 = square. */
        public Layer aspect(float a) { this.aspect = a; return this; }

        /** Roll the camera-facing plane in degrees. */
        public Layer roll(float degrees) { this.roll = degrees; return this; }
    }

    /**
     * Sampled ground under an effect: its material name, its map color and the height of its top
     * surface (block top or fluid surface).
     */
    private record Ground(String material, float r, float g, float b, double surfaceY) {
        /**
         * Returned when five blocks down hold nothing but air: a "stone" material, so stone-bound
         * layers still spawn, white so block coloring changes nothing, and a surface at negative
         * infinity so no puff ever settles.
         */
        static final Ground NONE = new Ground("stone", 1.0F, 1.0F, 1.0F, Double.NEGATIVE_INFINITY);
    }

    /** Samples the ground under {@code (x, surfaceY, z)}, looking at most five blocks down. */
    private static Ground sampleGround(ClientLevel level, double x, double surfaceY, double z) {
        // Starts at the block containing surfaceY + 0.5, so y = 64.6 starts at block 65 and y =
        // 64.4 at block 64.
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos(
                Mth.floor(x), Mth.floor(surfaceY + 0.5), Mth.floor(z));
        for (int i = 0; i < 5; i++) { // step down through air to the first non-air block
            BlockState state = level.getBlockState(mp);
            FluidState fluid = state.getFluidState();
            // Fluid is checked before solidity, so a waterlogged block counts as water, and its
            // surface is the block's Y plus the fluid height rather than the block top.
            if (!fluid.isEmpty()) {
                String fluidMaterial = fluid.is(FluidTags.LAVA) ? "lava" : "water";
                return new Ground(fluidMaterial, 1.0F, 1.0F, 1.0F, mp.getY() + fluid.getHeight(level, mp));
            }
            if (!state.isAir()) {
                int col = state.getMapColor(level, mp).col;
                // The map color is packed as 0xRRGGBB and split into 0..1 channels.
                return new Ground(materialOf(state), ((col >> 16) & 255) / 255f, ((col >> 8) & 255) / 255f,
                        (col & 255) / 255f, mp.getY() + 1.0);
            }
            mp.move(Direction.DOWN);
        }
        return Ground.NONE;
    }

    /** Maps a block to a ground material name, mostly by its sound type. */
    private static String materialOf(BlockState state) {
        // Tag checks run before the sound checks so tagged blocks win over their sound type.
        if (state.is(BlockTags.LEAVES)) return "leaves";
        if (state.is(BlockTags.ICE)) return "ice";
        if (state.is(BlockTags.SNOW) || state.is(BlockTags.WOOL)) return "snow";
        SoundType st = state.getSoundType();
        if (st == SoundType.GLASS) return "glass";
        if (st == SoundType.SNOW || st == SoundType.POWDER_SNOW) return "snow";
        if (st == SoundType.SAND) return "sand";
        if (st == SoundType.GRAVEL) return "gravel";
        if (st == SoundType.GRASS) return "grass";
        if (st == SoundType.WOOD || st == SoundType.BAMBOO_WOOD || st == SoundType.CHERRY_WOOD
                || st == SoundType.NETHER_WOOD || st == SoundType.LADDER
                || st == SoundType.SCAFFOLDING) return "wood";
        // Checked after the sound types, so a dirt-tagged block with grass sound maps to "grass".
        if (state.is(BlockTags.DIRT) || st == SoundType.ROOTED_DIRT || st == SoundType.MUD)
            return "dirt";
        return "stone";
    }

    /** One live particle. Positions and velocities are in blocks and blocks/tick. */
    private static final class Puff {
        double x, y, z;
        double vx, vy, vz;
        double ax, ay, az;
        float sizeFrom, sizeTo;     // blocks
        float alphaFrom, alphaTo;
        int fadeOutTicks, fadeInScaleTicks, fadeOutScaleTicks, movementTicks;
        double launchVx, launchVy, launchVz; // velocity at launch (for movement phase decel)
        int age, lifetime;
        float r, g, b;
        boolean bright, blended, fixedFlat;
        float aspect = 1.0f;   // copied from Layer
        float roll = 0.0f;     // copied from Layer (degrees)
        // Per-axis speed limits (Double.MAX_VALUE = no limit). See Layer.
        double tvx = Double.MAX_VALUE, tvy = Double.MAX_VALUE, tvz = Double.MAX_VALUE;
        boolean stopsOnGround, settled; // settled = resting on the ground, no longer moved
        double groundY = Double.NEGATIVE_INFINITY; // water/ground surface to settle at (NEG_INF = never settles)
        float daytimeReduction;
        TextureAtlasSprite[] frames; // flipbook frames, null when not animated
        int[] frameDelays;           // ticks per frame
        TextureAtlasSprite fixedFrame; // null when animated
    }

    /** Spawns the preset in a basis whose forward axis points along {@code (fx, fy, fz)}. */
    public static void spawnPresetAlongAxis(ClientLevel level, double x, double y, double z,
                                            List<Layer> preset, SpriteSet sprites,
                                            double fx, double fy, double fz) {
        double len = Math.sqrt(fx * fx + fy * fy + fz * fz);
        // A near-zero axis gives no direction, so world axes are used.
        if (len < 1e-6) {
            spawnPreset(level, x, y, z, preset, sprites);
            return;
        }
        // Normalized forward axis itself.
        double[] forward = { fx / len, fy / len, fz / len };
        // Arbitrary perpendicular right, build orthonormal basis
        double[] right;
        // Crossing world up with a near-vertical forward gives almost zero, so world X is used
        // instead. Example: forward (0, 0, 1) gives right (1, 0, 0) and up (0, 1, 0).
        if (Math.abs(forward[1]) > 0.99) {
            right = normalize(cross(new double[]{1, 0, 0}, forward));
        } else {
            right = normalize(cross(new double[]{0, 1, 0}, forward));
        }
        double[] up = normalize(cross(forward, right));

        // Layer x, y and z offsets map to right, up and forward, so a layer's +Z always points
        // along the axis.
        spawnPreset(level, x, y, z, preset, sprites, new double[][]{ right, up, forward });
    }

    /** Brightness (0..1) at a world position: the larger of block light and sky light scaled by
     *  daylight. */
    private static float lightBrightnessAt(ClientLevel level, double x, double y, double z) {
        BlockPos pos = BlockPos.containing(x, y, z);
        float block = level.getBrightness(LightLayer.BLOCK, pos) / 15.0F;
        float sky = level.getBrightness(LightLayer.SKY, pos) / 15.0F;
        // getSkyDarken of 0 gives full daylight and 11 gives none. Example: sky 15 with darken 11
        // and block light 7 gives 7/15, about 0.47.
        float daylight = 1.0F - (float) level.getSkyDarken() / 11.0F;
        return Math.min(1.0F, Math.max(block, sky * Math.max(0.0F, daylight)));
    }

    /** Clamps {@code v} to {@code [-limit, limit]}. */
    private static double clampToLimit(double v, double limit) {
        if (v > limit) return limit;
        if (v < -limit) return -limit;
        return v;
    }

    private static double[] cross(double[] a, double[] b) {
        return new double[]{
            a[1] * b[2] - a[2] * b[1],
            a[2] * b[0] - a[0] * b[2],
            a[0] * b[1] - a[1] * b[0]
        };
    }

    private static double[] normalize(double[] v) {
        double l = Math.sqrt(v[0]*v[0] + v[1]*v[1] + v[2]*v[2]);
        // A zero vector falls back to +Z rather than dividing by zero.
        if (l < 1e-6) return new double[]{0, 0, 1};
        return new double[]{v[0]/l, v[1]/l, v[2]/l};
    }
    /**
     * Expands a preset into puffs and queues them. {@code sprites} holds one entry per canonical
     * texture; each layer's texture names index into it.
     */
    public static void spawnPreset(ClientLevel level, double x, double y, double z, List<Layer> preset,
            SpriteSet sprites) {
        spawnPreset(level, x, y, z, preset, sprites, null);
    }

    /**
     * {@code basis} (right, up, forward), when given, rotates the position offset, initial velocity
     * and acceleration of every layer into world space; {@code null} = world axes.
     */
    public static void spawnPreset(ClientLevel level, double x, double y, double z, List<Layer> preset,
            SpriteSet sprites, double[][] basis) {
        RandomSource random = level.random;
        // SpriteSet.get(age, lifetime) picks by age/lifetime, so passing CANONICAL.length - 1 as
        // the lifetime makes index idx select sprite idx, provided the set holds one sprite per
        // canonical texture.
        int lastIndex = MtsExplosionPresets.CANONICAL.length - 1;
        // Sampled once per call, so every layer and puff shares one material, tint and settling
        // height, fixed at spawn time.
        Ground ground = sampleGround(level, x, y, z);
        for (Layer layer : preset) {
            // layers bound to a ground material only spawn over that material
            if (layer.blockMaterial != null && !layer.blockMaterial.equals(ground.material())) continue;
            TextureAtlasSprite[] frames = new TextureAtlasSprite[layer.textures.length];
            for (int i = 0; i < layer.textures.length; i++) {
                int idx = MtsExplosionPresets.textureIndex(layer.textures[i]);
                if (idx < 0) return; // unknown texture name: abort the rest of the preset
                frames[i] = sprites.get(idx, lastIndex);
            }
            if (frames.length == 0) continue; // no textures: nothing drawable
            // At least one puff spawns even when the product rounds to zero or below. Example:
            // quantity 3, multiplier 0.5 gives round(1.5) = 2.
            int count = Math.max(1, Math.round(layer.quantity * layer.quantityMultiplier));
            for (int n = 0; n < count; n++) {
                Puff p = new Puff();
                // Spread is uniform in [-s, +s) per axis; the sum is in MTS units and divided by
                // 20 below, so 20 units per tick become one block per tick.
                double lvx = layer.initialVelocity[0] + (random.nextDouble() - 0.5D) * 2.0D * layer.spreadRandomness[0];
                double lvy = layer.initialVelocity[1] + (random.nextDouble() - 0.5D) * 2.0D * layer.spreadRandomness[1];
                double lvz = layer.initialVelocity[2] + (random.nextDouble() - 0.5D) * 2.0D * layer.spreadRandomness[2];
                if (basis == null) {
                    p.x = x + layer.pos[0]; p.y = y + layer.pos[1]; p.z = z + layer.pos[2];
                    p.vx = lvx * VELOCITY_TO_BLOCKS_PER_TICK; p.vy = lvy * VELOCITY_TO_BLOCKS_PER_TICK; p.vz = lvz * VELOCITY_TO_BLOCKS_PER_TICK;
                    p.ax = layer.movementVelocity[0]; p.ay = layer.movementVelocity[1]; p.az = layer.movementVelocity[2];
                } else {
                    double[] r = basis[0], u = basis[1], f = basis[2];
                    p.x = x + r[0] * layer.pos[0] + u[0] * layer.pos[1] + f[0] * layer.pos[2];
                    p.y = y + r[1] * layer.pos[0] + u[1] * layer.pos[1] + f[1] * layer.pos[2];
                    p.z = z + r[2] * layer.pos[0] + u[2] * layer.pos[1] + f[2] * layer.pos[2];
                    p.vx = (r[0] * lvx + u[0] * lvy + f[0] * lvz) * VELOCITY_TO_BLOCKS_PER_TICK;
                    p.vy = (r[1] * lvx + u[1] * lvy + f[1] * lvz) * VELOCITY_TO_BLOCKS_PER_TICK;
                    p.vz = (r[2] * lvx + u[2] * lvy + f[2] * lvz) * VELOCITY_TO_BLOCKS_PER_TICK;
                    double mx = layer.movementVelocity[0], my = layer.movementVelocity[1], mz = layer.movementVelocity[2];
                    p.ax = r[0] * mx + u[0] * my + f[0] * mz;
                    p.ay = r[1] * mx + u[1] * my + f[1] * mz;
                    p.az = r[2] * mx + u[2] * my + f[2] * mz;
                }
                // Example: scale 4 with multiplier 1.5 gives 4 * 0.5 * 1.5 = 3 blocks.
                p.sizeFrom = layer.scale * SCALE_TO_BLOCKS * layer.scaleMultiplier;
                p.sizeTo = Float.isNaN(layer.toScale) ? p.sizeFrom : layer.toScale * SCALE_TO_BLOCKS * layer.scaleMultiplier;
                p.alphaFrom = layer.transparency;
                p.alphaTo = Float.isNaN(layer.toTransparency) ? layer.transparency : layer.toTransparency;
                p.fadeOutTicks = layer.fadeOutTransparencyTime;
                p.fadeInScaleTicks = layer.fadeInScaleTime;
                p.fadeOutScaleTicks = layer.fadeOutScaleTime;
                p.movementTicks = layer.movementDuration;
                p.launchVx = p.vx; p.launchVy = p.vy; p.launchVz = p.vz;
                // Lifetime is duration plus 0..durationRandomness inclusive, and at least 1, so
                // age / lifetime never divides by zero. Example: 20 and 10 give 20 to 30 ticks.
                p.lifetime = Math.max(1, layer.duration + (layer.durationRandomness > 0
                        ? random.nextInt(layer.durationRandomness + 1) : 0));
                if (layer.colors != null && layer.colors.length > 0) {
                    // Each palette entry must hold at least three values.
                    float[] c = layer.colors[random.nextInt(layer.colors.length)];
                    p.r = c[0]; p.g = c[1]; p.b = c[2];
                } else {
                    p.r = p.g = p.b = 1.0f;
                }
                if (layer.useBlockColor) { p.r *= ground.r(); p.g *= ground.g(); p.b *= ground.b(); }
                if (layer.terminalVelocity != null) {
                    p.tvx = Math.abs(layer.terminalVelocity[0]) * VELOCITY_TO_BLOCKS_PER_TICK; p.tvy = Math.abs(layer.terminalVelocity[1]) * VELOCITY_TO_BLOCKS_PER_TICK; p.tvz = Math.abs(layer.terminalVelocity[2]) * VELOCITY_TO_BLOCKS_PER_TICK;
                    p.vx = clampToLimit(p.vx, p.tvx); p.vy = clampToLimit(p.vy, p.tvy); p.vz = clampToLimit(p.vz, p.tvz);
                    // The launch velocity is reset after clamping so the movement-phase cap
                    // shrinks from the clamped speed, not the raw one.
                    p.launchVx = p.vx; p.launchVy = p.vy; p.launchVz = p.vz;
                }
                p.stopsOnGround = layer.stopsOnGround;
                // Copied for every puff but only read when stopsOnGround is set.
                p.groundY = ground.surfaceY();
                p.bright = layer.isBright;
                p.blended = layer.isBlended;
                p.fixedFlat = layer.fixedFlat;
                p.aspect = layer.aspect;
                p.roll = layer.roll;
                p.daytimeReduction = layer.daytimeReductionFactor;
                if (layer.textureDelays != null && layer.textureDelays.length > 0) {
                    p.frames = frames;
                    // The layer's delay array is shared, not copied, so changing it later affects
                    // live puffs.
                    p.frameDelays = layer.textureDelays;
                } else {
                    p.fixedFrame = frames[random.nextInt(frames.length)]; // fixed frame, chosen once
                }
                // Drop the oldest puff when the pool is full.
                if (ACTIVE.size() >= MAX_ACTIVE_PUFFS) ACTIVE.remove(0);
                ACTIVE.add(p);
            }
        }
    }

    /**
     * Advances every puff by one tick (age, motion, ground settling) and removes expired ones.
     */
    public static void tick(ClientLevel level) {
        // Expired and settled puffs still age here; removal waits for removeIf after the loop so
        // the list is not changed while it is iterated.
        for (Puff p : ACTIVE) {
            p.age++;
            if (p.age >= p.lifetime || p.settled) continue;
            // During the travel phase the speed cap shrinks linearly from the launch speed to 0
            // by `movementTicks`.
            if (p.movementTicks > 0 && p.age <= p.movementTicks) {
                // Example: movementTicks 10 at age 5 caps each axis at half its launch speed; at
                // age 10 the cap is zero, so only the acceleration added after the move keeps it
                // going.
                float f = (float) (p.movementTicks - p.age) / p.movementTicks; // 1 -> 0
                p.vx = clampToLimit(p.vx, Math.abs(p.launchVx * f));
                p.vy = clampToLimit(p.vy, Math.abs(p.launchVy * f));
                p.vz = clampToLimit(p.vz, Math.abs(p.launchVz * f));
            }
            // Position moves by the velocity from before this tick's acceleration, so a new
            // acceleration first shows one tick later.
            p.x += p.vx; p.y += p.vy; p.z += p.vz;
            p.vx = clampToLimit(p.vx + p.ax, p.tvx);
            p.vy = clampToLimit(p.vy + p.ay, p.tvy);
            p.vz = clampToLimit(p.vz + p.az, p.tvz);
            // Landing needs downward velocity, so a puff rising through the surface passes it. A
            // settled puff keeps aging and fading but is no longer moved.
            if (p.stopsOnGround && p.vy < 0 && p.y <= p.groundY) { // land on the sampled ground
                p.y = p.groundY; p.vx = p.vy = p.vz = 0; p.settled = true;
            }
        }
        ACTIVE.removeIf(p -> p.age >= p.lifetime);
    }

    /**
     * Draws the pool as billboard quads: first the translucent puffs, then the blended ones in the
     * emissive pass. Only runs at the stage accepted by {@link CustomParticleRenderUtil#isEffectStage}.
     */
    public static void render(RenderLevelStageEvent event) {
        if (!CustomParticleRenderUtil.isEffectStage(event)) return;
        if (ACTIVE.isEmpty()) return;
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return;
        // Translucent puffs are drawn before the emissive ones.
        renderPass(event, level, false);
        renderPass(event, level, true);
    }

    /** Draws every puff whose {@code blended} flag matches {@code blendedPass} into one buffer. */
    private static void renderPass(RenderLevelStageEvent event, ClientLevel level, boolean blendedPass) {
        // A pass with no matching puffs returns before a buffer is begun.
        boolean any = false;
        for (Puff p : ACTIVE) {
            if (p.blended == blendedPass) { any = true; break; }
        }
        if (!any) return;
        Camera camera = event.getCamera();
        Vec3 camPos = camera.getPosition();
        // camera-facing billboard and the flat (pitch 90) orientation
        Quaternionf billboard = new Quaternionf(camera.rotation());
        // A 90-degree turn about X lays the quad horizontal, whatever the view.
        Quaternionf flat = new Quaternionf().rotationAxis((float) Math.toRadians(90.0), 1.0F, 0.0F, 0.0F);
        RenderType renderType = blendedPass ? CustomParticleRenderUtil.EMISSIVE : CustomParticleRenderUtil.TRANSLUCENT;
        VertexConsumer buffer = CustomParticleRenderUtil.begin(renderType);
        for (Puff p : ACTIVE) {
            if (p.blended != blendedPass) continue;
            // Live puffs have age below lifetime here, so progress stays in [0, 1).
            float progress = (float) p.age / p.lifetime;
            float size = p.sizeFrom + (p.sizeTo - p.sizeFrom) * progress;
            if (p.fadeInScaleTicks > 0 && p.age < p.fadeInScaleTicks) {
                // Example: fade-in 4 at age 1 draws at a quarter size; age 0 draws nothing.
                size *= (float) p.age / p.fadeInScaleTicks;
            }
            if (p.fadeOutScaleTicks > 0) {
                int remaining = p.lifetime - p.age;
                // Example: lifetime 40, fade-out 10, age 35 leaves 5 ticks, so half size.
                if (remaining < p.fadeOutScaleTicks) size *= (float) remaining / p.fadeOutScaleTicks;
            }
            float alpha = p.alphaFrom + (p.alphaTo - p.alphaFrom) * progress;
            if (p.fadeOutTicks > 0) {
                int remaining = p.lifetime - p.age;
                if (remaining < p.fadeOutTicks) alpha *= (float) remaining / p.fadeOutTicks;
            }
            if (p.daytimeReduction != 0.0F) {
                // Example: factor 0.8 at brightness 1 keeps a fifth of the alpha; a factor above 1
                // can go negative and is clamped below.
                alpha *= 1.0F - p.daytimeReduction * lightBrightnessAt(level, p.x, p.y, p.z);
            }
            alpha = Math.max(0.0F, Math.min(1.0F, alpha));
            // Invisible or zero-size quads are skipped before any sprite or light lookup.
            if (alpha <= 0.001F || size <= 0.0F) continue;
            TextureAtlasSprite sprite = p.fixedFrame;
            if (sprite == null) sprite = p.frames[frameIndexFor(p)];
            // Camera-relative floats keep precision far from the world origin.
            float rx = (float) (p.x - camPos.x());
            float ry = (float) (p.y - camPos.y());
            float rz = (float) (p.z - camPos.z());
            // 15728880 = full block and sky light
            int light = p.bright ? 15728880 : LevelRenderer.getLightColor(level, BlockPos.containing(p.x, p.y, p.z));
            // Square, unrolled quads take the shorter overload.
            if (p.aspect == 1.0F && p.roll == 0.0F) {
                CustomParticleRenderUtil.addBillboardQuad(buffer, p.fixedFlat ? flat : billboard, rx, ry, rz, size,
                        sprite.getU0(), sprite.getU1(), sprite.getV0(), sprite.getV1(), p.r, p.g, p.b,
                        CustomParticleRenderUtil.smokeAlpha(alpha), light);
            } else {
                CustomParticleRenderUtil.addBillboardQuad(buffer, p.fixedFlat ? flat : billboard, rx, ry, rz, size,
                        size * p.aspect, p.roll, sprite.getU0(), sprite.getU1(), sprite.getV0(), sprite.getV1(),
                        p.r, p.g, p.b, CustomParticleRenderUtil.smokeAlpha(alpha), light);
            }
        }
        // Must end the same render type that was begun.
        CustomParticleRenderUtil.end(renderType);
    }

    /** Flipbook frame for the puff's age; frames without a delay entry hold one tick, and the
     *  last frame is kept once all delays have passed. */
    private static int frameIndexFor(Puff p) {
        // Example: delays {2, 3} over three frames show frame 0 at ages 0-1, frame 1 at 2-4 and
        // frame 2 from age 5 on.
        int t = p.age;
        for (int i = 0; i < p.frames.length; i++) {
            int delay = i < p.frameDelays.length ? p.frameDelays[i] : 1;
            if (t < delay) return i;
            t -= delay;
        }
        return p.frames.length - 1;
    }

}

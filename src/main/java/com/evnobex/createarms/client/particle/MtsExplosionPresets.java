/*
 * Builds the particle effects for rockets, impacts, rocket-launcher blasts and two bomb sizes,
 * each returned as a list of MtsEffectManager.Layer builder chains, and keeps a fixed
 * name-to-number table for every texture those effects use. Color tables are 0xRRGGBB ints turned
 * into float triples by hex while the class initializes. Texture groups are string arrays built
 * from the NS prefix. CANONICAL gives each texture name its number, and CANONICAL_INDEX, built
 * from it, answers textureIndex lookups. Each public preset method builds new Layer objects and a
 * new ArrayList on every call, and nothing in this class changes the static tables after
 * initialization.
 */
package com.evnobex.createarms.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * CreateArms explosion, rocket and impact particle presets.
 *
 * <p>Colors are written as 0xRRGGBB and normalized to 0-1 floats by {@link #hex(int...)}.</p>
 */
public final class MtsExplosionPresets {

    /**
     * Namespace prefix put in front of every texture name, both in the group arrays and in
     * CANONICAL. Because both sides use it, any entry of a group array can be found by
     * textureIndex; a bare name such as "debris0" without the prefix returns -1.
     */
    private static final String NS = "snassets_particles:";

    /**
     * Private constructor so the class cannot be instantiated; every member is static and is
     * reached through the class name.
     */
    private MtsExplosionPresets() {}

    // =======================================================================
    // Color tables
    // =======================================================================

    private static final float[][] SMOKE_COLORS = hex(
            0x4E4C49, 0x3A3733, 0x43413D, 0x4D4942, 0x676259, 0x494641, 0x53504B,
            0x363432, 0x2E2A28, 0x7A7772, 0x58544D);

    /**
     * This is SMOKE_COLORS with its three darkest entries removed (0x3A3733, 0x363432 and
     * 0x2E2A28), leaving eight colors. Only the basicBomb streamer layer uses it; the heavyBomb
     * streamers use the full SMOKE_COLORS.
     */
    private static final float[][] STREAMER_COLORS = hex(
            0x4E4C49, 0x43413D, 0x4D4942, 0x676259, 0x494641, 0x53504B, 0x7A7772, 0x58544D);

    /**
     * Three spark textures, numbers 0-2 in CANONICAL and in the same order. The layers that use
     * them pass exactly three delay values, (2, 1, 1) in rocketLauncher and (3, 2, 2) in both bomb
     * presets.
     */
    private static final String[] SPARKBULLET = {
            NS + "sparkbullet0_translucent",
            NS + "sparkbullet1_translucent",
            NS + "sparkbullet2_translucent",
    };

    /**
     * Five debris textures, numbers 3-7 in CANONICAL. Every debris layer in the presets uses this
     * whole group and pairs it with color(0x7E7E7E); only the rocketLauncher debris layers also
     * call useBlockColor().
     */
    private static final String[] DEBRIS = {
            NS + "debris0", NS + "debris1", NS + "debris2",
            NS + "debris3", NS + "debris4",
    };

    /**
     * Five smoke-cluster textures, numbers 8-12. The long-lived smoke layers of both bomb presets
     * and layer 10 of rocketLauncher use this group, always with SMOKE_COLORS.
     */
    private static final String[] SMOKECLUSTER = {
            NS + "smoke/smokecluster0_translucent",
            NS + "smoke/smokecluster1_translucent",
            NS + "smoke/smokecluster2_translucent",
            NS + "smoke/smokecluster3_translucent",
            NS + "smoke/smokecluster4_translucent",
    };

    /**
     * Five bang textures, numbers 13-17 in CANONICAL. Every layer that uses this group passes five
     * delays of 2, one for each entry, so adding a texture here means adding a delay in each of
     * those calls.
     */
    private static final String[] BANG = {
            NS + "bang0", NS + "bang1", NS + "bang2", NS + "bang3", NS + "bang4",
    };

    /**
     * Unlike BANG, this group lists its textures in a different order from CANONICAL. By name they
     * map to numbers 13, 21, 19, 18 and 20, so textureIndex(NS + "bang0d") returns 21 even though
     * bang0d is second here. Code that needs canonical numbers must look them up by name and not
     * use the position in this array.
     */
    private static final String[] BANG_VARIANTS = {
            NS + "bang0", NS + "bang0d", NS + "bang0b", NS + "bang0a", NS + "bang0c",
    };

    /**
     * Twelve big-smoke frames, numbers 22-33 in CANONICAL. rocketSmokeTrail and impactSmokeColumn
     * each pass twelve delays of 10, one lining up with each entry here. Changing the length of
     * this array without changing those calls leaves the two lists out of step.
     */
    private static final String[] BIG_SMOKE = {
            NS + "smoke/big_smoke_0", NS + "smoke/big_smoke_1", NS + "smoke/big_smoke_2",
            NS + "smoke/big_smoke_3", NS + "smoke/big_smoke_4", NS + "smoke/big_smoke_5",
            NS + "smoke/big_smoke_6", NS + "smoke/big_smoke_7", NS + "smoke/big_smoke_8",
            NS + "smoke/big_smoke_9", NS + "smoke/big_smoke_10", NS + "smoke/big_smoke_11",
    };

    /** big_smoke_0 through big_smoke_8 only. */
    private static final String[] BIG_SMOKE_0_8 = {
            NS + "smoke/big_smoke_0", NS + "smoke/big_smoke_1", NS + "smoke/big_smoke_2",
            NS + "smoke/big_smoke_3", NS + "smoke/big_smoke_4", NS + "smoke/big_smoke_5",
            NS + "smoke/big_smoke_6", NS + "smoke/big_smoke_7", NS + "smoke/big_smoke_8",
    };

    /**
     * Twelve streamer textures, numbers 34-45, named from 1 to 12 and not from 0. Both streamer
     * layers pass twelve delays that grow sharply toward the end, ending at 134 in heavyBomb and
     * 450 in basicBomb.
     */
    private static final String[] STREAMER = {
            NS + "smoke/streamer1", NS + "smoke/streamer2", NS + "smoke/streamer3",
            NS + "smoke/streamer4", NS + "smoke/streamer5", NS + "smoke/streamer6",
            NS + "smoke/streamer7", NS + "smoke/streamer8", NS + "smoke/streamer9",
            NS + "smoke/streamer10", NS + "smoke/streamer11", NS + "smoke/streamer12",
    };

    /**
     * Seven fire textures, numbers 46-52. Only the heavyBomb ember layer uses them, with seven
     * delays of 3 to match the count.
     */
    private static final String[] FIRE = {
            NS + "fire0", NS + "fire1", NS + "fire2", NS + "fire3",
            NS + "fire4", NS + "fire5", NS + "fire6",
    };

    /**
     * Four bang-cluster textures under the sparkclusters folder, numbers 68-71. They are not the
     * same as SPARKCLUSTER, whose files sit at the top level of the namespace.
     */
    private static final String[] BANGCLUSTER = {
            NS + "sparkclusters/bangcluster0", NS + "sparkclusters/bangcluster1",
            NS + "sparkclusters/bangcluster2", NS + "sparkclusters/bangcluster3",
    };

    /**
     * Two spark-cluster textures, numbers 53-54. They are used on their own in rocketLauncher and
     * the bombs, and they also open FASTSPARK_MIX.
     */
    private static final String[] SPARKCLUSTER = {
            NS + "sparkcluster0_translucent",
            NS + "sparkcluster1_translucent",
    };

    /**
     * Nine alt textures, numbers 55-63, in canonical order. Some names carry the _translucent
     * suffix and some do not, so each one must be spelled as written here for textureIndex to find
     * it.
     */
    private static final String[] ALT = {
            NS + "alt0_translucent", NS + "alt01", NS + "alt02", NS + "alt03", NS + "alt04",
            NS + "alt1_translucent", NS + "alt2_translucent", NS + "alt3_translucent", NS + "alt4",
    };

    /** Combined sparkcluster + alt texture array used by the bomb flashes. */
    private static final String[] FASTSPARK_MIX = {
            NS + "sparkcluster0_translucent", NS + "sparkcluster1_translucent",
            NS + "alt0_translucent", NS + "alt01", NS + "alt02", NS + "alt03", NS + "alt04",
            NS + "alt1_translucent", NS + "alt2_translucent", NS + "alt3_translucent", NS + "alt4",
    };

    /**
     * Four dirt textures, numbers 72-75. The dirt and grass layers of rocketLauncher both use this
     * group; only GRASS_TINTS sets the grass layer apart.
     */
    private static final String[] GROUND_DIRT = {
            NS + "ground_effects/dirt0", NS + "ground_effects/dirt1",
            NS + "ground_effects/dirt2", NS + "ground_effects/dirt3",
    };

    /**
     * Three gravel textures, numbers 76-78. They are used only by the gravel layer of
     * rocketLauncher.
     */
    private static final String[] GROUND_GRAVEL = {
            NS + "ground_effects/gravel0", NS + "ground_effects/gravel1",
            NS + "ground_effects/gravel2",
    };

    /**
     * Five snow textures, numbers 79-83. The ice, glass and snow layers of rocketLauncher all
     * share this group.
     */
    private static final String[] GROUND_SNOW = {
            NS + "ground_effects/snow0_translucent", NS + "ground_effects/snow1_translucent",
            NS + "ground_effects/snow2_translucent", NS + "ground_effects/snow3_translucent",
            NS + "ground_effects/snow4_translucent",
    };

    /**
     * The glass-cluster names are listed here as 1 then 0, the reverse of CANONICAL. By name they
     * map to 85 and 84, so a lookup by name gives the canonical number no matter where the name
     * sits in this array.
     */
    private static final String[] GROUND_GLASSCLUSTER = {
            NS + "ground_effects/glasscluster1", NS + "ground_effects/glasscluster0",
    };

    /**
     * Glass shards listed as glass1, glass0, glass2. They map by name to 87, 86 and 88 in
     * CANONICAL.
     */
    private static final String[] GROUND_GLASS = {
            NS + "ground_effects/glass1", NS + "ground_effects/glass0", NS + "ground_effects/glass2",
    };

    /**
     * Five splash textures, numbers 89-93. They are used only by the lava splash layer, which
     * tints them with LAVA_COLORS.
     */
    private static final String[] SPLASH = {
            NS + "splash_0", NS + "splash_1", NS + "splash_2",
            NS + "splash_3", NS + "splash_4",
    };

    /**
     * Two water-mist textures, numbers 94-95. The water layer uses them untinted and the lava mist
     * layer uses them with LAVA_COLORS.
     */
    private static final String[] GROUND_WATERMIST = {
            NS + "ground_effects/watermist0_translucent",
            NS + "ground_effects/watermist1_translucent",
    };

    /**
     * Leaves are listed here as 0, 2, 1, 3. By name they map to 96, 98, 97 and 99 in CANONICAL,
     * where they sit in numeric order.
     */
    private static final String[] GROUND_LEAVES = {
            NS + "ground_effects/leaves0", NS + "ground_effects/leaves2",
            NS + "ground_effects/leaves1", NS + "ground_effects/leaves3",
    };

    /**
     * Three leaf-cluster textures, numbers 100-102. They are used only by the leaf clump layer
     * tagged "leaves".
     */
    private static final String[] GROUND_LEAFCLUSTER = {
            NS + "ground_effects/leafcluster0", NS + "ground_effects/leafcluster1",
            NS + "ground_effects/leafcluster2",
    };

    /**
     * Three dusty sand puff textures, numbers 103-105. They are used by the first sand layer
     * together with useBlockColor().
     */
    private static final String[] GROUND_SANDSMALLDUSTY = {
            NS + "ground_effects/sandsmalldusty0_translucent",
            NS + "ground_effects/sandsmalldusty1_translucent",
            NS + "ground_effects/sandsmalldusty2_translucent",
    };

    /**
     * Three sand-grain textures, numbers 106-108. They are used by the second sand layer.
     */
    private static final String[] GROUND_SAND = {
            NS + "ground_effects/sand0", NS + "ground_effects/sand1", NS + "ground_effects/sand2",
    };

    /**
     * Three pebble textures, numbers 109-111. They are used only by the stone layer.
     */
    private static final String[] GROUND_PEBBLE = {
            NS + "ground_effects/pebble0", NS + "ground_effects/pebble1", NS + "ground_effects/pebble2",
    };

    /**
     * Five splinter textures, numbers 112-116. These are the last entries of CANONICAL, and only
     * the wood layer uses them.
     */
    private static final String[] GROUND_SPLINTER = {
            NS + "ground_effects/splinter0", NS + "ground_effects/splinter1",
            NS + "ground_effects/splinter2", NS + "ground_effects/splinter3",
            NS + "ground_effects/splinter4",
    };

    /** Tint colors used by the grass-block dirt layer. */
    private static final float[][] GRASS_TINTS = hex(0xFFFFFF, 0xCCCCCC, 0xABABAB, 0xDDDDDD);

    /** Lava colors. */
    private static final float[][] LAVA_COLORS = hex(0xDC760E, 0xE69925, 0xCA5D18, 0xF3B637);

    /** Sand smoke colors (used by the sand effect in rocketLauncher). */
    private static final float[][] SAND_SMOKE_COLORS = hex(0xEDDEAF, 0xEFD6B8, 0xDDCAB3, 0xE4D2B8);

    /**
     * Single texture at number 64. It is used by both motor flame layers, the rocketLauncher
     * flare, and the illumination and flat-light layers of the bombs.
     */
    private static final String BOMBFLARE = NS + "lighteffects/bombflare_translucent";
    /**
     * Single texture at number 65. Every shown layer that uses it also passes scaleMultiplier(1f /
     * 16), so a new FLASH64 layer should follow the same pairing to match the others.
     */
    private static final String FLASH64 = NS + "lighteffects/flash64_translucent";
    /**
     * Texture at number 66. It appears only in layers that call fixedFlat(), with pos(0, 2.5, 0)
     * in both bomb presets.
     */
    private static final String SHOCKWAVE = NS + "shockwave_translucent";
    /**
     * Texture at number 67, paired with SHOCKWAVE. In both bomb presets it uses the same
     * scale(0.2f, 400f) and fixedFlat() as the first shockwave layer, with a different
     * transparency.
     */
    private static final String SHOCKWAVE2 = NS + "shockwave2_translucent";

    // =======================================================================
    // Canonical texture list — array index is the texture index
    // =======================================================================

    /** All particle texture names in canonical order. */
    public static final String[] CANONICAL = {
        // 0-2
        NS + "sparkbullet0_translucent", NS + "sparkbullet1_translucent", NS + "sparkbullet2_translucent",
        // 3-7
        NS + "debris0", NS + "debris1", NS + "debris2", NS + "debris3", NS + "debris4",
        // 8-12
        NS + "smoke/smokecluster0_translucent", NS + "smoke/smokecluster1_translucent",
        NS + "smoke/smokecluster2_translucent", NS + "smoke/smokecluster3_translucent",
        NS + "smoke/smokecluster4_translucent",
        // 13-17
        NS + "bang0", NS + "bang1", NS + "bang2", NS + "bang3", NS + "bang4",
        // 18-22
        NS + "bang0a", NS + "bang0b", NS + "bang0c", NS + "bang0d", NS + "smoke/big_smoke_0",
        // 23-30
        NS + "smoke/big_smoke_1", NS + "smoke/big_smoke_2", NS + "smoke/big_smoke_3",
        NS + "smoke/big_smoke_4", NS + "smoke/big_smoke_5", NS + "smoke/big_smoke_6",
        NS + "smoke/big_smoke_7", NS + "smoke/big_smoke_8",
        // 31-33
        NS + "smoke/big_smoke_9", NS + "smoke/big_smoke_10", NS + "smoke/big_smoke_11",
        // 34-45
        NS + "smoke/streamer1", NS + "smoke/streamer2", NS + "smoke/streamer3",
        NS + "smoke/streamer4", NS + "smoke/streamer5", NS + "smoke/streamer6",
        NS + "smoke/streamer7", NS + "smoke/streamer8", NS + "smoke/streamer9",
        NS + "smoke/streamer10", NS + "smoke/streamer11", NS + "smoke/streamer12",
        // 46-52
        NS + "fire0", NS + "fire1", NS + "fire2", NS + "fire3", NS + "fire4", NS + "fire5", NS + "fire6",
        // 53-54
        NS + "sparkcluster0_translucent", NS + "sparkcluster1_translucent",
        // 55-60
        NS + "alt0_translucent", NS + "alt01", NS + "alt02", NS + "alt03", NS + "alt04", NS + "alt1_translucent",
        // 61-62
        NS + "alt2_translucent", NS + "alt3_translucent",
        // 63
        NS + "alt4",
        // 64-65
        NS + "lighteffects/bombflare_translucent", NS + "lighteffects/flash64_translucent",
        // 66-67
        NS + "shockwave_translucent", NS + "shockwave2_translucent",
        // 68-71
        NS + "sparkclusters/bangcluster0", NS + "sparkclusters/bangcluster1",
        NS + "sparkclusters/bangcluster2", NS + "sparkclusters/bangcluster3",
        // 72-75
        NS + "ground_effects/dirt0", NS + "ground_effects/dirt1",
        NS + "ground_effects/dirt2", NS + "ground_effects/dirt3",
        // 76-78
        NS + "ground_effects/gravel0", NS + "ground_effects/gravel1", NS + "ground_effects/gravel2",
        // 79-83
        NS + "ground_effects/snow0_translucent", NS + "ground_effects/snow1_translucent",
        NS + "ground_effects/snow2_translucent", NS + "ground_effects/snow3_translucent",
        NS + "ground_effects/snow4_translucent",
        // 84-88
        NS + "ground_effects/glasscluster0", NS + "ground_effects/glasscluster1",
        NS + "ground_effects/glass0", NS + "ground_effects/glass1", NS + "ground_effects/glass2",
        // 89-93
        NS + "splash_0", NS + "splash_1", NS + "splash_2", NS + "splash_3", NS + "splash_4",
        // 94-95
        NS + "ground_effects/watermist0_translucent", NS + "ground_effects/watermist1_translucent",
        // 96-99
        NS + "ground_effects/leaves0", NS + "ground_effects/leaves1",
        NS + "ground_effects/leaves2", NS + "ground_effects/leaves3",
        // 100-102
        NS + "ground_effects/leafcluster0", NS + "ground_effects/leafcluster1", NS + "ground_effects/leafcluster2",
        // 103-105
        NS + "ground_effects/sandsmalldusty0_translucent",
        NS + "ground_effects/sandsmalldusty1_translucent",
        NS + "ground_effects/sandsmalldusty2_translucent",
        // 106-108
        NS + "ground_effects/sand0", NS + "ground_effects/sand1", NS + "ground_effects/sand2",
        // 109-111
        NS + "ground_effects/pebble0", NS + "ground_effects/pebble1", NS + "ground_effects/pebble2",
        // 112-116
        NS + "ground_effects/splinter0", NS + "ground_effects/splinter1", NS + "ground_effects/splinter2",
        NS + "ground_effects/splinter3", NS + "ground_effects/splinter4",
    };

    /** Reverse lookup: texture path → index in {@link #CANONICAL}. */
    private static final Map<String, Integer> CANONICAL_INDEX = buildIndex();

    /**
     * Runs while CANONICAL_INDEX is being initialized. Static fields initialize in the order they
     * are written, so CANONICAL must stay above CANONICAL_INDEX; if it were declared below, this
     * loop would read a null array and class initialization would fail.
     */
    private static Map<String, Integer> buildIndex() {
        // HashMap is enough here because lookups are by exact name and nothing ever iterates over
        // the map. It is filled once and never changed afterwards.
        Map<String, Integer> index = new HashMap<>();
        // Walks CANONICAL from index 0 up, so each name is mapped to its position in the array.
        // All 117 entries, numbers 0-116, are distinct, so no key is overwritten.
        for (int i = 0; i < CANONICAL.length; i++) {
            // If a name were ever added twice, put would keep only the later position, and
            // textureIndex would return that position for both copies.
            index.put(CANONICAL[i], i);
        }
        // The map is held only by the private CANONICAL_INDEX field and is never exposed, so
        // outside code cannot change it.
        return index;
    }

    /** Returns the canonical texture index for the given texture path, or -1 if unknown. */
    public static int textureIndex(String name) {
        // HashMap.get returns null both for a name not in the table and for a null argument, so
        // textureIndex(null) also ends up returning -1.
        Integer i = CANONICAL_INDEX.get(name);
        // The null check has to come before unboxing, because unboxing a null Integer would throw.
        // For example, textureIndex(NS + "fire0") returns 46, and textureIndex("fire0") without
        // the prefix returns -1.
        return i == null ? -1 : i;
    }

    /** Convert 0xRRGGBB hex constants to normalized {@code [r,g,b]} floats (0-1 range). */
    private static float[][] hex(int... values) {
        // One row of three floats for each input color. With no arguments the result is an empty
        // array of rows, not null.
        float[][] out = new float[values.length][3];
        // Output rows follow the input order, so the color at argument position i ends up in row
        // i.
        for (int i = 0; i < values.length; i++) {
            // Shifting right by 16 brings the red byte down to the low byte, and masking with 0xFF
            // removes anything above it. For 0x4E4C49, red is 0x4E = 78, giving 78 / 255 ≈ 0.306.
            out[i][0] = ((values[i] >> 16) & 0xFF) / 255.0f;
            // The green byte comes from bits 8-15. For 0x4E4C49 it is 0x4C = 76, giving about
            // 0.298.
            out[i][1] = ((values[i] >> 8) & 0xFF) / 255.0f;
            // The blue byte is the low byte. For 0x4E4C49 it is 0x49 = 73, giving about 0.286. Any
            // bits above bit 23, such as an alpha byte, are dropped by the masks in all three
            // channels.
            out[i][2] = (values[i] & 0xFF) / 255.0f;
        }
        // The returned array is the only reference to these floats; each color table field keeps
        // its own result.
        return out;
    }

    // =======================================================================
    // Rocket smoke trail
    // =======================================================================

    // Smoke left behind a flying rocket: a single BIG_SMOKE layer drifting backwards along -Z.
    private static final float[][] TRAIL_COLORS = hex(0xC4C0BB, 0xB9B4AD, 0xD2D0CD, 0xADA79F, 0xA39A8D, 0x99958F, 0xDDDBD8);

    /**
     * Returns a list with one layer: BIG_SMOKE frames tinted by TRAIL_COLORS, which are lighter
     * than SMOKE_COLORS, with initialVelocity(0, 0, -0.5) along Z. That Z velocity is the only
     * difference in its call chain from the impactSmokeColumn layer apart from colors and
     * scaleMultiplier.
     */
    public static java.util.List<MtsEffectManager.Layer> rocketSmokeTrail() {
        // A new list is made on each call, so a caller may add or remove layers without changing
        // what later calls return.
        java.util.List<MtsEffectManager.Layer> layers = new ArrayList<>();

        // Layer 1: big smoke trail
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(100).durationRandomness(50)
                .transparency(0.5f, 0.001f)
                .scale(3.2f, 7f)
                .textures(BIG_SMOKE)
                .textureDelays(10,10,10,10,10,10,10,10,10,10,10,10)
                .colors(TRAIL_COLORS)
                .spreadRandomness(0.2, 0.2, 0.2)
                .initialVelocity(0, 0, -0.5));

        // The list always holds exactly one layer.
        return layers;
    }

    // =======================================================================
    // Impact smoke column
    // =======================================================================

    /**
     * Big smoke rising from a block impact point.
     */
    private static final float[][] IMPACT_SMOKE_COLORS =
            hex(0x5A5854, 0x4F4B45, 0x625F5B, 0x474339, 0x3E362C, 0x38352F, 0x6B6965);

    /**
     * The same 2.0f value is passed as scaleMultiplier in impactSmokeColumn and as
     * quantityMultiplier in many smoke and streamer layers of rocketLauncher and both bombs.
     * Changing it therefore changes all of those layers at once.
     */
    private static final float IMPACT_SMOKE_MULTIPLIER = 2.0f;

    /** Rocket motor burn time in ticks. */
    public static final int ROCKET_BURN_TIME_TICKS = 100;

    /**
     * Same call chain as the rocketSmokeTrail layer (quantity, duration 100 with randomness 50,
     * transparency, scale and twelve delays of 10), but with IMPACT_SMOKE_COLORS,
     * scaleMultiplier(IMPACT_SMOKE_MULTIPLIER) and no initial velocity.
     */
    public static java.util.List<MtsEffectManager.Layer> impactSmokeColumn() {
        // A new list on each call, as in the other presets.
        java.util.List<MtsEffectManager.Layer> layers = new ArrayList<>();

        // This is the only shown layer that passes IMPACT_SMOKE_MULTIPLIER to scaleMultiplier;
        // everywhere else the constant goes to quantityMultiplier.
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(100).durationRandomness(50)
                .transparency(0.5f, 0.001f)
                .scale(3.2f, 7f)
                .scaleMultiplier(IMPACT_SMOKE_MULTIPLIER)
                .textures(BIG_SMOKE)
                .textureDelays(10,10,10,10,10,10,10,10,10,10,10,10)
                .colors(IMPACT_SMOKE_COLORS)
                .spreadRandomness(0.2, 0.2, 0.2));

        // The list always holds exactly one layer.
        return layers;
    }

    // =======================================================================
    // Rocket motor flame
    // =======================================================================

    /**
     * Additive flame particles at the rocket's exhaust.
     */
    public static java.util.List<MtsEffectManager.Layer> rocketMotorFlame() {
        // Both flame layers use BOMBFLARE, last 4, and call bright().blended(). The orange layer
        // sits at z = -0.5 with scale 2.2, aspect 0.5 and roll -90. The white layer sits at z =
        // -0.35 with scale 0.9, so the two are set apart along Z with the smaller white one at
        // -0.35. Colors are passed as single ints through color(int), not as float tables.
        java.util.List<MtsEffectManager.Layer> layers = new ArrayList<>();

        // Orange flame
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(4).transparency(1)
                .scale(2.2f).aspect(0.5f).roll(-90)
                .textures(BOMBFLARE).color(0xFAB774)
                .pos(0, 0, -0.5)
                .bright().blended());

        // White core
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(4).transparency(1)
                .scale(0.9f)
                .textures(BOMBFLARE).color(0xFEFEFE)
                .pos(0, 0, -0.35)
                .bright().blended());

        // The list always holds two layers, orange first and white second.
        return layers;
    }

    // =======================================================================
    // Rocket launcher explosion, with block-material ground effects
    // =======================================================================

    public static java.util.List<MtsEffectManager.Layer> rocketLauncher() {
        // The first twelve layers carry no blockMaterial call. Layers 13 to 32 each pass one
        // material string: dirt, grass, gravel, ice, glass, lava, leaves, sand, snow, stone, water
        // or wood. Several materials take more than one layer. The numbers in the comments count
        // list positions, so inserting a layer shifts every later number.
        java.util.List<MtsEffectManager.Layer> layers = new ArrayList<>();

        // Layer 1: Spark trail
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(4).transparency(1).fadeOutTransparencyTime(3)
                .scale(8.7f, 16f)
                .textures(SPARKBULLET).textureDelays(2, 1, 1)
                .pos(0, 1.4, 0)
                .initialVelocity(0, 1, 0)
                .movementVelocity(0, -0.1, 0)
                .bright());

        // Layer 2: Sparkcluster
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(4).transparency(1).fadeOutTransparencyTime(1)
                .scale(1f, 30f)
                .textures(SPARKCLUSTER).color(0xFFD496)
                .pos(0, 5.3, 0)
                .initialVelocity(0, 1, 0)
                .movementVelocity(0, -0.1, 0)
                .terminalVelocity(0, 0, 0)
                .bright());

        // Layer 3: Big bang — hot spawn burst
        layers.add(new MtsEffectManager.Layer()
                .quantity(4).duration(7).transparency(1)
                .scale(4f, 0.00020000001f)
                .textures(BANG_VARIANTS)
                .pos(0, 0.3, 0)
                .spreadRandomness(35, 20, 35)
                .initialVelocity(0, 30, 0)
                .bright());

        // Layer 4: Bang cluster
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(90).movementDuration(9).transparency(1).fadeOutTransparencyTime(25)
                .scale(20f, 15f).fadeInScaleTime(5)
                .textures(BANGCLUSTER)
                .pos(0, 1.3, 0)
                .spreadRandomness(2, 14, 2)
                .initialVelocity(0, 15, 0)
                .movementVelocity(0, -0.004, 0)
                .terminalVelocity(5700, 6000, 6200).bright());

        // Layer 5: Flare
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(2).transparency(0.4f)
                .scale(90f, 2f)
                .textures(BOMBFLARE).color(0xFFD496)
                .pos(0, 5.3, 0)
                .initialVelocity(0, 1, 0)
                .movementVelocity(0, -0.1, 0)
                .bright());

        // Layer 6: World flash #1
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(4).transparency(1, 0.1f)
                .scale(524f, 1.2f)
                .daytimeReductionFactor(0.2f)
                .textures(FLASH64).scaleMultiplier(1f / 16)
                .pos(0, 8.3, 0)
                .initialVelocity(0, 1, 0)
                .bright().blended());

        // Layer 7: World flash #2 — dimmer, with color tint
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(4).transparency(0.4f, 0.1f).scale(524f, 1.2f)
                .daytimeReductionFactor(0.4f)
                .textures(FLASH64).scaleMultiplier(1f / 16)
                .color(0xFAB774)
                .pos(0, 8.3, 0)
                .initialVelocity(0, 1, 0).bright());

        // Layer 8: Big fire bang
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(10).transparency(1)
                .scale(14f, 1.2f)
                .textures(BANG)
                .textureDelays(2, 2, 2, 2, 2)
                .pos(0, 1.3, 0)
                .initialVelocity(0, 1, 0)
                .movementVelocity(0, -0.1, 0)
                .bright());

        // Layer 9: Big smoke
        layers.add(new MtsEffectManager.Layer()
                .quantity(10).duration(160).movementDuration(10).transparency(0.6f, 0.001f).scale(4.6f, 21)
                .textures(BIG_SMOKE_0_8)
                .colors(SMOKE_COLORS)
                .pos(0, 1.7, 0)
                .spreadRandomness(6, 10, 6)
                .initialVelocity(0, 10, 0)
                .movementVelocity(0, 0.0005, 0)
                .quantityMultiplier(IMPACT_SMOKE_MULTIPLIER));

        // Layer 10: Spread vertical clusters
        layers.add(new MtsEffectManager.Layer()
                .quantity(3).duration(210).movementDuration(20).transparency(0.7f, 0.001f).scale(12.8f, 26)
                .textures(SMOKECLUSTER)
                .colors(SMOKE_COLORS)
                .pos(0, 1.7, 0)
                .spreadRandomness(3, 0.4, 3)
                .quantityMultiplier(IMPACT_SMOKE_MULTIPLIER));

        // Layer 11: Debris — paired view (initial burst)
        layers.add(new MtsEffectManager.Layer()
                .quantity(5).duration(50).scale(0.6f).fadeOutScaleTime(10)
                .textures(DEBRIS)
                .color(0x7E7E7E).useBlockColor()
                .stopsOnGround()
                .spreadRandomness(4.5, 8, 4.5)
                .initialVelocity(0, 18, 0)
                .movementVelocity(0, -0.08, 0)
                .terminalVelocity(5700, 6000, 6200));

        // Layer 12: Debris — bigger companion burst
        layers.add(new MtsEffectManager.Layer()
                .quantity(5).duration(50).scale(0.9f).fadeOutScaleTime(10)
                .textures(DEBRIS)
                .color(0x7E7E7E).useBlockColor()
                .stopsOnGround()
                .spreadRandomness(3.5, 4, 3.5)
                .initialVelocity(0, 16, 0)
                .movementVelocity(0, -0.08, 0)
                .terminalVelocity(5700, 6000, 6200));

        // Layers 13 onward are tagged with a block material.

        // Layer 13: dirt
        layers.add(new MtsEffectManager.Layer()
                .quantity(6).duration(40).transparency(1).fadeOutTransparencyTime(10)
                .scale(6.2f, 7f)
                .textures(GROUND_DIRT)
                .spreadRandomness(1.2, 8.4, 1.2)
                .initialVelocity(0, 9.5, 0)
                .movementVelocity(0, -0.085, 0)
                .terminalVelocity(5700, 6000, 6200)
                .blockMaterial("dirt"));

        // Layer 14: grass — dirt textures with grass tints
        layers.add(new MtsEffectManager.Layer()
                .quantity(6).duration(40).transparency(1).fadeOutTransparencyTime(10)
                .scale(6.2f, 7f)
                .textures(GROUND_DIRT)
                .colors(GRASS_TINTS)
                .spreadRandomness(1.2, 8.4, 1.2)
                .initialVelocity(0, 9.5, 0)
                .movementVelocity(0, -0.085, 0)
                .terminalVelocity(5700, 6000, 6200)
                .blockMaterial("grass"));

        // Layer 15: gravel
        layers.add(new MtsEffectManager.Layer()
                .quantity(6).duration(40).transparency(1).fadeOutTransparencyTime(10)
                .scale(6.2f, 7f)
                .textures(GROUND_GRAVEL)
                .spreadRandomness(1.8, 8.4, 1.8)
                .initialVelocity(0, 9.5, 0)
                .movementVelocity(0, -0.085, 0)
                .terminalVelocity(5700, 6000, 6200)
                .blockMaterial("gravel"));

        // Layer 16-17: Snow / ice effect (fading)
        layers.add(new MtsEffectManager.Layer()
                .quantity(3).duration(10).transparency(1, 0).fadeOutTransparencyTime(8)
                .scale(1.5f, 20.5f)
                .textures(GROUND_SNOW)
                .pos(0, 1.1, 0)
                .spreadRandomness(2.8, 6.4, 2.8)
                .initialVelocity(0, 12.5, 0)
                .movementVelocity(0, -0.04, 0)
                .terminalVelocity(5700, 6000, 6200)
                .blockMaterial("ice"));

        // Second ice layer. Its arguments match the second snow layer exactly, apart from the
        // material string. Likewise, the first ice, glass and snow layers are identical apart from
        // material. Each is its own builder chain, so editing one does not change the others.
        layers.add(new MtsEffectManager.Layer()
                .quantity(7).duration(40).movementDuration(20).transparency(1, 0).fadeOutTransparencyTime(15)
                .scale(5.8f, 10.5f)
                .textures(GROUND_SNOW)
                .pos(0, 1.1, 0)
                .spreadRandomness(1.8, 9.4, 0.8)
                .initialVelocity(0, 10.5, 0)
                .movementVelocity(0, -0.023, 0)
                .terminalVelocity(5700, 6000, 6200)
                .blockMaterial("ice"));

        // Layer 18-20: Glass — snow puff, glass clusters and shards
        layers.add(new MtsEffectManager.Layer()
                .quantity(3).duration(10).transparency(1, 0).fadeOutTransparencyTime(8)
                .scale(1.5f, 20.5f)
                .textures(GROUND_SNOW)
                .pos(0, 1.1, 0)
                .spreadRandomness(2.8, 6.4, 2.8)
                .initialVelocity(0, 12.5, 0)
                .movementVelocity(0, -0.04, 0)
                .terminalVelocity(5700, 6000, 6200)
                .blockMaterial("glass"));

        // Glass clusters, five of them, with GROUND_GLASSCLUSTER. They share scale(5.8f, 10.5f),
        // pos and fade-out time with the second snow-type layers, but have a steeper movement Y of
        // -0.075 and a smaller vertical spread of 8.4.
        layers.add(new MtsEffectManager.Layer()
                .quantity(5).duration(40).transparency(1, 0).fadeOutTransparencyTime(15)
                .scale(5.8f, 10.5f)
                .textures(GROUND_GLASSCLUSTER)
                .pos(0, 1.1, 0)
                .spreadRandomness(1.8, 8.4, 1.8)
                .initialVelocity(0, 9.5, 0)
                .movementVelocity(0, -0.075, 0)
                .terminalVelocity(5700, 6000, 6200)
                .blockMaterial("glass"));

        // Glass shards with smaller scale(2.8f, 3.5f) and GROUND_GLASS. This is the third of three
        // layers tagged "glass": the snow puff, the clusters and the shards.
        layers.add(new MtsEffectManager.Layer()
                .quantity(5).duration(40).transparency(1, 0).fadeOutTransparencyTime(15)
                .scale(2.8f, 3.5f)
                .textures(GROUND_GLASS)
                .pos(0, 1.1, 0)
                .spreadRandomness(2.8, 9.4, 2.8)
                .initialVelocity(0, 10.5, 0)
                .movementVelocity(0, -0.075, 0)
                .terminalVelocity(5700, 6000, 6200)
                .blockMaterial("glass"));

        // Layer 21: Lava splash
        layers.add(new MtsEffectManager.Layer()
                .quantity(7).duration(35).transparency(1)
                .scale(3.5f, 0.020000001f)
                .textures(SPLASH)
                .colors(LAVA_COLORS)
                .pos(0, 1, 0)
                .spreadRandomness(3, 10.4, 3)
                .initialVelocity(0, 10.5, 0)
                .movementVelocity(0, -0.05, 0)
                .terminalVelocity(5700, 6000, 6200)
                .blockMaterial("lava").bright());

        // Layer 22: Water mist — lava tinted
        layers.add(new MtsEffectManager.Layer()
                .quantity(10).duration(40).movementDuration(20).transparency(1, 0).fadeOutTransparencyTime(15)
                .scale(5.8f, 10.5f)
                .textures(GROUND_WATERMIST)
                .colors(LAVA_COLORS)
                .pos(0, 1.1, 0)
                .spreadRandomness(2.4, 11.4, 2.4)
                .initialVelocity(0, 13.5, 0)
                .movementVelocity(0, -0.022, 0)
                .terminalVelocity(5700, 6000, 6200)
                .blockMaterial("lava").bright());

        // Layer 23: Leaves
        layers.add(new MtsEffectManager.Layer()
                .quantity(5).duration(60).movementDuration(20).transparency(1)
                .fadeOutTransparencyTime(20)
                .scale(3f)
                .textures(GROUND_LEAVES).stopsOnGround()
                .pos(0, 0.3, 0)
                .spreadRandomness(8, 10.5, 8)
                .initialVelocity(0, 15.5, 0)
                .movementVelocity(0, -0.01, 0)
                .terminalVelocity(100, 10.5, 100)
                .blockMaterial("leaves"));

        // Layer 24: Leaf clump
        layers.add(new MtsEffectManager.Layer()
                .quantity(2).duration(60).movementDuration(20).transparency(1)
                .fadeOutTransparencyTime(20)
                .scale(10f, 15f)
                .textures(GROUND_LEAFCLUSTER)
                .pos(0, 0.3, 0)
                .spreadRandomness(2, 8.5, 2)
                .initialVelocity(0, 12.5, 0)
                .movementVelocity(0, -0.01, 0)
                .terminalVelocity(100, 10.5, 100)
                .blockMaterial("leaves"));

        // Layer 25-27: Sand — dusty puff, sand grains and sand-colored smoke
        layers.add(new MtsEffectManager.Layer()
                .quantity(3).duration(8).transparency(1, 0).fadeOutTransparencyTime(8)
                .scale(1.5f, 20.5f)
                .textures(GROUND_SANDSMALLDUSTY).useBlockColor()
                .pos(0, 1.1, 0)
                .spreadRandomness(2.8, 6.4, 2.8)
                .initialVelocity(0, 12.5, 0)
                .movementVelocity(0, -0.04, 0)
                .terminalVelocity(5700, 6000, 6200)
                .blockMaterial("sand"));

        // Sand grains. Every argument is the same as the dusty puff layer just above except the
        // texture group, which is GROUND_SAND instead of GROUND_SANDSMALLDUSTY.
        layers.add(new MtsEffectManager.Layer()
                .quantity(3).duration(8).transparency(1, 0).fadeOutTransparencyTime(8)
                .scale(1.5f, 20.5f)
                .textures(GROUND_SAND).useBlockColor()
                .pos(0, 1.1, 0)
                .spreadRandomness(2.8, 6.4, 2.8)
                .initialVelocity(0, 12.5, 0)
                .movementVelocity(0, -0.04, 0)
                .terminalVelocity(5700, 6000, 6200)
                .blockMaterial("sand"));

        // The only material-tagged layer that passes quantityMultiplier, and the only shown layer
        // that calls both colors(...) with a table and useBlockColor(). It uses BIG_SMOKE_0_8, the
        // first nine big-smoke frames, and a second transparency argument of -0.001f, as some bomb
        // smoke layers also do.
        layers.add(new MtsEffectManager.Layer()
                .quantity(6).duration(100).movementDuration(13).transparency(0.4f, -0.001f)
                .scale(9.9f, 18f)
                .textures(BIG_SMOKE_0_8)
                .colors(SAND_SMOKE_COLORS).useBlockColor()
                .pos(0, 1.5, 0)
                .spreadRandomness(2.6, 8.2, 2.6)
                .initialVelocity(0, 9.3, 0)
                .movementVelocity(0, -0.003, 0)
                .blockMaterial("sand")
                .quantityMultiplier(IMPACT_SMOKE_MULTIPLIER));

        // Layer 28-29: Snow (fading)
        layers.add(new MtsEffectManager.Layer()
                .quantity(3).duration(10).transparency(1, 0).fadeOutTransparencyTime(8)
                .scale(1.5f, 20.5f)
                .textures(GROUND_SNOW)
                .pos(0, 1.1, 0)
                .spreadRandomness(2.8, 6.4, 2.8)
                .initialVelocity(0, 12.5, 0)
                .movementVelocity(0, -0.04, 0)
                .terminalVelocity(5700, 6000, 6200)
                .blockMaterial("snow"));

        // Second snow layer. It repeats the second ice layer's arguments with the material "snow".
        layers.add(new MtsEffectManager.Layer()
                .quantity(7).duration(40).movementDuration(20).transparency(1, 0).fadeOutTransparencyTime(15)
                .scale(5.8f, 10.5f)
                .textures(GROUND_SNOW)
                .pos(0, 1.1, 0)
                .spreadRandomness(1.8, 9.4, 0.8)
                .initialVelocity(0, 10.5, 0)
                .movementVelocity(0, -0.023, 0)
                .terminalVelocity(5700, 6000, 6200)
                .blockMaterial("snow"));

        // Layer 30: Stone pebbles
        layers.add(new MtsEffectManager.Layer()
                .quantity(10).duration(40).transparency(1).fadeOutScaleTime(8)
                .scale(3.5f, 2.5f)
                .textures(GROUND_PEBBLE).useBlockColor().stopsOnGround()
                .spreadRandomness(7.8, 10.4, 7.8)
                .initialVelocity(0, 14.5, 0)
                .movementVelocity(0, -0.08, 0)
                .terminalVelocity(5700, 6000, 6200)
                .blockMaterial("stone"));

        // Layer 31: Water mist
        layers.add(new MtsEffectManager.Layer()
                .quantity(10).duration(40).movementDuration(20).transparency(1, 0).fadeOutTransparencyTime(15)
                .scale(5.8f, 10.5f)
                .textures(GROUND_WATERMIST)
                .pos(0, 1.1, 0)
                .spreadRandomness(2.4, 11.4, 2.4)
                .initialVelocity(0, 13.5, 0)
                .movementVelocity(0, -0.022, 0)
                .terminalVelocity(5700, 6000, 6200)
                .blockMaterial("water"));

        // Layer 32: Wood splinters
        layers.add(new MtsEffectManager.Layer()
                .quantity(10).duration(66).transparency(1).fadeOutScaleTime(10)
                .scale(4)
                .textures(GROUND_SPLINTER).stopsOnGround()
                .pos(0, 0.3, 0)
                .spreadRandomness(8, 10.5, 8)
                .initialVelocity(0, 18, 0)
                .movementVelocity(0, -0.0981, 0)
                .terminalVelocity(100, 30, 100)
                .blockMaterial("wood"));

        // The list always holds 32 layers: twelve untagged and twenty tagged with a material.
        return layers;
    }

    // =======================================================================
    // Heavy bomb explosion
    // =======================================================================

    public static java.util.List<MtsEffectManager.Layer> heavyBomb() {
        // Builds 26 layers. None of them passes blockMaterial, useBlockColor or stopsOnGround, so
        // every part of this effect is the same whatever surface it is on. Most entries are larger
        // in scale, quantity or duration than their counterparts in basicBomb. For example, the
        // main bang uses scale(130f, 10f) for 15 ticks, against basicBomb's scale(77f, 1.2f) for
        // 10.
        java.util.List<MtsEffectManager.Layer> layers = new ArrayList<>();

        // Layer 1: Spark trail
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(7).transparency(1).fadeOutTransparencyTime(3)
                .scale(30.7f, 60f).textures(SPARKBULLET).textureDelays(3, 2, 2)
                .pos(0, 1.4, 0)
                .initialVelocity(0, 1, 0)
                .movementVelocity(0, -0.1, 0)
                .bright());

        // Layer 2: Debris
        layers.add(new MtsEffectManager.Layer()
                .quantity(30).duration(95).scale(30f, 37f)
                .fadeOutTransparencyTime(55)
                .textures(DEBRIS).color(0x7E7E7E)
                .pos(0, 3, 0)
                .spreadRandomness(5, 12, 5)
                .initialVelocity(0, 22, 0)
                .movementVelocity(0, -0.08, 0));

        // Layer 3: Smoke spectacular
        layers.add(new MtsEffectManager.Layer()
                .quantity(15).duration(800).movementDuration(60).transparency(0.9f, 0.001f)
                .scale(25f, 50f)
                .textures(SMOKECLUSTER)
                .colors(SMOKE_COLORS)
                .pos(0, 1.5, 0)
                .spreadRandomness(6.5, 2.5, 6.5)
                .initialVelocity(0, 0.5, 0)
                .quantityMultiplier(IMPACT_SMOKE_MULTIPLIER));

        // Layer 4: Explosion
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(15).transparency(1)
                .scale(130f, 10f).textures(BANG).textureDelays(2, 2, 2, 2, 2)
                .pos(0, 1.3, 0)
                .initialVelocity(0, 1, 0)
                .movementVelocity(0, -0.1, 0)
                .bright());

        // Layer 5
        layers.add(new MtsEffectManager.Layer()
                .quantity(30).duration(400).movementDuration(30).transparency(0.8f, -0.001f).scale(40f, 60f)
                .textures(BIG_SMOKE).colors(SMOKE_COLORS)
                .pos(0, 3.7, 0)
                .spreadRandomness(16, 26, 16)
                .initialVelocity(0, 32, 0)
                .movementVelocity(0, 0.00045, 0)
                .quantityMultiplier(IMPACT_SMOKE_MULTIPLIER));

        // Layer 6
        layers.add(new MtsEffectManager.Layer()
                .quantity(15).duration(450).movementDuration(30).transparency(0.8f, -0.001f).scale(20f, 29f)
                .textures(BIG_SMOKE).colors(SMOKE_COLORS)
                .pos(0, 1.7, 0)
                .spreadRandomness(3, 20.1, 3)
                .initialVelocity(0, 20, 0)
                .quantityMultiplier(IMPACT_SMOKE_MULTIPLIER));

        // Layer 7
        layers.add(new MtsEffectManager.Layer()
                .quantity(40).duration(180).movementDuration(20).transparency(0.5f, 0.001f).scale(40f, 65f)
                .textures(BIG_SMOKE_0_8)
                .color(0x4E4C49)
                .pos(0, 3.7, 0)
                .spreadRandomness(65, 0, 65)
                .quantityMultiplier(IMPACT_SMOKE_MULTIPLIER));

        // Layers 8-10: Debris sub-bursts
        layers.add(new MtsEffectManager.Layer()
                .quantity(15).duration(130).fadeOutTransparencyTime(25).fadeOutScaleTime(25)
                .scale(1.7f)
                .textures(DEBRIS).color(0x7E7E7E)
                .pos(0, 0.1, 0)
                .spreadRandomness(13, 14, 13)
                .initialVelocity(0, 17, 0)
                .movementVelocity(0, -0.08, 0));

        // Second debris sub-burst. Across the three sub-bursts the scale falls from 1.7 to 1.0 to
        // 0.8 and the horizontal spread falls from 13 to 11 to 7, while the vertical spread rises
        // from 14 to 17 to 20 and the initial Y velocity rises from 17 to 20 to 23.
        layers.add(new MtsEffectManager.Layer()
                .quantity(15).duration(130).fadeOutTransparencyTime(25).fadeOutScaleTime(25)
                .scale(1f)
                .textures(DEBRIS).color(0x7E7E7E)
                .pos(0, 0.1, 0)
                .spreadRandomness(11, 17, 11)
                .initialVelocity(0, 20, 0)
                .movementVelocity(0, -0.08, 0));

        // Third and smallest debris sub-burst. All three use pos(0, 0.1, 0), duration 130 and fade
        // times of 25.
        layers.add(new MtsEffectManager.Layer()
                .quantity(15).duration(130).fadeOutTransparencyTime(25).fadeOutScaleTime(25)
                .scale(0.8f)
                .textures(DEBRIS).color(0x7E7E7E)
                .pos(0, 0.1, 0)
                .spreadRandomness(7, 20, 7)
                .initialVelocity(0, 23, 0)
                .movementVelocity(0, -0.08, 0));

        // Layer 11: Streamers
        layers.add(new MtsEffectManager.Layer()
                .quantity(10).duration(360).transparency(0.8f, 0.0001f).scale(8f, 8.2f)
                .textures(STREAMER).textureDelays(1, 2, 2, 3, 3, 5, 10, 20, 40, 60, 80, 134)
                .colors(SMOKE_COLORS)
                .pos(0, 2.5, 0)
                .quantityMultiplier(IMPACT_SMOKE_MULTIPLIER));

        // Layer 12: Fast explosion supplement
        layers.add(new MtsEffectManager.Layer()
                .quantity(50).duration(10).transparency(1)
                .scale(20f, 0.00020000001f).textures(BANG_VARIANTS)
                .pos(0, 0.3, 0)
                .spreadRandomness(85, 40, 85)
                .initialVelocity(0, 45, 0)
                .bright());

        // Layer 13: Illumination
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(9).transparency(0.85f, 0.0001f)
                .scale(500f, 1f)
                .textures(BOMBFLARE).color(0xFFD496)
                .pos(0, 5.3, 0)
                .initialVelocity(0, 1, 0)
                .movementVelocity(0, -0.1, 0)
                .bright());

        // Layer 14: Illumination light
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(142).transparency(0.0001f)
                .scale(160f, 4f).textures(BOMBFLARE).color(0xFFD496)
                .pos(0, 5.3, 0)
                .initialVelocity(0, 1, 0)
                .movementVelocity(0, -0.1, 0)
                .bright());

        // Layer 15: Flat light
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(8).transparency(0.8f, 0.0001f)
                .scale(400f, 0.2f).textures(BOMBFLARE).color(0xFFD496)
                .pos(0, 2.5, 0)
                .bright().fixedFlat());

        // Layer 16: Light #1
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(10).transparency(1, 0.1f).scale(1104f, 1.2f)
                .textures(FLASH64).scaleMultiplier(1f / 16)
                .pos(0, 20.3, 0)
                .initialVelocity(0, 1, 0)
                .bright().blended());

        // Layer 17: Light #2
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(7).transparency(1, 0.1f).scale(924f, 1.2f)
                .textures(FLASH64).scaleMultiplier(1f / 16)
                .pos(0, 20.3, 0)
                .initialVelocity(0, 1, 0)
                .bright().blended());

        // Layer 18: Big flash #1
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(25).transparency(1.6f, 0.01f).scale(1624f, 500.2f)
                .daytimeReductionFactor(1f)
                .textures(FLASH64).scaleMultiplier(1f / 16)
                .pos(0, 30.3, 0)
                .initialVelocity(0, 1, 0)
                .bright().blended());

        // Layer 19: Big flash #2
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(25).transparency(0.3f, 0.01f).scale(1624f, 500.2f)
                .daytimeReductionFactor(1f)
                .textures(FLASH64).scaleMultiplier(1f / 16)
                .color(0xFAB774)
                .pos(0, 30.3, 0)
                .initialVelocity(0, 1, 0)
                .bright());

        // Layer 20: Fire (rising embers)
        layers.add(new MtsEffectManager.Layer()
                .quantity(14).duration(520).transparency(1)
                .scale(9f, 0.01f)
                .textures(FIRE)
                .textureDelays(3, 3, 3, 3, 3, 3, 3)
                .pos(0, 2, 0)
                .spreadRandomness(5, 3, 5)
                .initialVelocity(0, 5, 0)
                .movementVelocity(0, -0.08, 0)
                .bright());

        // Layer 21-22: Mixed spark with fading
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(6).transparency(1).fadeOutTransparencyTime(4)
                .scale(1, 400f).textures(FASTSPARK_MIX).color(0xFFD496)
                .pos(0, 5.3, 0)
                .initialVelocity(0, 1, 0)
                .movementVelocity(0, -0.1, 0)
                .bright());

        // Twin of the previous mixed-spark layer. Every argument is the same except the second
        // scale value, 200f here against 400f.
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(6).transparency(1).fadeOutTransparencyTime(4)
                .scale(1, 200f).textures(FASTSPARK_MIX).color(0xFFD496)
                .pos(0, 5.3, 0)
                .initialVelocity(0, 1, 0)
                .movementVelocity(0, -0.1, 0)
                .bright());

        // Layer 23: Flame burst
        layers.add(new MtsEffectManager.Layer()
                .quantity(6).duration(200).movementDuration(28).transparency(1)
                .fadeOutTransparencyTime(65)
                .scale(51.2f, 80.1f).textures(ALT)
                .pos(0, 1.3, 0)
                .spreadRandomness(23, 25, 23)
                .initialVelocity(0, 40, 0)
                .movementVelocity(0, -0.005, 0)
                .bright());

        // Layer 24: Spark cluster
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(120).movementDuration(20).transparency(1)
                .fadeOutTransparencyTime(65)
                .scale(80f, 70.1f).textures(SPARKCLUSTER)
                .pos(0, 4.3, 0)
                .spreadRandomness(2, 30, 2)
                .initialVelocity(0, 35, 0)
                .movementVelocity(0, -0.008, 0)
                .bright());

        // Layer 25: Shockwave #1
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(13).transparency(0.9f, 0.0001f).scale(0.2f, 600f)
                .textures(SHOCKWAVE)
                .pos(0, 2.5, 0)
                .fixedFlat());

        // Layer 26: Shockwave #2
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(10).transparency(0.95f, 0.0001f).scale(0.2f, 400f)
                .textures(SHOCKWAVE2)
                .pos(0, 2.5, 0)
                .fixedFlat());

        // The list always holds 26 layers in the order labelled above.
        return layers;
    }

    // =======================================================================
    // Basic bomb explosion
    // =======================================================================

    public static java.util.List<MtsEffectManager.Layer> basicBomb() {
        // Builds 23 layers in an order close to heavyBomb's. Unlike heavyBomb, several smoke and
        // streamer layers add durationRandomness, and the streamers use STREAMER_COLORS. As in
        // heavyBomb, no layer is tagged with a block material.
        java.util.List<MtsEffectManager.Layer> layers = new ArrayList<>();

        // Layer 1: Fast spark trail
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(6).transparency(1).fadeOutTransparencyTime(1)
                .scale(1f, 100f).textures(FASTSPARK_MIX).color(0xFFD496)
                .pos(0, 5.3, 0)
                .initialVelocity(0, 1, 0)
                .movementVelocity(0, -0.1, 0)
                .bright());

        // Layer 2: Spark trail
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(7).transparency(1).fadeOutTransparencyTime(3)
                .scale(20.7f, 40f).textures(SPARKBULLET).textureDelays(3, 2, 2)
                .pos(0, 1.4, 0)
                .initialVelocity(0, 1, 0)
                .movementVelocity(0, -0.1, 0)
                .bright());

        // Layer 3: Debris
        layers.add(new MtsEffectManager.Layer()
                .quantity(12).duration(80).scale(17f, 30f)
                .fadeOutTransparencyTime(55)
                .textures(DEBRIS).color(0x7E7E7E)
                .pos(0, 3, 0)
                .spreadRandomness(3, 10, 3)
                .initialVelocity(0, 17, 0)
                .movementVelocity(0, -0.08, 0));

        // Layer 4: Smoke cluster #1
        layers.add(new MtsEffectManager.Layer()
                .quantity(10).duration(500).durationRandomness(200).movementDuration(60)
                .transparency(0.7f, 0.001f).scale(19f, 38f)
                .textures(SMOKECLUSTER)
                .colors(SMOKE_COLORS)
                .pos(0, 1.5, 0)
                .spreadRandomness(3.5, 2, 3.5)
                .initialVelocity(0, 0.5, 0)
                .quantityMultiplier(IMPACT_SMOKE_MULTIPLIER));

        // Layer 5: Bang
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(10).transparency(1)
                .scale(77f, 1.2f).textures(BANG).textureDelays(2, 2, 2, 2, 2)
                .pos(0, 1.3, 0)
                .initialVelocity(0, 1, 0)
                .movementVelocity(0, -0.1, 0)
                .bright());

        // Layer 6: Smoke #2
        layers.add(new MtsEffectManager.Layer()
                .quantity(20).duration(300).durationRandomness(100).movementDuration(20).transparency(0.8f, -0.001f).scale(18f, 26f)
                .textures(BIG_SMOKE).colors(SMOKE_COLORS)
                .pos(0, 3.7, 0)
                .spreadRandomness(10, 14, 10)
                .initialVelocity(0, 15, 0)
                .movementVelocity(0, 0.0005, 0)
                .quantityMultiplier(IMPACT_SMOKE_MULTIPLIER));

        // Layer 7: Smoke #3
        layers.add(new MtsEffectManager.Layer()
                .quantity(8).duration(200).durationRandomness(100).movementDuration(20).transparency(0.8f, -0.001f).scale(14f, 23f)
                .textures(BIG_SMOKE).colors(SMOKE_COLORS)
                .pos(0, 1.7, 0)
                .spreadRandomness(1, 13, 1)
                .initialVelocity(0, 13, 0)
                .quantityMultiplier(IMPACT_SMOKE_MULTIPLIER));

        // Layer 8: Smoke #4
        layers.add(new MtsEffectManager.Layer()
                .quantity(30).duration(120).durationRandomness(60).movementDuration(20).transparency(0.6f, 0.001f).scale(20f, 45f)
                .textures(BIG_SMOKE_0_8)
                .color(0x4E4C49)
                .pos(0, 3.7, 0)
                .spreadRandomness(35, 0, 35)
                .quantityMultiplier(IMPACT_SMOKE_MULTIPLIER));

        // Layers 9-11: Sub-bursts
        layers.add(new MtsEffectManager.Layer()
                .quantity(15).duration(130).fadeOutTransparencyTime(25).fadeOutScaleTime(25)
                .scale(1.2f)
                .textures(DEBRIS).color(0x7E7E7E)
                .spreadRandomness(9, 9, 9)
                .initialVelocity(0, 12, 0)
                .movementVelocity(0, -0.08, 0));

        // Second debris sub-burst. Scale drops from 1.2 to 1.0 and initial Y velocity rises from
        // 12 to 15 to 19 across the three. These three omit pos(...), whereas the heavyBomb
        // sub-bursts pass pos(0, 0.1, 0).
        layers.add(new MtsEffectManager.Layer()
                .quantity(15).duration(130).fadeOutTransparencyTime(25).fadeOutScaleTime(25)
                .scale(1f)
                .textures(DEBRIS).color(0x7E7E7E)
                .spreadRandomness(9, 12, 9)
                .initialVelocity(0, 15, 0)
                .movementVelocity(0, -0.08, 0));

        // Third sub-burst, with the narrowest horizontal spread (5) and the tallest vertical
        // spread (16) of the three.
        layers.add(new MtsEffectManager.Layer()
                .quantity(15).duration(130).fadeOutTransparencyTime(25).fadeOutScaleTime(25)
                .scale(0.8f)
                .textures(DEBRIS).color(0x7E7E7E)
                .spreadRandomness(5, 16, 5)
                .initialVelocity(0, 19, 0)
                .movementVelocity(0, -0.08, 0));

        // Layer 12: Spark burst
        layers.add(new MtsEffectManager.Layer()
                .quantity(20).duration(60).transparency(1)
                .scale(3f, 0.020000001f).textures(BANG_VARIANTS)
                .pos(0, 1.3, 0)
                .spreadRandomness(13, 13, 13)
                .initialVelocity(0, 15, 0)
                .movementVelocity(0, -0.05, 0)
                .bright());

        // Layer 13: Streamer
        layers.add(new MtsEffectManager.Layer()
                .quantity(10).duration(215).durationRandomness(80).transparency(0.9f, 0.0001f)
                .scale(4f, 4.2f).textures(STREAMER)
                .textureDelays(1, 2, 2, 3, 3, 5, 12, 20, 25, 30, 35, 450)
                .colors(STREAMER_COLORS)
                .pos(0, 2.5, 0)
                .quantityMultiplier(IMPACT_SMOKE_MULTIPLIER));

        // Layer 14: Fast explosion
        layers.add(new MtsEffectManager.Layer()
                .quantity(50).duration(7).transparency(1)
                .scale(20f, 0.00020000001f).textures(BANG_VARIANTS)
                .pos(0, 0.3, 0)
                .spreadRandomness(85, 40, 85)
                .initialVelocity(0, 45, 0)
                .bright());

        // Layer 15: Illumination
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(6).transparency(0.8f, 0.0001f)
                .scale(300f, 1f).textures(BOMBFLARE).color(0xFFD496)
                .pos(0, 5.3, 0)
                .initialVelocity(0, 1, 0)
                .movementVelocity(0, -0.1, 0)
                .bright());

        // Layer 16: Light #1
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(5).transparency(1, 0.1f).scale(824f, 1.2f)
                .textures(FLASH64).scaleMultiplier(1f / 16)
                .pos(0, 20.3, 0)
                .initialVelocity(0, 1, 0)
                .bright().blended());

        // Layer 17: Light #2
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(4).transparency(1, 0.1f).scale(624f, 1.2f)
                .textures(FLASH64).scaleMultiplier(1f / 16)
                .pos(0, 20.3, 0)
                .initialVelocity(0, 1, 0)
                .bright().blended());

        // Layer 18: Big flash #1
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(15).transparency(0.6f, 0.01f).scale(1624f, 1.2f)
                .daytimeReductionFactor(1f)
                .textures(FLASH64).scaleMultiplier(1f / 16)
                .pos(0, 30.3, 0)
                .initialVelocity(0, 1, 0)
                .bright().blended());

        // Layer 19: Big flash #2
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(15).transparency(0.3f, 0.01f).scale(1624f, 1.2f)
                .daytimeReductionFactor(1f)
                .textures(FLASH64).scaleMultiplier(1f / 16)
                .color(0xFAB774)
                .pos(0, 30.3, 0)
                .initialVelocity(0, 1, 0)
                .bright());

        // Layer 20: Flat shockwave #1
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(8).transparency(0.2f, 0.0001f).scale(0.2f, 400f)
                .textures(SHOCKWAVE)
                .pos(0, 2.5, 0)
                .fixedFlat());

        // Layer 21: Flat shockwave #2
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(8).transparency(0.5f, 0.0001f).scale(0.2f, 400f)
                .textures(SHOCKWAVE2)
                .pos(0, 2.5, 0)
                .fixedFlat());

        // Layer 22: Flame burst #1
        layers.add(new MtsEffectManager.Layer()
                .quantity(2).duration(120).movementDuration(14).transparency(1)
                .fadeOutTransparencyTime(65)
                .scale(47.2f, 44.100002f).textures(ALT)
                .pos(0, 1.3, 0)
                .spreadRandomness(20, 20, 20)
                .initialVelocity(0, 30, 0)
                .movementVelocity(0, -0.004, 0)
                .bright());

        // Layer 23: Flame burst #2
        layers.add(new MtsEffectManager.Layer()
                .quantity(1).duration(120).movementDuration(14).transparency(1)
                .fadeOutTransparencyTime(65)
                .scale(51.2f, 40.1f).textures(SPARKCLUSTER)
                .pos(0, 1.3, 0)
                .spreadRandomness(2, 20, 2)
                .initialVelocity(0, 25, 0)
                .movementVelocity(0, -0.003, 0)
                .bright());

        // The list always holds 23 layers, ending with the two flame bursts.
        return layers;
    }
}

// Stand-in for the host class net.minecraft.world.level.block.SoundType.
package net.minecraft.world.level.block;

/** The sound set of a block, compared by identity; only volume and pitch are kept here. */
public class SoundType {
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F);
    public static final SoundType GRAVEL = new SoundType(1.0F, 1.0F);
    public static final SoundType GRASS = new SoundType(1.0F, 1.0F);
    public static final SoundType STONE = new SoundType(1.0F, 1.0F);
    public static final SoundType GLASS = new SoundType(1.0F, 1.0F);
    public static final SoundType WOOL = new SoundType(1.0F, 1.0F);
    public static final SoundType SAND = new SoundType(1.0F, 1.0F);
    public static final SoundType SNOW = new SoundType(1.0F, 1.0F);
    public static final SoundType POWDER_SNOW = new SoundType(1.0F, 1.0F);
    public static final SoundType LADDER = new SoundType(1.0F, 1.0F);
    public static final SoundType SCAFFOLDING = new SoundType(1.0F, 1.0F);
    public static final SoundType ROOTED_DIRT = new SoundType(1.0F, 1.0F);
    public static final SoundType MUD = new SoundType(1.0F, 1.0F);
    public static final SoundType NETHER_WOOD = new SoundType(1.0F, 1.0F);
    public static final SoundType BAMBOO_WOOD = new SoundType(1.0F, 1.0F);
    public static final SoundType CHERRY_WOOD = new SoundType(1.0F, 1.0F);

    /**
     * Both arguments are dropped, so no instance keeps a volume or pitch; the host's SoundType
     * stores them along with five sound events.
     */
    public SoundType(float volume, float pitch) {
    }
}

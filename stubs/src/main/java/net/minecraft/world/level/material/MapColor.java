// Stand-in for the host class net.minecraft.world.level.material.MapColor.
package net.minecraft.world.level.material;

/** A map colour: its id on maps and its 0xRRGGBB colour. */
public final class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor COLOR_RED = new MapColor(28, 0x993333);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}

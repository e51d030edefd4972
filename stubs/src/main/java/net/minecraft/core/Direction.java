// Stand-in for the host class net.minecraft.core.Direction.
package net.minecraft.core;

import org.joml.Vector3f;

import net.minecraft.util.Mth;

/** The six block faces, with their unit steps, axes and horizontal rotation. */
public enum Direction {
    DOWN("down", Axis.Y, 0, -1, 0, -1),
    UP("up", Axis.Y, 0, 1, 0, -1),
    NORTH("north", Axis.Z, 0, 0, -1, 2),
    SOUTH("south", Axis.Z, 0, 0, 1, 0),
    WEST("west", Axis.X, -1, 0, 0, 1),
    EAST("east", Axis.X, 1, 0, 0, 3);

    // Horizontal directions by their 2D value: south, west, north, east.
    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    private final String name;
    private final Axis axis;
    private final Vec3i normal;
    private final int data2d;

    Direction(String name, Axis axis, int x, int y, int z, int data2d) {
        this.name = name;
        this.axis = axis;
        this.normal = new Vec3i(x, y, z);
        this.data2d = data2d;
    }

    public String getName() {
        return this.name;
    }

    /** The direction with that name ("north", ...), or null. */
    public static Direction byName(String name) {
        for (Direction d : values()) {
            if (d.name.equals(name)) return d;
        }
        return null;
    }

    public Axis getAxis() {
        return this.axis;
    }

    public int getStepX() {
        return this.normal.getX();
    }

    public int getStepY() {
        return this.normal.getY();
    }

    public int getStepZ() {
        return this.normal.getZ();
    }

    public Vec3i getNormal() {
        return this.normal;
    }

    public Vector3f step() {
        return new Vector3f(getStepX(), getStepY(), getStepZ());
    }

    public Direction getOpposite() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** Turns a horizontal direction a quarter clockwise seen from above. */
    public Direction getClockWise() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** Yaw in degrees: south 0, west 90, north 180, east 270; vertical faces give 0. */
    public float toYRot() {
        return this.data2d < 0 ? 0.0F : (float) ((this.data2d & 3) * 90);
    }

    public static Direction fromYRot(double yRot) {
        return BY_2D[Mth.floor(yRot / 90.0 + 0.5) & 3];
    }

    @Override
    public String toString() {
        return this.name;
    }

    /** The three coordinate axes. */
    public enum Axis {
        X("x"),
        Y("y"),
        Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        public boolean isHorizontal() {
            return this != Y;
        }

        @Override
        public String toString() {
            return this.name;
        }
    }
}

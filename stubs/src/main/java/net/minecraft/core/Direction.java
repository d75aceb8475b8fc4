// Stand-in for Minecraft's directions and axes.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0),
    UP(0, 1, 0),
    NORTH(0, 0, -1),
    SOUTH(0, 0, 1),
    WEST(-1, 0, 0),
    EAST(1, 0, 0);

    private final int x;
    private final int y;
    private final int z;

    Direction(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getStepX() {
        return x;
    }

    public int getStepY() {
        return y;
    }

    public int getStepZ() {
        return z;
    }

    public Axis getAxis() {
        return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z;
    }

    public AxisDirection getAxisDirection() {
        return x + y + z > 0 ? AxisDirection.POSITIVE : AxisDirection.NEGATIVE;
    }

    public Direction getOpposite() {
        return values()[ordinal() ^ 1];
    }

    public static Direction fromAxisAndDirection(Axis axis, AxisDirection direction) {
        for (Direction d : values()) {
            if (d.getAxis() == axis && d.getAxisDirection() == direction) {
                return d;
            }
        }
        throw new IllegalArgumentException();
    }

    public enum AxisDirection {
        POSITIVE,
        NEGATIVE
    }

    public enum Axis {
        X,
        Y,
        Z;

        public static final Axis[] VALUES = values();

        public double choose(double x, double y, double z) {
            return this == X ? x : this == Y ? y : z;
        }

        public int choose(int x, int y, int z) {
            return this == X ? x : this == Y ? y : z;
        }
    }
}

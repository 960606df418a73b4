// Stand-in for Minecraft's Direction: the six block faces.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN("down", 0, -1, 0, -1, Axis.Y),
    UP("up", 0, 1, 0, -1, Axis.Y),
    NORTH("north", 0, 0, -1, 2, Axis.Z),
    SOUTH("south", 0, 0, 1, 0, Axis.Z),
    WEST("west", -1, 0, 0, 1, Axis.X),
    EAST("east", 1, 0, 0, 3, Axis.X);

    private final String name;
    private final int stepX;
    private final int stepY;
    private final int stepZ;
    private final int data2d;
    private final Axis axis;

    Direction(String name, int x, int y, int z, int data2d, Axis axis) {
        this.name = name;
        this.stepX = x;
        this.stepY = y;
        this.stepZ = z;
        this.data2d = data2d;
        this.axis = axis;
    }

    public int getStepX() {
        return stepX;
    }

    public int getStepY() {
        return stepY;
    }

    public int getStepZ() {
        return stepZ;
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public int get2DDataValue() {
        return data2d;
    }

    public static Direction from2DDataValue(int value) {
        return Plane.HORIZONTAL.faces.get(Math.floorMod(value, 4));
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

    public enum Axis {
        X, Y, Z
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(List.of(SOUTH, WEST, NORTH, EAST)),
        VERTICAL(List.of(UP, DOWN));

        private final List<Direction> faces;

        Plane(List<Direction> faces) {
            this.faces = faces;
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}

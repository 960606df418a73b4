// Stand-in for Minecraft's DefaultRandomPos: a random standable spot near a mob, optionally away from a point.
package net.minecraft.world.entity.ai.util;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {

    public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) {
        return find(mob, horizontal, vertical, 0, 0);
    }

    public static Vec3 getPosAway(PathfinderMob mob, int horizontal, int vertical, Vec3 awayFrom) {
        return find(mob, horizontal, vertical, mob.getX() - awayFrom.x, mob.getZ() - awayFrom.z);
    }

    /** Ten tries at a spot within range, on the side (ax, az) points to when given, with air at it and ground below. */
    private static Vec3 find(PathfinderMob mob, int horizontal, int vertical, double ax, double az) {
        RandomSource random = mob.getRandom();
        Level level = mob.level();
        for (int i = 0; i < 10; i++) {
            int dx = random.nextInt(2 * horizontal + 1) - horizontal;
            int dz = random.nextInt(2 * horizontal + 1) - horizontal;
            if (dx * ax + dz * az < 0 || (ax != 0 || az != 0) && dx == 0 && dz == 0) continue;
            BlockPos pos = BlockPos.containing(mob.getX() + dx, mob.getY(), mob.getZ() + dz);
            for (int dy = 0; dy <= vertical; dy++) {
                BlockPos up = pos.above(dy);
                if (standable(level, up)) return new Vec3(up.getX() + 0.5, up.getY(), up.getZ() + 0.5);
                BlockPos down = pos.below(dy);
                if (standable(level, down)) return new Vec3(down.getX() + 0.5, down.getY(), down.getZ() + 0.5);
            }
        }
        return null;
    }

    private static boolean standable(Level level, BlockPos pos) {
        return level.isEmptyBlock(pos) && level.isEmptyBlock(pos.above()) && !level.isEmptyBlock(pos.below());
    }
}

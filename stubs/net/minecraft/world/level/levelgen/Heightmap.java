// Stand-in for Minecraft's Heightmap: the kinds of column top a level can report.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG(s -> !s.isAir()),
        WORLD_SURFACE(s -> !s.isAir()),
        /**
         * Collision alone counts here; the game also counts fluids and skips leaves.
         */
        MOTION_BLOCKING_NO_LEAVES(Types::blocksMotion);

        private final Predicate<BlockState> opaque;

        Types(Predicate<BlockState> opaque) {
            this.opaque = opaque;
        }

        public Predicate<BlockState> isOpaque() {
            return opaque;
        }

        private static boolean blocksMotion(BlockState s) {
            return !s.isAir() && s.getBlock().properties().hasCollision;
        }
    }
}

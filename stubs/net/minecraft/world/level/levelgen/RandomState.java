// Stand-in for Minecraft's RandomState: the noise state of terrain generation (the host's flat terrain needs none).
package net.minecraft.world.level.levelgen;

public final class RandomState {
}

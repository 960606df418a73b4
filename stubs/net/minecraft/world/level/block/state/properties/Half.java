// Stand-in for Minecraft's Half: the half of a block a stair sits in (the mod sets only the bottom one).
package net.minecraft.world.level.block.state.properties;

public enum Half {
    BOTTOM
}

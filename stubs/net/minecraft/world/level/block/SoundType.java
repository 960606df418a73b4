// Stand-in for Minecraft's SoundType: a named block sound set (sounds are not played by the host).
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType DEEPSLATE = new SoundType("deepslate");
    public static final SoundType DEEPSLATE_TILES = new SoundType("deepslate_tiles");
    public static final SoundType DEEPSLATE_BRICKS = new SoundType("deepslate_bricks");
    public static final SoundType AMETHYST = new SoundType("amethyst");
    public static final SoundType AMETHYST_CLUSTER = new SoundType("amethyst_cluster");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType WOOD = new SoundType("wood");
    public static final SoundType ANVIL = new SoundType("anvil");

    private final String name;

    public SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

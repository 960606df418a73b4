// Stand-in for Minecraft's LightTexture: packed light constants.
package net.minecraft.client.renderer;

public final class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;

    private LightTexture() {}

    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }
}

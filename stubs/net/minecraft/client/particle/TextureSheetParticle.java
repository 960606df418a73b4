// Stand-in for Minecraft's TextureSheetParticle: a sized quad particle textured from a sprite set.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public abstract class TextureSheetParticle extends Particle {
    protected float quadSize;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
        this.quadSize = 0.1f * (random.nextFloat() * 0.5f + 0.5f) * 2f;
    }

    /** The sprite only matters to drawing, a no-op here, so it is not kept. */
    public void setSpriteFromAge(SpriteSet sprites) {}

    /** The sprite only matters to drawing, a no-op here, so it is not kept. */
    public void pickSprite(SpriteSet sprites) {}
}

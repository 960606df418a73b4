// Stand-in for Minecraft's SpriteSet: the frames of a particle type (only drawing reads them).
package net.minecraft.client.particle;

public interface SpriteSet {
    /** Host: the set every provider gets, as no particle textures are loaded. */
    SpriteSet EMPTY = new SpriteSet() {
    };
}

// Stand-in for Minecraft's ParticleOptions: a particle to show (showing is a no-op in the host).
package net.minecraft.core.particles;

public interface ParticleOptions {
}

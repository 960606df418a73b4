// Stand-in for Minecraft's Particle: position, motion, colour and age; ticks by its motion until its lifetime ends.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double x, y, z;
    protected double xd, yd, zd;
    protected float rCol = 1, gCol = 1, bCol = 1, alpha = 1;
    protected float roll, oRoll;
    protected float gravity;
    protected float friction = 0.98f;
    protected boolean hasPhysics = true;
    protected int age;
    protected int lifetime;

    public Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.lifetime = (int) (4f / (random.nextFloat() * 0.9f + 0.1f));
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void tick() {
        // A particle past its lifetime just stops here, whereas Minecraft removes it; moving also
        // skips Minecraft's block collision and ground slowdown.
        if (age++ >= lifetime) return;
        yd -= 0.04 * gravity;
        x += xd;
        y += yd;
        z += zd;
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    public abstract ParticleRenderType getRenderType();

    protected int getLightColor(float partialTick) {
        return 0;
    }
}

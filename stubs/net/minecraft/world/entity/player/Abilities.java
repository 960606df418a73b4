// Stand-in for Minecraft's Abilities: a player's creative and invulnerability flags.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean instabuild;
}

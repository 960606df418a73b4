// Stand-in for Minecraft's SoundInstance: a sound to play (sound is a no-op, so nothing reads one).
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}

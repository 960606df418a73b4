// Stand-in for Minecraft's SoundManager: plays nothing (sound is a no-op).
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void play(SoundInstance sound) {}
}

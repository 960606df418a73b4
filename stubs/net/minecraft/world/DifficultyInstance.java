// Stand-in for Minecraft's DifficultyInstance: the difficulty at a place and time (passed to finalizeSpawn, read by no one).
package net.minecraft.world;

public class DifficultyInstance {
    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
    }
}

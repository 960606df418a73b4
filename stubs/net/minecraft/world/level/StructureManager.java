// Stand-in for Minecraft's StructureManager: the structure view handed to pieces (pieces here ask nothing of it).
package net.minecraft.world.level;

public class StructureManager {
}

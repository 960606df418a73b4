// Stand-in for Minecraft's EntityDataSerializer: the value kind of a synced entity value (the in-process client reads the values directly, so no wire form).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}

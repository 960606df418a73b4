// Stand-in for Minecraft's ShaderInstance: a named shader (never compiled).
package net.minecraft.client.renderer;

public record ShaderInstance(String name) {
}

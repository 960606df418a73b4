// Stand-in for Minecraft's FeatureFlagSet: the enabled feature flags (the host has only the vanilla set, which nothing reads).
package net.minecraft.world.flag;

public final class FeatureFlagSet {
}

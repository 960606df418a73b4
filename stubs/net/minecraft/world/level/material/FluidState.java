// Stand-in for Minecraft's FluidState: the host has no fluids (nothing waterlogs a block), so every block's is empty.
package net.minecraft.world.level.material;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState();

    private FluidState() {}

    public boolean isEmpty() {
        return true;
    }
}

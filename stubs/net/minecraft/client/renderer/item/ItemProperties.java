// Stand-in for Minecraft's ItemProperties: item model properties, which only pick the model drawn (a no-op here).
package net.minecraft.client.renderer.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemProperties {
    private ItemProperties() {}

    /** Nothing draws item models, so no property is ever read and none is kept. */
    public static void register(Item item, ResourceLocation name, ClampedItemPropertyFunction function) {}
}

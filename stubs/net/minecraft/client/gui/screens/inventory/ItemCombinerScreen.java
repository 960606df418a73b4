// Stand-in for Minecraft's ItemCombinerScreen: the two-inputs-one-result container screen.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ItemCombinerMenu;

public abstract class ItemCombinerScreen<T extends ItemCombinerMenu> extends AbstractContainerScreen<T> {
    /** The menu's background texture only matters to drawing, so it is not kept. */
    public ItemCombinerScreen(T menu, Inventory inventory, Component title, ResourceLocation menuResource) {
        super(menu, inventory, title);
    }

    protected abstract void renderErrorIcon(GuiGraphics g, int x, int y);
}

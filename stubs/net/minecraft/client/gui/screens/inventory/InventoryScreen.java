// Stand-in for Minecraft's InventoryScreen: only the entity preview helper, which draws nothing.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
    private InventoryScreen() {}

    public static void renderEntityInInventoryFollowsMouse(GuiGraphics g, int x1, int y1, int x2, int y2, int size,
            float yOffset, float mouseX, float mouseY, LivingEntity entity) {}
}

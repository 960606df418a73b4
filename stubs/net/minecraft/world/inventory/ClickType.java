// Stand-in for Minecraft's ClickType: how a slot in an open menu is clicked (a plain left click or a shift-click).
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP,
    QUICK_MOVE
}

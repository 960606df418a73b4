// Stand-in for Minecraft's ClickType: how a slot in an open menu is clicked (the host's menus take shift-clicks).
package net.minecraft.world.inventory;

public enum ClickType {
    QUICK_MOVE
}

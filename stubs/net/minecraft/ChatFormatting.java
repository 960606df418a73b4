// Stand-in for Minecraft's ChatFormatting: the text colours the mod and host name (colour is drawing, a no-op here).
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA, GRAY, DARK_GRAY, AQUA, LIGHT_PURPLE, YELLOW, WHITE
}

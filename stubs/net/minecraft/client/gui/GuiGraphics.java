// Stand-in for Minecraft's GuiGraphics: draws nothing, but records in order every text and item it is asked to draw.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public class GuiGraphics {
    private final int width, height;
    private final PoseStack pose = new PoseStack();
    private final List<String> text = new ArrayList<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Host: the texts and items drawn so far, in order. */
    public List<String> drawnText() {
        return text;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public int drawString(Font font, String s, int x, int y, int color, boolean shadow) {
        text.add(s);
        return x + font.width(s);
    }

    public int drawString(Font font, Component s, int x, int y, int color, boolean shadow) {
        return drawString(font, s.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence s, int x, int y, int color, boolean shadow) {
        return drawString(font, s.text(), x, y, color, shadow);
    }

    /** Keeps the stack's tooltip lines, as the client's player would read them, as text. */
    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        stack.getTooltipLines(Item.TooltipContext.EMPTY, Minecraft.getInstance().player, TooltipFlag.NORMAL)
                .forEach(line -> text.add(line.getString()));
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public void renderOutline(int x, int y, int width, int height, int color) {}

    public void setColor(float r, float g, float b, float a) {}

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int texWidth, int texHeight) {}

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
            int uWidth, int vHeight, int texWidth, int texHeight) {}

    /** Keeps the stack, with its count, as "[N Name at X Y]": X Y is its top left on the screen. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        org.joml.Vector3f at = pose.last().pose().transformPosition(x, y, 0, new org.joml.Vector3f());
        text.add("[" + stack.getCount() + " " + stack.getHoverName().getString() + " at " + Math.round(at.x) + " " + Math.round(at.y) + "]");
    }

    /** The count an item slot draws is kept with the item by renderItem. */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {}
}

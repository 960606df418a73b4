/*
 * Screen for the null forge menu, built on ItemCombinerScreen and drawing everything from one
 * 256×256 texture. renderBg draws the background plus a status mark: one sprite when the menu has
 * a result, another when both inputs are filled but no result exists. renderLabels draws the title
 * and inventory labels in theme colors, then either the level cost, green or red by whether the
 * player can pay, or the effect hint of a rune in the second slot. renderErrorIcon is left empty,
 * so the base screen's error icon is never drawn.
 */
package dev.renleza.antimage.client;

import dev.renleza.antimage.Renleza;
import dev.renleza.antimage.content.NullForgeMenu;
import dev.renleza.antimage.content.RuneItem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.ItemCombinerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/** The null forge screen, drawn in the codex's palette. Shows the level cost when a result is
 *  ready, otherwise a one-line hint about what the inserted rune does. */
public final class NullForgeScreen extends ItemCombinerScreen<NullForgeMenu> {
    private static final ResourceLocation TEXTURE = Renleza.id("textures/gui/null_forge.png");

    public NullForgeScreen(NullForgeMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, TEXTURE);
        this.titleLabelX = 8;
        this.titleLabelY = 6;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partial, int mouseX, int mouseY) {
        g.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
        // The result sprite comes from (176, 0) and the both-filled, no-result mark from (176,
        // 12).
        if (menu.hasResult()) g.blit(TEXTURE, leftPos + 98, topPos + 50, 176, 0, 26, 9, 256, 256);
        else if (!menu.getSlot(0).getItem().isEmpty() && !menu.getSlot(1).getItem().isEmpty())
            g.blit(TEXTURE, leftPos + 104, topPos + 48, 176, 12, 8, 8, 256, 256);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, RunicUI.GOLD, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, RunicUI.MUTED, false);
        if (menu.hasResult()) {
            boolean creative = minecraft.player != null && minecraft.player.getAbilities().instabuild;
            // Creative players always count as able to pay; with no player the cost reads as
            // unaffordable.
            boolean affordable = creative || (minecraft.player != null && minecraft.player.experienceLevel >= NullForgeMenu.LEVEL_COST);
            Component cost = Component.translatable("container.renleza.null_forge.cost", NullForgeMenu.LEVEL_COST);
            // Right-aligns the cost 8 px in from the right edge, over a dark backing box.
            int x = imageWidth - 8 - font.width(cost);
            g.fill(x - 2, 67, imageWidth - 6, 79, 0xB0000000);
            g.drawString(font, cost, x, 69, affordable ? 0xFF80FF20 : 0xFFFF6060, false);
        } else if (menu.getSlot(1).getItem().getItem() instanceof RuneItem rune) {
            // The hint key is built from the rune type's id; the text is cut to 160 px so it stays
            // on one line.
            Component hint = Component.translatable("rune.renleza." + rune.type().id() + ".effect");
            // ORing 0xFF000000 forces the type color fully opaque in case it lacks an alpha byte.
            g.drawString(font, font.plainSubstrByWidth(hint.getString(), 160), 8, 69,
                    rune.type().color() | 0xFF000000, false);
        }
    }

    @Override
    protected void renderErrorIcon(GuiGraphics g, int x, int y) {}
}

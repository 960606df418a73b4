// Stand-in for Minecraft's AbstractContainerScreen: a centred container panel with its slots' items, its title labels, the hovered slot's tooltip and slot clicks.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8, titleLabelY = 6;
    protected int inventoryLabelX = 8, inventoryLabelY = imageHeight - 94;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected int leftPos, topPos;
    private Runnable closer = () -> {};

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
    }

    /** Host: what closing the screen does to the open container. */
    public void onClosed(Runnable closer) {
        this.closer = closer;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        renderTransparentBackground(g);
        renderBg(g, partialTick, mouseX, mouseY);
        g.pose().pushPose();
        g.pose().translate(leftPos, topPos, 0);
        for (Slot slot : menu.slots) g.renderItem(slot.getItem(), slot.x, slot.y);
        renderLabels(g, mouseX, mouseY);
        g.renderItem(menu.getCarried(), mouseX - leftPos - 8, mouseY - topPos - 8);
        g.pose().popPose();
        if (menu.getCarried().isEmpty())
            for (Slot slot : menu.slots)
                if (slot.hasItem() && isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY)) g.renderTooltip(font, slot.getItem(), mouseX, mouseY);
    }

    protected abstract void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY);

    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        g.drawString(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        g.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    /** A left click on a slot (its 16x16 square and a pixel around) goes to the menu; a shift-click while Shift is down. */
    @Override
    public boolean mouseClicked(double x, double y, int button) {
        // Any mouse button on a slot is passed on, and a click off every slot returns false and
        // drops nothing, whereas Minecraft throws the carried stack out.
        for (Slot slot : menu.slots) {
            if (isHovering(slot.x, slot.y, 16, 16, x, y)) {
                slotClicked(slot, slot.index, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
                return true;
            }
        }
        return false;
    }

    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        mouseX -= leftPos;
        mouseY -= topPos;
        return mouseX >= x - 1 && mouseX < x + width + 1 && mouseY >= y - 1 && mouseY < y + height + 1;
    }

    protected void slotClicked(Slot slot, int slotId, int button, ClickType type) {
        // The click runs at once on the host's server-side menu, whereas Minecraft sends it to the
        // server through the game mode.
        minecraft.player.clickMenuSlot(menu, slotId, button, type);
    }

    @Override
    public void onClose() {
        closer.run();
        super.onClose();
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }
}

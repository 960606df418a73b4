// Stand-in for Minecraft's ChestMenu: rows of nine container slots over the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    private final int containerRows;

    public ChestMenu(MenuType<?> type, int containerId, Inventory inventory, Container container, int rows) {
        // Unlike Minecraft's ChestMenu, the container's size is not checked and the container is
        // not told that a player opened it.
        super(type, containerId);
        this.containerRows = rows;
        for (int slot = 0; slot < rows * 9; slot++)
            addSlot(new Slot(container, slot, 8 + slot % 9 * 18, 18 + slot / 9 * 18));
        addStandardInventorySlots(inventory, 8, 31 + rows * 18);
    }

    public int getRowCount() {
        return containerRows;
    }

    public static ChestMenu threeRows(int containerId, Inventory inventory, Container container) {
        return new ChestMenu(MenuType.GENERIC_9x3, containerId, inventory, container, 3);
    }

    /** Chest stacks go to the inventory (from the end), inventory stacks into the chest. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        int chestEnd = containerRows * 9;
        boolean moved = index < chestEnd ? moveItemStackTo(stack, chestEnd, slots.size(), true)
                : moveItemStackTo(stack, 0, chestEnd, false);
        if (!moved) return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return before;
    }
}

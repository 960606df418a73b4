// Stand-in for Minecraft's AbstractContainerMenu: the slots of an open menu, the stack the mouse carries, left clicks and shift-clicks.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    /** Host: the player's inventory rows with their top left at x, y and the hotbar 58 px below, as the game's menus lay them. */
    protected void addStandardInventorySlots(Inventory inventory, int x, int y) {
        for (int slot = 9; slot < 36; slot++)
            addSlot(new Slot(inventory, slot, x + slot % 9 * 18, y + (slot / 9 - 1) * 18));
        for (int slot = 0; slot < 9; slot++)
            addSlot(new Slot(inventory, slot, x + slot * 18, y + 58));
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    /** Closing: the carried stack goes back to the inventory (dropped if it does not fit). */
    public void removed(Player player) {
        if (carried.isEmpty()) return;
        player.getInventory().placeItemBackInInventory(carried);
        carried = ItemStack.EMPTY;
    }

    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (!stack.isEmpty() && !player.getInventory().add(stack)) player.drop(stack, false);
        }
    }

    /**
     * A left click on a slot, as the game's: a shift-click (QUICK_MOVE) moves its stack across until no more goes; a
     * plain one (PICKUP) puts the carried stack in (merging, or swapping with another), else picks the slot's up.
     */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            return;
        }
        ItemStack here = slot.getItem();
        if (here.isEmpty() || ItemStack.isSameItemSameComponents(here, carried)) {
            slot.safeInsert(carried);
        } else if (carried.isEmpty()) {
            if (!slot.mayPickup(player)) return;
            carried = slot.remove(here.getCount());
            slot.onTake(player, carried);
        } else if (slot.mayPickup(player) && slot.mayPlace(carried) && carried.getCount() <= slot.getMaxStackSize(carried)) {
            slot.set(carried);
            carried = here;
        }
        slot.setChanged();
    }

    /** Merges into matching stacks in [start, end), then fills empty slots; true if anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.getItem();
                if (pass == 0 ? !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)
                        : here.isEmpty() && slot.mayPlace(stack)) slot.safeInsert(stack);
            }
        }
        return stack.getCount() != before;
    }
}

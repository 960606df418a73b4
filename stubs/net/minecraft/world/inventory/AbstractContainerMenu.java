// Stand-in for Minecraft's AbstractContainerMenu: the slots of an open menu, the carried stack, clicks and shift-moves.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public abstract boolean stillValid(Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);

    public void slotsChanged(Container container) {
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** Closing hands the carried stack back to the player. */
    public void removed(Player player) {
        if (!carried.isEmpty()) give(player, carried);
        carried = ItemStack.EMPTY;
    }

    protected void clearContainer(Player player, Container container) {
        for (int i = 0; i < container.getContainerSize(); i++) {
            ItemStack stack = container.removeItemNoUpdate(i);
            if (!stack.isEmpty()) give(player, stack);
        }
    }

    private static void give(Player player, ItemStack stack) {
        if (!player.getInventory().add(stack)) player.drop(stack, false);
    }

    /** A click on a slot (slotId -999: outside, drops the carried stack); button 0 left, 1 right. */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (slotId == -999) {
            if (!carried.isEmpty()) player.drop(button == 0 ? carried : carried.split(1), true);
            if (button == 0) carried = ItemStack.EMPTY;
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) return;
        Slot slot = slots.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            if (!slot.mayPickup(player)) return;
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) moved = quickMoveStack(player, slotId);
            return;
        }
        ItemStack here = slot.getItem();
        if (here.isEmpty()) {
            carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
        } else if (carried.isEmpty()) {
            carried = slot.safeTake(button == 0 ? here.getCount() : (here.getCount() + 1) / 2, player);
        } else if (slot.mayPlace(carried)) {
            if (ItemStack.isSameItemSameComponents(here, carried)) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            } else if (carried.getCount() <= slot.getMaxStackSize(carried) && slot.mayPickup(player)) {
                slot.set(carried);
                carried = here;
            }
        } else if (ItemStack.isSameItemSameComponents(here, carried)
                && here.getCount() + carried.getCount() <= carried.getMaxStackSize()) {
            carried.grow(slot.safeTake(here.getCount(), player).getCount());
        }
        if (carried.isEmpty()) carried = ItemStack.EMPTY;
    }

    /** Merges into matching stacks in [start, end), then fills empty slots; true if anything moved. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        int before = stack.getCount();
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int k = 0; k < end - start && !stack.isEmpty(); k++) {
                Slot slot = slots.get(reverse ? end - 1 - k : start + k);
                ItemStack here = slot.getItem();
                if (pass == 0 ? !here.isEmpty() && ItemStack.isSameItemSameComponents(here, stack)
                        : here.isEmpty() && slot.mayPlace(stack)) slot.safeInsert(stack, stack.getCount());
            }
        }
        return stack.getCount() != before;
    }
}

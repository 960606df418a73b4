// Stand-in for Minecraft's Inventory: 36 main slots (hotbar first), 4 armor, 1 offhand and the selected hotbar slot.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;
import net.minecraft.advancements.CriteriaTriggers;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final List<ItemStack> items = Arrays.asList(filled(36));
    public final List<ItemStack> armor = Arrays.asList(filled(4));
    public final List<ItemStack> offhand = Arrays.asList(filled(1));
    private final List<List<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player player;

    public Inventory(Player player) {
        this.player = player;
    }

    private static ItemStack[] filled(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.EMPTY);
        return stacks;
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.EMPTY;
    }

    /** Adds as much of the stack as fits, merging into like stacks first; the stack shrinks by what was taken. */
    public boolean add(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // The game first tops up the selected hotbar slot and then the offhand when they hold the
        // same item; this loop only walks the main slots in order.
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            ItemStack slot = items.get(i);
            if (slot.isEmpty() || !ItemStack.isSameItemSameComponents(slot, stack)) continue;
            int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
            if (moved <= 0) continue;
            slot.grow(moved);
            stack.shrink(moved);
        }
        for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
            if (!items.get(i).isEmpty()) continue;
            int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
            items.set(i, stack.copyWithCount(moved));
            stack.shrink(moved);
        }
        setChanged();
        return stack.isEmpty();
    }

    public void placeItemBackInInventory(ItemStack stack) {
        if (!add(stack) && !stack.isEmpty()) player.drop(stack, false);
    }

    public int countItem(Item item) {
        int count = 0;
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i).is(item)) count += getItem(i).getCount();
        return count;
    }

    @Override
    public int getContainerSize() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public boolean isEmpty() {
        for (List<ItemStack> list : compartments) for (ItemStack stack : list) if (!stack.isEmpty()) return false;
        return true;
    }

    /** Slot numbers as vanilla: 0-35 main (0-8 hotbar), 36-39 armor, 40 offhand. */
    private List<ItemStack> listFor(int slot) {
        return slot < 0 || slot >= getContainerSize() ? null : slot < 36 ? items : slot < 40 ? armor : offhand;
    }

    private static int indexIn(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    @Override
    public ItemStack getItem(int slot) {
        List<ItemStack> list = listFor(slot);
        return list == null ? ItemStack.EMPTY : list.get(indexIn(slot));
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        List<ItemStack> list = listFor(slot);
        if (list == null) return;
        list.set(indexIn(slot), stack);
        setChanged();
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        ItemStack stack = getItem(slot);
        if (stack.isEmpty() || amount <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(amount);
        if (stack.isEmpty()) setItem(slot, ItemStack.EMPTY);
        setChanged();
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = getItem(slot);
        List<ItemStack> list = listFor(slot);
        if (list != null) list.set(indexIn(slot), ItemStack.EMPTY);
        return stack;
    }

    /** A server player's inventory change fires the inventory_changed trigger, as the game's inventory menu listener does. */
    @Override
    public void setChanged() {
        if (player instanceof ServerPlayer serverPlayer) CriteriaTriggers.INVENTORY_CHANGED.trigger(serverPlayer);
    }

    @Override
    public boolean stillValid(Player player) {
        // The game accepts any player within reach of the owner while the owner is not removed;
        // this stub accepts only the living owner.
        return player == this.player && player.isAlive();
    }

    @Override
    public void clearContent() {
        for (List<ItemStack> list : compartments) for (int i = 0; i < list.size(); i++) list.set(i, ItemStack.EMPTY);
        setChanged();
    }
}

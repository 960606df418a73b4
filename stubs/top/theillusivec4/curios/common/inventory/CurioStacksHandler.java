// Stand-in for Curios' stacks handler: the item slots of one slot type.
package top.theillusivec4.curios.common.inventory;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public class CurioStacksHandler {
    private final Stacks stacks;

    public CurioStacksHandler(int size) {
        this.stacks = new Stacks(size);
    }

    public IItemHandlerModifiable getStacks() {
        return stacks;
    }

    /** The worn stacks, EMPTY where a slot is free. */
    public static final class Stacks implements IItemHandlerModifiable {
        private final ItemStack[] items;

        Stacks(int size) {
            items = new ItemStack[size];
            Arrays.fill(items, ItemStack.EMPTY);
        }

        @Override
        public int getSlots() {
            return items.length;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return items[slot];
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            items[slot] = stack;
        }
    }
}

// Stand-in for Minecraft's ItemCombinerMenu: input slots plus a result slot over the player's inventory; inputs changing recompute the result.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ItemCombinerMenu extends AbstractContainerMenu {
    protected final ContainerLevelAccess access;
    protected final Container inputSlots;
    protected final ResultContainer resultSlots = new ResultContainer();
    private final int resultSlotIndex;
    private final int inventoryStart;

    public ItemCombinerMenu(MenuType<?> type, int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(type, containerId);
        this.access = access;
        ItemCombinerMenuSlotDefinition definition = createInputSlotDefinitions();
        this.inputSlots = new SimpleContainer(definition.getNumOfInputSlots()) {
            @Override
            public void setChanged() {
                super.setChanged();
                createResult();
            }
        };
        for (ItemCombinerMenuSlotDefinition.SlotDefinition def : definition.getSlots()) {
            addSlot(new Slot(inputSlots, def.slotIndex(), def.x(), def.y()) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return def.mayPlace().test(stack);
                }
            });
        }
        ItemCombinerMenuSlotDefinition.SlotDefinition result = definition.getResultSlot();
        this.resultSlotIndex = addSlot(new Slot(resultSlots, result.slotIndex(), result.x(), result.y()) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player p) {
                return ItemCombinerMenu.this.mayPickup(p, hasItem());
            }

            @Override
            public void onTake(Player p, ItemStack stack) {
                ItemCombinerMenu.this.onTake(p, stack);
            }
        }).index;
        this.inventoryStart = slots.size();
        addStandardInventorySlots(inventory, 8, 84);
    }

    /**
     * Nothing here calls this; Minecraft's menu uses it to check that the player may still use the
     * menu at its block.
     */
    protected abstract boolean isValidBlock(BlockState state);

    protected abstract boolean mayPickup(Player player, boolean hasStack);

    protected abstract void onTake(Player player, ItemStack stack);

    public abstract void createResult();

    protected abstract ItemCombinerMenuSlotDefinition createInputSlotDefinitions();

    public boolean hasResult() {
        return !resultSlots.getItem(0).isEmpty();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        access.execute((level, pos) -> clearContainer(player, inputSlots));
    }

    /** Inputs and the result go to the inventory; inventory stacks go to the first input that takes them. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();
        int end = slots.size();
        if (index < inventoryStart) {
            if (!moveItemStackTo(stack, inventoryStart, end, index == resultSlotIndex)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, resultSlotIndex, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        if (index == resultSlotIndex) slot.onTake(player, before);
        return before;
    }
}

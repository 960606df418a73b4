// Stand-in for Minecraft's ChestBlockEntity: 27 slots, filled once from its loot table when first opened or read.
package net.minecraft.world.level.block.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

public class ChestBlockEntity extends BlockEntity implements Container, MenuProvider {
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(27, ItemStack.EMPTY));
    private ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state);
    }

    public void setLootTable(ResourceKey<LootTable> lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }

    /** Fills the chest from its loot table once; the table is then dropped. */
    private void unpackLootTable() {
        if (lootTable == null || level == null || level.getServer() == null) return;
        LootTable table = level.getServer().reloadableRegistries().getLootTable(lootTable);
        lootTable = null;
        table.fill(this, lootTableSeed == 0L ? level.getRandom() : RandomSource.create(lootTableSeed));
    }

    public int getContainerSize() {
        return items.size();
    }

    public boolean isEmpty() {
        unpackLootTable();
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    public ItemStack getItem(int slot) {
        unpackLootTable();
        return items.get(slot);
    }

    public ItemStack removeItem(int slot, int count) {
        unpackLootTable();
        ItemStack stack = items.get(slot);
        if (stack.isEmpty() || count <= 0) return ItemStack.EMPTY;
        ItemStack taken = stack.split(count);
        if (stack.isEmpty()) items.set(slot, ItemStack.EMPTY);
        return taken;
    }

    public ItemStack removeItemNoUpdate(int slot) {
        unpackLootTable();
        ItemStack stack = items.get(slot);
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    public void setItem(int slot, ItemStack stack) {
        unpackLootTable();
        items.set(slot, stack);
    }

    /** Nothing is saved by the host, so there is nothing to mark. */
    public void setChanged() {
    }

    public boolean stillValid(Player player) {
        return level != null && level.getBlockEntity(worldPosition) == this
                && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64.0;
    }

    public void clearContent() {
        Collections.fill(items, ItemStack.EMPTY);
    }

    /**
     * Always the default title; the game's chest shows its custom name when it has one.
     */
    public Component getDisplayName() {
        return Component.translatable("container.chest");
    }

    public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
        unpackLootTable();
        return ChestMenu.threeRows(id, inventory, this);
    }
}

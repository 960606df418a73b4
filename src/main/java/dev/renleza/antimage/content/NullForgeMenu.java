/*
 * Implements an anvil-style combiner: slot 0 takes engravable gear, slot 1 takes a rune item, and
 * slot 2 shows the result. createResult rebuilds the result from the two inputs: a single copy of
 * the gear carrying the rune's type as a component, or empty. mayPickup gates taking that result
 * on the level cost. onTake then charges the levels, consumes one of each input and, through the
 * block access, plays the engrave sound and sends particles at the forge. The result is withheld
 * when the gear already carries that same rune.
 */
package dev.renleza.antimage.content;

import dev.renleza.antimage.gameplay.Runes;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.ItemCombinerMenuSlotDefinition;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Null Forge: gear plus a rune, for 3 levels, yields the gear engraved with that rune.
 * Only {@linkplain Runes#engravable engravable} gear is accepted.
 */
public final class NullForgeMenu extends ItemCombinerMenu {

    public static final int LEVEL_COST = 3;

    /**
     * Client-side constructor. With ContainerLevelAccess.NULL, access.execute in onTake does
     * nothing, so the sound and particles come only from the server-side menu.
     */
    public NullForgeMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public NullForgeMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(ModMenus.NULL_FORGE.get(), containerId, inventory, access);
    }

    @Override
    protected ItemCombinerMenuSlotDefinition createInputSlotDefinitions() {
        // Each slot gets pixel coordinates and a placement filter; the result slot takes no filter
        // because the player cannot place into it.
        return ItemCombinerMenuSlotDefinition.create()
                .withSlot(0, 27, 47, Runes::engravable)
                .withSlot(1, 76, 47, stack -> stack.getItem() instanceof RuneItem)
                .withResultSlot(2, 134, 47)
                .build();
    }

    @Override
    protected boolean isValidBlock(BlockState state) {
        return state.is(ModBlocks.NULL_FORGE.get());
    }

    @Override
    protected boolean mayPickup(Player player, boolean hasStack) {
        // Creative players bypass the cost. For example, a survival player at level 2 cannot take
        // the result, while one at level 3 can.
        return hasStack && (player.getAbilities().instabuild || player.experienceLevel >= LEVEL_COST);
    }

    @Override
    protected void onTake(Player player, ItemStack stack) {
        // Runs after mayPickup has passed, so a survival player always has at least LEVEL_COST
        // levels here.
        if (!player.getAbilities().instabuild) player.giveExperienceLevels(-LEVEL_COST);
        // Removes one item from each input, so stacked inputs keep the rest. For example, five
        // runes leave four.
        this.inputSlots.removeItem(0, 1);
        this.inputSlots.removeItem(1, 1);
        this.access.execute((level, pos) -> {
            ModSounds.play(level, pos.getCenter(), ModSounds.FORGE_ENGRAVE,
                    SoundSource.BLOCKS, 1f, 1f);
            if (level instanceof ServerLevel server) {
                // Sends 14 particles centred 1.1 blocks above the block's centre column, spread
                // 0.3/0.2/0.3 on x/y/z with speed 0.02.
                server.sendParticles(ModParticles.rune(0xFF7FF0DC),
                        pos.getX() + 0.5, pos.getY() + 1.1, pos.getZ() + 0.5, 14, 0.3, 0.2, 0.3, 0.02);
            }
        });
    }

    @Override
    public void createResult() {
        ItemStack gear = this.inputSlots.getItem(0);
        ItemStack rune = this.inputSlots.getItem(1);
        // An unengraved gear stack has no rune component, so get() returns null and the inequality
        // holds. Gear already holding a different rune is re-engraved; gear holding the same rune
        // yields nothing.
        if (!gear.isEmpty() && rune.getItem() instanceof RuneItem runeItem
                && Runes.engravable(gear) && gear.get(ModComponents.RUNE.get()) != runeItem.type()) {
            // copyWithCount(1) yields one engraved item even when the gear slot holds a stack.
            ItemStack result = gear.copyWithCount(1);
            result.set(ModComponents.RUNE.get(), runeItem.type());
            this.resultSlots.setItem(0, result);
        } else {
            this.resultSlots.setItem(0, ItemStack.EMPTY);
        }
    }

    @Override
    public boolean hasResult() {
        // The result is whatever createResult last placed in slot 0, so this is false whenever the
        // inputs did not qualify.
        return !this.resultSlots.getItem(0).isEmpty();
    }
}

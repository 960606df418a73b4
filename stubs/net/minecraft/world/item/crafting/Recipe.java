// Stand-in for Minecraft's Recipe: inputs, a result and a type.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

public interface Recipe {
    ItemStack getResultItem(RegistryAccess registries);

    NonNullList<Ingredient> getIngredients();

    RecipeType<?> getType();
}

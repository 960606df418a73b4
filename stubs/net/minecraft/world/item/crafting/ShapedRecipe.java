// Stand-in for Minecraft's ShapedRecipe: a width x height pattern of ingredients and a result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

/**
 * Lacks Minecraft's getHeight and matches; height is the ingredient count divided by width.
 */
public class ShapedRecipe implements CraftingRecipe {
    private final int width;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(int width, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.width = width;
        this.ingredients = ingredients;
        this.result = result;
    }

    public int getWidth() {
        return width;
    }

    @Override
    public ItemStack getResultItem(RegistryAccess registries) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> getIngredients() {
        return ingredients;
    }
}

// Stand-in for Minecraft's SmithingTransformRecipe: template + base + addition turn into the result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

public class SmithingTransformRecipe implements SmithingRecipe {
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public SmithingTransformRecipe(Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
        this.ingredients = NonNullList.withSize(3, Ingredient.EMPTY);
        ingredients.set(0, template);
        ingredients.set(1, base);
        ingredients.set(2, addition);
        this.result = result;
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

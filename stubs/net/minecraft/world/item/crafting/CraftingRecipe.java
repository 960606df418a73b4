// Stand-in for Minecraft's CraftingRecipe: a recipe made on the crafting grid.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe {
    @Override
    default RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }
}

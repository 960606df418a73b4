// Stand-in for Minecraft's SmithingRecipe: a recipe made on the smithing table.
package net.minecraft.world.item.crafting;

public interface SmithingRecipe extends Recipe {
    @Override
    default RecipeType<?> getType() {
        return RecipeType.SMITHING;
    }
}

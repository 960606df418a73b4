// Stand-in for Minecraft's RecipeManager: the loaded recipes by id and by type; the launcher adds them from the data JSON.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byId = new LinkedHashMap<>();

    public Optional<RecipeHolder<?>> byKey(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    @SuppressWarnings("unchecked")
    public <T extends Recipe> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> holder : byId.values())
            if (holder.value().getType() == type) out.add((RecipeHolder<T>) holder);
        return out;
    }

    /**
     * Host: reads one recipe file ("minecraft:crafting_shaped" or "minecraft:smithing_transform")
     * under the id. Returns false, adding nothing, for another type or an item that is not registered.
     */
    public boolean add(ResourceLocation id, JsonObject json) {
        String type = json.get("type").getAsString();
        try {
            Recipe recipe = switch (type) {
                case "minecraft:crafting_shaped" -> shaped(json);
                case "minecraft:smithing_transform" -> new SmithingTransformRecipe(ingredient(json.getAsJsonObject("template")),
                        ingredient(json.getAsJsonObject("base")), ingredient(json.getAsJsonObject("addition")),
                        result(json.getAsJsonObject("result")));
                default -> null;
            };
            if (recipe == null) return false;
            byId.put(id, new RecipeHolder<>(id, recipe));
            return true;
        } catch (IllegalArgumentException unknownItem) {
            return false;
        }
    }

    /**
     * Width is the longest row, and shorter rows are padded with EMPTY on the right, e.g.
     * ["AB","C"] gives width 2 and cells A, B, C, EMPTY; Minecraft instead requires rows of equal
     * width and trims blank outer rows and columns.
     */
    private static ShapedRecipe shaped(JsonObject json) {
        JsonArray pattern = json.getAsJsonArray("pattern");
        JsonObject key = json.getAsJsonObject("key");
        int height = pattern.size(), width = 0;
        for (int r = 0; r < height; r++) width = Math.max(width, pattern.get(r).getAsString().length());
        NonNullList<Ingredient> ingredients = NonNullList.withSize(width * height, Ingredient.EMPTY);
        for (int r = 0; r < height; r++) {
            String row = pattern.get(r).getAsString();
            for (int c = 0; c < row.length(); c++) {
                String symbol = String.valueOf(row.charAt(c));
                if (!symbol.equals(" ")) ingredients.set(r * width + c, ingredient(key.getAsJsonObject(symbol)));
            }
        }
        return new ShapedRecipe(width, ingredients, result(json.getAsJsonObject("result")));
    }

    /**
     * Reads only an "item" key, while Minecraft also takes a "tag" or an array of alternatives.
     */
    private static Ingredient ingredient(JsonObject json) {
        return Ingredient.of(item(json.get("item").getAsString()));
    }

    private static ItemStack result(JsonObject json) {
        return new ItemStack(item(json.get("id").getAsString()), json.has("count") ? json.get("count").getAsInt() : 1);
    }

    private static Item item(String id) {
        ResourceLocation location = ResourceLocation.parse(id);
        if (!BuiltInRegistries.ITEM.containsKey(location)) throw new IllegalArgumentException("Unknown item " + id);
        return BuiltInRegistries.ITEM.get(location);
    }
}

// Stand-in for Minecraft's CriteriaTriggers: the two game triggers the mod's advancement data uses, with only the conditions it writes.
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.function.BiPredicate;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class CriteriaTriggers {
    /** inventory_changed: each item predicate ({"items": "ns:id"}) is met by a stack in the player's inventory. */
    public static final Trigger INVENTORY_CHANGED = new Trigger("minecraft:inventory_changed", (player, conditions) -> {
        if (!conditions.has("items")) return true;
        for (JsonElement predicate : conditions.getAsJsonArray("items")) {
            ResourceLocation item = ResourceLocation.parse(predicate.getAsJsonObject().get("items").getAsString());
            if (player.getInventory().countItem(BuiltInRegistries.ITEM.get(item)) == 0) return false;
        }
        return true;
    });
    /** location: each player condition (entity_properties of "this") holds a placed structure with a piece at the player's block. */
    public static final Trigger LOCATION = new Trigger("minecraft:location", (player, conditions) -> {
        if (!conditions.has("player")) return true;
        for (JsonElement condition : conditions.getAsJsonArray("player")) {
            JsonObject location = condition.getAsJsonObject().getAsJsonObject("predicate").getAsJsonObject("location");
            ResourceLocation id = ResourceLocation.parse(location.get("structures").getAsString());
            if (!player.serverLevel().structureManager().getStructureWithPieceAt(player.blockPosition(),
                    player.getServer().registryAccess().registryOrThrow(Registries.STRUCTURE).get(id)).isValid()) return false;
        }
        return true;
    });

    private CriteriaTriggers() {
    }

    /** A game trigger: awards each criterion of its kind whose conditions the player now meets. */
    public record Trigger(String id, BiPredicate<ServerPlayer, JsonObject> test) {
        public void trigger(ServerPlayer player) {
            for (AdvancementHolder holder : player.getServer().getAdvancements().getAllAdvancements())
                holder.value().criteria().forEach((name, criterion) -> {
                    if (id.equals(criterion.get("trigger").getAsString()) && !player.getAdvancements().getOrStartProgress(holder).isDone()
                            && test.test(player, criterion.has("conditions") ? criterion.getAsJsonObject("conditions") : new JsonObject()))
                        player.getAdvancements().award(holder, name);
                });
        }
    }
}

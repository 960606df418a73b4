// Stand-in for Minecraft's Advancement: its display, its criteria and the ones it needs (read from the data JSON).
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.network.chat.Component;

/**
 * Criteria stay raw JSON here and there is no parent, rewards or full display, whereas Minecraft's
 * record decodes each criterion to a trigger instance.
 */
public record Advancement(Optional<DisplayInfo> display, AdvancementRequirements requirements, Map<String, JsonObject> criteria) {
    /** Host: builds an advancement from its data file ("criteria", optional "requirements" and "display"). */
    public static Advancement fromJson(JsonObject json) {
        Map<String, JsonObject> criteria = new LinkedHashMap<>();
        json.getAsJsonObject("criteria").entrySet().forEach(e -> criteria.put(e.getKey(), e.getValue().getAsJsonObject()));
        AdvancementRequirements requirements = AdvancementRequirements.allOf(criteria.keySet());
        if (json.has("requirements")) {
            List<List<String>> any = new ArrayList<>();
            for (JsonElement group : json.getAsJsonArray("requirements")) {
                List<String> names = new ArrayList<>();
                for (JsonElement name : group.getAsJsonArray()) names.add(name.getAsString());
                any.add(names);
            }
            requirements = new AdvancementRequirements(any);
        }
        Optional<DisplayInfo> display = Optional.empty();
        if (json.has("display")) {
            JsonObject d = json.getAsJsonObject("display");
            display = Optional.of(new DisplayInfo(text(d.get("title")),
                    !d.has("announce_to_chat") || d.get("announce_to_chat").getAsBoolean()));
        }
        return new Advancement(display, requirements, criteria);
    }

    private static Component text(JsonElement json) {
        if (json == null) return Component.empty();
        if (json.isJsonObject() && json.getAsJsonObject().has("translate"))
            return Component.translatable(json.getAsJsonObject().get("translate").getAsString());
        return Component.literal(json.isJsonObject() ? json.getAsJsonObject().get("text").getAsString() : json.getAsString());
    }
}

// Stand-in for the Curios API: each player's curios inventory, with the slots the mods' data asks for (installed only when --mods names curios; nothing to register).
package top.theillusivec4.curios.api;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import top.theillusivec4.curios.common.inventory.CurioInventory;

public final class CuriosApi {
    /** One inventory per player object; what a player wears is lost with it, as nothing saves it. */
    private static final Map<LivingEntity, CurioInventory> INVENTORIES = new WeakHashMap<>();
    /** The players' slot types, from data/NS/curios/entities/*.json, and each slot type's size, from curios/slots/ID.json. */
    private static final Map<String, Integer> PLAYER_SLOTS = new LinkedHashMap<>(), SIZES = new HashMap<>();

    private CuriosApi() {}

    /** Host: one data file under data/NS/curios/, by its path there (entities/NAME or slots/ID); the largest size wins. */
    public static void loadData(String path, JsonObject json) {
        if (path.startsWith("slots/")) SIZES.merge(path.substring(6), json.get("size").getAsInt(), Math::max);
        else if (path.startsWith("entities/") && json.getAsJsonArray("entities").asList().stream().anyMatch(e -> e.getAsString().equals("player")))
            json.getAsJsonArray("slots").forEach(s -> PLAYER_SLOTS.put(s.getAsString(), 0));
    }

    /** Players have the curio slots the data gives them, each as large as its size file says; other entities have none. */
    public static Optional<CurioInventory> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) return Optional.empty();
        return Optional.of(INVENTORIES.computeIfAbsent(entity, e -> {
            Map<String, Integer> slots = new LinkedHashMap<>();
            PLAYER_SLOTS.keySet().forEach(id -> { if (SIZES.containsKey(id)) slots.put(id, SIZES.get(id)); });
            return new CurioInventory(slots);
        }));
    }
}

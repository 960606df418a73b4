// Stand-in for the Curios API: each player's curios inventory, with the slots the installed mods' data asks for (installed only when --mods names curios; nothing to register).
package top.theillusivec4.curios.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;
import java.util.stream.Stream;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModList;
import top.theillusivec4.curios.common.inventory.CurioInventory;

public final class CuriosApi {
    /** One inventory per player object; what a player wears is lost with it, as nothing saves it. */
    private static final Map<LivingEntity, CurioInventory> INVENTORIES = new WeakHashMap<>();
    /** The players' slot types and sizes, read once from the data. */
    private static Map<String, Integer> playerSlots;

    private CuriosApi() {}

    /** Players have curio slots; other entities have none. */
    public static Optional<CurioInventory> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) return Optional.empty();
        return Optional.of(INVENTORIES.computeIfAbsent(entity, e -> new CurioInventory(playerSlots())));
    }

    /**
     * The slot types that an installed mod's data/MOD/curios/entities/*.json gives to "player", each with the size from
     * data/MOD/curios/slots/ID.json (the largest when several mods set it); a slot type with no size file is left out.
     */
    private static Map<String, Integer> playerSlots() {
        if (playerSlots != null) return playerSlots;
        Map<String, Integer> sizes = new HashMap<>();
        Map<String, Integer> slots = new LinkedHashMap<>();
        try {
            for (URL url : Collections.list(CuriosApi.class.getClassLoader().getResources("data"))) {
                Path root = Path.of(url.toURI());
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                        Path rel = root.relativize(file); // MOD/curios/KIND/NAME.json
                        if (rel.getNameCount() != 4 || !rel.getName(1).toString().equals("curios")
                                || !ModList.get().isLoaded(rel.getName(0).toString())) continue;
                        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                        String name = rel.getFileName().toString().replace(".json", "");
                        if (rel.getName(2).toString().equals("slots")) sizes.merge(name, json.get("size").getAsInt(), Math::max);
                        else if (rel.getName(2).toString().equals("entities")
                                && json.getAsJsonArray("entities").asList().stream().anyMatch(e -> e.getAsString().equals("player")))
                            json.getAsJsonArray("slots").forEach(s -> slots.put(s.getAsString(), 0));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        slots.keySet().retainAll(sizes.keySet());
        slots.replaceAll((id, none) -> sizes.get(id));
        return playerSlots = slots;
    }
}

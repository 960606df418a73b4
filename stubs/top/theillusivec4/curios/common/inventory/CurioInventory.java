// Stand-in for Curios' curios inventory: the slot types a player has, by id.
package top.theillusivec4.curios.common.inventory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class CurioInventory {
    /**
     * Curios takes its slot types from data packs; the stand-in has these fixed ones, two ring
     * slots and one of each other kind.
     */
    private final Map<String, CurioStacksHandler> curios = new LinkedHashMap<>();

    public CurioInventory() {
        curios.put("necklace", new CurioStacksHandler(1));
        curios.put("bracelet", new CurioStacksHandler(1));
        curios.put("ring", new CurioStacksHandler(2));
        curios.put("belt", new CurioStacksHandler(1));
        curios.put("charm", new CurioStacksHandler(1));
    }

    public Map<String, CurioStacksHandler> getCurios() {
        return Collections.unmodifiableMap(curios);
    }

    public Optional<CurioStacksHandler> getStacksHandler(String identifier) {
        return Optional.ofNullable(curios.get(identifier));
    }
}

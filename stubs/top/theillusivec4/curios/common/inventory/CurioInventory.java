// Stand-in for Curios' curios inventory: the slot types a player has, by id.
package top.theillusivec4.curios.common.inventory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

public class CurioInventory {
    private final Map<String, CurioStacksHandler> curios = new LinkedHashMap<>();

    /** The slot types and their sizes, as the data asks for this entity. */
    public CurioInventory(Map<String, Integer> slots) {
        slots.forEach((id, size) -> curios.put(id, new CurioStacksHandler(size)));
    }

    public Map<String, CurioStacksHandler> getCurios() {
        return Collections.unmodifiableMap(curios);
    }

    public Optional<CurioStacksHandler> getStacksHandler(String identifier) {
        return Optional.ofNullable(curios.get(identifier));
    }
}

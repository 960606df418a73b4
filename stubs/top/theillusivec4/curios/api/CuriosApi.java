// Stand-in for the Curios API: each player's curios inventory (installed only when --mods names curios; nothing to register).
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import top.theillusivec4.curios.common.inventory.CurioInventory;

public final class CuriosApi {
    /** One inventory per player object; what a player wears is lost with it, as nothing saves it. */
    private static final Map<LivingEntity, CurioInventory> INVENTORIES = new WeakHashMap<>();

    private CuriosApi() {}

    /** Players have curio slots; other entities have none. */
    public static Optional<CurioInventory> getCuriosInventory(LivingEntity entity) {
        if (!(entity instanceof Player)) return Optional.empty();
        return Optional.of(INVENTORIES.computeIfAbsent(entity, e -> new CurioInventory()));
    }
}

// Stand-in for NeoForge's RegisterSpawnPlacementsEvent: mod-bus event collecting where and when entity types may spawn naturally.
package net.neoforged.neoforge.event.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacementType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.Event;

public class RegisterSpawnPlacementsEvent extends Event {
    public record Placement(SpawnPlacementType type, Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<?> predicate) {}

    private final Map<EntityType<?>, Placement> placements = new HashMap<>();

    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacementType placementType,
            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        Placement old = placements.get(entityType);
        SpawnPlacements.SpawnPredicate combined = predicate;
        if (old != null && operation != Operation.REPLACE) {
            SpawnPlacements.SpawnPredicate prev = old.predicate();
            combined = operation == Operation.AND
                    ? (t, l, r, p, rnd) -> prev.test(t, l, r, p, rnd) && predicate.test(t, l, r, p, rnd)
                    : (t, l, r, p, rnd) -> prev.test(t, l, r, p, rnd) || predicate.test(t, l, r, p, rnd);
            placementType = old.type();
            heightmap = old.heightmap();
        }
        placements.put(entityType, new Placement(placementType, heightmap, combined));
    }

    public Map<EntityType<?>, Placement> getPlacements() {
        return placements;
    }

    public enum Operation {
        REPLACE, OR, AND
    }
}

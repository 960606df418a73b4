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

    /** REPLACE is the one operation the mod uses: the new placement overrides any earlier one. */
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacementType placementType,
            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate, Operation operation) {
        placements.put(entityType, new Placement(placementType, heightmap, predicate));
    }

    public enum Operation {
        REPLACE
    }
}

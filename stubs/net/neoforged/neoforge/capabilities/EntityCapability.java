// Stand-in for NeoForge's EntityCapability: a named capability looked up on entities through the providers registered for their types.
package net.neoforged.neoforge.capabilities;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public final class EntityCapability<T, C> {
    private final ResourceLocation name;
    private final Map<EntityType<?>, BiFunction<Entity, C, T>> providers = new HashMap<>();

    private EntityCapability(ResourceLocation name) {
        this.name = name;
    }

    public static <T> EntityCapability<T, Void> createVoid(ResourceLocation name, Class<T> typeClass) {
        return new EntityCapability<>(name);
    }

    @Override
    public String toString() {
        return "EntityCapability{" + name + "}";
    }

    /** Host registration: entities of this type answer the capability through the provider. */
    public void register(EntityType<?> type, BiFunction<Entity, C, T> provider) {
        providers.put(type, provider);
    }

    /** The capability of the entity, or null when none is provided for its type. */
    public T getCapability(Entity entity, C context) {
        BiFunction<Entity, C, T> provider = providers.get(entity.getType());
        return provider == null ? null : provider.apply(entity, context);
    }
}

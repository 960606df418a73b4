// Stand-in for Minecraft's RegistryAccess: the data-driven registries (damage types, structures, loot tables), falling back to the built-in ones.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageTypes;

public class RegistryAccess {
    private final Map<ResourceLocation, Registry<?>> registries = new LinkedHashMap<>();

    public RegistryAccess() {
        DamageTypes.bootstrap(create(Registries.DAMAGE_TYPE));
        create(Registries.STRUCTURE);
        create(Registries.LOOT_TABLE);
    }

    /** Adds an empty data-driven registry (the launcher's data loader fills them). */
    private <E> Registry<E> create(ResourceKey<? extends Registry<E>> key) {
        MappedRegistry<E> registry = new MappedRegistry<>(key);
        registries.put(key.location(), registry);
        return registry;
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> registry = registries.getOrDefault(key.location(), BuiltInRegistries.REGISTRY.get(key.location()));
        if (registry == null) throw new IllegalStateException("Missing registry: " + key.location());
        return (Registry<E>) registry;
    }
}

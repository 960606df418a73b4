// Stand-in for Minecraft's TagKey; also holds the host's tag contents (bound by DamageTypeTags and the data loader).
package net.minecraft.tags;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    private static final Map<TagKey<?>, Set<ResourceLocation>> MEMBERS = new ConcurrentHashMap<>();

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Host: adds entries (ids of the tag's registry) to the tag. */
    public static void bind(TagKey<?> tag, Collection<ResourceLocation> ids) {
        MEMBERS.computeIfAbsent(tag, t -> ConcurrentHashMap.newKeySet()).addAll(ids);
    }

    public boolean contains(ResourceKey<T> key) {
        return key.registry().equals(registry.location()) && MEMBERS.getOrDefault(this, Set.of()).contains(key.location());
    }
}

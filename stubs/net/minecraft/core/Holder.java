// Stand-in for Minecraft's Holder: a registry entry (Reference).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    /**
     * Asks the tag about this key; Minecraft checks the tag set bound to the holder.
     */
    default boolean is(TagKey<T> tag) {
        return unwrapKey().map(tag::contains).orElse(false);
    }

    default boolean is(Holder<T> other) {
        return unwrapKey().equals(other.unwrapKey());
    }

    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Holder<?> h && h.unwrapKey().map(k -> k == key).orElse(false);
        }

        @Override
        public int hashCode() {
            return key.hashCode();
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}

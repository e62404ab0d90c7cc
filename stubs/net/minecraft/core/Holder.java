// Stand-in for Minecraft's net.minecraft.core.Holder (BelroTro test host): a value, with its registry key if any.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {

    T value();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(k -> k.equals(key)).orElse(false);
    }

    /**
     * Here the tag is asked about the value, whereas a vanilla direct holder belongs to no tag.
     */
    default boolean is(TagKey<T> tag) {
        return tag.contains(value());
    }

    static <T> Holder<T> direct(T value) {
        return new Simple<>(null, value);
    }

    static <T> Holder<T> of(ResourceKey<T> key, T value) {
        return new Simple<>(key, value);
    }

    record Simple<T>(ResourceKey<T> key, T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.ofNullable(key);
        }
    }
}

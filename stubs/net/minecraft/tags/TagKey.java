// Stand-in for Minecraft's net.minecraft.tags.TagKey (BelroTro test host): a named tag with its real member set.
package net.minecraft.tags;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import net.minecraft.resources.Identifier;

public final class TagKey<T> {
    private final Identifier location;
    private final Set<T> members;

    private TagKey(Identifier location, Set<T> members) {
        this.location = location;
        this.members = members;
    }

    /** A tag "id" (default namespace if none) holding these members (compared by identity). */
    public static <T> TagKey<T> create(String id, Collection<? extends T> members) {
        // Minecraft's TagKey is only a name; its members live in registries.
        Set<T> set = Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        set.addAll(members);
        return new TagKey<>(Identifier.parse(id), Collections.unmodifiableSet(set));
    }

    public boolean contains(T value) {
        return members.contains(value);
    }

    public Set<T> members() {
        return members;
    }

    @Override
    public String toString() {
        return "TagKey[#" + location + "]";
    }
}

// Stand-in for Minecraft's net.minecraft.world.level.storage.ValueOutput (BelroTro test host): map-backed save output.
package net.minecraft.world.level.storage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;

/**
 * Writes go into an insertion-ordered Java map, not into tags; child and list put a fresh nested
 * map or list under the key, replacing any earlier value there.
 */
public class ValueOutput {
    private final Map<String, Object> map;

    public ValueOutput() {
        this(new LinkedHashMap<>());
    }

    private ValueOutput(Map<String, Object> map) {
        this.map = map;
    }

    /** The saved values (children are nested maps, lists are lists of encoded values). */
    public Map<String, Object> asMap() {
        return map;
    }

    public void putString(String key, String value) {
        map.put(key, value);
    }

    public void putInt(String key, int value) {
        map.put(key, value);
    }

    public void putDouble(String key, double value) {
        map.put(key, value);
    }

    public void putFloat(String key, float value) {
        map.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        map.put(key, value);
    }

    public ValueOutput child(String key) {
        Map<String, Object> sub = new LinkedHashMap<>();
        map.put(key, sub);
        return new ValueOutput(sub);
    }

    public <T> TypedOutputList<T> list(String key, Codec<T> codec) {
        List<Object> list = new ArrayList<>();
        map.put(key, list);
        return new TypedOutputList<>(list, codec);
    }

    public static final class TypedOutputList<T> {
        private final List<Object> list;
        private final Codec<T> codec;

        private TypedOutputList(List<Object> list, Codec<T> codec) {
            this.list = list;
            this.codec = codec;
        }

        public void add(T value) {
            list.add(codec.encode(value));
        }
    }
}

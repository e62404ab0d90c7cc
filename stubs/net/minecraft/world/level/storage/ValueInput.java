// Stand-in for Minecraft's net.minecraft.world.level.storage.ValueInput (BelroTro test host): map-backed save input.
package net.minecraft.world.level.storage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.mojang.serialization.Codec;

/**
 * Values live in a plain Java map, not in saved tags: a key that is missing or holds the wrong
 * type gives the fallback, any Number is converted to the asked type, and list entries the codec
 * decodes to null are dropped.
 */
public class ValueInput {
    private final Map<String, Object> map;

    public ValueInput(Map<String, Object> map) {
        this.map = map == null ? Map.of() : map;
    }

    public String getStringOr(String key, String fallback) {
        return map.get(key) instanceof String s ? s : fallback;
    }

    public int getIntOr(String key, int fallback) {
        return map.get(key) instanceof Number n ? n.intValue() : fallback;
    }

    public double getDoubleOr(String key, double fallback) {
        return map.get(key) instanceof Number n ? n.doubleValue() : fallback;
    }

    public float getFloatOr(String key, float fallback) {
        return map.get(key) instanceof Number n ? n.floatValue() : fallback;
    }

    public boolean getBooleanOr(String key, boolean fallback) {
        return map.get(key) instanceof Boolean b ? b : fallback;
    }

    @SuppressWarnings("unchecked")
    public Optional<ValueInput> child(String key) {
        return map.get(key) instanceof Map<?, ?> m ? Optional.of(new ValueInput((Map<String, Object>) m)) : Optional.empty();
    }

    /** The decoded entries of a saved list; empty when the key is missing. */
    public <T> TypedInputList<T> listOrEmpty(String key, Codec<T> codec) {
        List<T> out = new ArrayList<>();
        if (map.get(key) instanceof List<?> list) {
            for (Object o : list) {
                T v = codec.decode(o);
                if (v != null) out.add(v);
            }
        }
        return new TypedInputList<>(out);
    }

    public static final class TypedInputList<T> implements Iterable<T> {
        private final List<T> values;

        private TypedInputList(List<T> values) {
            this.values = Collections.unmodifiableList(values);
        }

        @Override
        public Iterator<T> iterator() {
            return values.iterator();
        }
    }
}

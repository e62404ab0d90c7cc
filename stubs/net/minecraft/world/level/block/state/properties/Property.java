// Stand-in for Minecraft's block state properties (BooleanProperty, EnumProperty, IntegerProperty) (BelroTro test host): a named property with its allowed values.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;

public final class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;
    private final List<T> values;

    private Property(String name, Class<T> valueClass, List<T> values) {
        this.name = name;
        this.valueClass = valueClass;
        this.values = List.copyOf(values);
    }

    public static Property<Boolean> bool(String name) {
        return new Property<>(name, Boolean.class, List.of(false, true));
    }

    @SafeVarargs
    public static <E extends Enum<E>> Property<E> of(String name, Class<E> cls, E... values) {
        return new Property<>(name, cls, values.length == 0 ? List.of(cls.getEnumConstants()) : List.of(values));
    }

    /**
     * Minecraft's IntegerProperty throws when min is negative or max is not above min; here there
     * is no check, and a max below min gives no values.
     */
    public static Property<Integer> integer(String name, int min, int max) {
        List<Integer> v = new ArrayList<>();
        for (int i = min; i <= max; i++) v.add(i);
        return new Property<>(name, Integer.class, v);
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    /** The allowed values; the first one is the default. */
    public List<T> getPossibleValues() {
        return values;
    }

    @Override
    public String toString() {
        return name;
    }
}

// Stand-in for Mojang's com.mojang.serialization.Codec (BelroTro test host): turns values into plain Java data and back.
package com.mojang.serialization;

/**
 * Mojang's Codec works through DynamicOps and DataResult; this one maps plain data directly.
 */
public interface Codec<T> {
    /** Plain Java data: Map<String,Object>, List, String, Number, Boolean. */
    Object encode(T value);

    T decode(Object data);
}

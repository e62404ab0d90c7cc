// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.Attribute (BelroTro test host): a named value with a default.
package net.minecraft.world.entity.ai.attributes;

/**
 * There is no value range or clamping here, unlike Minecraft's ranged attributes, which keep
 * values between bounds.
 */
public final class Attribute {
    private final String id;
    private final double defaultValue;

    public Attribute(String id, double defaultValue) {
        this.id = id;
        this.defaultValue = defaultValue;
    }

    public double getDefaultValue() { return defaultValue; }

    @Override
    public String toString() { return id; }
}

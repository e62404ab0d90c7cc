// Stand-in for Mojang's com.mojang.math.Axis (BelroTro test host): a unit rotation axis.
package com.mojang.math;

/**
 * A class with components here; Mojang's Axis is an interface that yields quaternions.
 */
public final class Axis {
    public static final Axis XP = new Axis(1, 0, 0);
    public static final Axis YP = new Axis(0, 1, 0);
    public static final Axis ZP = new Axis(0, 0, 1);

    private final float x, y, z;

    private Axis(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float x() { return x; }
    public float y() { return y; }
    public float z() { return z; }
}

// Stand-in for Minecraft's net.minecraft.util.RandomSource (BelroTro test host): a seeded random number source.
package net.minecraft.util;

import java.util.Random;

/**
 * A class over java.util.Random, where Minecraft's RandomSource is an interface.
 */
public class RandomSource {
    private final Random random;

    protected RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public static RandomSource create() {
        return new RandomSource(new Random().nextLong());
    }

    public int nextInt(int bound) {
        return random.nextInt(bound);
    }

    public double nextDouble() {
        return random.nextDouble();
    }

    public float nextFloat() {
        return random.nextFloat();
    }

    public boolean nextBoolean() {
        return random.nextBoolean();
    }
}

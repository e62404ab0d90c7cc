// Stand-in for Minecraft's net.minecraft.world.level.levelgen.Heightmap (BelroTro test host): the heightmap kinds.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    private Heightmap() {
    }

    /**
     * Only one kind, unlike Minecraft's several.
     */
    public enum Types {
        /** Highest block that blocks motion or holds a fluid, leaves left out; the height is the y above it. */
        MOTION_BLOCKING_NO_LEAVES
    }
}

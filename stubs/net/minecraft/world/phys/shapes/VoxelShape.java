// Stand-in for Minecraft's net.minecraft.world.phys.shapes.VoxelShape (BelroTro test host): a block's collision shape (empty or a box).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

/**
 * Holds at most one box: EMPTY has none and BLOCK the unit cube, where a game shape can hold many.
 */
public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(null);
    public static final VoxelShape BLOCK = new VoxelShape(new AABB(0, 0, 0, 1, 1, 1));

    private final AABB box;

    private VoxelShape(AABB box) {
        this.box = box;
    }

    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(new AABB(x1, y1, z1, x2, y2, z2));
    }

    public boolean isEmpty() {
        return box == null;
    }

    public boolean isFullBlock() {
        return box != null && box.minX == 0 && box.minY == 0 && box.minZ == 0
                && box.maxX == 1 && box.maxY == 1 && box.maxZ == 1;
    }
}

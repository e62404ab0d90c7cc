// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.DoubleBlockHalf (BelroTro test host): the halves of a door.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    LOWER, UPPER;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}

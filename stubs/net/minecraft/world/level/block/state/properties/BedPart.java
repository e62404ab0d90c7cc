// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BedPart (BelroTro test host): the two halves of a bed.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    FOOT, HEAD;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}

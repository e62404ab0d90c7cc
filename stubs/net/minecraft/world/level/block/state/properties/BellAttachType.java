// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.BellAttachType (BelroTro test host): how a bell hangs.
package net.minecraft.world.level.block.state.properties;

public enum BellAttachType {
    /**
     * Lacks the two wall attachments that Minecraft has.
     */
    FLOOR, CEILING;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}

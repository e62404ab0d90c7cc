// Stand-in for Minecraft's net.minecraft.world.entity.ai.village.poi.PoiType (BelroTro test host): a kind of point of interest.
package net.minecraft.world.entity.ai.village.poi;

/**
 * Holds only a name, not Minecraft's block states.
 */
public class PoiType {
    private final String name;

    public PoiType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

// Stand-in for Minecraft's net.minecraft.world.level.biome.Biome (BelroTro test host): a biome (only its name here).
package net.minecraft.world.level.biome;

public class Biome {
    private final String name;

    public Biome(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Biome[" + name + "]";
    }
}

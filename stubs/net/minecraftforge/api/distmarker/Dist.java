// Stand-in for Forge's net.minecraftforge.api.distmarker.Dist (BelroTro test host): which side is running.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}

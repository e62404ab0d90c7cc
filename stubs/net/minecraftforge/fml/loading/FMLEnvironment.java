// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment (BelroTro test host): the running side.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /** Set by the host's Forge loader before the mod is constructed. */
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {}
}

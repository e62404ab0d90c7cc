// Stand-in for Minecraft's net.minecraft.client.renderer.texture.OverlayTexture (BelroTro test host): the packed "no overlay" value.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** u = 0 (no white flash), v = 10 (no red hurt tint), packed as v << 16 | u. */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {}
}

// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.EntityRenderState (BelroTro test host): what a renderer extracted from an entity.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public static final int NO_OUTLINE = 0;
    /** Sky 15, block 15, packed as in the light texture. */
    public static final int FULL_BRIGHT = 0xF000F0;

    public int outlineColor = NO_OUTLINE;
    public int lightCoords = FULL_BRIGHT;
}

// Stand-in for Minecraft's net.minecraft.client.renderer.entity.state.EntityRenderState (BelroTro test host): what a renderer extracted from an entity.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;

public class EntityRenderState {
    public static final int NO_OUTLINE = 0;
    /** Sky 15, block 15, packed as in the light texture. */
    public static final int FULL_BRIGHT = 0xF000F0;

    public EntityType<?> entityType;
    public double x, y, z;
    public Component nameTag;
    public int outlineColor = NO_OUTLINE;
    public int lightCoords = FULL_BRIGHT;
}

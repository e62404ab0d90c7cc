// Stand-in for Minecraft's net.minecraft.client.model.npc.VillagerModel (BelroTro test host): only the root part.
package net.minecraft.client.model.npc;

import net.minecraft.client.model.geom.ModelPart;

public class VillagerModel {
    private final ModelPart root = new ModelPart();

    public ModelPart root() {
        return root;
    }
}

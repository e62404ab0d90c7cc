// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRendererProvider (BelroTro test host): a renderer factory.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<? super T, ?> create(Context context);

    /** What a renderer gets when it is built. */
    class Context {
        private final ItemModelResolver itemModelResolver = new ItemModelResolver();

        public Context() {}

        public ItemModelResolver getItemModelResolver() {
            return itemModelResolver;
        }
    }
}

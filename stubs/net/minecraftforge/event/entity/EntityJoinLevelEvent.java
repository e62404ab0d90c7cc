// Stand-in for Forge's net.minecraftforge.event.entity.EntityJoinLevelEvent (BelroTro test host): an entity joined a level.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.bus.EventBus;

/**
 * Holds only the entity and level; unlike Forge's event, it cannot be cancelled and has no
 * loaded-from-disk flag.
 */
public class EntityJoinLevelEvent {
    public static final EventBus<EntityJoinLevelEvent> BUS = new EventBus<>();

    private final Entity entity;
    private final Level level;

    public EntityJoinLevelEvent(Entity entity, Level level) {
        this.entity = entity;
        this.level = level;
    }

    public Entity getEntity() {
        return entity;
    }

    public Level getLevel() {
        return level;
    }
}

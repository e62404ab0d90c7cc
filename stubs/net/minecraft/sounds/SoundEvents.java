// Stand-in for Minecraft's net.minecraft.sounds.SoundEvents (BelroTro test host): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent BARREL_OPEN = of("block.barrel.open");
    public static final SoundEvent BELL_BLOCK = of("block.bell.use");
    public static final SoundEvent CHEST_OPEN = of("block.chest.open");
    public static final SoundEvent CROP_PLANTED = of("item.crop.plant");
    public static final SoundEvent GRASS_PLACE = of("block.grass.place");
    public static final SoundEvent PLAYER_LEVELUP = of("entity.player.levelup");
    public static final SoundEvent VILLAGER_NO = of("entity.villager.no");
    public static final SoundEvent VILLAGER_WORK_FLETCHER = of("entity.villager.work_fletcher");
    public static final SoundEvent VILLAGER_YES = of("entity.villager.yes");
    public static final Holder<SoundEvent> GENERIC_EAT = Holder.direct(of("entity.generic.eat"));

    private SoundEvents() {
    }

    /**
     * Builds the event without registering it, unlike Minecraft, which registers each of these in
     * the sound event registry.
     */
    private static SoundEvent of(String path) {
        return new SoundEvent(Identifier.withDefaultNamespace(path));
    }
}

// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType (BelroTro test host): the sounds of a block.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/**
 * Holds only hit and place sounds; Minecraft's SoundType also has break, step and fall sounds plus
 * volume and pitch.
 */
public final class SoundType {
    public static final SoundType STONE = of("stone");
    public static final SoundType WOOD = of("wood");
    public static final SoundType GRASS = of("grass");
    public static final SoundType GRAVEL = of("gravel");
    public static final SoundType SAND = of("sand");
    public static final SoundType WOOL = of("wool");
    public static final SoundType GLASS = of("glass");
    public static final SoundType METAL = of("metal");
    public static final SoundType CROP = of("crop");
    public static final SoundType EMPTY = of("empty");

    private final SoundEvent hit;
    private final SoundEvent place;

    public SoundType(SoundEvent hit, SoundEvent place) {
        this.hit = hit;
        this.place = place;
    }

    private static SoundType of(String name) {
        return new SoundType(sound(name, "hit"), sound(name, "place"));
    }

    private static SoundEvent sound(String name, String what) {
        return new SoundEvent(Identifier.withDefaultNamespace("block." + name + "." + what));
    }

    public SoundEvent getHitSound() {
        return hit;
    }

    public SoundEvent getPlaceSound() {
        return place;
    }
}

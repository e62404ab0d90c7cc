// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent (BelroTro test host): a named sound (sounds are not played).
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvent {
    private final Identifier location;

    public SoundEvent(Identifier location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}

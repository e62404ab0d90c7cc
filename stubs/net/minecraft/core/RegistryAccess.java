// Stand-in for Minecraft's net.minecraft.core.RegistryAccess (BelroTro test host): access to the registries (all built in here).
package net.minecraft.core;

public final class RegistryAccess {
    public static final RegistryAccess EMPTY = new RegistryAccess();

    private RegistryAccess() {
    }
}

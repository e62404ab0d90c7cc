// Stand-in for Fabric's net.fabricmc.api.ModInitializer (BelroTro test host): the "main" entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}

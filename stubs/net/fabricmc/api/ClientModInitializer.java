// Stand-in for Fabric's net.fabricmc.api.ClientModInitializer (BelroTro test host): the "client" entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}

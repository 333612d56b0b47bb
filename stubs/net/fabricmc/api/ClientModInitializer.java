// Stand-in for Fabric Loader's ClientModInitializer (not Fabric's code): the client entrypoint the host calls.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}

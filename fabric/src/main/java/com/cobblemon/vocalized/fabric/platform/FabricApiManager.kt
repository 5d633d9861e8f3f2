/*
 * Bridges the shared API manager to the Fabric loader: mod presence checks go to the loader, and
 * side mods are gathered from entrypoints registered under the "vocalized" key. Entrypoints that
 * resolve to null or throw are logged and skipped, so one bad entrypoint does not stop the rest
 * from loading.
 */
package com.cobblemon.vocalized.fabric.platform

import com.cobblemon.vocalized.api.VocalizedInitializer
import com.cobblemon.vocalized.common.Vocalized
import com.cobblemon.vocalized.common.platform.CommonApiManager
import net.fabricmc.loader.api.FabricLoader

/**
 * The Fabric-specific implementation of [CommonApiManager].
 *
 * Implements [CommonApiManager] by providing the mod load detection
 * [CommonApiManager.isModLoaded] function via Fabric's API.
 * Also handles loading [VocalizedInitializer]s for other Fabric mods.
 */
class FabricApiManager : CommonApiManager() {
    override fun isModLoaded(pModId: String): Boolean {
        return FabricLoader.getInstance().isModLoaded(pModId)
    }
    override fun loadSideMods(): List<VocalizedInitializer> {
        val sideMods = mutableListOf<VocalizedInitializer>()
        val entryPoints = FabricLoader.getInstance().getEntrypointContainers("vocalized", VocalizedInitializer::class.java)

        for (container in entryPoints) {
            // Each container is handled inside its own try, so an error while getting one mod's
            // entrypoint drops only that mod.
            try {
                val entry = container.entrypoint
                if (entry == null) {
                    Vocalized.LOGGER.warn(
                        "Fabric entrypoint for '{}' returned null (container={})",
                        "vocalized",
                        container
                    )
                    continue
                }
                sideMods.add(entry)
            } catch (t: Throwable) {
                Vocalized.LOGGER.warn(
                    "Unexpected error loading Fabric entrypoint for '{}': {}",
                    "vocalized",
                    t.message,
                    t
                )
            }
        }

        // Returns a read-only copy of the working list; the result is empty if no mod registered a
        // usable entrypoint.
        return sideMods.toList()
    }
}

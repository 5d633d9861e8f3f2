package com.cobblemon.vocalized.fabric.client

import com.cobblemon.vocalized.common.Vocalized
import com.cobblemon.vocalized.common.client.VocalizedCommonClient
import com.cobblemon.vocalized.common.config.ConfigLoader
import com.cobblemon.vocalized.fabric.FabricVocalized
import com.cobblemon.vocalized.fabric.client.registry.FabricKeybinds

import java.nio.file.Files
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.EnvType
import net.fabricmc.api.Environment
import net.fabricmc.fabric.api.resource.IdentifiableResourceReloadListener
import net.fabricmc.fabric.api.resource.ResourceManagerHelper
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3264
import net.minecraft.class_3300
import net.minecraft.class_3302
import net.minecraft.class_3695

/**
 * Main client-side initialization class for the Vocalized mod on Fabric.
 * This class is responsible for initializing all client-side components of the mod,
 * including keybindings, event handlers, network handlers, and resource management.
 *
 * The initialization process follows these steps:
 * 1. Registers keybinds and event handlers through initialization calls
 * 2. Sets up network client handlers to receive server data
 * 3. Early initialization of configuration system
 * 4. Registration of resource reload listener for client-side assets and data
 */
@Environment(EnvType.CLIENT)
class VocalizedClient : ClientModInitializer {

    /**
     * Called during client-side initialization.
     *
     * The initialization process:
     * 1. Register client keybinds
     * 2. Register client events
     * 3. Register client network handlers
     * 4. Initialize client config file early
     * 5. Register resource reload listener that will, on the client thread:
     *    a. Reload client config
     *    b. Initialize the common client code with the resource manager
     */
    override fun onInitializeClient() {
        // Keybinds are registered before the tick handler that polls OPEN_MENU is set up.
        FabricKeybinds.init()
        FabricClientEvents.init()
        // Fabric runs main entrypoints before client ones, so registerMessages has already run
        // when client handlers are added here.
        FabricVocalized.networkManager.registerClientHandlers()
        // A config failure is logged and swallowed so client start-up goes on; the reload listener
        // calls reloadClientConfig again later.
        try {
            // Resolves to the config dir plus cobblemon_vocalized/client.json; createDirectories
            // makes the folder if absent and does nothing if it exists.
            val configPath = FabricLoader.getInstance().configDir.resolve("cobblemon_vocalized/client.json")
            Files.createDirectories(configPath.parent)
            ConfigLoader.init(configPath)
        } catch (e: Exception) {
            Vocalized.LOGGER.warn("Failed to initialize Vocalized config early: {}", e.toString())
        }
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(object : IdentifiableResourceReloadListener {
            override fun getFabricId(): class_2960 = class_2960.method_60655("cobblemon_vocalized", "resource_cache")
            override fun method_25931(
                pSynchronizer: class_3302.class_4045,
                pResourceManager: class_3300,
                pPrepareProfiler: class_3695,
                pApplyProfiler: class_3695,
                pPrepareExecutor: Executor,
                pApplyExecutor: Executor
            ): CompletableFuture<Void> {
                val prepareFuture = CompletableFuture<Void>()
                // The work runs on the client thread through execute, not on pPrepareExecutor; any
                // Throwable fails the returned future instead of being lost.
                class_310.method_1551().execute {
                    try {
                        ConfigLoader.reloadClientConfig()
                        VocalizedCommonClient.initClient(pResourceManager)
                        prepareFuture.complete(null)
                    } catch (pThrowable: Throwable) {
                        prepareFuture.completeExceptionally(pThrowable)
                    }
                }
                // Waits for the prepare step, then the synchronizer barrier, then finishes on
                // pApplyExecutor with no extra work; a failed prepare step fails the whole chain.
                return prepareFuture.thenCompose(pSynchronizer::method_18352).thenRunAsync({}, pApplyExecutor)
            }
        })
    }
}

package com.cobblemon.vocalized.test

import com.cobblemon.vocalized.api.VocalizedCommonApi
import com.cobblemon.vocalized.api.VocalizedEntry
import com.cobblemon.vocalized.api.VocalizedInitializer
import com.cobblemon.vocalized.api.client.VocalizedClientApi
import com.cobblemon.vocalized.api.server.VocalizedServerApi

/** A side mod, found through @VocalizedEntry on NeoForge and the `vocalized` entrypoint on Fabric. */
@VocalizedEntry
class TestSideMod : VocalizedInitializer {
    override fun getModId() = "vocalized_test"
    override fun initializeCommon(pCommonApi: VocalizedCommonApi) { HOOKS.add("common") }
    override fun initializeClient(pClientApi: VocalizedClientApi) { HOOKS.add("client") }
    override fun initializeServer(pServerApi: VocalizedServerApi) { HOOKS.add("server") }

    companion object {
        /**
         * Records which hooks ran, in order.
         */
        val HOOKS = mutableListOf<String>()
    }
}

/** A side mod whose client and server hooks throw. */
@VocalizedEntry
class FailingSideMod : VocalizedInitializer {
    /**
     * No common hook is overridden, so it still counts among the common side mods; its other hooks
     * throw.
     */
    override fun getModId() = "vocalized_failing"
    override fun initializeClient(pClientApi: VocalizedClientApi) = error("client hook failed")
    override fun initializeServer(pServerApi: VocalizedServerApi) = error("server hook failed")
}

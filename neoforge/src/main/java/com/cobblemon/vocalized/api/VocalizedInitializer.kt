package com.cobblemon.vocalized.api

import com.cobblemon.vocalized.api.client.VocalizedClientApi
import com.cobblemon.vocalized.api.server.VocalizedServerApi

/**
 * Entrypoint interface to register Vocalized API to plugins and other mods.
 */
interface VocalizedInitializer {

    /**
     * A [String] of a target Mod.
     */
    fun getModId(): String

    /**
     * Each hook has an empty default, so implementers override only the sides they need.
     */
    fun initializeCommon(pCommonApi: VocalizedCommonApi) {}

    fun initializeClient(pClientApi: VocalizedClientApi) {}

    fun initializeServer(pServerApi: VocalizedServerApi) {}

}

/*
 * Lists the three API sides, each pairing a display label with the API interface class it serves,
 * and answers the ApiEnvironment queries from those constructor values.
 */
package com.cobblemon.vocalized.common.api_impl

import com.cobblemon.vocalized.api.ApiEnvironment
import com.cobblemon.vocalized.api.VocalizedCommonApi
import com.cobblemon.vocalized.api.client.VocalizedClientApi
import com.cobblemon.vocalized.api.server.VocalizedServerApi

enum class ApiEnvironmentImpl(val displayName: String, val apiInterface: Class<*>): ApiEnvironment {
    COMMON("Common", VocalizedCommonApi::class.java),
    SERVER("Server", VocalizedServerApi::class.java),
    CLIENT("Client", VocalizedClientApi::class.java);

    override val env: String
        get() = displayName

    override val `interface`: Class<*>
        get() = apiInterface

    /**
     * Each side check is an identity comparison, so exactly one of the three returns true for any
     * constant.
     */
    override fun isClient() = this == CLIENT
    override fun isServer() = this == SERVER
    override fun isCommon() = this == COMMON
}

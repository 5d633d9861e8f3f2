/*
 * Provides one lazily created server API implementation; the private constructor makes every
 * caller go through getInstance.
 */
package com.cobblemon.vocalized.common.api_impl.server

import com.cobblemon.vocalized.api.server.VocalizedServerApi

class VocalizedServerApiImpl private constructor() : VocalizedServerApi {

    companion object {
        private var instance: VocalizedServerApiImpl? = null
        @JvmStatic
        fun getInstance(): VocalizedServerApiImpl {
            if (instance == null) {
                instance = VocalizedServerApiImpl()
            }
            return instance!!
        }
    }
}

/*
 * Provides one lazily created common API object, built on the first getInstance call and returned
 * by every later call.
 */
package com.cobblemon.vocalized.common.api_impl

import com.cobblemon.vocalized.api.VocalizedCommonApi
import kotlin.jvm.JvmStatic

/**
 * The private constructor leaves getInstance as the only way to obtain an instance.
 */
class VocalizedCommonApiImpl private constructor(): VocalizedCommonApi {

    companion object {
        private var instance: VocalizedCommonApiImpl? = null

        @JvmStatic
        fun getInstance(): VocalizedCommonApiImpl {
            if (instance == null) {
                instance = VocalizedCommonApiImpl()
            }
            return instance!!
        }
    }
}

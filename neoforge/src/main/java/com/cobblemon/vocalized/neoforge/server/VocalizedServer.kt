/*
 * Server-side entry point that hands startup to the common server initialization.
 */
package com.cobblemon.vocalized.neoforge.server

import com.cobblemon.vocalized.common.VocalizedCommon

object VocalizedServer {

    fun init() {
        VocalizedCommon.initServer()
    }

}

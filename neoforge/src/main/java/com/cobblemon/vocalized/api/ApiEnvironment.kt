/*
 * Reports an environment's interface class, name, and client, server or common side.
 */
package com.cobblemon.vocalized.api

interface ApiEnvironment {
    val `interface`: Class<*>
    val env: String
    fun isClient(): Boolean
    fun isServer(): Boolean
    fun isCommon(): Boolean
}

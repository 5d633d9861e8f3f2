/*
 * Identifies a microphone capture backend by a single string key.
 */
package com.cobblemon.vocalized.api

interface MicBackend {
    val key: String
}

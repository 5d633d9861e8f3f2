/*
 * Lists the microphone capture backends, each exposed through its string key.
 */
package com.cobblemon.vocalized.common.api_impl

import com.cobblemon.vocalized.api.MicBackend

enum class MicBackendImpl(override val key: String) : MicBackend
{ AUTO("auto"), OPENAL("openal"), JAVAX("javax");
}

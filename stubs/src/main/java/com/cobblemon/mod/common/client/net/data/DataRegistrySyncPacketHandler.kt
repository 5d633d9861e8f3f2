// Stand-in for Cobblemon's data registry sync handlers.
package com.cobblemon.mod.common.client.net.data

import com.cobblemon.mod.common.api.net.ClientNetworkPacketHandler

interface DataRegistrySyncPacketHandler<T> : ClientNetworkPacketHandler<T>

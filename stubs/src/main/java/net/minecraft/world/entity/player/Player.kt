// Stand-in for Minecraft's players.
package net.minecraft.world.entity.player

import java.util.UUID
import net.minecraft.server.MinecraftServer

open class Player(val uuid: UUID, val server: MinecraftServer?)

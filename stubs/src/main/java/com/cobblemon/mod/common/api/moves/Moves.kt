// Stand-in for Cobblemon's move registry: a handful of moves.
package com.cobblemon.mod.common.api.moves

import com.cobblemon.mod.common.battles.MoveTarget
import net.minecraft.network.chat.Component
import net.minecraft.network.chat.MutableComponent

class MoveTemplate(val name: String, val displayName: MutableComponent, val target: MoveTarget)

object Moves {
    /**
     * Seven moves only, unlike Cobblemon's full registry; other ids get a normal-target template
     * named by the id.
     */
    private val ALL = listOf(
        MoveTemplate("thunder", Component.literal("Thunder"), MoveTarget.normal),
        MoveTemplate("thunderbolt", Component.literal("Thunderbolt"), MoveTarget.normal),
        MoveTemplate("quickattack", Component.literal("Quick Attack"), MoveTarget.normal),
        MoveTemplate("tackle", Component.literal("Tackle"), MoveTarget.normal),
        MoveTemplate("irontail", Component.literal("Iron Tail"), MoveTarget.normal),
        MoveTemplate("surf", Component.literal("Surf"), MoveTarget.allAdjacent),
        MoveTemplate("swordsdance", Component.literal("Swords Dance"), MoveTarget.self)
    ).associateBy { it.name }

    fun getByNameOrDummy(pName: String): MoveTemplate =
        ALL[pName] ?: MoveTemplate(pName, Component.literal(pName), MoveTarget.normal)
}

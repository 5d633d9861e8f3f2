/*
 * Holds a selectable move: its id, shown name and battle target.
 */
package com.cobblemon.vocalized.common.battle.move

import com.cobblemon.mod.common.battles.MoveTarget

data class MoveChoice (
    val id: String,
    val displayName: String,
    val target: MoveTarget
)

/*
 * Checks BattleVoiceController.resolveTarget against a doubles battle. The request is for the
 * player's second active slot, which holds swordsdance, surf and tackle.
 */
package com.cobblemon.vocalized.common.client

import com.cobblemon.mod.common.battles.InBattleMove
import com.cobblemon.mod.common.battles.ShowdownMoveset
import com.cobblemon.mod.common.client.battle.ClientBattle
import com.cobblemon.mod.common.client.battle.ClientBattleActor
import com.cobblemon.mod.common.client.battle.ClientBattleSide
import com.cobblemon.mod.common.client.battle.SingleActionRequest
import com.cobblemon.vocalized.common.client.controller.battle.BattleVoiceController
import java.util.UUID
import net.minecraft.client.Minecraft
import net.minecraft.world.entity.player.Player
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class BattleRulesTest {
    private val player = Player(UUID.randomUUID(), null)
    private val self = ClientBattleActor("p1", player.uuid, 2)
    private val foe = ClientBattleActor("p2", UUID.randomUUID(), 2)
    private val battle = ClientBattle(listOf(ClientBattleSide(listOf(self)), ClientBattleSide(listOf(foe))))
    private val request = SingleActionRequest(self.activePokemon[1], ShowdownMoveset(listOf("swordsdance", "surf", "tackle").map(::InBattleMove)))

    private fun target(pMove: String) = BattleVoiceController.resolveTarget(pMove, request, battle)

    @Test
    fun `a move's target is none without a choice, the only one, or else the first active foe`() {
        // thunderbolt is not in the moveset, and swordsdance and surf leave no target to choose,
        // so all three give null.
        assertEquals(null, target("thunderbolt"))
        assertEquals(null, target("swordsdance"))
        assertEquals(null, target("surf"))
        // In singles there is only one possible target, so tackle resolves to the foe's slot p2a
        // before the client player is set.
        val singles = ClientBattle(listOf(ClientBattleSide(listOf(ClientBattleActor("p1", player.uuid, 1))), ClientBattleSide(listOf(ClientBattleActor("p2", UUID.randomUUID(), 1)))))
        val single = SingleActionRequest(singles.sides[0].activeClientBattlePokemon[0], ShowdownMoveset(listOf(InBattleMove("tackle"))))
        assertEquals("p2a", BattleVoiceController.resolveTarget("tackle", single, singles))
        // several targets (p1a, p2a, p2b): the first active foe, once the player is known
        assertEquals(null, target("tackle"))
        // Setting the player on the shared Minecraft instance lets the player's own side be told
        // apart from the foes. The null check just above depends on running before this line.
        Minecraft.getInstance().player = player
        assertEquals("p2a", target("tackle"))
    }
}

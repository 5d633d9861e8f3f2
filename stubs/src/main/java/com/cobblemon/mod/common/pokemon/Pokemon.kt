// Stand-in for Cobblemon's Pokémon: a name and whether it is sent out.
package com.cobblemon.mod.common.pokemon

import com.cobblemon.mod.common.pokemon.activestate.InactivePokemonState
import com.cobblemon.mod.common.pokemon.activestate.PokemonState

class Pokemon(val name: String) {
    @Volatile
    var state: PokemonState = InactivePokemonState()
}

// Stand-in for Cobblemon's Pokémon states.
package com.cobblemon.mod.common.pokemon.activestate

sealed class PokemonState

class InactivePokemonState : PokemonState()

class SentOutState : PokemonState()

// Stand-in for FML's marker of the events that go on a mod's own event bus, not on the game's.
package net.neoforged.fml.event

interface IModBusEvent

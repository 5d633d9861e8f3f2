/*
 * Boots the client through the host with the model pack and runs through its jobs in a fixed
 * order: start-up state, the settings screen, spoken moves, forfeit, recall, push-to-talk and
 * Simple Voice Chat. One test instance is shared. The host, the config file and the global
 * registries persist between tests, so each test that changes a setting restores it for the next.
 * Phrases are queued with Voice.say, and the host is then ticked until the expected outcome shows
 * or time runs out.
 */
package com.cobblemon.vocalized.test

import com.cobblemon.mod.common.battles.ForfeitActionResponse
import com.cobblemon.mod.common.battles.MoveActionResponse
import com.cobblemon.mod.common.client.CobblemonClient
import com.cobblemon.mod.common.net.messages.server.BattleSelectActionsPacket
import com.cobblemon.mod.common.net.messages.server.SendOutPokemonPacket
import com.cobblemon.mod.common.pokemon.activestate.SentOutState
import com.cobblemon.vocalized.common.api_impl.MicBackendImpl
import com.cobblemon.vocalized.common.api_impl.VoiceRegistryImpl
import com.cobblemon.vocalized.common.api_impl.client.VocalizedClientApiImpl
import com.cobblemon.vocalized.common.client.VocalizedCommonClient
import com.cobblemon.vocalized.common.client.VocalizedVoice
import com.cobblemon.vocalized.common.client.config.ClientConfig
import com.cobblemon.vocalized.common.client.controller.battle.BattleVoiceController
import com.cobblemon.vocalized.common.client.gui.screen.VocalizedScreen
import com.cobblemon.vocalized.common.platform.SideModManager
import com.cobblemon.vocalized.common.voice.mode.VoiceMode
import com.google.gson.JsonParser
import host.Host
import java.nio.file.Files
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import net.minecraft.client.Minecraft
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.TestMethodOrder

/** The client's jobs, through the mod's own entry classes as the host loads them on [loader]. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
abstract class ClientJobsTest(private val loader: String) {
    private val gameDir = Files.createTempDirectory("game")
    /**
     * The mod writes its client config here, under the host's game directory. config() rereads the
     * file, so assertions see what was actually saved.
     */
    private val configFile = gameDir.resolve("config/cobblemon_vocalized/client.json")
    private val mc get() = Minecraft.getInstance()
    private val api get() = VocalizedClientApiImpl.getInstance()
    /**
     * Log output captured during start-up, checked by the first test.
     */
    private var startLog = ""

    private fun config() = JsonParser.parseString(Files.readString(configFile)).asJsonObject
    private fun buttons() = mc.screen!!.renderables.map { it.message.string }
    /**
     * Every action packet the host's server side has received, in order; battle counts only the
     * ones after its own start.
     */
    private fun answers() = Host.serverReceived.filterIsInstance<BattleSelectActionsPacket>()

    /** Begins a battle and returns the answers sent for it, or null when none came. */
    private fun battle(pMoves: String, pDoubles: Boolean = false, pSeconds: Double = 10.0): BattleSelectActionsPacket? {
        val before = answers().size
        Host.command("battle ${if (pDoubles) "doubles" else "singles"} $pMoves")
        // Returns as soon as a new answer arrives or time runs out, so a negative check waits the
        // full pSeconds.
        Voice.tickUntil(pSeconds) { answers().size > before }
        return answers().drop(before).firstOrNull()
    }

    @BeforeAll
    fun start() {
        // The model must not be loaded yet, so the load seen afterwards is proved to come from the
        // client start.
        assertFalse(api.isModelLoaded)
        startLog = Voice.output { Host.start(loader, "client", gameDir, listOf(Voice.modelPack())) }
    }

    @Test
    @Order(1)
    fun `the client start creates the config, registers the keys, extracts the model and registers each controller once`() {
        assertEquals(JsonParser.parseString("""{"useSimpleVoiceChatMicConfig":false,"pushToTalk":false,"micDevice":"","debug":false}"""), config())
        assertEquals(listOf("key.cobblemon_vocalized.push_to_talk", "key.cobblemon_vocalized.vocalized_menu"), mc.keyMappings.map { it.name })
        assertTrue(api.isModelLoaded && startLog.contains("[Voice] Loaded Vosk model"))
        // After a reload each controller is still listed once, so reloading does not register them
        // again.
        Host.command("reload")
        assertEquals(listOf("BattleVoiceController", "RecallVoiceController"), VoiceRegistryImpl.getControllers().map { it.getId() })
        assertEquals(BattleVoiceController::class.java, api.getControllerById("BattleVoiceController")?.javaClass)
        // side mods: each hook on its side; the one whose client hook throws is left out of the client's list
        assertEquals(listOf("common", "client"), TestSideMod.HOOKS)
        assertEquals(2, SideModManager.getInstance().getCommonSideMods().size)
        assertEquals(listOf("vocalized_test"), SideModManager.getInstance().getClientSideMods().map { it.getModId() })
    }

    @Test
    @Order(2)
    fun `K opens the settings screen, each click is saved at once, and a reload reads the file again`() {
        Host.command("press K")
        Host.tick()
        // The microphone label is taken from the screen and then compared by value.
        val mic = buttons()[3]
        assertEquals(listOf("Use Simple Voice Chat: No", "Voice Mode: Voice Activated", "<", mic, ">", "Debug Mode: No"), buttons())
        // Clicks count buttons from 1: these toggle Simple Voice Chat, voice mode and debug, and
        // each change is written to the file at once.
        listOf("click 1", "click 2", "click 6").forEach(Host::command)
        assertEquals(listOf("Use Simple Voice Chat: Yes", "Voice Mode: Push to Talk", "<", mic, ">", "Debug Mode: Yes"), buttons())
        assertEquals(JsonParser.parseString("""{"useSimpleVoiceChatMicConfig":true,"pushToTalk":true,"micDevice":"","debug":true}"""), config())
        // the selector wraps around both ends of the device list
        Host.command("click 3")
        assertEquals(mic, buttons()[3])
        Host.command("click 5")
        // Stepping left and then right both land on the same label, and the chosen device is then
        // saved by that name.
        assertEquals(mic, buttons()[3])
        assertEquals(mic, config()["micDevice"].asString)
        Host.command("close")

        // The replace depends on the saved file's "key": value spacing; the edit takes effect only
        // once reload rereads the file.
        Files.writeString(configFile, Files.readString(configFile).replace("\"debug\": true", "\"debug\": false"))
        Host.command("reload")
        Host.command("modlist")
        assertTrue(mc.screen is VocalizedScreen)
        assertEquals("Debug Mode: No", buttons()[5])
        // Turning Simple Voice Chat and push-to-talk back off leaves later tests on the defaults.
        listOf("click 1", "click 2", "close").forEach(Host::command)
    }

    @Test
    @Order(3)
    fun `a spoken move answers the request with that move and its target`() {
        Voice.say("thunderbolt")
        // "thunder" is also offered, so the answer shows the longer move was chosen, aimed at the
        // foe p2a.
        assertEquals(listOf(MoveActionResponse("thunderbolt", "p2a", null)), battle("thunder,thunderbolt")?.showdownActionResponses)
        // doubles, a move with several targets: the first active foe
        Voice.say("quick attack")
        // The spoken words become the move id quickattack.
        assertEquals(MoveActionResponse("quickattack", "p2a", null), battle("tackle,quickattack", true)?.showdownActionResponses?.first())
    }

    @Test
    @Order(4)
    fun `I give up forfeits`() {
        Voice.say("i give up")
        assertTrue(battle("thunderbolt")?.showdownActionResponses?.single() is ForfeitActionResponse)
    }

    @Test
    @Order(5)
    fun `a phrase that names nothing changes nothing while the battle controller runs`() {
        Voice.say("hello there")
        // Nothing matched, so no answer comes within 1.5 seconds. The battle controller stays
        // active until the battle ends and one more tick runs.
        assertEquals(null, battle("thunderbolt", pSeconds = 1.5))
        assertTrue(api.activeController is BattleVoiceController)
        Host.command("endbattle")
        Host.tick()
        assertEquals(null, api.activeController)
    }

    @Test
    @Order(6)
    fun `come back recalls the sent-out Pokemon with one packet`() {
        Voice.say("come back")
        Host.command("sendout 0")
        // The sendout command produces the first packet and the spoken recall the second. One more
        // second of ticking gives a duplicate the chance to appear before the packets are counted.
        assertTrue(Voice.tickUntil { CobblemonClient.storage.getParty()[0]!!.state !is SentOutState })
        Voice.tickUntil(1.0) { false }
        assertEquals(listOf(SendOutPokemonPacket(0), SendOutPokemonPacket(0)), Host.serverReceived.filterIsInstance<SendOutPokemonPacket>())
    }

    @Test
    @Order(7)
    fun `with push-to-talk nothing is heard until its bound key is held`() {
        ClientConfig.setVoiceMode(VoiceMode.PUSH_TO_TALK)
        Voice.say("thunderbolt")
        // The queued thunderbolt is not heard while B is up; holding B lets it through and the
        // choice is made.
        assertEquals(null, battle("thunderbolt", pSeconds = 1.5))
        assertFalse(VocalizedCommonClient.isSpeaking())
        Host.command("hold B")
        assertTrue(Voice.tickUntil { CobblemonClient.battle?.mustChoose == false })
        Host.command("release B")
        // rebound in the controls screen: the new key talks, B no longer does
        listOf("bind push_to_talk V", "hold B").forEach(Host::command)
        assertFalse(VocalizedCommonClient.isSpeaking())
        listOf("release B", "hold V").forEach(Host::command)
        assertTrue(VocalizedCommonClient.isSpeaking())
        // Restoring the B binding and voice activation leaves the next test on the defaults.
        listOf("release V", "bind push_to_talk B").forEach(Host::command)
        ClientConfig.setVoiceMode(VoiceMode.VOICE_ACTIVATED)
    }

    @Test
    @Order(8)
    fun `with SVC's mic config, speaking is SVC not muted and the microphone is SVC's`() {
        ClientConfig.setSimpleVoiceChat(true)
        listOf("svc install", "svc mute").forEach(Host::command)
        Voice.say("thunderbolt")
        // While muted in Simple Voice Chat nothing is heard; unmuting lets the queued phrase
        // answer the battle through SVC's ALSA Default device.
        assertEquals(null, battle("thunderbolt", pSeconds = 1.5))
        val log = Voice.output {
            Host.command("svc unmute")
            assertTrue(Voice.tickUntil { CobblemonClient.battle?.mustChoose == false })
        }
        assertTrue(log.contains("Opening microphone on device 'ALSA Default'"), log)

        // the client API's settings rebuild the pipeline; the Java Sound backend opens SVC's microphone by name
        Host.command("svc mic default")
        for (change in listOf({ api.sampleRateHz = 16000f }, { api.micBufferBytes = 2048 }, { api.micBackend = MicBackendImpl.JAVAX })) {
            val before = VocalizedVoice.pipeline()
            change()
            assertNotSame(before, VocalizedVoice.pipeline())
        }
        val heard = CompletableFuture<String>()
        val javaxLog = Voice.output {
            val pipeline = VocalizedVoice.pipeline().createSubstringMatchPipeline(listOf("Thunderbolt"), { heard.complete(it) }, false)
            pipeline.startAsync("test")
            assertEquals("Thunderbolt", heard.get(10, TimeUnit.SECONDS))
        }
        assertTrue(javaxLog.contains("Opening microphone on device 'default'"), javaxLog)
    }
}

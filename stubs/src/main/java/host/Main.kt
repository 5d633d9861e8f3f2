// The stand-in host: does the game's and the loader's part and no more. It loads the mods as
// Fabric or NeoForge does, as a client or a dedicated server, runs the client's ticks, and reads
// typed commands for what a player does (`help` lists them).
@file:JvmName("Main")

package host

import com.cobblemon.mod.common.Cobblemon
import com.cobblemon.mod.common.CobblemonImplementation
import com.cobblemon.mod.common.CobblemonNetwork
import com.cobblemon.mod.common.battles.InBattleMove
import com.cobblemon.mod.common.battles.ShowdownMoveset
import com.cobblemon.mod.common.client.CobblemonClient
import com.cobblemon.mod.common.client.battle.ClientBattle
import com.cobblemon.mod.common.client.battle.ClientBattleActor
import com.cobblemon.mod.common.client.battle.ClientBattleSide
import com.cobblemon.mod.common.client.battle.SingleActionRequest
import com.cobblemon.mod.common.net.messages.server.SendOutPokemonPacket
import com.cobblemon.mod.common.platform.events.ClientTickEvent
import com.cobblemon.mod.common.platform.events.PlatformEvents
import com.cobblemon.mod.common.pokemon.Pokemon
import com.cobblemon.mod.common.pokemon.activestate.InactivePokemonState
import com.cobblemon.mod.common.pokemon.activestate.SentOutState
import com.mojang.blaze3d.platform.InputConstants
import com.terraformersmc.modmenu.api.ModMenuApi
import de.maxhenkel.voicechat.api.ConfigAccessor
import de.maxhenkel.voicechat.api.ForgeVoicechatPlugin
import de.maxhenkel.voicechat.api.VoicechatClientApi
import de.maxhenkel.voicechat.api.VoicechatPlugin
import de.maxhenkel.voicechat.api.events.ClientVoicechatInitializationEvent
import de.maxhenkel.voicechat.api.events.EventRegistration
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.function.Consumer
import kotlin.system.exitProcess
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.api.DedicatedServerModInitializer
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.client.ClientPacketListener
import net.minecraft.client.Minecraft
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.server.MinecraftServer
import net.minecraft.server.packs.resources.ResourceManager
import net.minecraft.world.entity.player.Player
import net.neoforged.api.distmarker.Dist
import net.neoforged.bus.api.Event
import net.neoforged.bus.api.IEventBus
import net.neoforged.bus.api.SubscribeEvent
import net.neoforged.fml.ModList
import net.neoforged.fml.common.EventBusSubscriber
import net.neoforged.fml.common.Mod
import net.neoforged.fml.event.config.ModConfigEvent
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent
import net.neoforged.fml.loading.FMLEnvironment
import net.neoforged.fml.loading.FMLPaths
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent
import net.neoforged.neoforge.client.gui.IConfigScreenFactory
import net.neoforged.neoforge.common.NeoForge
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent
import thedarkcolour.kotlinforforge.neoforge.KotlinModLoadingContext

object Host {
    const val MOD_ID = "cobblemon_vocalized"
    var fabric = true
    var client = true
    /** NeoForge's mod event bus (one for all the mods). */
    val bus = IEventBus(true)
    /** What the server received from the client. */
    val serverReceived = CopyOnWriteArrayList<CustomPacketPayload>()
    /** The stand-in microphone's recording, read by the ALSA config in stubs/. */
    val micFile: Path? = System.getenv("VOCALIZED_MIC")?.let { Path.of(it) }
    val svc = Svc()
    private val mc get() = Minecraft.getInstance()
    /** The classes of NeoForge's mod files, as its scan data lists them. */
    private val modClasses get() = ModList.get().allScanData.flatMap { it.classes }

    /** Loads the mods as [pLoader] ("fabric" or "neoforge") does on [pSide] ("client" or "server"). */
    fun start(pLoader: String, pSide: String, pGameDir: Path, pPacks: List<Path>) {
        fabric = pLoader == "fabric"
        client = pSide == "client"
        require(pLoader in setOf("fabric", "neoforge") && pSide in setOf("client", "server")) { "usage: fabric|neoforge client|server" }
        ResourceManager.PACKS.addAll(pPacks)
        micFile?.takeIf { Files.notExists(it) }?.let { Files.write(Files.createDirectories(it.parent).resolve(it.fileName), ByteArray(32000)) }
        if (fabric) {
            FabricLoader.getInstance().gameDir = pGameDir
            Cobblemon.implementation = CobblemonImplementation { FabricLoader.getInstance().isModLoaded(it) }
            val loader = FabricLoader.getInstance()
            loader.getEntrypoints("main", ModInitializer::class.java).forEach { it.onInitialize() }
            if (client) loader.getEntrypoints("client", ClientModInitializer::class.java).forEach { it.onInitializeClient() }
            else loader.getEntrypoints("server", DedicatedServerModInitializer::class.java).forEach { it.onInitializeServer() }
        } else {
            FMLPaths.gameDir = pGameDir
            FMLEnvironment.dist = if (client) Dist.CLIENT else Dist.DEDICATED_SERVER
            Cobblemon.implementation = CobblemonImplementation { ModList.get().isLoaded(it) }
            // All mods share one mod event bus here, while NeoForge gives each mod container its
            // own; a listener on it hears events meant for any mod.
            KotlinModLoadingContext.current = KotlinModLoadingContext(bus)
            for (clazz in modClasses) {
                val subscriber = clazz.getAnnotation(EventBusSubscriber::class.java)
                if (subscriber != null && FMLEnvironment.dist in subscriber.value) subscribe(clazz, if (subscriber.bus == EventBusSubscriber.Bus.MOD) bus else NeoForge.EVENT_BUS)
            }
            for (clazz in modClasses) {
                // Only a no-argument constructor is tried; NeoForge can also hand a @Mod
                // constructor its event bus, mod container or dist, which would fail here.
                if (clazz.isAnnotationPresent(Mod::class.java)) clazz.getDeclaredConstructor().newInstance()
            }
            bus.post(RegisterPayloadHandlersEvent())
            if (client) {
                bus.post(RegisterKeyMappingsEvent())
                bus.post(RegisterClientReloadListenersEvent())
                bus.post(FMLClientSetupEvent())
            }
        }
        if (client) {
            mc.reloadResourcePacks()
            join()
        }
        println("[Host] ${if (client) "Client" else "Dedicated server"} started on $pLoader")
    }

    @Suppress("UNCHECKED_CAST")
    private fun subscribe(pClass: Class<*>, pBus: IEventBus) {
        val instance = pClass.declaredFields.firstOrNull { it.name == "INSTANCE" }?.get(null)
        for (method in pClass.declaredMethods.filter { it.isAnnotationPresent(SubscribeEvent::class.java) }) {
            val target = if (java.lang.reflect.Modifier.isStatic(method.modifiers)) null else instance
            pBus.addListener(method.parameterTypes[0] as Class<Event>) { method.invoke(target, it) }
        }
    }

    /** The player joins a world: a party of two, and a connection to the server. */
    private fun join() {
        val party = CobblemonClient.storage.getParty().slots
        party[0] = Pokemon("Pikachu")
        party[1] = Pokemon("Eevee")
        mc.player = Player(UUID.randomUUID(), MinecraftServer())
        mc.connection = ClientPacketListener(::receive)
    }

    /** The server's side of what the client sends. */
    private fun receive(pPacket: CustomPacketPayload) {
        serverReceived.add(pPacket)
        println("[Server] Received $pPacket")
        // Unlike a real server, this flips the client's own party entry at once and sends nothing
        // back: the first send-out of slot 0 marks Pikachu as sent out, the second recalls it.
        if (pPacket is SendOutPokemonPacket) {
            val pokemon = CobblemonClient.storage.getParty()[pPacket.slot] ?: return
            pokemon.state = if (pokemon.state is SentOutState) InactivePokemonState() else SentOutState()
            println("[Server] ${pokemon.name} ${if (pokemon.state is SentOutState) "was sent out" else "was recalled"}")
        }
    }

    /** One client tick: queued tasks, then the loader's and Cobblemon's end-of-tick events. */
    fun tick() {
        mc.runAllTasks()
        if (fabric) ClientTickEvents.END_CLIENT_TICK.listeners.forEach { it.onEndTick(mc) }
        else NeoForge.EVENT_BUS.post(net.neoforged.neoforge.client.event.ClientTickEvent.Post())
        PlatformEvents.CLIENT_TICK_POST.emit(ClientTickEvent.Post(mc))
    }

    val HELP = """
        press <key>            press and release a key (K opens the settings)
        hold <key> | release <key>   hold a key down (B is push-to-talk) or let it go
        bind push_to_talk|vocalized_menu <key>   bind the mapping to another key, as the controls screen does
        screen                 print the open screen: its title and numbered buttons
        click <n>              click button n of the open screen
        close                  close the open screen
        modlist                the mod list's config button for $MOD_ID
        reload                 reload the resources (and, on NeoForge, the configs)
        battle singles|doubles <move,move,...>   begin a battle that waits for the player's move
        endbattle              end the battle
        sendout <slot>         select a party slot and send that Pokémon out (again: recall it)
        party                  print the party and what is sent out
        mic <file>             give the microphone a recording (16 kHz 16-bit mono WAV or raw)
        svc install | svc mute | svc unmute | svc mic <name>   Simple Voice Chat
        wait <seconds>         wait before reading the next command
        quit
    """.trimIndent()

    /** Runs one typed command; false once the player quits. */
    fun command(pLine: String): Boolean {
        val words = pLine.trim().split(Regex("\\s+"))
        val arg = words.drop(1).joinToString(" ")
        when (words[0]) {
            "", "wait" -> {}
            "help" -> println(HELP)
            "quit" -> return false
            "press" -> mc.pressKey(keyCode(arg))
            "hold" -> InputConstants.heldKeys.add(keyCode(arg))
            "release" -> InputConstants.heldKeys.remove(keyCode(arg))
            "bind" -> mc.keyMappings.first { it.name.endsWith(".${words[1]}") }.key = InputConstants.Key(keyCode(words[2]))
            "screen" -> printScreen()
            "click" -> mc.screen?.renderables?.getOrNull(arg.toInt() - 1)?.onPress().also { printScreen() }
            "close" -> mc.setScreen(null)
            "modlist" -> mc.setScreen(if (fabric) {
                FabricLoader.getInstance().getEntrypointContainers("modmenu", ModMenuApi::class.java)
                    .first { it.modId == MOD_ID }.entrypoint.getModConfigScreenFactory().create(null)
            } else {
                val container = ModList.get().getModContainerById(MOD_ID).get()
                container.getCustomExtension(IConfigScreenFactory::class.java).get().createScreen(container, Screen(Component.literal("Mods")))
            }).also { printScreen() }
            "reload" -> {
                mc.reloadResourcePacks()
                if (!fabric) bus.post(ModConfigEvent.Reloading())
            }
            "battle" -> battle(words[1] == "doubles", words.getOrElse(2) { "thunderbolt" }.split(","))
            "endbattle" -> CobblemonClient.battle = null
            "sendout" -> {
                CobblemonClient.storage.selectedSlot = arg.toInt()
                CobblemonNetwork.sendToServer(SendOutPokemonPacket(arg.toInt()))
            }
            "party" -> CobblemonClient.storage.getParty().slots.forEachIndexed { i, p ->
                if (p != null) println("[Host] $i: ${p.name}${if (p.state is SentOutState) " (sent out)" else ""}${if (i == CobblemonClient.storage.selectedSlot) " [selected]" else ""}")
            }
            "mic" -> giveRecording(Path.of(arg))
            "svc" -> when (words[1]) {
                "install" -> svc.install()
                "mute" -> svc.muted = true
                "unmute" -> svc.muted = false
                "mic" -> svc.microphone = words.drop(2).joinToString(" ")
            }
            else -> println("[Host] Unknown command '${words[0]}'; try help")
        }
        return true
    }

    /**
     * Only one-character keys work, as the upper-case character's code, which matches GLFW for
     * letters: 'b' gives 66, InputConstants.KEY_B; a longer name such as 'space' throws.
     */
    private fun keyCode(pKey: String): Int = pKey.uppercase().single().code

    private fun printScreen() {
        val screen = mc.screen ?: return println("[Host] No screen open")
        println("[Screen] ${screen.javaClass.simpleName} '${screen.title.string}'")
        screen.renderables.forEachIndexed { i, button ->
            println("  [${i + 1}] ${button.message.string}${if (button.active) "" else " (inactive)"}")
        }
    }

    /** A battle whose first request waits for the player: the player's side against a wild side. */
    private fun battle(pDoubles: Boolean, pMoves: List<String>) {
        val count = if (pDoubles) 2 else 1
        val player = ClientBattleActor("p1", mc.player!!.uuid, count)
        val foe = ClientBattleActor("p2", UUID.randomUUID(), count)
        val battle = ClientBattle(listOf(ClientBattleSide(listOf(player)), ClientBattleSide(listOf(foe))))
        player.activePokemon.forEach { battle.pendingActionRequests.add(SingleActionRequest(it, ShowdownMoveset(pMoves.map(::InBattleMove)))) }
        battle.mustChoose = true
        CobblemonClient.battle = battle
        println("[Host] Battle begun: ${player.activePokemon} against ${foe.activePokemon}, moves $pMoves")
    }

    /** The microphone plays the recording from its start the next time it is opened, then silence. */
    fun giveRecording(pFile: Path) {
        val mic = micFile ?: return println("[Host] VOCALIZED_MIC is not set: no microphone")
        var pcm = Files.readAllBytes(pFile)
        // Only the data chunk's bytes are kept: chunks are skipped by 8 plus their size from
        // offset 12, so Voice.wav's 44-byte header goes 12 ('fmt ', size 16), then 36 ('data'),
        // copying from 44; the format chunk is not read, so rate and channels pass unchanged.
        if (pcm.size > 12 && String(pcm, 0, 4) == "RIFF") {
            val wav = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN)
            var at = 12
            while (String(pcm, at, 4) != "data") at += 8 + wav.getInt(at + 4)
            pcm = pcm.copyOfRange(at + 8, at + 8 + wav.getInt(at + 4))
        }
        // The 32000 zero bytes are one second of silence in 16 kHz 16-bit mono, the same amount
        // start writes when the file is missing.
        Files.write(mic, pcm + ByteArray(32000))
        println("[Host] The microphone has ${pFile.fileName}")
    }

    /** Simple Voice Chat: its plugins, and its client API with the player's mute and microphone settings. */
    class Svc : VoicechatClientApi {
        @Volatile
        var muted = false
        @Volatile
        var microphone = "ALSA Default"

        override fun isMuted(): Boolean = muted
        /**
         * Only the key microphone has a value; every other key gives null, whereas Simple Voice
         * Chat reads its client settings for them.
         */
        override fun getClientConfig() = ConfigAccessor { if (it == "microphone") microphone else null }

        fun install() {
            if (fabric) FabricLoader.getInstance().extraMods.add("voicechat") else ModList.get().extraMods.add("voicechat")
            val plugins = if (fabric) FabricLoader.getInstance().getEntrypoints("voicechat", VoicechatPlugin::class.java)
                else modClasses.filter { it.isAnnotationPresent(ForgeVoicechatPlugin::class.java) }
                    .map { it.getDeclaredConstructor().newInstance() as VoicechatPlugin }
            val listeners = mutableListOf<Pair<Class<*>, Consumer<Any>>>()
            val registration = object : EventRegistration {
                @Suppress("UNCHECKED_CAST")
                override fun <T> registerEvent(pEventClass: Class<T>, pListener: Consumer<T>) {
                    listeners.add(pEventClass to pListener as Consumer<Any>)
                }
            }
            plugins.forEach { it.initialize(this); it.registerEvents(registration) }
            val event = ClientVoicechatInitializationEvent(this)
            listeners.filter { it.first.isInstance(event) }.forEach { it.second.accept(event) }
            println("[Host] Simple Voice Chat installed with plugins ${plugins.map { it.getPluginId() }}")
        }
    }
}

/** host.Main fabric|neoforge client|server [resource-pack folders, separated by the path separator] */
fun main(pArgs: Array<String>) {
    val packs = pArgs.getOrNull(2).orEmpty().split(File.pathSeparator).filter { it.isNotBlank() }.map { Path.of(it) }
    // The game folder is always run beside the working folder, so a working folder x/stubs gives
    // x/run, rather than one a launcher chooses.
    Host.start(pArgs.getOrElse(0) { "fabric" }, pArgs.getOrElse(1) { "client" }, Path.of("").toAbsolutePath().resolveSibling("run"), packs)
    println("[Host] Type help for the commands")
    val mc = Minecraft.getInstance()
    val running = AtomicBoolean(true)
    Thread {
        while (running.get()) {
            val line = readlnOrNull() ?: "quit"
            if (line.startsWith("wait ")) Thread.sleep((line.substringAfter(' ').toDouble() * 1000).toLong())
            mc.execute { if (!Host.command(line)) running.set(false) }
            Thread.sleep(100)
        }
    }.apply { isDaemon = true }.start()
    while (running.get()) {
        if (Host.client) Host.tick() else mc.runAllTasks()
        Thread.sleep(50)
    }
    exitProcess(0)
}

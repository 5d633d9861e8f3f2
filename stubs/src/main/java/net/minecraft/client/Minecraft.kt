// Stand-in for Minecraft's client: its task queue, the open screen, the registered key mappings,
// the resource manager with its reload, and the player once in a world.
package net.minecraft.client

import com.mojang.blaze3d.platform.InputConstants
import com.mojang.blaze3d.platform.Window
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import net.minecraft.class_3302
import net.minecraft.class_3695
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.protocol.common.custom.CustomPacketPayload
import net.minecraft.server.packs.resources.ResourceManager
import net.minecraft.world.entity.player.Player

class Minecraft private constructor() : Executor {
    private val tasks = ConcurrentLinkedQueue<Runnable>()
    private val window = Window()
    val resourceManager = ResourceManager()
    val reloadListeners = mutableListOf<class_3302>()
    /** The key mappings registered in the options. */
    val keyMappings = mutableListOf<KeyMapping>()
    var player: Player? = null
    var screen: Screen? = null
        private set
    var connection: ClientPacketListener? = null

    val field_1724: Player? get() = player
    val field_1755: Screen? get() = screen

    fun getWindow(): Window = window
    fun method_22683(): Window = getWindow()

    override fun execute(pTask: Runnable) {
        tasks.add(pTask)
    }

    fun runAllTasks() {
        while (true) (tasks.poll() ?: return).run()
    }

    fun setScreen(pScreen: Screen?) {
        screen = pScreen
        // Fixed 427 by 240; Minecraft passes the window's scaled size.
        pScreen?.init(this, 427, 240)
    }

    fun method_1507(pScreen: Screen?) = setScreen(pScreen)

    /** A key press: a click for each registered mapping bound to that key. */
    fun pressKey(pKey: Int) {
        keyMappings.filter { it.key.getValue() == pKey }.forEach { it.click() }
    }

    /** Reloads the resources through every registered listener, running the client's tasks meanwhile. */
    fun reloadResourcePacks() {
        val profiler = object : class_3695 {}
        // Completes at once, so listeners never wait for each other's preparation as in Minecraft.
        val barrier = object : class_3302.class_4045 {
            override fun <T> method_18352(pValue: T): CompletableFuture<T> = CompletableFuture.completedFuture(pValue)
        }
        val all = CompletableFuture.allOf(*reloadListeners.map {
            // Preparation runs on the calling thread here.
            it.method_25931(barrier, resourceManager, profiler, profiler, Executor(Runnable::run), this)
        }.toTypedArray())
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60)
        while (!all.isDone && System.nanoTime() < deadline) {
            runAllTasks()
            Thread.sleep(1)
        }
        all.get(0, TimeUnit.SECONDS)
    }

    companion object {
        private val INSTANCE = Minecraft()

        @JvmStatic
        fun getInstance(): Minecraft = INSTANCE

        @JvmStatic
        fun method_1551(): Minecraft = getInstance()
    }
}

class KeyMapping(val name: String, val type: InputConstants.Type, pKey: Int, val category: String) {
    val defaultKey = InputConstants.Key(pKey)
    /** The bound key, which the controls screen sets (NeoForge's getKey). */
    var key = defaultKey
    private var clickCount = 0

    fun click() {
        clickCount++
    }

    fun consumeClick(): Boolean {
        if (clickCount == 0) return false
        clickCount--
        return true
    }

    fun method_1429(): InputConstants.Key = defaultKey
    fun method_1436(): Boolean = consumeClick()
}

/** The client's connection: what it sends reaches the server's handler. */
class ClientPacketListener(private val server: (CustomPacketPayload) -> Unit) {
    fun send(pPacket: CustomPacketPayload) = server(pPacket)
}

// Stand-in for Minecraft (not served by any registry): Fabric's intermediary names of the classes
// that the fabric module uses, each the Mojang-named class of this stand-in. Kotlin cannot reach a
// nested class through a typealias, so class_3675 and class_3302 are declarations of their own.
package net.minecraft

import com.mojang.blaze3d.platform.InputConstants
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

typealias class_2561 = net.minecraft.network.chat.Component
typealias class_5250 = net.minecraft.network.chat.MutableComponent
typealias class_2960 = net.minecraft.resources.ResourceLocation
typealias class_304 = net.minecraft.client.KeyMapping
typealias class_310 = net.minecraft.client.Minecraft
typealias class_3222 = net.minecraft.server.level.ServerPlayer
typealias class_3300 = net.minecraft.server.packs.resources.ResourceManager
typealias class_332 = net.minecraft.client.gui.GuiGraphics
typealias class_4185 = net.minecraft.client.gui.components.Button
typealias class_437 = net.minecraft.client.gui.screens.Screen
typealias class_8710 = net.minecraft.network.protocol.common.custom.CustomPacketPayload

/** InputConstants under its intermediary name. */
object class_3675 {
    object class_307 {
        val field_1668 = InputConstants.Type.KEYSYM
    }

    fun method_15987(pWindow: Long, pKey: Int): Boolean = InputConstants.isKeyDown(pWindow, pKey)
}

/** PreparableReloadListener: reloads in its own stages, meeting the others at the barrier. */
interface class_3302 {
    fun method_25931(
        pSynchronizer: class_4045,
        pResourceManager: class_3300,
        pPrepareProfiler: class_3695,
        pApplyProfiler: class_3695,
        pPrepareExecutor: Executor,
        pApplyExecutor: Executor
    ): CompletableFuture<Void>

    /** PreparationBarrier. */
    interface class_4045 {
        fun <T> method_18352(pValue: T): CompletableFuture<T>
    }
}

/** ProfilerFiller. */
interface class_3695

/** PackType. */
enum class class_3264 { field_14188, field_14190 }

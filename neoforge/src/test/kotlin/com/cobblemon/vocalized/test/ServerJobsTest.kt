/*
 * Starts a dedicated server through the host on the given loader. It checks that only the common
 * and server side-mod hooks ran and that no client state was created.
 */
package com.cobblemon.vocalized.test

import com.cobblemon.vocalized.common.api_impl.VoiceRegistryImpl
import com.cobblemon.vocalized.common.platform.SideModManager
import host.Host
import java.nio.file.Files
import net.minecraft.client.Minecraft
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

/** The dedicated server's start on [loader]. */
abstract class ServerJobsTest(private val loader: String) {
    @Test
    fun `the dedicated server start runs the side mods' common and server hooks and nothing of the client`() {
        val gameDir = Files.createTempDirectory("server")
        Host.start(loader, "server", gameDir, emptyList())
        // TestSideMod records each hook it receives; the client hook must not be among them.
        assertEquals(listOf("common", "server"), TestSideMod.HOOKS)
        assertEquals(2, SideModManager.getInstance().getCommonSideMods().size)
        assertEquals(listOf("vocalized_test"), SideModManager.getInstance().getServerSideMods().map { it.getModId() })
        assertTrue(Minecraft.getInstance().keyMappings.isEmpty() && VoiceRegistryImpl.getControllers().isEmpty())
        // No config folder appears, because the client config is never written on a dedicated
        // server.
        assertTrue(Files.notExists(gameDir.resolve("config")))
    }
}

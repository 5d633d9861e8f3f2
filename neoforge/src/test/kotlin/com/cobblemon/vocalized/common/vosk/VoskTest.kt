/*
 * Checks the Vosk layer: parsing Vosk's JSON results, a model load that fails and later recovers,
 * and VoskModelCache's shared, counted models.
 */
package com.cobblemon.vocalized.common.vosk

import com.cobblemon.vocalized.common.api_impl.voice.DefaultAudioFrame
import com.cobblemon.vocalized.common.api_impl.voice.vosk.LazyVoskSpeechEngine
import com.cobblemon.vocalized.test.Voice
import java.io.IOException
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class VoskTest {
    @Test
    fun `Vosk's JSON gives the text, the partial text, unescaped, or nothing`() {
        assertEquals("thunderbolt", VoskResult.fromJson("{\n  \"text\" : \"thunderbolt\"\n}").toText())
        assertEquals("quick", VoskResult.fromJson("{\"partial\" : \"quick\"}").toText())
        // The JSON escapes \" and \\ are decoded, so the text reads say "hi"\now.
        assertEquals("say \"hi\"\\now", VoskResult.fromJson("{\"text\":\"say \\\"hi\\\"\\\\now\"}").toText())
        // A text field that is not a string gives empty text, and so do blank input and null.
        assertEquals("", VoskResult.fromJson("{\"text\" : 3}").toText())
        assertEquals("", VoskResult.fromJson(" ").toText())
        assertEquals("", VoskResult.fromJson(null).toText())
    }

    @Test
    fun `a model folder without recordings fails to load, is not kept, and the lazy engine gives up after logging once`() {
        val dir = Files.createTempDirectory("empty-model")
        assertThrows<IOException> { Model(dir.toString()) }
        assertThrows<RuntimeException> { VoskModelCache.ensureModelLoaded(dir) }

        val log = Voice.output {
            val engine = LazyVoskSpeechEngine(dir, 16000f)
            repeat(3) { assertFalse(engine.processFrame(DefaultAudioFrame(ByteArray(320), 320, 0))) }
        }
        // split yields one more piece than there are occurrences, so size − 1 is the number of
        // failure lines logged over the three frames: 2.
        assertEquals(2, log.split("[Voice] Failed to load Vosk model at").size - 1, log)

        // once the folder holds a model, it loads: the failure was not kept
        Files.write(dir.resolve("thunderbolt.wav"), Voice.wav("thunderbolt"))
        // Loading now succeeds, which shows the earlier failure was not cached; the release
        // balances this load.
        VoskModelCache.ensureModelLoaded(dir)
        VoskModelCache.releaseModel(dir)
    }

    @Test
    fun `the cache shares a model among its users and closes it with the last`() {
        val dir = Voice.model(listOf("thunderbolt"))
        val first = VoskModelCache.ensureModelLoaded(dir)
        // Two loads share one model, which now has two users.
        assertSame(first, VoskModelCache.ensureModelLoaded(dir))
        VoskModelCache.releaseModel(dir)
        assertSame(first, VoskModelCache.ensureModelLoaded(dir))
        // The count goes 2, then 1 after a release, 2 after another load, and 0 after two
        // releases. At 0 the model is closed, so the next load builds a new one.
        repeat(2) { VoskModelCache.releaseModel(dir) }
        assertNotSame(first, VoskModelCache.ensureModelLoaded(dir))
    }
}

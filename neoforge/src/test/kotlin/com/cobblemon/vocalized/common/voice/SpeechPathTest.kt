/*
 * Drives the whole speech path. heard builds a fresh pipeline on the test model with a chosen
 * microphone backend and only the number-word and text processors. It then queues a recording with
 * Voice.say and returns the first phrase the match callback receives, or null after a timeout. A
 * fake Java Sound MixerProvider, visible only while Mixers.shown is set, checks how a capture
 * device is picked by name.
 */
package com.cobblemon.vocalized.common.voice

import com.cobblemon.vocalized.common.api_impl.MicBackendImpl
import com.cobblemon.vocalized.common.api_impl.voice.mic.JavaxSoundMicSource
import com.cobblemon.vocalized.common.config.ConfigLoader
import com.cobblemon.vocalized.common.voice.pipeline.VoicePipelineBuilder
import com.cobblemon.vocalized.common.voice.processor.number.NumberWordProcessor
import com.cobblemon.vocalized.common.voice.processor.text.TextUtilsProcessor
import com.cobblemon.vocalized.test.Voice
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.nio.file.Files
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.Line
import javax.sound.sampled.Mixer
import javax.sound.sampled.TargetDataLine
import javax.sound.sampled.spi.MixerProvider
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

/** Microphone → Vosk → processors → phrases, built as VocalizedVoice builds it. */
class SpeechPathTest {
    private val model = Voice.model()

    /** What the match callback receives when [pSaid] is said to a pipeline listening for [pPhrases]. */
    private fun heard(pBackend: MicBackendImpl, pSaid: String, pPhrases: List<String>, pSeconds: Long = 10): String? {
        // Service-loaded processors are turned off, so only the two added here shape the
        // recognised text.
        val pipeline = VoicePipelineBuilder(model)
            .micBackend(pBackend)
            .loadProcessorsFromServiceLoader(false)
            .addProcessor(NumberWordProcessor())
            .addProcessor(TextUtilsProcessor())
            .build()
        val matches = LinkedBlockingQueue<String>()
        Voice.say(pSaid)
        val running = pipeline.createSubstringMatchPipeline(pPhrases, matches::add, false)
        running.startAsync("test")
        try {
            // poll returns null when nothing matched within pSeconds; stopping in finally ends
            // capture either way.
            return matches.poll(pSeconds, TimeUnit.SECONDS)
        } finally {
            running.stopAsync()
        }
    }

    @Test
    fun `a recording reaches the match callback through Java Sound and through OpenAL, another phrase calls nothing`() {
        assertEquals("Thunderbolt", heard(MicBackendImpl.JAVAX, "thunderbolt", listOf("Quick Attack", "Thunderbolt")))
        assertEquals("Thunderbolt", heard(MicBackendImpl.AUTO, "thunderbolt", listOf("Quick Attack", "Thunderbolt")))
        assertEquals(null, heard(MicBackendImpl.AUTO, "hello there", listOf("Quick Attack", "Thunderbolt"), 2))
    }

    @Test
    fun `phrases match by substring longest first, by joined tokens and by token majority`() {
        // "thunder" is also a substring of the recognised text, so "Thunderbolt" wins only because
        // longer phrases are tried first.
        assertEquals("Thunderbolt", heard(MicBackendImpl.JAVAX, "thunderbolt", listOf("Thunder", "Thunderbolt")))
        // Said as one word, it still matches "Quick Attack" once the phrase's tokens are joined
        // into "quickattack".
        assertEquals("Quick Attack", heard(MicBackendImpl.JAVAX, "quickattack", listOf("Quick Attack")))
        // The reversed words fail the substring and joined checks. Every said word is in "come
        // back", though, so the token majority picks it over "recall".
        assertEquals("come back", heard(MicBackendImpl.JAVAX, "back come", listOf("recall", "come back")))
    }

    @Test
    fun `Java Sound opens the capture device of the chosen name, past a same-named one that can't capture`() {
        val format = AudioFormat(16000f, 16, 1, true, false)
        // Reset in finally, so later device lookups in the same run don't see the fake mixers.
        Mixers.shown = true
        try {
            // The playback-only "Test Mic" is listed first, so getting the capture line back shows
            // the lookup skipped it.
            assertSame(Mixers.LINES["Test Mic"], JavaxSoundMicSource.openTargetDataLine(format, "Test Mic"))
        } finally {
            Mixers.shown = false
        }
    }

    /** Java Sound mixers, listed while [shown]: "Other Mic", then "Test Mic" twice, playback only and capture. */
    class Mixers : MixerProvider() {
        override fun getMixerInfo(): Array<Mixer.Info> = if (shown) MIXERS.keys.toTypedArray() else arrayOf()
        override fun getMixer(pInfo: Mixer.Info): Mixer = MIXERS[pInfo] ?: throw IllegalArgumentException("not a test mixer")

        companion object {
            @Volatile
            var shown = false
            val LINES = listOf("Other Mic", "Test Mic").associateWith { proxy<TargetDataLine> { _, _ -> null } }
            // Each Mixer.Info is a separate anonymous object, and Mixer.Info compares by identity.
            // The two "Test Mic" entries therefore stay separate keys, and associate keeps them in
            // insertion order.
            private val MIXERS = listOf("Other Mic" to LINES["Other Mic"], "Test Mic" to null, "Test Mic" to LINES["Test Mic"])
                .associate { (name, line) -> mixer(name, line) }

            private fun mixer(pName: String, pLine: TargetDataLine?): Pair<Mixer.Info, Mixer> {
                // Mixer.Info's constructor is protected, hence the empty anonymous subclass.
                val info = object : Mixer.Info(pName, "test", "", "1") {}
                // A mixer supports a line only when it has one and TargetDataLine is the class
                // asked for.
                return info to proxy { method, args ->
                    when (method.name) {
                        "getMixerInfo" -> info
                        "isLineSupported" -> pLine != null && (args[0] as Line.Info).lineClass == TargetDataLine::class.java
                        "getLine" -> pLine
                        else -> null
                    }
                }
            }

            // An invocation handler gets null args for a method with no arguments, so an empty
            // array is passed instead.
            private inline fun <reified T> proxy(crossinline pHandler: (Method, Array<Any?>) -> Any?): T =
                Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args -> pHandler(method, args ?: arrayOf()) } as T
        }
    }

    companion object {
        /**
         * Points the config loader at a file in a fresh temporary directory before any test builds
         * a pipeline.
         */
        @JvmStatic
        @BeforeAll
        fun config() = ConfigLoader.init(Files.createTempDirectory("config").resolve("client.json"))
    }
}

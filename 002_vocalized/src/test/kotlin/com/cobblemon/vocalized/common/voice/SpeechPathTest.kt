package com.cobblemon.vocalized.common.voice

import com.cobblemon.vocalized.common.api_impl.MicBackendImpl
import com.cobblemon.vocalized.common.config.ConfigLoader
import com.cobblemon.vocalized.common.voice.pipeline.VoicePipelineBuilder
import com.cobblemon.vocalized.common.voice.processor.number.NumberWordProcessor
import com.cobblemon.vocalized.common.voice.processor.text.TextUtilsProcessor
import com.cobblemon.vocalized.test.Voice
import java.nio.file.Files
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test

/** Microphone → Vosk → processors → phrases, built as VocalizedVoice builds it. */
class SpeechPathTest {
    private val model = Voice.model()

    /** What the match callback receives when [pSaid] is said to a pipeline listening for [pPhrases]. */
    private fun heard(pBackend: MicBackendImpl, pSaid: String, pPhrases: List<String>, pSeconds: Long = 10): String? {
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
        assertEquals("Thunderbolt", heard(MicBackendImpl.JAVAX, "thunderbolt", listOf("Thunder", "Thunderbolt")))
        assertEquals("Quick Attack", heard(MicBackendImpl.JAVAX, "quickattack", listOf("Quick Attack")))
        assertEquals("come back", heard(MicBackendImpl.JAVAX, "back come", listOf("recall", "come back")))
    }

    companion object {
        @JvmStatic
        @BeforeAll
        fun config() = ConfigLoader.init(Files.createTempDirectory("config").resolve("client.json"))
    }
}

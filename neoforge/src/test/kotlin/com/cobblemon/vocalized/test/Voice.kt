package com.cobblemon.vocalized.test

import host.Host
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.file.Files
import java.nio.file.Path
import kotlin.math.PI
import kotlin.math.sin

/**
 * Test recordings: each phrase is a tone pattern (bursts of a 440 Hz tone, 100 ms apart), which the
 * stand-in recogniser tells apart by its energy envelope as it would a spoken word.
 */
object Voice {
    /**
     * Each phrase is a list of (burst in ms, amplitude) bursts; "back come" mirrors "come back",
     * and "hello there" differs by a quieter first burst.
     */
    private val PATTERNS = mapOf(
        "thunderbolt" to listOf(400 to 8000),
        "quickattack" to listOf(200 to 8000),
        "quick attack" to listOf(150 to 8000, 150 to 8000),
        "i give up" to listOf(100 to 8000, 100 to 8000, 100 to 8000),
        "come back" to listOf(120 to 8000, 350 to 8000),
        "back come" to listOf(350 to 8000, 120 to 8000),
        "hello there" to listOf(250 to 4000, 250 to 8000)
    )

    /** A 16 kHz 16-bit mono WAV of [pPhrase]. */
    fun wav(pPhrase: String): ByteArray {
        // 16 samples per ms × 2 bytes × (burst + 100 ms gap); "thunderbolt": 32 × 500 = 16000
        // bytes, half a second.
        val pcm = ByteBuffer.allocate(16 * 2 * PATTERNS.getValue(pPhrase).sumOf { it.first + 100 }).order(ByteOrder.LITTLE_ENDIAN)
        for ((millis, amplitude) in PATTERNS.getValue(pPhrase)) {
            // A 440 Hz sine at 16000 samples/s; 8000 is about a quarter of the 16-bit range.
            repeat(16 * millis) { pcm.putShort((amplitude * sin(2 * PI * 440 * it / 16000)).toInt().toShort()) }
            repeat(16 * 100) { pcm.putShort(0) }
        }
        // Header: RIFF size 36 + data, a 16-byte fmt chunk, PCM format 1, 1 channel, 16000 Hz,
        // 32000 bytes/s (16000 × 2), block align 2, 16 bits.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".toByteArray()).putInt(36 + pcm.capacity())
            .put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(16000).putInt(32000).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(pcm.capacity())
        return header.array() + pcm.array()
    }

    /** A model folder with a reference recording of each phrase. */
    fun model(pPhrases: Collection<String> = PATTERNS.keys): Path {
        val dir = Files.createTempDirectory("model")
        // Spaces in a phrase become underscores in its file name.
        pPhrases.forEach { Files.write(dir.resolve(it.replace(' ', '_') + ".wav"), wav(it)) }
        return dir
    }

    /** A resource pack holding the model where the mod looks for it. */
    fun modelPack(): Path {
        val pack = Files.createTempDirectory("pack")
        val models = Files.createDirectories(pack.resolve("assets/cobblemon_vocalized/models"))
        // The model folder becomes models/en_us inside the pack.
        Files.move(model(), models.resolve("en_us"))
        return pack
    }

    /** The player says [pPhrase]: the stand-in microphone gets its recording. */
    fun say(pPhrase: String) {
        val file = Files.createTempFile(pPhrase.replace(' ', '_'), ".wav")
        Files.write(file, wav(pPhrase))
        Host.giveRecording(file)
    }

    /** Runs client ticks until [pDone] holds, for 10 s at most; false if it never did. */
    fun tickUntil(pSeconds: Double = 10.0, pDone: () -> Boolean): Boolean {
        val end = System.nanoTime() + (pSeconds * 1e9).toLong()
        while (System.nanoTime() < end) {
            Host.tick()
            if (pDone()) return true
            Thread.sleep(20)
        }
        // One last check after the deadline.
        return pDone()
    }

    /** What is printed and logged while [pAction] runs. */
    fun output(pAction: () -> Unit): String {
        val original = System.out
        val captured = ByteArrayOutputStream()
        // Autoflush, so nothing printed stays buffered when the stream is restored.
        System.setOut(PrintStream(captured, true))
        try {
            pAction()
        } finally {
            System.setOut(original)
        }
        // Echoed to the real output afterwards so it still shows in the test log.
        original.print(captured)
        return captured.toString()
    }
}

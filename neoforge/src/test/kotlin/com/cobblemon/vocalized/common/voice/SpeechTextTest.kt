/*
 * Checks the text helpers on fixed strings: number words becoming digits, normalisation, token
 * joining, token-majority matching at a 0.6 threshold, and processor order by priority.
 */
package com.cobblemon.vocalized.common.voice

import com.cobblemon.vocalized.common.voice.processor.ProcessorRegistry
import com.cobblemon.vocalized.common.voice.processor.SpeechTextProcessor
import com.cobblemon.vocalized.common.voice.processor.number.NumberWordConverter
import com.cobblemon.vocalized.common.voice.processor.text.TextUtils
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SpeechTextTest {
    @Test
    fun `number words become digits in English and French, the rest is normalised`() {
        // The text is lowercased, the commas are dropped, and "three hundred four" is read as 3 ×
        // 100 + 4 = 304.
        assertEquals("use 7 then 304", NumberWordConverter.convertNumberWordsToDigits("Use seven, then three hundred four"))
        assertEquals("attaque 20 fois", NumberWordConverter.convertNumberWordsToDigits("attaque vingt fois"))
        assertEquals("", NumberWordConverter.convertNumberWordsToDigits(null))
        // The text is trimmed and lowercased, the hyphen becomes a space, the punctuation is
        // dropped and "two" becomes 2.
        assertEquals("quick attack 2", TextUtils.normalizeForMatch("  Quick-Attack!! two "))
        assertEquals("quickattack", TextUtils.joinTokens("quick attack"))
    }

    @Test
    fun `token majority counts the said words found in the phrase`() {
        assertTrue(TextUtils.tokensMajorityMatch("back come", "come back", 0.6))
        assertTrue(TextUtils.tokensMajorityMatch("use quick attack", "quick attack", 0.6))
        // Of the four said words only "quick" is in the phrase, which falls below the 0.6 bar; for
        // "use quick attack", two of the three words are in it.
        assertFalse(TextUtils.tokensMajorityMatch("use the quick one", "quick attack", 0.6))
        assertFalse(TextUtils.tokensMajorityMatch("", "quick attack", 0.6))
    }

    @Test
    fun `processors run highest priority first, nulls are left out`() {
        val registry = ProcessorRegistry.builder()
            .add(SpeechTextProcessor { "$it>low" })
            .add(null)
            .add(object : SpeechTextProcessor {
                override fun process(pInput: String?) = "$pInput>high"
                // Priority 5 runs before the lambda processor, which keeps the interface's default
                // priority.
                override fun priority() = 5
            })
            .build()
        assertEquals("in>high>low", registry.applyAll("in"))
        // A null input reaches the processors as empty text; a null passed through would have made
        // the template produce "null>high".
        assertEquals(">high>low", registry.applyAll(null))
    }
}

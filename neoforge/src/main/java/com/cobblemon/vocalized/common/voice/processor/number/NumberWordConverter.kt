package com.cobblemon.vocalized.common.voice.processor.number

import com.cobblemon.vocalized.common.Vocalized
import com.cobblemon.vocalized.common.config.ConfigLoader
import com.ibm.icu.text.RuleBasedNumberFormat
import java.math.BigDecimal
import java.math.BigInteger
import java.text.ParsePosition
import java.util.Locale

// Converts spelled-out English or French number words to digits using ICU's RuleBasedNumberFormat.
object NumberWordConverter {
    /**
     * ICU formats hold mutable state, so each thread gets its own instance. DEFAULT_FORMATS tries
     * English before French.
     */
    private val FORMAT_EN: ThreadLocal<RuleBasedNumberFormat> =
        ThreadLocal.withInitial { RuleBasedNumberFormat(Locale.ENGLISH, RuleBasedNumberFormat.SPELLOUT) }
    private val FORMAT_FR: ThreadLocal<RuleBasedNumberFormat> =
        ThreadLocal.withInitial { RuleBasedNumberFormat(Locale.FRENCH, RuleBasedNumberFormat.SPELLOUT) }
    private val DEFAULT_FORMATS: List<ThreadLocal<RuleBasedNumberFormat>> = listOf(FORMAT_EN, FORMAT_FR)

    fun convertNumberWordsToDigits(pInput: String?): String {
        // Null gives an empty string; blank input gives the empty trimmed string.
        if (pInput == null) return ""
        val trimmed = pInput.trim()
        if (trimmed.isEmpty()) return trimmed

        // Normalize: replace non-alphanumeric characters (keeping spaces) and hyphens with spaces, lowercase, collapse spaces
        var cleaned = Vocalized.NON_ALPHANUM_SPACE.matcher(trimmed.replace('-', ' ')).replaceAll(" ").lowercase(Locale.ROOT)
        cleaned = cleaned.trim()
        cleaned = Vocalized.MULTI_SPACE.matcher(cleaned).replaceAll(" ")
        val tokens: List<String> = cleaned.split(" ")

        val out = StringBuilder()
        var i = 0
        // Greedy scan: the phrase grows token by token while some format parses all of it. For
        // example, "level twenty one now" gives "level 21 now".
        while (i < tokens.size) {
            // Sliding window search for the longest parsable phrase starting at token i
            val start = i
            var end = i
            val phrase = StringBuilder()
            var matchedFormat: RuleBasedNumberFormat? = null
            while (end < tokens.size) {
                if (phrase.isNotEmpty()) phrase.append(' ')
                phrase.append(tokens[end])
                // Stops at the first extension no format fully parses. A longer phrase that would
                // parse again is not tried.
                val format = tryParseAny(phrase.toString()) ?: break
                matchedFormat = format
                end++
            }

            // end > start holds whenever matchedFormat is set; a single number word can match on
            // its own.
            if (matchedFormat != null && end > start) {
                // Re-parse the matched phrase with the format that accepted it
                val phraseText = join(tokens.toTypedArray(), start, end)
                val pos = ParsePosition(0)
                val number = matchedFormat.parse(phraseText, pos)
                // The whole phrase must be consumed. Otherwise only the first token is copied
                // unchanged and the scan resumes at the next token.
                if (number != null && pos.getIndex() == phraseText.length) {
                    out.append(numberToString(number))
                    i = end
                } else {
                    if (ConfigLoader.clientConfig.debug) {
                        Vocalized.LOGGER.warn(
                            "[Voice] Failed to fully parse phrase `{}`; parsed up to index {}",
                            phraseText,
                            pos.getIndex()
                        )
                    }
                    out.append(tokens[i])
                    i++
                }
            } else {
                out.append(tokens[i])
                i++
            }
            // Output tokens are rejoined with single spaces, and each converted run becomes one
            // token.
            if (i < tokens.size) out.append(' ')
        }

        return out.toString()
    }

    /**
     * Finds the first configured format that fully parses the phrase.
     *
     * @return the matching [RuleBasedNumberFormat], or null if none consumes the whole phrase
     */
    private fun tryParseAny(pPhrase: String): RuleBasedNumberFormat? {
        // The first format that parses wins, so a phrase both locales accept is read as English.
        for (threadFormat in DEFAULT_FORMATS) {
            val format = threadFormat.get()
            val pos = ParsePosition(0)
            val parsed = format.parse(pPhrase, pos)
            if (parsed != null && pos.getIndex() == pPhrase.length) {
                return format
            }
        }
        return null
    }

    /**
     * Joins tokens in the half-open range [pStart, pEnd) with single spaces.
     */
    private fun join(pTokens: Array<String>, pStart: Int, pEnd: Int): String {
        val sb = StringBuilder()
        for (i in pStart..<pEnd) {
            if (i > pStart) sb.append(' ')
            sb.append(pTokens[i])
        }
        return sb.toString()
    }

    /**
     * Converts a [Number] to a canonical string representation.
     *
     * Strategy:
     *  - Integral types (Byte/Short/Int/Long) → emit as long
     *  - BigInteger → toString()
     *  - BigDecimal → strip trailing zeros and print plain
     *  - Double/Float → NaN/Infinity via toString(); values equal to their long conversion are emitted
     *    as long; anything else as BigDecimal plain (strip zeros), avoiding exponent notation.
     *
     * @param pNumber Number to format (may be any Number; may be null)
     * @return plain string (never scientific notation for finite doubles)
     */
    private fun numberToString(pNumber: Number?): String {
        if (pNumber == null) return ""

        return when (pNumber) {
            is Byte, is Short, is Int, is Long -> pNumber.toLong().toString()
            is BigInteger -> pNumber.toString()
            is BigDecimal -> pNumber.stripTrailingZeros().toPlainString()
            is Float, is Double -> {
                val doubleValue = pNumber.toDouble()
                if (doubleValue.isNaN() || doubleValue.isInfinite()) {
                    // Preserve NaN / Infinity semantics
                    doubleValue.toString()
                } else {
                    val longValue = doubleValue.toLong()
                    // Round-trips through Long to test for a whole value, e.g. 3.0 gives "3".
                    // Values beyond the Long range fail the test and go through BigDecimal
                    // instead, e.g. 1e20 gives "100000000000000000000".
                    if (doubleValue == longValue.toDouble()) {
                        // Integral double -> print as long (avoids trailing .0 and exponent)
                        longValue.toString()
                    } else {
                        // Non-integral: use BigDecimal to avoid scientific notation, strip zeros
                        BigDecimal.valueOf(doubleValue).stripTrailingZeros().toPlainString()
                    }
                }
            }

            else -> pNumber.toString()
        }
    }
}

/*
 * Prepares recognized speech text for phrase matching. normalizeForMatch turns input into
 * lowercase tokens with single spaces between them and number words turned into digits. joinTokens
 * and tokensMajorityMatch work on text in that normalized form.
 */
package com.cobblemon.vocalized.common.voice.processor.text

import com.cobblemon.vocalized.common.Vocalized
import com.cobblemon.vocalized.common.voice.processor.number.NumberWordConverter
import java.util.regex.Pattern

/**
 * Shared text utilities for voice processing
 */
object TextUtils {
    /**
     * Matches runs of anything that is neither a Unicode letter nor a digit, so accented and
     * non-Latin letters are kept.
     */
    private val NON_ALPHA_NUM: Pattern = Pattern.compile("[^\\p{IsAlphabetic}\\d]+")

    /**
     * Normalize input for matching: lowercase, number words to digits, non-alphanumerics to single spaces
     */
    fun normalizeForMatch(pInput: String?): String {
        if (pInput.isNullOrBlank()) return ""
        var s = pInput.lowercase()
        // Runs after lowercasing and before separators are stripped, so the converter gets
        // lowercase words with their original punctuation still in place.
        s = NumberWordConverter.convertNumberWordsToDigits(s)
        s = NON_ALPHA_NUM.matcher(s).replaceAll(" ")
        s = s.trim()
        s = Vocalized.MULTI_SPACE.matcher(s).replaceAll(" ")
        return s
    }

    /**
     * Join tokens without spaces
     */
    fun joinTokens(pNormalized: String?): String {
        if (pNormalized.isNullOrBlank()) return ""
        return pNormalized.replace(" ", "")
    }

    /**
     * Check if text tokens match phrase tokens above threshold
     */
    fun tokensMajorityMatch(pText: String?, pPhraseNorm: String?, pThreshold: Double): Boolean {
        if (pText.isNullOrBlank() || pPhraseNorm.isNullOrBlank()) return false
        val searchTokens = Vocalized.MULTI_SPACE.matcher(pText.trim()).replaceAll(" ").split(" ")
        val phraseTokens = Vocalized.MULTI_SPACE.matcher(pPhraseNorm.trim()).replaceAll(" ").split(" ")
        if (searchTokens.isEmpty() || phraseTokens.isEmpty()) return false
        var matches = 0
        for (t in searchTokens) {
            for (pt in phraseTokens) {
                if (t == pt) {
                    matches++
                    break
                }
            }
        }
        // The denominator is the number of search tokens, and a repeated search token counts each
        // time it appears: text "go pikachu go" against phrase "pikachu" gives 1/3, about 0.33.
        val ratio = matches.toDouble() / searchTokens.size.toDouble()
        return ratio >= pThreshold
    }
}

/*
 * Turns a Vosk JSON result string into plain text by looking for a "text" field, then a "partial"
 * field, and keeping only string values. fromJson is the only way to build a VoskResult. It hands
 * the work to extractField, a small scanner that finds the quoted key, moves past the colon and
 * any whitespace, then reads one quoted string and decodes backslash escapes.
 */
package com.cobblemon.vocalized.common.vosk

class VoskResult private constructor(
    private val text: String
) {

    fun toText(): String = text

    companion object {
        /**
         * Null or blank input gives empty text, and so does input with neither field or with a
         * non-string value. For example, {"partial" : "hi"} gives "hi".
         */
        fun fromJson(pJson: String?): VoskResult {
            if (pJson == null || pJson.isBlank()) {
                return VoskResult("")
            }

            // Very simple JSON parser for a subset of Vosk output, at minimum we need to extract the "text" field.
            val text = extractField(pJson, "text") ?: extractField(pJson, "partial") ?: ""
            return VoskResult(text)
        }

        private fun extractField(pJson: String, pFieldName: String): String? {
            // The quotes are part of the key, so a name such as "partial_text" does not match
            // "text".
            val key = "\"$pFieldName\""
            val keyIndex = pJson.indexOf(key)
            if (keyIndex == -1) {
                return null
            }

            var i = keyIndex + key.length
            // The colon search starts after the key, so any colon before the key is skipped.
            val colonIndex = pJson.indexOf(':', i)
            if (colonIndex == -1) {
                return null
            }
            i = colonIndex + 1

            // Skip whitespace
            while (i < pJson.length && pJson[i].isWhitespace()) {
                i++
            }
            if (i >= pJson.length) {
                return null
            }

            // Expect a string starting with quote.
            if (pJson[i] != '"') {
                // Non-string fields are not supported.
                return null
            }
            i++ // Move beyond the opening quote

            val sb = StringBuilder()
            var escaping = false
            while (i < pJson.length) {
                val c = pJson[i]
                if (escaping) {
                    when (c) {
                        'n' -> sb.append('\n')
                        'r' -> sb.append('\r')
                        't' -> sb.append('\t')
                        '\\' -> sb.append('\\')
                        '"' -> sb.append('"')
                        '/' -> sb.append('/')
                        'b' -> sb.append('\b')
                        'f' -> sb.append('\u000C')
                        else -> sb.append(c)
                    }
                    escaping = false
                } else {
                    if (c == '\\') {
                        escaping = true
                    } else if (c == '"') {
                        // An unescaped quote ends the value. If no closing quote is found, the
                        // loop runs to the end of the input and returns what it has read so far.
                        break
                    } else {
                        sb.append(c)
                    }
                }
                i++
            }

            return sb.toString()
        }
    }
}

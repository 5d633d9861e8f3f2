/*
 * Builds a voice settings screen with four stacked controls: a Simple Voice Chat toggle, a voice
 * mode toggle, a microphone selector row and a debug toggle. Each control saves its change through
 * ConfigLoader or ClientConfig and then relabels its own widget. method_25426 reads the saved
 * config, lists capture-capable mixers and lays out the widgets around the screen centre. It must
 * run before any click handler, because the handlers use lateinit widget fields. The microphone
 * choice lives in micDevices and micIndex; cycling wraps around and saves the full mixer name,
 * while the label shows only the text inside its parentheses.
 */
package com.cobblemon.vocalized.common.client.gui.screen

import com.cobblemon.vocalized.common.client.config.ClientConfig
import com.cobblemon.vocalized.common.config.ConfigLoader
import com.cobblemon.vocalized.common.internal.VocalizedLang
import com.cobblemon.vocalized.common.voice.mode.VoiceMode

import javax.sound.sampled.AudioSystem
import javax.sound.sampled.DataLine
import javax.sound.sampled.TargetDataLine

import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4185
import net.minecraft.class_437

class VocalizedScreen : class_437(class_2561.method_43473()) {
    /**
     * Fallback mode, kept when ConfigLoader is not initialized.
     */
    private var voiceMode: VoiceMode = VoiceMode.PUSH_TO_TALK
    private lateinit var toggleButton: class_4185

    // Mic dynamic state
    private val micDevices: MutableList<String> = mutableListOf()
    /**
     * Stays 0, the first device, when no saved name matches.
     */
    private var micIndex: Int = 0
    private lateinit var micLabel: class_4185
    private lateinit var prevMicButton: class_4185
    private lateinit var nextMicButton: class_4185
    private lateinit var simpleVoiceButton: class_4185
    private lateinit var debugButton: class_4185

    override fun method_25426() {
        // Load current values
        if (ConfigLoader.isInitialized) {
            voiceMode = ConfigLoader.clientConfig.voiceMode
        }

        // Load available microphones
        loadMicDevices()
        // Set selected index from saved config, matching by raw name or substring
        if (ConfigLoader.isInitialized) {
            val savedName = ConfigLoader.clientConfig.micDevice
            if (savedName.isNotEmpty()) {
                // The first match wins. A saved "usb" matches "Mic (USB Audio)" by substring, so
                // when several devices contain it the earliest listed one is chosen.
                val idx = micDevices.indexOfFirst { device ->
                    device.equals(savedName, ignoreCase = true) ||
                            device.lowercase().contains(savedName.lowercase())
                }
                if (idx >= 0) micIndex = idx
            }
        }

        val buttonWidth = 200
        val buttonHeight = 26
        val centerX = (field_22789 - buttonWidth) / 2
        // centerY is the top edge of the middle button, which places that button's centre on the
        // screen's vertical centre.
        val centerY = field_22790 / 2 - buttonHeight / 2

        // Use Simple Voice Chat config (on top)
        val gapBetweenButtons = 6
        // One button height plus the 6 px gap above the toggle, so the two buttons do not overlap.
        val simpleVoiceY = centerY - buttonHeight - gapBetweenButtons
        simpleVoiceButton = class_4185.method_46430(getSimpleButtonText()) {
            toggleSimpleVoice()
        }.method_46433(centerX, simpleVoiceY).method_46437(buttonWidth, buttonHeight).method_46431()
        method_37063(simpleVoiceButton)

        // Voice mode toggle button (middle)
        toggleButton = class_4185.method_46430(getButtonText()) {
            toggleVoiceMode()
        }.method_46433(centerX, centerY).method_46437(buttonWidth, buttonHeight).method_46431()
        method_37063(toggleButton)

        // Microphone selector (below toggle): [ < ] [ label ] [ > ]
        val miniButtonW = 40
        val labelW = 180
        val spacing = 6
        // 40 + 6 + 180 + 6 + 40 = 272, so this row is wider than the 200 px buttons and is centred
        // on its own width.
        val totalWidth = miniButtonW + spacing + labelW + spacing + miniButtonW
        val micRowX = (field_22789 - totalWidth) / 2
        val micRowY = centerY + buttonHeight + 10

        prevMicButton = class_4185.method_46430(class_2561.method_43470("<")) {
            cycleMic(-1)
        }.method_46433(micRowX, micRowY).method_46437(miniButtonW, buttonHeight).method_46431()
        method_37063(prevMicButton)

        micLabel = class_4185.method_46430(class_2561.method_43470(formatMicText(currentMicRawName()))) {
            // Label only; pressing it does nothing
        }.method_46433(micRowX + miniButtonW + spacing, micRowY).method_46437(labelW, buttonHeight).method_46431()
        // Make it inert (non-clickable)
        micLabel.field_22763 = false
        method_37063(micLabel)

        nextMicButton = class_4185.method_46430(class_2561.method_43470(">")) {
            cycleMic(1)
        }.method_46433(micRowX + miniButtonW + spacing + labelW + spacing, micRowY)
            .method_46437(miniButtonW, buttonHeight).method_46431()
        method_37063(nextMicButton)

        // Debug mode button (below mic row)
        val debugY = micRowY + buttonHeight + 10
        debugButton = class_4185.method_46430(getDebugButtonText()) {
            toggleDebugMode()
        }.method_46433(centerX, debugY).method_46437(buttonWidth, buttonHeight).method_46431()
        method_37063(debugButton)
    }

    // Load microphones using mixers: mic lines are TargetDataLine (capture ports)
    private fun loadMicDevices() {
        micDevices.clear()
        try {
            // Each mixer is asked whether it supports a TargetDataLine of any format (null). A
            // mixer that throws is skipped alone; the outer catch covers a failure to list mixers
            // at all.
            for (info in AudioSystem.getMixerInfo()) {
                try {
                    val mixer = AudioSystem.getMixer(info)
                    val targetInfo = DataLine.Info(TargetDataLine::class.java, null)
                    if (mixer.isLineSupported(targetInfo)) {
                        micDevices.add(info.name)
                    }
                } catch (_: Throwable) {}
            }
        } catch (_: Throwable) {}
        // Keeps the list non-empty, so the modulo in cycleMic never divides by zero. If the user
        // cycles, "Default" can be saved as the device name.
        if (micDevices.isEmpty()) micDevices.add("Default")
    }

    private fun currentMicRawName(): String {
        if (micDevices.isEmpty()) return "Unknown"
        // The clamp keeps a stale or out-of-range index from throwing.
        return micDevices[micIndex.coerceIn(0, micDevices.size - 1)]
    }

    private fun formatMicText(pRaw: String?): String {
        if (pRaw == null) return ""
        val open = pRaw.indexOf('(')
        val close = pRaw.indexOf(')', open + 1)
        // "Port (USB Mic)" gives "USB Mic". With no '(' open is -1, the range check fails and the
        // raw name is returned; "()" gives an empty label.
        return if (open in 0..<close) pRaw.substring(open + 1, close).trim() else pRaw
    }

    private fun cycleMic(pDelta: Int) {
        if (micDevices.isEmpty()) return
        // Kotlin's % keeps the sign of the dividend. With index 0, delta -1 and 3 devices the
        // result is -1, which the next line turns into 2.
        micIndex = (micIndex + pDelta) % micDevices.size
        if (micIndex < 0) micIndex += micDevices.size
        val selectedRaw = currentMicRawName()
        // The raw mixer name is saved, not the shortened label, so the match in method_25426 works
        // on the full name.
        ConfigLoader.updateClientConfig {
            ClientConfig.updateMicDevice(selectedRaw)
        }
        // Update label text
        micLabel.method_25355(class_2561.method_43470(formatMicText(selectedRaw)))
    }

    private fun toggleVoiceMode() {
        // The field is updated before getButtonText runs, so the label shows the new mode.
        voiceMode = voiceMode.toggle()
        toggleButton.method_25355(getButtonText())

        ConfigLoader.updateClientConfig {
            ClientConfig.setVoiceMode(voiceMode)
        }
    }

    private fun toggleDebugMode() {
        // The debug state is read from config, not from a field. An uninitialized config counts as
        // off, so a press then asks for true.
        val currentDebug = ConfigLoader.isInitialized && ConfigLoader.clientConfig.debug
        ClientConfig.setDebugMode(!currentDebug)
        // The label is rebuilt from config after the setter, so it shows whatever the config now
        // holds.
        debugButton.method_25355(getDebugButtonText())
    }

    private fun getDebugButtonText(): class_2561 {
        val debugEnabled = ConfigLoader.isInitialized && ConfigLoader.clientConfig.debug
        val status = if (debugEnabled) class_2561.method_43471("gui.yes") else class_2561.method_43471("gui.no")
        return VocalizedLang.button("debug_mode", status)
    }

    private fun toggleSimpleVoice() {
        // Same pattern as the debug toggle: the state is read from config, flipped, then the label
        // is rebuilt.
        val current = ConfigLoader.isInitialized && ConfigLoader.clientConfig.useSimpleVoiceChatMicConfig
        ClientConfig.setSimpleVoiceChat(!current)
        simpleVoiceButton.method_25355(getSimpleButtonText())
    }

    private fun getButtonText(): class_2561 {
        return VocalizedLang.button("voice_mode", class_2561.method_43470(voiceMode.displayName))
    }

    private fun getSimpleButtonText(): class_2561 {
        val on = ConfigLoader.isInitialized && ConfigLoader.clientConfig.useSimpleVoiceChatMicConfig
        return VocalizedLang.button(
            "use_simple_voice_chat",
            if (on) class_2561.method_43471("gui.yes") else class_2561.method_43471("gui.no")
        )
    }

    override fun method_25394(pGuiGraphics: class_332, pMouseX: Int, pMouseY: Int, pPartialTick: Float) {
        // Runs before super so that whatever super draws lands on top of it.
        method_25420(pGuiGraphics, pMouseX, pMouseY, pPartialTick)
        super.method_25394(pGuiGraphics, pMouseX, pMouseY, pPartialTick)

        pGuiGraphics.method_27534(field_22793, field_22785, field_22789 / 2, 20, 0xFFFFFF)
    }
}

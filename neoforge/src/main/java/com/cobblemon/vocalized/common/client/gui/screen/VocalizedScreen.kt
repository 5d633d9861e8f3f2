package com.cobblemon.vocalized.common.client.gui.screen

import com.cobblemon.vocalized.common.client.config.ClientConfig
import com.cobblemon.vocalized.common.config.ConfigLoader
import com.cobblemon.vocalized.common.internal.VocalizedLang
import com.cobblemon.vocalized.common.voice.mode.VoiceMode
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.DataLine
import javax.sound.sampled.TargetDataLine
import kotlin.math.max
import kotlin.math.min
import net.minecraft.client.gui.GuiGraphics
import net.minecraft.client.gui.components.Button
import net.minecraft.client.gui.screens.Screen
import net.minecraft.network.chat.Component

/**
 * Simple configuration screen for Vocalized.
 *
 * This screen exposes:
 * - Switching the voice mode.
 * - Choosing the microphone input device.
 * - Enable/disable "use Simple Voice Chat mic config".
 * - Enable/disable debug mode.
 *
 * Changes are written to the client config as soon as they are made.
 */
class VocalizedScreen : Screen(Component.empty())
{
	/**
	 * Replaced from config in init once the config is loaded.
	 */
	private var voiceMode = VoiceMode.PUSH_TO_TALK
	private lateinit var toggleButton: Button
	private val micDevices = mutableListOf<String>()
	private var micIndex = 0
	private lateinit var micLabel: Button
	private lateinit var prevMicButton: Button
	private lateinit var nextMicButton: Button
	private lateinit var simpleVoiceButton: Button
	private lateinit var debugButton: Button

	override fun init()
	{
		// Sync local UI state with the values the user previously selected.
		if(ConfigLoader.isInitialized)
		{
			voiceMode = ConfigLoader.clientConfig.voiceMode
		}

		// Reloaded on every init, so devices plugged in since the last init appear when the screen
		// is reopened or resized.
		loadMicDevices()

		// Preselect previously saved microphone device if available.
		if(ConfigLoader.isInitialized)
		{
			val saved = ConfigLoader.clientConfig.micDevice
			if(saved.isNotEmpty())
			{
				for((i, name) in micDevices.withIndex())
				{
					// Mirrors openTargetDataLine's rule: exact or substring, ignoring case, first
					// in list wins. With no match the index stays as it was.
					if(name.equals(saved, ignoreCase = true) || name.lowercase().contains(saved.lowercase()))
					{
						micIndex = i
						break
					}
				}
			}
		}

		val buttonWidth = 200
		val buttonHeight = 26
		// Centres the voice mode button. The other rows are placed relative to it.
		val x = (width - buttonWidth) / 2
		val y = (height / 2) - (buttonHeight / 2)

		val gapBetweenButtons = 6 // adjust this value for more/less space

		val simpleY = y - buttonHeight - gapBetweenButtons

		simpleVoiceButton = Button.builder(getSimpleButtonText()) { toggleSimpleVoice() }
			.pos(x, simpleY)
			.size(buttonWidth, buttonHeight)
			.build()
		addRenderableWidget(simpleVoiceButton)

		toggleButton = Button.builder(getButtonText()) { toggleVoiceMode() }
			.pos(x, y)
			.size(buttonWidth, buttonHeight)
			.build()
		addRenderableWidget(toggleButton)

		// Microphone selector UI beneath the voice mode button
		val micLabelWidth = 180
		val micButtonWidth = 40
		val gap = 6
		// 40 + 6 + 180 + 6 + 40 = 272 px.
		val totalMicRowWidth = micButtonWidth + gap + micLabelWidth + gap + micButtonWidth
		val micX = (width - totalMicRowWidth) / 2
		val micY = y + buttonHeight + 10

		prevMicButton = Button.builder(Component.literal("<")) { cycleMic(-1) }
			.pos(micX, micY)
			.size(micButtonWidth, buttonHeight)
			.build()
		addRenderableWidget(prevMicButton)

		micLabel = Button.builder(Component.literal(formatMicText(currentMicRawName()))) { }
			.pos(micX + micButtonWidth + gap, micY)
			.size(micLabelWidth, buttonHeight)
			.build()
		// An inactive button used only to display the device name.
		micLabel.active = false
		addRenderableWidget(micLabel)

		nextMicButton = Button.builder(Component.literal(">")) { cycleMic(1) }
			.pos(micX + micButtonWidth + gap + micLabelWidth + gap, micY)
			.size(micButtonWidth, buttonHeight)
			.build()
		addRenderableWidget(nextMicButton)

		val debugY = micY + buttonHeight + 10

		debugButton = Button.builder(getDebugButtonText()) { toggleDebugMode() }
			.pos(x, debugY)
			.size(buttonWidth, buttonHeight)
			.build()
		addRenderableWidget(debugButton)
	}

	/**
	 * Populate the microphone list from the available mixers that support capture lines,
	 * falling back to "Default" when none are found.
	 */
	private fun loadMicDevices()
	{
		micDevices.clear()
		try
		{
			val mixers = AudioSystem.getMixerInfo()
			for(info in mixers)
			{
				try
				{
					val mixer = AudioSystem.getMixer(info)
					// A null format accepts any capture line, so a listed device can still reject
					// the 16-bit mono format when opened.
					val targetLineInfo = DataLine.Info(TargetDataLine::class.java, null)
					if(mixer.isLineSupported(targetLineInfo))
					{
						micDevices.add(info.name)
					}
				}
				catch(_: Throwable)
				{
				}
			}
		}
		catch(_: Throwable)
		{
		}

		// A saved "Default" selects the system default line when opened.
		if(micDevices.isEmpty()) micDevices.add("Default")
	}

	// Returns the currently selected raw mixer name, falling back to a safe default.
	private fun currentMicRawName(): String =
		if(micDevices.isEmpty()) "Unknown" else micDevices[max(0, min(micIndex, micDevices.size - 1))]

	// Extract user friendly portion inside parentheses when present.
	private fun formatMicText(raw: String?): String
	{
		if(raw == null) return ""
		val open = raw.indexOf('(')
		// The ')' is searched after '('. For example, "Mic (USB Audio)" shows "USB Audio". Without
		// a pair in that order, the raw name is shown.
		val close = raw.indexOf(')', open + 1)
		if(open >= 0 && open < close)
		{
			return raw.substring(open + 1, close).trim()
		}
		return raw
	}

	private fun cycleMic(delta: Int)
	{
		if(micDevices.isEmpty()) return

		// Kotlin % keeps the sign. For example, index 0, delta -1, size 3 gives -1, which is
		// corrected to 2.
		micIndex = (micIndex + delta) % micDevices.size
		if(micIndex < 0) micIndex += micDevices.size

		// Save the selected microphone in the client config.
		val selectedRaw = currentMicRawName()
		// The raw mixer name is saved, not the shortened label, so it can be matched when the line
		// is opened.
		ConfigLoader.updateClientConfig { ClientConfig.updateMicDevice(selectedRaw) }
		micLabel.message = Component.literal(formatMicText(selectedRaw))
	}

	// Switches to the next voice mode and saves it.
	private fun toggleVoiceMode()
	{
		voiceMode = voiceMode.toggle()
		toggleButton.message = getButtonText()

		ConfigLoader.updateClientConfig { ClientConfig.setVoiceMode(voiceMode) }
	}

	// Toggles the debug mode preference.
	private fun toggleDebugMode()
	{
		// Reads the config each time. An uninitialized config counts as off.
		val enabled = ConfigLoader.isInitialized && ConfigLoader.clientConfig.debug
		ClientConfig.setDebugMode(!enabled)
		debugButton.message = getDebugButtonText()
	}

	private fun getDebugButtonText(): Component
	{
		val enabled = if(ConfigLoader.isInitialized) ConfigLoader.clientConfig.debug else false
		return VocalizedLang.button("debug_mode", Component.translatable(if(enabled) "gui.yes" else "gui.no"))
	}

	private fun toggleSimpleVoice()
	{
		val enabled = ConfigLoader.isInitialized && ConfigLoader.clientConfig.useSimpleVoiceChatMicConfig
		ClientConfig.setSimpleVoiceChat(!enabled)
		simpleVoiceButton.message = getSimpleButtonText()
	}

	private fun getButtonText(): Component =
		VocalizedLang.button("voice_mode", Component.literal(voiceMode.displayName))

	private fun getSimpleButtonText(): Component
	{
		val enabled = if(ConfigLoader.isInitialized) ConfigLoader.clientConfig.useSimpleVoiceChatMicConfig else false
		return VocalizedLang.button("use_simple_voice_chat", Component.translatable(if(enabled) "gui.yes" else "gui.no"))
	}

	override fun render(pGuiGraphics: GuiGraphics, pMouseX: Int, pMouseY: Int, pPartialTick: Float)
	{
		// Background first so the widgets draw over it.
		this.renderBackground(pGuiGraphics, pMouseX, pMouseY, pPartialTick)
		super.render(pGuiGraphics, pMouseX, pMouseY, pPartialTick)
		pGuiGraphics.drawCenteredString(this.font, this.title, this.width / 2, 20, 0xFFFFFF)
	}
}

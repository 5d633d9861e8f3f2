/*
 * Owns the single client config builder and exposes its ClientConfig. init must run first because
 * it sets the file path; its first call creates and loads the config, and later calls reload it
 * from disk. The reload and update methods create the config on demand, but that path also needs
 * configPath to be set.
 */
package com.cobblemon.vocalized.common.config

import com.cobblemon.vocalized.common.Vocalized
import com.cobblemon.vocalized.common.client.config.ClientConfig
import java.nio.file.Path
import java.util.function.Consumer

object ConfigLoader {

    /**
     * Stays null until the first createClientConfig; clientConfig and isInitialized both read it.
     */
    private var clientConfigBuilder: ConfigBuilder<ClientConfig>? = null

    private lateinit var configPath: Path

    fun init(pConfigPath: Path) {
        configPath = pConfigPath
        Vocalized.LOGGER.info("Config path set to: {}", configPath.toString())

        if (clientConfigBuilder == null)
            createClientConfig()
        else {
            clientConfigBuilder!!.load()
            Vocalized.LOGGER.info("[Vocalized] Config initialized (reloaded).")
        }
    }

    fun createClientConfig() {
        val defaultClientConfig = ClientConfig()
        Vocalized.LOGGER.info("Config is: {}", configPath.toString())
        clientConfigBuilder = ConfigBuilder(configPath, ClientConfig::class.java, defaultClientConfig)
        val builder = clientConfigBuilder!!

        // Defaults are written only if no file exists; load then copies the file's values over the
        // defaults.
        builder.createIfAbsent(defaultClientConfig)
        builder.load()

        Vocalized.LOGGER.info("[Vocalized] Config created successfully.")
    }

    fun reloadClientConfig() {
        if (clientConfigBuilder == null)
            return createClientConfig()
        clientConfigBuilder!!.load()
        Vocalized.LOGGER.info("[Vocalized] Config reloaded successfully.")
    }

    fun updateClientConfig(pUpdater: Consumer<ClientConfig>) {
        if (clientConfigBuilder == null)
            createClientConfig()

        clientConfigBuilder!!.updateConfig(pUpdater)
        Vocalized.LOGGER.info("[Vocalized] Config updated successfully.")
    }

    /**
     * Throws instead of returning null when no builder has been created yet.
     */
    val clientConfig: ClientConfig get() {
        return clientConfigBuilder?.config ?: throw IllegalStateException("Client config not initialized. Call ConfigLoader.init(`[Path]`) first.")
    }

    val isInitialized: Boolean get() {
        return clientConfigBuilder != null
    }
}

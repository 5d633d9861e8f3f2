/*
 * Keeps a config object of type T in sync with a JSON file using Gson. createIfAbsent writes the
 * given default when no file exists. load parses the file and copies its fields onto the held
 * config by reflection. save writes a temporary sibling file and then moves it into place.
 * updateConfig changes the held instance and saves at once.
 */
package com.cobblemon.vocalized.common.config

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.io.IOException
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.function.Consumer

class ConfigBuilder<T>(
    private val configPath: Path,
    private val configClass: Class<T>,
    config: T
) {

    /**
     * load mutates this instance in place rather than replacing it, so references taken earlier
     * see reloaded values; only createIfAbsent swaps in a new object.
     */
    var config: T = config
        private set

    private val gson: Gson = GsonBuilder()
        .disableHtmlEscaping()
        .setPrettyPrinting()
        .create()

    /**
     * The default replaces the held config only when the file is missing, and is then saved; an
     * existing file is left untouched.
     */
    fun createIfAbsent(pDefaultConfig: T) {
        try {
            if (!Files.exists(configPath)) {
                config = pDefaultConfig
                save()
            }
        } catch (pRuntimeException: RuntimeException) {
            throw RuntimeException("Failed to create default config at: $configPath", pRuntimeException)
        }
    }

    fun load() {
        try {
            if (!Files.exists(configPath)) {
                throw RuntimeException("Config file does not exist: $configPath")
            }
            val json = Files.readString(configPath)
            val loadedConfig = gson.fromJson(json, configClass)
                ?: throw RuntimeException("Config file parsed to null: $configPath")
            // The parsed object is never used directly; each relevant field, including inherited
            // ones, is copied onto the held config instead.
            val fields = getAllRelevantFields(configClass)
            for (f in fields) {
                f.isAccessible = true
                val loadedValue = f.get(loadedConfig)
                // A null reference value is skipped, so the held config keeps its current value
                // for it; primitive fields come back boxed and non-null, so they are always
                // copied.
                if (loadedValue == null && !f.type.isPrimitive) {
                    continue
                }
                f[config] = loadedValue
            }
        } catch (pException: IOException) {
            throw RuntimeException("Failed to load config from: $configPath", pException)
        } catch (pException: IllegalAccessException) {
            throw RuntimeException("Failed to load config from: $configPath", pException)
        }
    }

    fun save() {
        try {
            Files.createDirectories(configPath.parent)
            val json = gson.toJson(config)
            // For config.json the temporary file is config.json.tmp in the same directory; a
            // failed write therefore leaves the existing config file intact.
            val tmp = configPath.resolveSibling("${configPath.fileName}.tmp")
            Files.writeString(tmp, json)
            try {
                Files.move(
                    tmp,
                    configPath,
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.ATOMIC_MOVE
                )
            } catch (pIoException: IOException) {
                // Used when the file system cannot do an atomic move; the file is still replaced,
                // just not atomically.
                Files.move(tmp, configPath, StandardCopyOption.REPLACE_EXISTING)
            }
        } catch (pIoException: IOException) {
            throw RuntimeException("Failed to save config to: $configPath", pIoException)
        }
    }

    /**
     * The updater mutates the held config in place, and save then persists the change right away.
     */
    fun updateConfig(pUpdater: Consumer<T>) {
        pUpdater.accept(config)
        save()
    }

    companion object {
        private fun getAllRelevantFields(pClazz: Class<*>): List<Field> {
            val result: MutableList<Field> = ArrayList<Field>()
            var current: Class<*>? = pClazz
            // Walks up the superclass chain until Object, collecting instance fields; static,
            // transient and synthetic fields are skipped.
            while (current != null && current != Any::class.java) {
                for (f in current.getDeclaredFields()) {
                    val mods = f.modifiers
                    if (Modifier.isStatic(mods)) continue
                    if (Modifier.isTransient(mods)) continue
                    if (f.isSynthetic) continue
                    result.add(f)
                }
                current = current.getSuperclass()
            }
            return result
        }
    }
}

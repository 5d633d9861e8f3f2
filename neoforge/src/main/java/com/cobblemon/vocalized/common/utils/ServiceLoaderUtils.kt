package com.cobblemon.vocalized.common.utils

import java.util.ServiceLoader
import java.util.function.Consumer

/**
 * Helper methods for working with [ServiceLoader].
 */
object ServiceLoaderUtils {

    /**
     * Loads the first service instance of the given [Class], or throws a [NullPointerException] if
     * no service is found. If multiple services are present, only the first is used.
     */
    @JvmStatic
    fun <T> load(pClazz: Class<T>): T {
        // The first provider in ServiceLoader discovery order wins. If there is none, the result
        // is a NullPointerException rather than an empty Optional.
        return ServiceLoader.load(pClazz).findFirst().orElseThrow {
            NullPointerException("Failed to load service for ${pClazz.name}")
        }
    }

    /** Loads all services of the given class, returning them as an iterable. */
    @JvmStatic
    fun <T> loadAll(pClazz: Class<T>): Iterable<T> {
        // Lazy: each iteration instantiates providers, and a broken provider throws
        // ServiceConfigurationError while iterating.
        return ServiceLoader.load(pClazz)
    }

    /** Loads all services of the given class, returning them as a list. */
    @JvmStatic
    fun <T> loadAllToList(pClazz: Class<T>): List<T> {
        // Instantiates every provider at once into a new list.
        return ServiceLoader.load(pClazz).map { it }
    }

    /** Loads all services of the given class, and calls [pConsumer] for each service. */
    @JvmStatic
    fun <T> forEach(pClazz: Class<T>, pConsumer: Consumer<T>) {
        for (svc in ServiceLoader.load(pClazz)) {
            pConsumer.accept(svc)
        }
    }

}

/*
 * Finds side mods by scanning every loaded mod's annotation data for VocalizedEntry. It loads each
 * annotated class and creates it through its no-argument constructor. Classes that fail to load,
 * do not implement VocalizedInitializer, or cannot be instantiated are logged and skipped, so one
 * broken side mod does not stop the others. The result keeps scan order and cannot be modified by
 * callers.
 */
package com.cobblemon.vocalized.neoforge.platform

import com.cobblemon.vocalized.api.VocalizedEntry
import com.cobblemon.vocalized.api.VocalizedInitializer
import com.cobblemon.vocalized.common.Vocalized
import com.cobblemon.vocalized.common.platform.CommonApiManager
import java.util.Collections
import net.neoforged.fml.ModList

class NeoForgeApiManager : CommonApiManager() {

    override fun isModLoaded(pModId: String): Boolean {
        return ModList.get().isLoaded(pModId)
    }

    /**
     * Returns a list of all mod classes annotated with [VocalizedEntry].
     *
     * They must implement [VocalizedInitializer].
     */
    override fun loadSideMods(): List<VocalizedInitializer> {
        val sideMods = mutableListOf<VocalizedInitializer>()
        val classLoader = NeoForgeApiManager::class.java.classLoader

        for (scan in ModList.get().allScanData) {
            for (annotationData in scan.annotations) {
                if (VocalizedEntry::class.java.name != annotationData.annotationType().className) continue
                // Class.forName fails on a name that is not a class, such as a method name, and
                // that case ends in the catch below.
                val className = annotationData.memberName

                try {
                    // Passing true runs the class's static initializers now, so errors there
                    // surface inside this try block.
                    val raw = Class.forName(className, true, classLoader)
                    if (!VocalizedInitializer::class.java.isAssignableFrom(raw)) {
                        Vocalized.LOGGER.warn("Side mod '{}' does not implement VocalizedEntry", className)
                        continue
                    }

                    // Without a no-argument constructor, or with an abstract class, this throws a
                    // ReflectiveOperationException, which is caught below.
                    val instance = raw.getDeclaredConstructor().newInstance() as VocalizedInitializer
                    sideMods.add(instance)
                } catch (pClassNotFoundException: ClassNotFoundException) {
                    // This catch sits before ReflectiveOperationException, its supertype, so a
                    // missing class gets its own message.
                    Vocalized.LOGGER.warn("Side mod class not found: '{}'", className,  pClassNotFoundException)
                } catch (pReflectiveOperationException: ReflectiveOperationException) {
                    Vocalized.LOGGER.warn("Failed to instantiate side mod: '{}'", className, pReflectiveOperationException)
                } catch (pThrowable: Throwable) {
                    // This also catches errors that are not exceptions, such as
                    // ExceptionInInitializerError or LinkageError from loading the class.
                    Vocalized.LOGGER.warn("Unexpected error loading side mod: '{}'", className, pThrowable)
                }
            }
        }

        return Collections.unmodifiableList(sideMods)
    }
}

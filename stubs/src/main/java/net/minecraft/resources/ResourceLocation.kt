// Stand-in for Minecraft's namespaced identifiers.
package net.minecraft.resources

/**
 * Unchecked here; Minecraft rejects invalid namespaces and paths.
 */
data class ResourceLocation(val namespace: String, val path: String) {
    fun method_12836(): String = namespace
    fun method_12832(): String = path
    override fun toString(): String = "$namespace:$path"

    companion object {
        @JvmStatic
        fun fromNamespaceAndPath(pNamespace: String, pPath: String) = ResourceLocation(pNamespace, pPath)
        fun method_60655(pNamespace: String, pPath: String) = fromNamespaceAndPath(pNamespace, pPath)
    }
}

// Stand-in for Minecraft's text components; translations come from every assets/*/lang/en_us.json
// of the class path and the resource packs, with %s arguments.
package net.minecraft.network.chat

import com.google.gson.JsonParser
import java.util.Locale
import net.minecraft.server.packs.resources.ResourceManager

interface Component {
    val string: String

    companion object {
        @JvmStatic
        fun translatable(pKey: String, vararg pArgs: Any): MutableComponent = MutableComponent {
            val template = Language.TABLE[pKey] ?: pKey
            val args = pArgs.map { if (it is Component) it.string else it }.toTypedArray()
            try { String.format(Locale.ROOT, template, *args) } catch (_: IllegalArgumentException) { template }
        }

        @JvmStatic
        fun literal(pText: String): MutableComponent = MutableComponent { pText }

        @JvmStatic
        fun empty(): MutableComponent = literal("")

        fun method_43471(pKey: String): MutableComponent = translatable(pKey)
        fun method_43469(pKey: String, vararg pArgs: Any): MutableComponent = translatable(pKey, *pArgs)
        fun method_43470(pText: String): MutableComponent = literal(pText)
        fun method_43473(): MutableComponent = empty()
    }
}

class MutableComponent(private val contents: () -> String) : Component {
    override val string: String get() = contents()
    override fun toString(): String = string
}

object Language {
    /**
     * Built once; Minecraft rebuilds its language table on each resource reload.
     */
    val TABLE: Map<String, String> by lazy {
        val table = HashMap<String, String>()
        // Only the last root's en_us.json per namespace arrives here; Minecraft merges them from
        // every pack.
        for ((location, resource) in ResourceManager().listResources("lang") { it.path == "lang/en_us.json" }) {
            resource.open().reader().use { reader ->
                JsonParser.parseReader(reader).asJsonObject.entrySet().forEach { table[it.key] = it.value.asString }
            }
        }
        table
    }
}

// Part of the stand-in host: the class-path roots (folders or jars) that hold a given file.
package host

import java.net.URI
import java.nio.file.FileSystemAlreadyExistsException
import java.nio.file.FileSystems
import java.nio.file.Path

object Roots {
    /** The root of each class-path entry holding [pName], as a folder or the inside of a jar. */
    fun holding(pName: String): List<Path> =
        ClassLoader.getSystemClassLoader().getResources(pName).toList().map { url ->
            if (url.protocol != "jar") {
                var root = Path.of(url.toURI())
                repeat(pName.count { it == '/' } + 1) { root = root.parent }
                root
            } else {
                val jar = URI.create(url.toString().substringBefore("!/"))
                try {
                    FileSystems.newFileSystem(jar, emptyMap<String, Any>())
                } catch (_: FileSystemAlreadyExistsException) {
                    FileSystems.getFileSystem(jar)
                }.getPath("/")
            }
        }
}

// Stand-in for FML's environment: the side, and the game's folders.
package net.neoforged.fml.loading

import java.nio.file.Path
import net.neoforged.api.distmarker.Dist

object FMLEnvironment {
    @JvmField
    var dist: Dist = Dist.CLIENT
}

enum class FMLPaths {
    GAMEDIR, CONFIGDIR;

    fun get(): Path = if (this == GAMEDIR) gameDir else gameDir.resolve("config")

    companion object {
        var gameDir: Path = Path.of("run")
    }
}

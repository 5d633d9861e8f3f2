// Stand-in for Minecraft's packet codecs.
package net.minecraft.network.codec

interface StreamCodec<T>

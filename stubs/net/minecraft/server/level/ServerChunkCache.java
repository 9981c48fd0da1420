// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    public ChunkGenerator getGenerator() {
        return new ChunkGenerator();
    }
}

// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.level.levelgen.feature;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * A tree from its configuration JSON: a trunk (2x2 for dark oak and giant trunk placers) of the
 * trunk state, then a layer of the foliage state around its top. Places nothing and answers false
 * when a trunk block has no room.
 */
public class TreeFeature extends Feature<JsonObject> {
    /**
     * Reads raw JSON and builds a plain trunk with one leaf layer, unlike Minecraft, which runs
     * the configured trunk, foliage and decorator placers.
     */
    @Override
    public boolean place(JsonObject config, WorldGenLevel level, ChunkGenerator generator, RandomSource random, BlockPos origin) {
        JsonObject trunk = config.getAsJsonObject("trunk_placer");
        int height = trunk.get("base_height").getAsInt() + random.nextInt(trunk.get("height_rand_a").getAsInt() + 1)
                + random.nextInt(trunk.get("height_rand_b").getAsInt() + 1);
        String type = trunk.get("type").getAsString();
        int width = type.endsWith("dark_oak_trunk_placer") || type.endsWith("giant_trunk_placer") ? 2 : 1;
        List<BlockPos> logs = new ArrayList<>();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                for (int z = 0; z < width; z++) {
                    BlockPos pos = new BlockPos(origin.getX() + x, origin.getY() + y, origin.getZ() + z);
                    if (!level.getBlockState(pos).canBeReplaced()) {
                        return false;
                    }
                    logs.add(pos);
                }
            }
        }
        BlockState log = state(config, "trunk_provider");
        BlockState leaves = state(config, "foliage_provider");
        logs.forEach(pos -> level.setBlock(pos, log, 3));
        for (int x = -1; x <= width; x++) {
            for (int z = -1; z <= width; z++) {
                BlockPos pos = new BlockPos(origin.getX() + x, origin.getY() + height, origin.getZ() + z);
                if (level.getBlockState(pos).canBeReplaced()) {
                    level.setBlock(pos, leaves, 3);
                }
            }
        }
        return true;
    }

    private static BlockState state(JsonObject config, String provider) {
        String name = config.getAsJsonObject(provider).getAsJsonObject("state").get("Name").getAsString();
        return BuiltInRegistries.BLOCK.getOptional(ResourceLocation.parse(name)).orElseThrow().defaultBlockState();
    }
}

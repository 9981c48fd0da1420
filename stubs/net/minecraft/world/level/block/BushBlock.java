// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.world.level.block;

import java.util.function.Function;

import com.mojang.serialization.MapCodec;

public abstract class BushBlock extends Block {
    protected BushBlock(Properties properties) {
        super(properties);
    }

    protected abstract MapCodec<? extends BushBlock> codec();

    /** Names the block's codec; the stand-in never decodes blocks, so it holds no factory. */
    protected static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return MapCodec.unit(null);
    }
}

// Stand-in for Minecraft 1.21.1 (host); only what melded calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public final class DataComponentType<T> {
    private final Codec<T> codec;
    private final StreamCodec<? super FriendlyByteBuf, T> streamCodec;

    DataComponentType(Codec<T> codec, StreamCodec<? super FriendlyByteBuf, T> streamCodec) {
        this.codec = codec;
        this.streamCodec = streamCodec;
    }

    public static <T> Builder<T> builder() {
        return new Builder<>();
    }

    /** What the stack is saved with; null for a type that is not saved. */
    public Codec<T> codec() {
        return codec;
    }

    public StreamCodec<? super FriendlyByteBuf, T> streamCodec() {
        return streamCodec;
    }

    public static final class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super FriendlyByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super FriendlyByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        /** As the game's: a type with neither a codec nor a stream codec is refused. */
        public DataComponentType<T> build() {
            if (codec == null && streamCodec == null) {
                throw new NullPointerException("Missing Codec for component");
            }
            return new DataComponentType<>(codec, streamCodec);
        }
    }
}

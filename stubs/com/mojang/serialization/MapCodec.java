// Stand-in for DataFixerUpper (host); only what melded calls.
package com.mojang.serialization;

/** Names a codec; melded never encodes or decodes through one. */
public final class MapCodec<A> {
    private final A value;

    private MapCodec(A value) {
        this.value = value;
    }

    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>(value);
    }
}

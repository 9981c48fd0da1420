// Stand-in for DataFixerUpper (host); only what melded calls.
package com.mojang.serialization;

public final class MapCodec<A> {
    private final A value;

    private MapCodec(A value) {
        this.value = value;
    }

    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>(value);
    }

    /** A unit codec decodes any input to its value. */
    public Codec<A> codec() {
        return (ops, input) -> DataResult.success(value);
    }
}

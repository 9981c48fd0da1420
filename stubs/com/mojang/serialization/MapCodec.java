// Stand-in for DataFixerUpper (host); only what melded calls.
package com.mojang.serialization;

public final class MapCodec<A> {
    private MapCodec() {
    }

    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>();
    }
}

// Stand-in for DataFixerUpper (host); only what melded calls.
package com.mojang.serialization;

public final class JsonOps {
    public static final JsonOps INSTANCE = new JsonOps();
}

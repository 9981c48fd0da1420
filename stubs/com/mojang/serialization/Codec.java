// Stand-in for DataFixerUpper (host); only what melded calls.
package com.mojang.serialization;

import com.google.gson.JsonElement;

/** Decodes a value from JSON; the only form melded uses (e.g. {@code CODEC.parse(JsonOps.INSTANCE, json)}). */
@FunctionalInterface
public interface Codec<A> {
    DataResult<A> parse(JsonOps ops, JsonElement input);
}
